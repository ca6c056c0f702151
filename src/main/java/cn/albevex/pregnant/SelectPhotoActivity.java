/*
 * Photo picker that scans device images on a background thread and shows them folder by folder in
 * a grid. onCreate gives up after a toast if there is no SD card; otherwise it calls initViews,
 * then AlbumUtil.init, then loadPhotos. folderNames and folderPhotos are parallel lists sharing
 * one index: addFolders fills them with the camera roll first, and showFolder copies one entry
 * into the grid's photos list. The folder button opens a popup list of folders, and the title's
 * refresh button returns selectedPaths under returnListExtra with RESULT_OK.
 */
package cn.albevex.pregnant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.pregnant.adapter.FolderAdapter;
import cn.albevex.pregnant.adapter.PhotoGridAdapter;
import cn.albevex.pregnant.bean.ImageBean;
import cn.albevex.pregnant.utils.AlbumUtil;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.RefleshListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择相片
 */
public class SelectPhotoActivity extends BaseActivity {
	private GridView gridView;
	PhotoGridAdapter photoAdapter;
	List<ImageBean.ImageBeanItem> photos;
	TextView folderButton;
	TextView titleView;
	private View folderPopupView;
	RefleshListView folderListView;
	FolderAdapter folderAdapter;
	PopupWindow folderPopup;
	List<String> folderNames;
	List<List<ImageBean.ImageBeanItem>> folderPhotos;
	public static String maxCountExtra = "select_photo_max_count";
	public static String returnListExtra = "return_select_photo_list";
	public static String alreadySelectedExtra = "alreay_select_photo_list";
	public static String onlyOneExtra = "select_photo_onlyone";
	boolean onlyOne = false;
	/**
	 * Static, so the value initViews leaves persists across launches. For example, max 8 with 3
	 * already selected leaves 5, and a later launch without maxCountExtra starts from that 5.
	 */
	public static int maxCount = 8;
	ArrayList<String> selectedPaths = new ArrayList<String>();
	static int pickedCount;

	/**
	 * Puts the camera roll at index 0 even when the map has no such key, which gives it a null
	 * photo list that showFolder tolerates. The key is removed so the loop does not add it a
	 * second time. Other folders follow in the map's key order.
	 */
	void addFolders(Map<String, List<ImageBean.ImageBeanItem>> map) {
		String cameraFolderName = getResources().getString(R.string.camera_roll);

		folderNames.add(cameraFolderName);
		folderPhotos.add(map.get(cameraFolderName));
		map.remove(cameraFolderName);

		for (String folderName : map.keySet()) {
			folderNames.add(folderName);
			folderPhotos.add(map.get(folderName));
		}
	}

	/**
	 * Shows the photos of one folder; the camera roll (index 0) may have none.
	 */
	void showFolder(int index) {
		photos.clear();
		if (folderPhotos.get(index) != null) {
			photos.addAll(folderPhotos.get(index));
		}
		photoAdapter.notifyDataSetChanged();
		folderButton.setText(folderNames.get(index));
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_name_tv);
		titleView.setText(R.string.picker_title);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.title_reflesh_btn).setOnClickListener(this);
		
		folderButton = (TextView) findViewById(R.id.folder_name);
		folderButton.setOnClickListener(this);

		folderPopupView = LayoutInflater.from(this).inflate(
				R.layout.popup_select_folder, null);
		folderListView = (RefleshListView) folderPopupView
				.findViewById(R.id.forum_lv);
		folderNames = new ArrayList<String>();
		folderPhotos = new ArrayList<List<ImageBean.ImageBeanItem>>();
		folderListView.setOnItemClickListener(new FolderItemClickListener(this));

		Intent intent = getIntent();
		maxCount = intent.getIntExtra(maxCountExtra, maxCount);
		
		if (intent.hasExtra(alreadySelectedExtra)) {
			// The already-selected count is read as an int and taken off the limit. For example, 8
			// minus 3 leaves 5 more photos to pick.
			int selectedCount = intent.getIntExtra(alreadySelectedExtra, 0);
			maxCount -= selectedCount;
		}
		if (getIntent().hasExtra(onlyOneExtra)) {
			onlyOne = getIntent().getBooleanExtra(onlyOneExtra, false);
		}

		photos = new ArrayList<ImageBean.ImageBeanItem>();
		photoAdapter = new PhotoGridAdapter(this, photos);
		gridView = (GridView) findViewById(R.id.picker_grid);
		gridView.setAdapter(photoAdapter);
		photoAdapter.setOnPhotoSelectListener(new PhotoSelectListener(this));
	}

	void loadPhotos() {
		// The Handler is created on the thread that calls loadPhotos, which is the main thread
		// from onCreate, so ScanResultCallback runs there while ScanPhotosTask runs on its own
		// thread.
		Handler handler = new Handler(new ScanResultCallback(this));
		new Thread(new ScanPhotosTask(this, handler)).start();
	}

	private void showFolderPopup() {
		// The popup is built once on first use and then reused.
		if (folderPopup == null) {
			int[] size = AppUtils.getScreenSize(this);
			// The popup is 70% of the screen height; for example, a 1920-pixel height gives 1344.
			int height = (int) (size[1] * 0.7);
			folderPopup = new PopupWindow(folderPopupView,
					ViewGroup.LayoutParams.MATCH_PARENT, height);
			folderPopup.setTouchable(true);
			folderPopup.setOutsideTouchable(true);
			folderPopup.setFocusable(true);
			// On PopupWindow, outside-touch dismissal depends on a background being set, so an
			// empty BitmapDrawable is supplied.
			folderPopup.setBackgroundDrawable(new BitmapDrawable());
			folderPopup.setAnimationStyle(R.style.PopupWindow_Animation);
		}
		if (!folderPopup.isShowing()) {
			folderPopup.showAsDropDown(folderButton);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.title_reflesh_btn:
			Intent intent = new Intent();
			intent.putStringArrayListExtra(returnListExtra, selectedPaths);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.folder_name:
			// Until the scan has filled folderPhotos there is nothing to list, so the click
			// returns without calling super.onClick.
			if (folderPhotos == null || folderPhotos.size() == 0) {
				return;
			}
			showFolderPopup();
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_photo);

		// Returning here skips initViews and the scan, so the screen shows only the bare layout.
		if (!AppUtils.hasSdCard()) {
			ToastUtils.show(R.string.no_sdcard);
			return;
		}

		initViews();

		AlbumUtil.init(this, new Handler(new ConfigCallback(this)));
		loadPhotos();
	}
}
