/*
 * Picks a city from ChooseCity's search results, hides the keyboard, saves the name in UserManager
 * and returns it.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.AppUtils;

/**
 * 选了搜到的城市：同列表里选城市，存下并作为 cityname 返回
 */
class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseCity activity;

    SearchResultItemClickListener(ChooseCity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes searchResults directly, so the result list must have no header rows.
        String cityName = activity.searchResults.get(position);
        AppUtils.hideKeyboard(activity);
        UserManager.getInstance(activity).setCityName(cityName);
        activity.setResult(ChooseCity.RESULT_OK, new Intent().putExtra("cityname", cityName));
        activity.finish();
    }
}
