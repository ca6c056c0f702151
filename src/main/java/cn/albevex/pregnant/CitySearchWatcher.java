/*
 * Filters ChooseCity's city names as the search text changes. Matches appear in a separate list
 * that replaces the hot-city list and the alphabet bar, and clearing the text restores both.
 */
package cn.albevex.pregnant;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import cn.albevex.pregnant.utils.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 搜城市：输入汉字、拼音或拼音首字母，列出名字含有它或拼音以它开头的城市；清空后回到全部城市
 */
class CitySearchWatcher implements TextWatcher {
    final ChooseCity activity;

    CitySearchWatcher(ChooseCity activity) {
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
        // The watcher is attached before the city list is loaded.
        if (!activity.initialized) {
            return;
        }
        // Trimmed and lower-cased with Locale.US, so the outcome does not depend on the device
        // locale. For example, "  BJ " becomes "bj".
        String key = s.toString().trim().toLowerCase(Locale.US);
        if (key.length() == 0) {
            activity.searchResultList.setVisibility(View.GONE);
            activity.hotCityList.setVisibility(View.VISIBLE);
            activity.alphabetBar.setVisibility(View.VISIBLE);
            return;
        }
        activity.searchResults = new ArrayList<String>();
        for (String entry : activity.cityNames) {
            // Hot cities are also listed under their letter, so they are skipped here.
            if (entry.startsWith("热")) {
                continue;
            }
            // Each entry carries a one-character prefix before the city name, which is dropped
            // before matching and display.
            String city = entry.substring(1);
            // A city matches if its name contains the key anywhere, or if its pinyin or its first
            // letters begin with it.
            if (city.contains(key) || StringUtils.toPinyin(city).startsWith(key)
                    || StringUtils.getFirstLetters(city).startsWith(key)) {
                activity.searchResults.add(city);
            }
        }
        // A new adapter is built on every change. When nothing matches, an empty list is still
        // shown in place of the other views.
        activity.searchResultList.setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, activity.searchResults));
        activity.searchResultList.setVisibility(View.VISIBLE);
        activity.hotCityList.setVisibility(View.GONE);
        activity.alphabetBar.setVisibility(View.GONE);
    }
}
