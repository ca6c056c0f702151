/*
 * Lets the user search forum posts, either by typing a keyword or by tapping one of up to 10
 * stored history keywords shown in a KeywordsFlow. A valid search is saved to SearchHistory and
 * opens SearchResultActivtiy with the keyword as the "keyword" extra. After the switch, onClick
 * treats every clicked TextView except the submit button as a tapped keyword. A horizontal swipe
 * over the flow redraws the same history words with showKeywords(2) for a rightward swipe or
 * showKeywords(1) for a leftward one.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.storage.ManagerFactory;
import cn.albevex.pregnant.storage.SearchHistory;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.KeywordsFlow;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 帖子搜索
 */
public class SearchPostActivity extends BaseActivity implements View.OnTouchListener {
	private KeywordsFlow keywordsFlow;
	private EditText searchEdit;
	private String[] historyWords;
	private String keyword;
	private SearchHistory searchHistory;
	private float downX, upX;

	private void initViews() {
		searchHistory = ManagerFactory.getSearchHistory(this);
		findViewById(R.id.search_keyword_layout).setVisibility(View.VISIBLE);
		keywordsFlow = (KeywordsFlow) findViewById(R.id.keywords_flow);
		keywordsFlow.setOnTouchListener(this);

		keywordsFlow.setOnItemClickListener(this);
		keywordsFlow.setDuration(800L);
		loadHistory();

		((TextView) findViewById(R.id.title_name_tv)).setText(R.string.search_post);
		findViewById(R.id.title_reflesh_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.search_submit).setOnClickListener(this);
		findViewById(R.id.search_clear).setOnClickListener(this);

		searchEdit = (EditText) findViewById(R.id.search_edit);
	}

	// Shows at most 10 keywords
	private static void fillKeywords(KeywordsFlow keywordsFlow, String[] words) {
		if (words != null) {
			if (words.length <= 10) {
				keywordsFlow.keywordCount = words.length;
			} else {
				keywordsFlow.keywordCount = 10;
			}
			for (int i = 0; i < keywordsFlow.keywordCount; i++) {
				keywordsFlow.addKeyword(words[i]);
			}
		}
	}

	/**
	 * Reloads historyWords from storage. onTouch redraws from this cached array, so keywords added
	 * since then appear only after the next loadHistory, such as on clear.
	 */
	private void loadHistory() {
		historyWords = searchHistory.getKeywords();
		keywordsFlow.clearKeywords();
		fillKeywords(keywordsFlow, historyWords);
		keywordsFlow.showKeywords(2);
	}

	private boolean validateKeyword() {
		boolean valid = true;
		keyword = searchEdit.getText().toString().trim();
		Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
		// The keyword is already trimmed, so a length below 1 means nothing but whitespace was
		// typed.
		if (AppUtils.getTextLength(keyword) < 1) {
			searchEdit.startAnimation(shakeAnim);
			searchEdit.requestFocus();
			ToastUtils.show(R.string.tip_input_keyword);
			valid = false;
		}
		return valid;
	}

	private void doSearch() {
		// Uses whatever keyword holds, so callers must set it first: validateKeyword does this for
		// typed input and onClick for a tapped word.
		searchHistory.addKeyword(keyword);
		Intent searchIntent = new Intent(this, SearchResultActivtiy.class);
		searchIntent.putExtra("keyword", keyword);
		startActivity(searchIntent);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.title_back_btn:
			AppUtils.hideKeyboard(this);
			finish();
			break;
		case R.id.search_submit:
			if (validateKeyword()) {
				AppUtils.hideKeyboard(this);
				doSearch();
			}
			break;
		case R.id.search_clear:
			searchEdit.setText("");
			loadHistory();
			break;
		default:
			break;
		}

		// Every clicked TextView except search_submit is treated as a tapped keyword. Its trimmed
		// text fills the search box, is logged and is searched. Submit returns early, so it is not
		// searched twice and skips super.onClick.
		if (v instanceof TextView) {
			if (v.getId() == R.id.search_submit) {
				return;
			}
			keyword = ((TextView) v).getText().toString().trim();
			searchEdit.setText(keyword);
			searchEdit.setSelection(keyword.length());
			Analytics.onEvent(this, "discuss_search_recentwords");
			doSearch();
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_post);

		initViews();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		NBSEventTrace.onTouchEvent(v, event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getX();
			// The swipe must move more than 10 pixels along x. For example, down at 100 and up at
			// 150 gives 50 and redraws with showKeywords(2), while a move of 5 in either direction
			// redraws nothing.
			if (upX - downX > 10.0F) {
				keywordsFlow.clearKeywords();
				fillKeywords(keywordsFlow, historyWords);
				keywordsFlow.showKeywords(2);
			} else if (upX - downX < -10.0F) {
				keywordsFlow.clearKeywords();
				fillKeywords(keywordsFlow, historyWords);
				keywordsFlow.showKeywords(1);
			}
			break;
		default:
			break;
		}
		// Returning true consumes every touch, so the flow's own touch handling does not receive
		// these events.
		return true;
	}
}
