/*
 * Refilters ChooseCountry's countries on every edit of the search field, using the trimmed text
 * once the change is applied. The other two callbacks do nothing.
 */
package cn.albevex.pregnant.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入变化时按名称或首字母前缀过滤国家
 */
class CountrySearchWatcher implements TextWatcher {
    final ChooseCountry activity;

    CountrySearchWatcher(ChooseCountry activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        ChooseCountry.filterCountries(activity, s.toString().trim());
    }
}
