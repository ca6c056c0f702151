/*
 * Lists prenatal examinations, one row per entry in examItems, and highlights the row whose index
 * arrives in the intent. onCreate sets the header and reads the selected index. It then attaches
 * ExamAdapter to the list view while examItems is still empty and starts LoadExamRunnable on a new
 * thread. The item click listener is bound to this activity.
 */
package cn.albevex.pregnant.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.view.RefleshListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class PhysicalExaminationActivity extends BaseActivity {
	private RefleshListView listView;
	ExamAdapter adapter;
	List<String> examItems;
	/**
	 * Index of the highlighted row, taken from the dataKey extra and 0 by default.
	 */
	private int selectedIndex = 0;
	public static String dataKey = "Key_data";
	private ImageView backButton;

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.ibtn_home_share_bar_title:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acitivity_physical_examination);

		findViewById(R.id.ibtn_back).setVisibility(View.GONE);
        TextView titleView = (TextView) findViewById(R.id.tv_materbar_header);
		titleView.setText("产检表");
		examItems = new ArrayList<String>();

		if (getIntent().hasExtra(dataKey)) {
			selectedIndex = getIntent().getIntExtra(dataKey, 0);
		}

		listView = (RefleshListView) findViewById(R.id.lv_examitems);

		adapter = new ExamAdapter();
		listView.setAdapter(adapter);

		// The title-bar share button is reused as a close button with the close image; onClick
		// finishes on its id.
		backButton = (ImageView) findViewById(R.id.ibtn_home_share_bar_title);
		backButton.setImageResource(R.drawable.close_green_selector);
		backButton.setOnClickListener(this);

		// examItems starts empty, so getCount returns 0 until entries are added to it.
		new Thread(new LoadExamRunnable(this)).start();


		listView.setOnItemClickListener(new ExamItemClickListener(this));
	}

	class ExamAdapter extends BaseAdapter {

		private ExamAdapter() {
		}

		@Override
		public int getCount() {
			return examItems.size();
		}

		/**
		 * Items are not exposed: getItem returns null and every id is 0, so rows are built from
		 * position alone.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(PhysicalExaminationActivity.this).inflate(R.layout.listitem_exam_title, null);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_materbar_header);
				holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_examination_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both branches set a background, because a recycled row would otherwise keep the
			// highlight of its previous position.
			if (position == selectedIndex) {
				convertView.setBackgroundResource(R.drawable.interactive_selector_green1);
			} else {
				convertView.setBackgroundResource(R.drawable.interactive_white_selector);
			}

			// position is zero-based, so row 0 reads as exam 1, and its subtitle is the matching
			// examItems entry in parentheses.
			holder.titleView.setText(String.format("第%s次产检", position + 1));
			holder.subtitleView.setText(String.format("(%s)", examItems.get(position)));
			return convertView;
		}

		class ViewHolder {
			TextView titleView;
			TextView subtitleView;
		}

	}

}
