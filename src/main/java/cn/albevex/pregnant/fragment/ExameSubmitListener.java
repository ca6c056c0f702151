/*
 * Handles the reply to submitExame. Errors and failures undo the label written on confirmation, so
 * the page can be submitted again.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.PregExameBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * 产检记录提交
 * 
 *
 */
class ExameSubmitListener extends HttpCallback<PregExameBean> {

	final ExameFragment fragment;
	
	ExameSubmitListener(ExameFragment exameFragment,Context context) {
		super(context);
		this.fragment = exameFragment;
	}

	@Override
	protected void onSuccess(String desc, PregExameBean data) {
		super.onSuccess(desc, data);
		// A successful reply refreshes the completion count in exame_weeks; a null body changes
		// nothing.
		if (data != null) {
			((TextView) fragment.rootView.findViewById(R.id.exame_weeks)).setText("" + data.getComplete());
		}
	}

	@Override
	protected void onError(String desc, Result.ErrorMsg error) {
		// Clears this page's stored label and resets the button to "完成".
		super.onError(desc, error);
		fragment.clearCompleted();
	}

	@Override
	protected void onFailure(int code, String message) {
		super.onFailure(code, message);
		fragment.clearCompleted();
	}

	/**
	 * Closes the dialog opened by submitExame, whatever the answer.
	 */
	@Override
	public void onFinish() {
		LoadingDialog.dismissSafely(fragment.loadingDialog);
	}

}
