/*
 * Lists countries for the user to choose, with a live search filter. onCreate sets up the views
 * and then loadCountries requests the list through CountryListCallback. allCountries is the full
 * list and filteredCountries is the list the adapter shows. filterCountries rebuilds
 * filteredCountries from allCountries. The search watcher and item-click listener are separate
 * classes that reach filtering through the static filterCountries.
 */
package cn.albevex.pregnant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.SignUtil;
import cn.albevex.pregnant.adapter.CountryAdapter;
import cn.albevex.pregnant.bean.CountryBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.utils.AnalyticsUtils;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.QuickAlphabeticBar;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * @ClassName: ChooseCountry
 * @Description: 国家选择
 */
public class ChooseCountry extends BaseActivity {

	private EditText searchInput;
	private ListView countryList;
	private QuickAlphabeticBar alphabetBar;

	CountryAdapter adapter;
	LoadingDialog loadingDialog;

	/**
	 * This is the very list object given to CountryAdapter. filterCountries clears and refills it
	 * rather than replacing it, so the adapter keeps seeing changes.
	 */
	List<CountryBean.Item> filteredCountries = new ArrayList<CountryBean.Item>();
	List<CountryBean.Item> allCountries = new ArrayList<CountryBean.Item>();


	private void loadCountries() {
		LoadingDialog.showLoading(loadingDialog);

		// A TreeMap keeps the keys in sorted order. "sign" is computed over the entries already in
		// the map, so it must be put last.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("ver", AppUtils.getVersionName(this));
		params.put("t", DateUtils2.getTimestamp(this));
		params.put("key", "YOUR_APP_KEY");
		params.put("sign", SignUtil.sign(params));

		String url = AnalyticsUtils.buildUrl("http://api.example/zone/list?" ,params );

        JsonRequest2<CountryBean> request = new JsonRequest2<CountryBean>(url,
                CountryBean.class, new CountryListCallback(this, this));

        RequestManager.getInstance(this).addRequest(request, getRequestTag());
	}

	static void filterCountries(ChooseCountry activity, String key) {
		activity.filterCountries(key);
	}

	/**
	 * A country matches when its name, or the string from StringUtils.getFirstLetters for that
	 * name, starts with the key. With an empty key every country matches. The match is
	 * case-sensitive, as String.startsWith is.
	 */
	private void filterCountries(String key) {
		filteredCountries.clear();

		for (CountryBean.Item country : allCountries) {
			String firstLetters = StringUtils.getFirstLetters(country.getName());

			if (country.getName().startsWith(key) || firstLetters.startsWith(key)) {
				filteredCountries.add(country);
			}
		}

		adapter.notifyDataSetChanged();
	}

	private void initViews() {
		((TextView) findViewById(R.id.header_title)).setText("选择国家");
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.login_but).setVisibility(View.INVISIBLE);

		this.loadingDialog = new LoadingDialog(this);

		this.searchInput = (EditText) findViewById(R.id.input_search);
		findViewById(R.id.view_search).setOnClickListener(this);
		this.countryList = (ListView) findViewById(R.id.list);
		this.alphabetBar = (QuickAlphabeticBar) findViewById(R.id.alphabetbar);
		this.alphabetBar.setVisibility(View.GONE);
		this.adapter = new CountryAdapter(this, this.filteredCountries);

		this.countryList.setAdapter(adapter);

		this.searchInput.addTextChangedListener(new CountrySearchWatcher(this));

		this.countryList.setOnItemClickListener(new CountryItemClickListener(this));

		findViewById(R.id.delete_button).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_country);

		// initViews must run first: it creates the loading dialog and the adapter that
		// loadCountries and its callback use.
		initViews();
		
		loadCountries();
	}
}
