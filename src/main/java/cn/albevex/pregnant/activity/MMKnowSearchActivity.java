/*
 * Sets up a search screen. On creation it loads the search layout and records an analytics event,
 * then looks up the search box and title bar, creates an empty result list and inflates a header
 * view. The header has no parent, so it stays out of the layout until some code adds it.
 */
package cn.albevex.pregnant.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

public class MMKnowSearchActivity extends BaseActivity{
	private EditText searchInput;
	private View titleBar;
	private View resultHeader;
	private List<SearchBean.SearchBeanItem> results;
	private void initViews(){
		searchInput = (EditText) findViewById(R.id.search_input);
		results = new ArrayList<SearchBean.SearchBeanItem>();
		resultHeader = LayoutInflater.from(this).inflate(R.layout.search_header_layout, null);
		titleBar = findViewById(R.id.title_layout_id);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.act_search);
	    Analytics.onEvent(this,"box_know_search");
	    initViews();
	}
}
