/*
 * Click handler bound to one topic: it traces the click, then passes the topic's url and subject
 * to the owning ParentingHomeAdapter's openWebPage.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import cn.albevex.pregnant.bean.PartentingHomeBean.Topic;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 打开话题帖子的网页
 */
class TopicClickListener implements View.OnClickListener {

    final ParentingHomeAdapter adapter;
    final Topic topic;

    TopicClickListener(ParentingHomeAdapter adapter, Topic topic) {
        this.adapter = adapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        adapter.openWebPage(topic.url, topic.subject);
    }
}
