/*
 * Item click handler for the top strip of stages. It records which stage was tapped and asks the
 * activity to show that stage.
 */
package cn.albevex.pregnant.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点顶部的一个阶段：选中它并显示它的育儿内容
 */
class TopicItemClickListener implements AdapterView.OnItemClickListener {

    final ParentingClassActivity activity;

    TopicItemClickListener(ParentingClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is stored before selectTopic runs, so it already holds the new position.
        activity.selectedIndex = position;
        activity.selectTopic(position);
    }
}
