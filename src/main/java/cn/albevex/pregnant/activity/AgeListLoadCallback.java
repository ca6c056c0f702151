/*
 * Turns one page of same-age circles into the grouped list of AllAgeListActivity. Each item of the
 * page is sorted into typeList by its type, the adapter is told, and every group is expanded. It
 * reads activity.page, which the refresh and load-more listeners set before calling loadData, and
 * may lower it.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.adapter.AllAgelistAdapter;
import cn.albevex.pregnant.bean.SameAgeCircleBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts each circle of the page into the group of its type (page 1 starts the groups again). An
 * empty later page keeps the page number, so the next load asks for it again.
 */
class AgeListLoadCallback extends HttpCallback<SameAgeCircleBean> {

    final AllAgeListActivity activity;

    AgeListLoadCallback(AllAgeListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, SameAgeCircleBean data) {
        // A null bean and a null list are both treated as an empty page.
        List<SameAgeCircleBean.SameAgeCircleBeanItem> items = data == null ? null : data.getList();
        // Clearing happens before the emptiness check, so an empty first page leaves the list
        // empty.
        if (activity.page == 1) {
            activity.typeList.clear();
        }
        if (items == null || items.isEmpty()) {
            // An empty page 1 shows no toast. An empty later page is undone: for example, an empty
            // page 3 sets page back to 2.
            if (activity.page > 1) {
                activity.page--;
                ToastUtils.show(R.string.no_more_data);
            }
        } else {
            for (SameAgeCircleBean.SameAgeCircleBeanItem item : items) {
                group(item.getType()).add(item);
            }
        }
        activity.adapter.notifyDataSetChanged();
        activity.expandAllGroups();
    }

    /**
     * Finds this type's list by a linear search by name, or appends a new empty group. Groups keep
     * first-seen order; for example, types A, B, A give A with two items, then B.
     */
    private List<SameAgeCircleBean.SameAgeCircleBeanItem> group(String name) {
        for (AllAgelistAdapter.TypeBean type : activity.typeList) {
            if (type.getName().equals(name)) {
                return type.getList();
            }
        }
        AllAgelistAdapter.TypeBean type = new AllAgelistAdapter.TypeBean(name,
                new ArrayList<SameAgeCircleBean.SameAgeCircleBeanItem>());
        activity.typeList.add(type);
        return type.getList();
    }

    @Override
    public void onFinish() {
        activity.listView.onRefreshComplete();
    }
}
