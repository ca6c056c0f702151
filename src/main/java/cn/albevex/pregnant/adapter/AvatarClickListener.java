/*
 * Click handler for an author's avatar in a post detail.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import cn.albevex.pregnant.bean.MMPostDetailBean;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Forwards an avatar tap with the row's item. Does nothing while the adapter has no author listener.
 */
class AvatarClickListener implements View.OnClickListener {
    final PostDetailAdapter owner;
    /**
     * The row's item is stored when the listener is created, so the callback receives that item
     * even if the row is reused later.
     */
    final MMPostDetailBean.MMPostDetailBeanItem item;

    AvatarClickListener(PostDetailAdapter owner, MMPostDetailBean.MMPostDetailBeanItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The click is logged whether or not an author listener is set.
        NBSEventTrace.onClickEvent(v);
        if (owner.authorClickListener != null) {
            owner.authorClickListener.onClick(v, item);
        }
    }
}
