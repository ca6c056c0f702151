/*
 * Opens a tapped goods result from SearchTabFragment's results list in WebViewActivity, passing
 * the result's url and title as extras; the row position indexes results directly.
 */
package cn.albevex.pregnant.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.albevex.pregnant.WebViewActivity;
import cn.albevex.pregnant.bean.SearchBean;

/**
 * A tap on a goods result in SearchTabFragment's popup opens its page, as a single result does.
 */
class SearchResultItemClickListener implements AdapterView.OnItemClickListener {

    final SearchTabFragment fragment;

    SearchResultItemClickListener(SearchTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchBean.SearchBeanItem item = fragment.results.get(position);
        // The popup is dismissed before the new activity starts, so it is no longer showing over
        // the search screen when the user comes back.
        fragment.popup.dismiss();
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        intent.putExtra("url", item.getUrl());
        intent.putExtra("title", item.getTitle());
        fragment.startActivity(intent);
    }
}
