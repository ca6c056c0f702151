/*
 * Moves the adapter's shared topic page forward on each tap and redraws the topic block in the
 * given container, going from the last page back to the first.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.albevex.pregnant.bean.PartentingHomeBean.Topic;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * 换一批：显示下一页话题，最后一页之后回到第一页
 */
class TopicMoreClickListener implements View.OnClickListener {

    final ParentingHomeAdapter adapter;
    final ViewGroup container;
    final List<Topic> topics;

    TopicMoreClickListener(ParentingHomeAdapter adapter, ViewGroup container, List<Topic> topics) {
        this.adapter = adapter;
        this.container = container;
        this.topics = topics;
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the NBS instrumentation agent before the page changes.
        NBSEventTrace.onClickEvent(v);
        // Pages are 1-based and pageCount must be above zero. With pageCount 3 the page goes 1→2,
        // 2→3, then 3→0+1=1.
        adapter.currentPage = adapter.currentPage % adapter.pageCount + 1;
        adapter.fillTopicPage(container, topics);
    }
}
