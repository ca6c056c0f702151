/*
 * Opens UserActivity for the other user of a message row. On tap it reads the item at the stored
 * position from the adapter's current list and sends its touid as the uid extra, so the position
 * must still be in range.
 */
package cn.albevex.pregnant.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.pregnant.UserActivity;
import cn.albevex.pregnant.bean.MessageBean;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class OpenProfileClickListener implements View.OnClickListener {

    final MessageAdapter owner;
    final int position;

    OpenProfileClickListener(MessageAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        Intent intent = new Intent(owner.context, UserActivity.class);
        MessageBean.MessageBeanItem message = owner.items.get(position);
        intent.putExtra("uid", message.getTouid());
        owner.context.startActivity(intent);
    }
}
