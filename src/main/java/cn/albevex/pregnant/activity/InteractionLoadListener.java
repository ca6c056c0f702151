/*
 * Response handler for loading one parenting-interaction period. On success it stores the bean on
 * the activity, switches the refresh helper to content and fills the title, message and completion
 * hint. On error or failure it rebuilds the refresh view and shows its error state. Whether the
 * period was acknowledged comes from local config, not from the response.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.text.Html;
import android.view.View;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.ParentingInteractiveBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.view.LoadingDialog;

/**
 * Fills the parenting interaction screen. A period already acknowledged shows its count and a
 * disabled button; the emergency signs of the period, if any, open the emergency dialog.
 */
class InteractionLoadListener extends HttpCallback<ParentingInteractiveBean> {
	final ParentingInteractionActivity activity;

	InteractionLoadListener(ParentingInteractionActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// The loading dialog is dismissed as soon as the request starts, not when it ends.
		LoadingDialog.dismissSafely(activity.loadingDialog);
	}

	@Override
	protected void onSuccess(String desc, ParentingInteractiveBean content) {
		// A null body leaves the screen unchanged and shows no error.
		if (content == null) {
			return;
		}
		activity.interactiveBean = content;
		activity.refreshHelper.showContent();
		activity.scrollView.setVisibility(View.VISIBLE);
		activity.titleView.setText(content.getTitle());
		activity.messageView.setText(content.getContent());
		// The completion count is formatted into hintTemplate and the result is parsed as HTML;
		// for example, a count of 12 fills the template's slot before rendering.
		activity.hintView.setText(Html.fromHtml(String.format(activity.hintTemplate, content.getComplete())));
		// The key is this period's days value under the interaction group, the same key
		// InteractionSubmitListener marks.
		if (activity.config.isRead("interaction", String.valueOf(activity.days))) {
			activity.findViewById(R.id.num_layout).setVisibility(View.VISIBLE);
			activity.confirmButton.setText("已了解");
			activity.confirmButton.setEnabled(false);
		}
		if (content.getEmergency() != null && !content.getEmergency().isEmpty()) {
			activity.showItemsDialog(content.getEmergency());
		}
	}

	@Override
	protected void onError(String desc, Result.ErrorMsg msg) {
		super.onError(desc, msg);
		activity.initRefresh();
		activity.refreshHelper.showError();
	}

	@Override
	protected void onFailure(int code, String message) {
		super.onFailure(code, message);
		activity.initRefresh();
		activity.refreshHelper.showError();
	}
}
