/*
 * Shows twelve exam pages in a ViewPager, each an ExameFragment built from one entry of a JSON
 * asset, with twelve radio buttons labelled to match the page. initData reads the starting exam
 * index from the intent and parses the asset into examList. initViews then wires the pager, radio
 * group and listeners and jumps to that index. The header button opens PhysicalExaminationActivity
 * with request code 2, and its result moves the pager and relabels the buttons.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.albevex.pregnant.bean.ExameSelfBean;
import cn.albevex.pregnant.bean.LocalPushBean;
import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.fragment.ExameFragment;
import cn.albevex.pregnant.manager.LocalPushManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class PregExameActivity extends BaseActivity {
	ViewPager viewPager;
	RadioGroup radioGroup;
	private ExamPagerAdapter adapter;
	private ArrayList<ExameSelfBean> examList;
	/**
	 * Fixed at 12 to match buttonIds; getItem indexes examList by page, so the asset needs at
	 * least 12 entries.
	 */
	private final int pageCount = 12;
	private int examTimes = 0;
	private TextView headerTitle;
	private TextView physicalExamButton;
	private int[] buttonIds = {R.id.radio1, R.id.radio2, R.id.radio3,
			R.id.radio4, R.id.radio5, R.id.radio6, R.id.radio7, R.id.radio8,
			R.id.radio9, R.id.radio10, R.id.radio11, R.id.radio12};

	/**
	 * Both listeners are created during field initialization and receive this activity.
	 */
	RadioGroup.OnCheckedChangeListener checkListener = new CheckListener(this);

	ViewPager.OnPageChangeListener pageListener = new PageListener(this);

	private void initData() {

		// Zero-based index of the starting page, 0 when the extra is absent.
		examTimes = getIntent().getIntExtra("EXAME_TIMES", 0);

		adapter = new ExamPagerAdapter(getSupportFragmentManager());

		BufferedReader reader;
		try {
			// Reads text/exame.json from assets as UTF-8 and joins lines without separators. On
			// IOException only the stack trace is printed and examList stays null.
			InputStream inputStream = getAssets().open("text"+File.separator+"exame.json");
			reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			StringBuilder stringBuilder = new StringBuilder();
			String line;

			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
			}
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<ExameSelfBean>>() {}.getType();

			examList = (ArrayList<ExameSelfBean>) NBSGsonInstrumentation.fromJson(gson, stringBuilder.toString(), type);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * position is one-based: every label is cleared and only button position-1 shows the number,
	 * so position 3 labels radio3 with "3".
	 */
	void highlightButton(int position) {
		for (int i = 0; i < buttonIds.length; i++) {
			RadioButton radioButton = (RadioButton) findViewById(buttonIds[i]);
			radioButton.setText("");
			if (i == position - 1) {
				radioButton.setText(String.valueOf(position));


			}
		}
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.container);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(checkListener);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageListener);
		// setCurrentItem takes the zero-based index and highlightButton the one-based one, hence
		// the +1.
		viewPager.setCurrentItem(examTimes);

		highlightButton(examTimes + 1);

		headerTitle = (TextView) findViewById(R.id.tv_header_title);
		headerTitle.setText("孕期产检提醒");

		physicalExamButton = (TextView) findViewById(R.id.rbtn_physical_examination);
		headerTitle.setVisibility(View.VISIBLE);
		physicalExamButton.setVisibility(View.VISIBLE);
		physicalExamButton.setOnClickListener(this);
		findViewById(R.id.ibtn_back).setOnClickListener(new BackClickListener(this));
	}

	@Override
	public void finish() {
		super.finish();
		// Checked after the parent finish; restartApp runs only for the examine push action.
		if ("cn.albevex.pregnant.action_push_examine".equals(getIntent().getAction())) {
			HomeActivity.restartApp(this);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handled only for request 2 with OK and data carrying key_result; the index is
		// zero-based, like examTimes.
		if (2 == requestCode && RESULT_OK == resultCode && null != data && data.hasExtra("key_result")) {

			int index = data.getIntExtra("key_result", 0);
			viewPager.setCurrentItem(index);
			highlightButton(index + 1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.rbtn_physical_examination:
				// Passes examTimes as the row that PhysicalExaminationActivity highlights.
				startActivityForResult(new Intent(this, PhysicalExaminationActivity.class)
						.putExtra(PhysicalExaminationActivity.dataKey, examTimes),
						2);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pregnacy_exame);

		// initData must run first because initViews hands its adapter to the pager.
		initData();
		initViews();

		if(getIntent().hasExtra("key_localpush_data")){
			LocalPushManager.getInstance(this).onPushOpened((LocalPushBean)getIntent().getSerializableExtra("key_localpush_data"));
		}
	}

	public class ExamPagerAdapter extends FragmentPagerAdapter {

		public ExamPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public Fragment getItem(int idx) {
			// idx selects both the examList entry and the fragment's index; examTimes is passed
			// unchanged to every page.
			return ExameFragment.newInstance(idx, examList.get(idx), examTimes);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
		
	}

}
