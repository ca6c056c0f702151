/*
 * Routes NoteatActivity's search reply by the number of results, and reads the activity's keyword
 * and type for the case with several.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.view.View;

import cn.albevex.pregnant.bean.SearchBean;
import cn.albevex.pregnant.http.HttpCallback;

import java.util.List;

/**
 * NoteatActivity's search: one result opens it, several open the list for the keyword, none shows
 * the empty view, which a tap closes.
 */
class SearchResponseListener extends HttpCallback<SearchBean> {

    final NoteatActivity activity;

    SearchResponseListener(NoteatActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, SearchBean data) {
        List<SearchBean.SearchBeanItem> list = data != null ? data.getList() : null;
        // A null body counts as no results. rl_empty is looked up after the stub is made visible,
        // and the activity itself handles its click.
        if (list == null || list.isEmpty()) {
            activity.emptyStub.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.rl_empty).setOnClickListener(activity);
        } else if (list.size() == 1) {
            // A single match skips the list and goes straight to the activity's item handler.
            activity.onItemClick(list.get(0));
        } else {
            NoteatListActivity.startWithKeyword(activity, activity.keyword, activity.type);
        }
    }
}
