/*
 * Fills ChooseCountry's country lists from the list request.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;

import cn.albevex.pregnant.bean.CountryBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 国家列表到达后全部显示，搜索在 allCountries 里过滤
 */
class CountryListCallback extends HttpCallback<CountryBean> {
    final ChooseCountry activity;

    CountryListCallback(ChooseCountry activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, CountryBean data) {
        if (data != null && data.getList() != null) {
            // Both lists get the same items: allCountries is the source for filtering and
            // filteredCountries is the one shown. Items are appended, not replaced.
            activity.allCountries.addAll(data.getList());
            activity.filteredCountries.addAll(data.getList());
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFinish() {
        // The loading dialog is closed here, not in onSuccess.
        LoadingDialog.dismissSafely(activity.loadingDialog);
    }
}
