/*
 * Click handler made for one row of AttentionListAdapter: it traces the click and, if the owner's
 * attentionListener is set at that moment, passes the row's uid, its position and the status fixed
 * at creation.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 关注按钮：把这一行的用户和关系交给 attentionListener
 */
class StatusClickListener implements View.OnClickListener {
    final AttentionListAdapter owner;
    final String status;
    final int position;

    StatusClickListener(AttentionListAdapter owner, String status, int position) {
        this.owner = owner;
        this.status = status;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (owner.attentionListener != null) {
            // The uid is looked up in the owner's items at tap time, using the stored position.
            owner.attentionListener.onAttentionAction(owner.items.get(position).getUid(), position, status);
        }
    }
}
