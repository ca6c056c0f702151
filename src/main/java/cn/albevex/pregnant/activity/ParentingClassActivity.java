/*
 * Parenting class page: a horizontal topic bar built from DateUtils2.getTopbarItems, with a
 * ParentingFragment below it for the selected topic's day count. selectTopic marks a single topic
 * as checked and swaps in the fragment, and it is reached from the prev and next buttons and from
 * TopicItemClickListener, which is given this activity. The control button opens
 * DuedateCommActivity for a result, and the back key is swallowed.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.DuedateCommActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.adapter.TopbarItemAdapter;
import cn.albevex.pregnant.bean.TopbarItemData;
import cn.albevex.pregnant.fragment.ParentingFragment;
import cn.albevex.pregnant.utils.DateUtils2;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * 妈妈课堂
 */
public class ParentingClassActivity extends BaseActivity {

	private Gallery gallery;
	private TopbarItemAdapter adapter;
	/**
	 * Index of the selected topic, kept within 0 to count-1 by the prev and next handlers.
	 */
	int selectedIndex = 0;
	private List<TopbarItemData> topics;

	private void initViews() {

		gallery = (Gallery) findViewById(R.id.course_title);
		topics = loadTopics();
		adapter = new TopbarItemAdapter(this, topics);
		gallery.setAdapter(adapter);
		selectTopic(selectedIndex);
		gallery.setOnItemClickListener(new TopicItemClickListener(ParentingClassActivity.this));
		findViewById(R.id.prev).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.control).setOnClickListener(this);
	}

	/**
	 * The gallery's tag holds the topic checked last, so unchecking it first keeps exactly one
	 * topic checked. A new fragment with that topic's days replaces the old one on each call. An
	 * index outside topics makes topics.get throw.
	 */
	void selectTopic(int index) {
		TopbarItemData topic = (TopbarItemData) gallery.getTag();
		if (topic != null)
			topic.setChecked(false);
		topic = topics.get(index);
		topic.setChecked(true);
		gallery.setTag(topic);
		adapter.notifyDataSetChanged();
		ParentingFragment fragment = new ParentingFragment();
		Bundle args = new Bundle();
		args.putInt(ParentingFragment.ARG_DAYS, topic.getDays());
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
	}

	private List<TopbarItemData> loadTopics() {
		return DateUtils2.getTopbarItems();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.control:
			startActivityForResult(new Intent(this, DuedateCommActivity.class), 1);
			break;
		case R.id.next:

			// Clamped at the last topic: with 5 topics, next stops once index 4 is reached.
			if (selectedIndex < adapter.getCount() - 1) {
				selectedIndex++;
				selectTopic(selectedIndex);
				// The gallery scroll follows the selection, so the highlighted tab stays visible.
				gallery.setSelection(selectedIndex, true);
			}
			break;
		case R.id.prev:
			if (selectedIndex > 0) {
				selectedIndex--;
				selectTopic(selectedIndex);
				gallery.setSelection(selectedIndex, true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parenting_class);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed here instead of closing the page
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println(getLocalClassName());
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
