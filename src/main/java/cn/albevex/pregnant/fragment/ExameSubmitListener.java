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

	final ExameFragment ef;
	
	ExameSubmitListener(ExameFragment exameFragment,Context context) {
		super(context);
		this.ef = exameFragment;
	}

	@Override
	protected void onSuccess(String flag, PregExameBean data) {
		super.onSuccess(flag, data);
		// The weeks count is refreshed only when the response carries data.
		if (data != null) {
			((TextView) ef.rootView.findViewById(R.id.exame_weeks)).setText("" + data.getComplete());
		}
	}

	@Override
	protected void onError(String desc, Result.ErrorMsg error) {
		super.onError(desc, error);
		ef.clearCompleted();
	}

	@Override
	protected void onFailure(int code, String message) {
		super.onFailure(code, message);
		ef.clearCompleted();
	}

	/**
	 * Closes the dialog opened by submitExame, whatever the answer.
	 */
	@Override
	public void onFinish() {
		LoadingDialog.dismissSafely(ef.loadingDialog);
	}

}
