/*
 * Maps a tapped list position to its item and hands that item's id, url and title to
 * NoteatListActivity.onItemClick.
 */
package cn.albevex.pregnant;

import android.view.View;
import android.widget.AdapterView;

import cn.albevex.pregnant.bean.NoteatListBean;

/**
 * A row of NoteatListActivity's list opens its detail; the refresh header and load-more footer
 * are not rows.
 */
class NoteatItemClickListener implements AdapterView.OnItemClickListener {

    final NoteatListActivity activity;

    NoteatItemClickListener(NoteatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header views first. For example, with one refresh header, position 1 is
        // items[0]. Anything outside items, such as the load-more footer, is ignored.
        int index = position - activity.listView.getHeaderViewsCount();
        if (index < 0 || index >= activity.items.size()) {
            return;
        }
        NoteatListBean.NoteatListBeanItem item = activity.items.get(index);
        activity.onItemClick(item.getId(), item.getUrl(), item.getTitle());
    }
}
