/*
 * Handles the search response for SearchTabFragment and decides where the results go. An empty or
 * missing list only shows a toast. On the first tab, a single result opens its detail screen and
 * several open the list screen for the keyword. On the other tab, a single result opens its URL in
 * a web view, and several are copied into the owner's result list and shown in a popup.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.albevex.pregnant.NoteatListActivity;
import cn.albevex.pregnant.NoteatListDeatailActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.WebViewActivity;
import cn.albevex.pregnant.bean.SearchBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.ToastUtils;

import java.util.List;

class SearchCallback extends HttpCallback<SearchBean> {
    final SearchTabFragment owner;

    SearchCallback(SearchTabFragment searchTabFragment, Context context) {
        super(context);
        this.owner = searchTabFragment;
    }

    @Override
    protected void onSuccess(String desc, SearchBean bean) {

        if (bean == null || bean.getList()==null || bean.getList().size() == 0) {
            //搜索无结果
            ToastUtils.show(R.string.error_search_empty_result);
        } else {
            List<SearchBean.SearchBeanItem> lst = bean.getList();
            // firstTab is read when the reply arrives, not when the request was sent, so switching
            // tabs in between changes which branch handles it.
            if (owner.firstTab) {
                if (lst.size() == 1) {
                    //直接跳转
                    Intent intent = new Intent(owner.getActivity(), NoteatListDeatailActivity.class);
                    intent.putExtra("id", lst.get(0).getId());
                    owner.startActivity(intent);
                } else {
                    NoteatListActivity.startWithKeyword(owner.getActivity(), owner.keyword, 0);
                }

            } else {//逛吧和买吧
                if (lst.size() == 0) {
                    //不存在的关键词
                    ToastUtils.show(R.string.error_no_must_buy_discovered);
                } else if (lst.size() == 1) {
                    Intent intent = new Intent(owner.getActivity(), WebViewActivity.class);
                    intent.putExtra("url", lst.get(0).getUrl());
                    intent.putExtra("title", lst.get(0).getTitle());
                    owner.startActivity(intent);
                } else {
                    // The owner's results list is the one its popup adapter reads, so it is
                    // cleared and refilled in place before the popup is shown.
                    owner.resultStub.setVisibility(View.GONE);
                    owner.results.clear();
                    owner.results.addAll(lst);
                    owner.showResultPopup();
                }
            }
        }
    }
}
