/*
 * Stores the tapped note's group and child positions on DawdlerDiaryListActivity, then opens
 * NoteEditActivity with that note's text under request code 2000.
 */
package cn.albevex.pregnant;

import android.content.Intent;

import cn.albevex.pregnant.adapter.NoteExpandAdapter;

/**
 * 点一条笔记：记下位置，打开编辑页（请求码 2000），返回的 content 由 onActivityResult 写回
 */
class NoteClickListener implements NoteExpandAdapter.OnNoteClickListener {

    private final DawdlerDiaryListActivity activity;

    NoteClickListener(DawdlerDiaryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoteClick(int groupPosition, int childPosition) {
        // The positions must be stored before launching, because the edited text comes back later
        // without any position.
        activity.groupPosition = groupPosition;
        activity.childPosition = childPosition;
        Intent intent = new Intent(activity, NoteEditActivity.class);
        intent.putExtra("content", activity.notes.get(groupPosition).getList().get(childPosition).getContent());
        activity.startActivityForResult(intent, 2000);
    }
}
