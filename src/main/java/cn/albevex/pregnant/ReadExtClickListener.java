/*
 * Bound per row: each instance keeps the NoteatListDeatailActivity and the Read_ext_list item it
 * was built with, and a click opens WebActivity on that item's url with its title.
 */
package cn.albevex.pregnant;

import android.view.View;

import cn.albevex.pregnant.activity.WebActivity;
import cn.albevex.pregnant.bean.Read_ext_list;

/**
 * A row of extra reading on a food's detail opens its page.
 */
class ReadExtClickListener implements View.OnClickListener {

    final NoteatListDeatailActivity activity;
    final Read_ext_list item;

    ReadExtClickListener(NoteatListDeatailActivity activity, Read_ext_list item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        WebActivity.start(activity, item.getUrl(), item.getTitle());
    }
}
