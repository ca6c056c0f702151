/*
 * Lists the notes for one pregnancy week in an expandable list whose header holds a cover image
 * and an empty-state text. initViews reads the week from the "weeks" extra, wires the adapter and
 * listeners, starts the list's loading state and requests that week's detail. showDetail fills the
 * header and notes from a result. onActivityResult writes edited text back into the note at
 * groupPosition and childPosition.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.adapter.NoteExpandAdapter;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.bean.DawdlerdetailBean;
import cn.albevex.pregnant.bean.NoteDetailBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.view.MyExpandableListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DawdlerDiaryListActivity extends BaseActivity {

	MyExpandableListView listView;
	private String weeks;
	private View headerView;
	private TextView emptyView;
	private String cacheKey;
	private TextView titleView;
	private HttpImageView coverImage;
	private NoteExpandAdapter noteAdapter;
	List<NoteDetailBean> notes;
	/**
	 * Together with childPosition, marks the note being edited; -1 means none, and
	 * onActivityResult ignores results until both are set.
	 */
	int groupPosition = -1;
	int childPosition = -1;
	/**
	 * Title pattern with the week number substituted for %s, e.g. week "12" puts 12 in the title.
	 */
	private String titleFormat = "孕%s周日记";
	private String currentTitle = null;
	private String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dawdlers_comm_list);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.tv_title);
		headerView = LayoutInflater.from(this).inflate(R.layout.dawdlers_comm_list_header, null);
		emptyView = (TextView) headerView.findViewById(R.id.tv_empty);
		coverImage = (HttpImageView) headerView.findViewById(R.id.img_dawdlers_list_cover);
		if (getIntent().hasExtra("weeks")) {
			weeks = getIntent().getStringExtra("weeks");
			// The title is only set when the extra exists; without it weeks stays null.
			titleView.setText(String.format(titleFormat, weeks));
		}
		listView = (MyExpandableListView) findViewById(R.id.expandableLv);
		listView.addHeaderView(headerView);
		notes = new ArrayList<NoteDetailBean>();
		noteAdapter = new NoteExpandAdapter(this, notes);
		listView.setAdapter(noteAdapter);
		listView.setGroupIndicator(null);

		listView.setOnRefreshListener(new NoteRefreshListener(this));

		noteAdapter.setOnNoteClickListener(new NoteClickListener(this));

		listView.setOnGroupClickListener(new NoteGroupClickListener(this));

		// Built from class name, user id and week, e.g. ending "weeks=12"; a missing week appends
		// "weeks=null" through string concatenation.
		cacheKey = getClass().getName() + UserManager.getInstance(this).getUid() + "weeks=" + weeks;

		listView.startLoading();
		requestDetail();
	}

	void showDetail(DawdlerdetailBean result) {
		// The cover is always updated, sized to the default group image dimension.
		coverImage.setImageUrl(result.getCover(), RequestManager.getInstance(this).getImageLoader(), DisplayUtils.getDimensionPixelSize(this, R.dimen.bbs_group_image_default));
		// Notes are replaced only when the result has some; otherwise the empty text is shown and
		// any earlier notes are left in place.
		if (result.getNote() != null && result.getNote().size() > 0) {
			notes.clear();
			notes.addAll(result.getNote());
			noteAdapter.notifyDataSetChanged();
			// Groups are expanded after the adapter refresh so every group shows its children.
			expandAllGroups();
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Expands each group index from 0 to the adapter's group count minus one.
	 */
	void expandAllGroups() {
		int groupCount = noteAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			listView.expandGroup(i);
		}
	}

	final void requestDetail() {
		Map<String, Object> params = new HashMap<String, Object>();
		// weeks is null here when the activity was started without the extra.
		params.put("weeks", weeks);

		String url = UrlBuilder.buildUrl(ApiUrls.DAWDLER_DETAIL, params);

		JsonRequest2<DawdlerdetailBean> request = new JsonRequest2<DawdlerdetailBean>(url, DawdlerdetailBean.class, new DawdlerDiaryCallback(this, this));

		RequestManager.getInstance(this).addRequest(request, getRequestTag());
	}

	public void onGroupClicked(int group, int child) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts only request code 2000 with result code 1, and only once a note position has
		// been recorded.
		if (requestCode == 2000 && resultCode == 1 && groupPosition > -1 && childPosition > -1) {
			if (data.hasExtra("content")) {
				String content = data.getStringExtra("content");
				// Writes the returned text into the recorded note, then refreshes and re-expands
				// so the list stays open.
				notes.get(groupPosition).getList().get(childPosition).setContent(content);
				noteAdapter.notifyDataSetChanged();
				expandAllGroups();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			default:
				break;
		}
	}
}
