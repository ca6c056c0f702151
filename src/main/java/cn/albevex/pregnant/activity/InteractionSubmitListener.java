/*
 * Response handler for the acknowledge request. A null body changes nothing, so the button stays
 * enabled and can be pressed again.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.text.Html;
import android.view.View;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.ParentingInteractiveBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * After "知道了" is sent: shows the new count, disables the button and records the period as
 * acknowledged, under the key InteractionLoadListener checks.
 */
class InteractionSubmitListener extends HttpCallback<ParentingInteractiveBean> {
	final ParentingInteractionActivity activity;

	InteractionSubmitListener(ParentingInteractionActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Like the load handler, it dismisses the loading dialog as soon as the request starts.
		LoadingDialog.dismissSafely(activity.loadingDialog);
	}

	@Override
	protected void onSuccess(String desc, ParentingInteractiveBean content) {
		if (content == null) {
			return;
		}
		activity.hintView.setText(Html.fromHtml(String.format(activity.hintTemplate, content.getComplete())));
		activity.findViewById(R.id.num_layout).setVisibility(View.VISIBLE);
		activity.confirmButton.setText("已了解");
		activity.confirmButton.setEnabled(false);
		// The period is marked only after a non-null response, so a failed submit leaves it
		// unacknowledged and the button active on the next load.
		activity.config.markRead("interaction", String.valueOf(activity.days), true);
	}
}
