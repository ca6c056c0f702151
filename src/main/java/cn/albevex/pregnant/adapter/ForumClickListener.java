/*
 * Opens TopicActivity for a forum icon tapped in ForumGridAdapter, starting it from the adapter's
 * context. The intent carries the forum id, the forum name and an ismmq flag. That flag is true
 * only when the forum's site flag equals "mmq".
 */
package cn.albevex.pregnant.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.pregnant.activity.TopicActivity;
import cn.albevex.pregnant.bean.FunforumlistBean.Cireitem;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class ForumClickListener implements View.OnClickListener {

    final ForumGridAdapter adapter;
    final Cireitem forum;

    ForumClickListener(ForumGridAdapter adapter, Cireitem forum) {
        this.adapter = adapter;
        this.forum = forum;
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the NBS event trace before navigating.
        NBSEventTrace.onClickEvent(v);
        Intent intent = new Intent(adapter.context, TopicActivity.class);
        intent.putExtra("fid", forum.getFid());
        intent.putExtra("ismmq", "mmq".equals(forum.getSiteflag()));
        intent.putExtra("name", forum.getForum_name());
        adapter.context.startActivity(intent);
    }
}
