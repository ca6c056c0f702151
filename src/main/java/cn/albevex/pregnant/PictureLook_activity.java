/*
 * Pager over a list of AttachmentBean pictures, opened at the one whose thumb equals the "url"
 * extra, with a delete button. Deleting edits the list in place and sets isChanged. After that,
 * leaving through the header back button or the back key returns the list under "list_imgs" with
 * result code 2, and deleting the last picture returns it at once.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.adapter.ImagePagerAdapter;
import cn.albevex.pregnant.bean.AttachmentBean;
import cn.albevex.pregnant.view.ZoomPhotoViewPager;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class PictureLook_activity extends BaseActivity {

	/**
	 * 是否是修改过列表，如果是修改过的话，将图片传递给上级Activity刷新
	 */
	private boolean isChanged = false;

	private ZoomPhotoViewPager viewPager;

	private ImagePagerAdapter pagerAdapter;
	TextView pageIndicator;
	private String url;

	int currentIndex = 0;

	/**
	 * Read from the "list_img" extra. onCreate expects both this extra and "url" to be present.
	 */
	ArrayList<AttachmentBean> attachments;

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.tlq_header_left_lnly:
				if (isChanged) {
					Intent intent = new Intent();
					intent.putExtra("list_imgs", attachments);
					setResult(2, intent);
				}
				finish();
				break;
			case R.id.photo_delete:
				// remove(Object) drops the first element that is equal to the current one.
				attachments.remove(attachments.get(currentIndex));
				isChanged = true;
				if (attachments.size() > 0) {
					// The page after the deleted one moves into its place; after the last page
					// the one before it shows.
					currentIndex = Math.min(currentIndex, attachments.size() - 1);
					pageIndicator.setText(currentIndex + 1 + "/"
							+ attachments.size());
					pagerAdapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent();
					intent.putExtra("list_imgs", attachments);
					setResult(2, intent);
					finish();
				}

				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_look);
		if (getIntent().hasExtra("url")) {
			url = getIntent().getStringExtra("url");
		}
		if (getIntent().hasExtra("list_img")) {
			attachments = (ArrayList<AttachmentBean>) getIntent().getSerializableExtra("list_img");
		}

		viewPager = (ZoomPhotoViewPager) findViewById(R.id.photo_pager);
		pagerAdapter = new ImagePagerAdapter(this, attachments, true);
		pageIndicator = (TextView) findViewById(R.id.photo_index);
		// The start page is found before a trailing "camera_default" entry is dropped, and the
		// label count below excludes that entry.
		for (int i = 0; i < attachments.size(); i++) {
			if (url.equals(attachments.get(i).getThumb())) {
				currentIndex = i;
				break;
			}
		}
		// Only the last entry is checked for the "camera_default" thumb.
		if ("camera_default".equals(attachments.get(attachments.size() - 1).getThumb())) {
			attachments.remove(attachments.size() - 1);
		}
		pageIndicator.setText(currentIndex + 1 + "/"
				+ attachments.size());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pageIndicator.setText((position + 1) + "/"
						+ attachments.size());
				currentIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		findViewById(R.id.tlq_header_left_lnly).setOnClickListener(this);
		findViewById(R.id.photo_delete).setOnClickListener(this);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the result before finish, as the header button does, and super.onKeyDown still
		// runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isChanged) {
				Intent intent = new Intent();
				intent.putExtra("list_imgs", attachments);
				setResult(2, intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
