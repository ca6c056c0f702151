/*
 * Handles clicks in one page's emoticon grid. The clicked position indexes that page's own
 * sub-list, and the matching name goes to the listener set on the owning EmoticonView, if there is
 * one. The listener is read at click time, so one set after loading is still used.
 */
package cn.albevex.pregnant.view;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class EmoticonItemClickListener implements AdapterView.OnItemClickListener {
    final EmoticonView.EmoticonPagerAdapter pagerAdapter;
    final List<String> emoticons;

    EmoticonItemClickListener(EmoticonView.EmoticonPagerAdapter pagerAdapter, List<String> emoticons) {
        this.pagerAdapter = pagerAdapter;
        this.emoticons = emoticons;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String emo = emoticons.get(position);
        if (this.pagerAdapter.getEmoticonView().listener != null) {
            this.pagerAdapter.getEmoticonView().listener
                    .onEmoticonClick(emo);
        }
    }
}
