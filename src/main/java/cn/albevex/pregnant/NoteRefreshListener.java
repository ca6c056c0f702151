/*
 * Pull-down refresh on DawdlerDiaryListActivity simply calls requestDetail again; no page or
 * stored positions are reset here.
 */
package cn.albevex.pregnant;

import cn.albevex.pregnant.view.RefleshListView;

/**
 * 下拉刷新时重新请求这一周的笔记
 */
class NoteRefreshListener implements RefleshListView.OnRefreshListener {

    private final DawdlerDiaryListActivity activity;

    NoteRefreshListener(DawdlerDiaryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.requestDetail();
    }
}
