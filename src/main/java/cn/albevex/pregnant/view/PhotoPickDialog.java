/*
 * Shows a dimmed dialog with two buttons, take photo and pick from album, and is the click
 * listener for both. showPickDialog must run first, because it stores the Dialog in the field that
 * onClick dismisses. onClick logs an analytics event and calls the matching PhotoPickCallback
 * method before that dismiss. Each call to showPickDialog replaces the field, so clicks dismiss
 * the dialog shown most recently.
 */
package cn.albevex.pregnant.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.utils.AppUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class PhotoPickDialog implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private Dialog dialog;
	private PhotoPickCallback callback;

	public interface PhotoPickCallback {
		void onPickFromAlbum();

		void onTakePhoto();
	}

	public PhotoPickDialog(Context context, PhotoPickCallback callback) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.callback = callback;
	}

	public Dialog showPickDialog() {
		View view = inflater.inflate(R.layout.photo_pick_dialog, null);
		View takePhotoButton = view
				.findViewById(R.id.photo_pick_dialog_button_photo);
		View albumButton = view
				.findViewById(R.id.photo_pick_dialog_button_album);
		takePhotoButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		dialog = new Dialog(context, R.style.dialogStyle);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// 设置黑暗度
		lp.dimAmount = 0.5f;
		// The 0.5 dim only applies because FLAG_DIM_BEHIND is added next.
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(view);
		dialog.getWindow().setLayout(getDialogWidth(),
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
		return dialog;
	}

	public int getDialogWidth() {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int minEdge = AppUtils.dip2px(context, 40.0F);
		// Same width rule as DialogHelper: the display width less dip2px of 40.
		return manager.getDefaultDisplay().getWidth() - minEdge;
	}

	@Override
	public void onClick(View v) {
		// The click goes to the tracing hook before any handling.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.photo_pick_dialog_button_photo:
			Analytics.onEvent(context, "diary_write_camera");
			// The callback runs before dismiss, so it is called while the dialog is still showing.
			this.callback.onTakePhoto();
			this.dialog.dismiss();
			break;

		case R.id.photo_pick_dialog_button_album:
			Analytics.onEvent(context, "diary_write_choosepic");
			this.callback.onPickFromAlbum();
			this.dialog.dismiss();
			break;

		// Clicks from any other view are ignored.
		default:
			break;
		}
	}
}
