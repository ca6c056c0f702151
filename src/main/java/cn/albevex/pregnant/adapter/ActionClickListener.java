/*
 * Forwards a tap on a post-detail row's action view to the adapter's PostDetailListener as
 * onActionClick with that row's page-local position, and does nothing while no listener is set.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class ActionClickListener implements View.OnClickListener {
    final PostDetailAdapter owner;
    final int position;

    ActionClickListener(PostDetailAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (owner.listener != null) {
            owner.listener.onActionClick(position);
        }
    }
}
