/*
 * Click handler for an avatar in the attention list. It passes the row's user id, position and
 * status to the adapter's item listener, if one is set.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 头像：把这一行的用户交给 itemListener
 */
class AttentionAvatarClickListener implements View.OnClickListener {
    final AttentionListAdapter owner;
    /**
     * The position is fixed when the listener is created. If items change before a tap, it reads
     * whatever entry is now at that index.
     */
    final int position;

    AttentionAvatarClickListener(AttentionListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Without an item listener, the tap is only logged.
        if (owner.itemListener != null) {
            owner.itemListener.onItemAction(owner.items.get(position).getUid(), position,
                    owner.items.get(position).getStatus());
        }
    }
}
