/*
 * Handles the recommendation request for RecommendFragment. On success it rebuilds the header
 * pager from the response. On every outcome it marks the recommendation half as loaded, so the
 * fragment can end its refresh once the friend half is also done.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.TuijianBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;

class RecommendCallback extends HttpCallback<TuijianBean> {
        final RecommendFragment fragment;

        RecommendCallback(RecommendFragment fragment, Context context) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        protected void onFailure(int errorCode, String errorMessage) {
            super.onFailure(errorCode, errorMessage);
            // Failure must still set the flag, or showIfReady would never end the loading state.
            fragment.dataLoaded = true;
            fragment.showIfReady();
        }

        @Override
        protected void onSuccess(String tag, TuijianBean data) {
            if (data != null) {
                fragment.pagerAdapter.clearItems();

                fragment.pagerAdapter.addItems(data.getTlq());

                fragment.pagerAdapter.addItems(data.getList());
                fragment.pagerAdapter.addItems(data.getRcm());

                fragment.pagerAdapter.trimItems();

                // A synthetic last item that carries only the join/create title. A grid click on
                // that title opens group management instead of a topic.
                TuijianBean.TuijianBeanItem item = new TuijianBean.TuijianBeanItem();
                item.setTitle(fragment.getString(R.string.group_manage_join_create));
                fragment.pagerAdapter.addItem(item);

                fragment.pagerAdapter.notifyDataSetChanged();
                // The header height depends on the item count, so it is set after the adapter is
                // filled.
                fragment.updateHeaderHeight();
            }
            fragment.dataLoaded = true;
            fragment.showIfReady();
        }

        @Override
        protected void onError(String tag, Result.ErrorMsg em) {
            super.onError(tag, em);
            fragment.dataLoaded = true;
            fragment.showIfReady();
        }
    }
