/*
 * Returns the tapped country to the caller.
 */
package cn.albevex.pregnant.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 选中的国家作为 "country" 返回给调用方
 */
class CountryItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseCountry activity;

    CountryItemClickListener(ChooseCountry activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes filteredCountries, the list that is shown. After a search, a tap
        // returns the filtered country, not the one at that place in allCountries.
        intent.putExtra("country", activity.filteredCountries.get(position));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
