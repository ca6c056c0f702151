package cn.albevex.pregnant.adapter;

import android.view.View;

import cn.albevex.pregnant.bean.MMPostDetailBean;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class ReplyClickListener implements View.OnClickListener {
    final PostDetailAdapter owner;
    final MMPostDetailBean.MMPostDetailBeanItem item;

    ReplyClickListener(PostDetailAdapter owner, MMPostDetailBean.MMPostDetailBeanItem item) {
        this.owner = owner;
        this.item = item;
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Does nothing while the adapter has no reply callback. The adapter hides the reply button
        // for pids in hiddenReplyPids.
        if (owner.replyCallback != null) {
            owner.replyCallback.onReply(v, item.getPid(), owner.hiddenReplyPids);
        }
    }
}
