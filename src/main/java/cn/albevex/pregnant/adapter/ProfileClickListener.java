/*
 * Opens UserActivity for the author of one message in a thread. The tap first reports the click to
 * NBSEventTrace, then looks up the stored child index in the info list held since bind, and passes
 * that item's author id as the uid extra.
 */
package cn.albevex.pregnant.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.pregnant.UserActivity;
import cn.albevex.pregnant.bean.MessageDetailBean;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

class ProfileClickListener implements View.OnClickListener {
    final MessageDetailAdapter owner;
    /**
     * The block's info list as it was at bind time, read directly rather than through the adapter.
     */
    final List<MessageDetailBean.MessageDetailBeanItem> children;
    final int position;

    ProfileClickListener(MessageDetailAdapter owner, List<MessageDetailBean.MessageDetailBeanItem> children, int position) {
        this.owner = owner;
        this.children = children;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        Intent intent = new Intent(owner.context, UserActivity.class);
        // Read at tap time from the list captured at bind. The index must still be in range.
        MessageDetailBean.MessageDetailBeanItem message = children.get(position);
        intent.putExtra("uid", message.getAuthorid());
        owner.context.startActivity(intent);
    }
}
