/*
 * Dialog that shows a loading message. Static helpers show and dismiss it and ignore a null
 * dialog. The message can be set at any time: setMessage stores it and also displays it once
 * onCreate has found the text view.
 */
package cn.albevex.pregnant.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.albevex.pregnant.R;

public class LoadingDialog extends Dialog {
	Context context;
	TextView messageView;
	String message;

	public LoadingDialog(Context context) {
		super(context,R.style.loadingDialogStyle);
		this.context = context;
		// A touch outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
	}

	public static void showLoading(LoadingDialog dialog) {
		showLoadingWithMessage(dialog, R.string.global_loading);
	}

	public static void showLoadingWithMessage(LoadingDialog dialog,
			int messageRes) {
		if (dialog != null) {
			// show runs before the message is set, so on the first show onCreate has already found
			// the message view. Either order ends with the text shown, because setMessage stores
			// it.
			dialog.show();
			dialog.setMessageRes(messageRes);
		}
	}

	public static void dismissSafely(LoadingDialog dialog) {
		// Only a dialog that is showing is dismissed; a null or hidden dialog is left alone.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setMessageRes(int resId) {
		setMessage(context.getString(resId));
	}

	/**
	 * Before the first show the text is kept until onCreate finds the view.
	 */
	public void setMessage(String message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.loading_dialog);
		messageView = (TextView) findViewById(R.id.dialog_message);
		if (message != null) {
			// Applies a message that was set before the first show.
			messageView.setText(message);
		}
		super.onCreate(savedInstanceState);
	}
}
