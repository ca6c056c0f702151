/*
 * Records the tap and starts PostDetailActivity from the owning HomeAdapter's context, passing the
 * talk's tid as the tid extra. The talk is captured when the listener is built, so each row opens
 * its own post.
 */
package cn.albevex.pregnant.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.pregnant.activity.PostDetailActivity;
import cn.albevex.pregnant.bean.MMHomeBean;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 热门话题的一行：打开那个帖子
 */
class HomeTalkClickListener implements View.OnClickListener {

    final HomeAdapter owner;
    final MMHomeBean.Talk talk;

    HomeTalkClickListener(HomeAdapter owner, MMHomeBean.Talk talk) {
        this.owner = owner;
        this.talk = talk;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        owner.context.startActivity(new Intent(owner.context, PostDetailActivity.class)
                .putExtra("tid", talk.tid));
    }
}
