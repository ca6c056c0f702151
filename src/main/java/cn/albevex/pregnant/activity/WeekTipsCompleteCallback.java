/*
 * Handles the reply after the user marks a week tip as read in WeekTipsReminderActivity. The
 * loading dialog is dismissed when the request starts. On a non-null reply, the header shows the
 * new completion count, the button is locked in its grey done state, the read flag is stored and a
 * CountDialog is shown. Failures and errors get only the default handling.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.WeekTipBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.view.widget.CountDialog;

class WeekTipsCompleteCallback extends HttpCallback<WeekTipBean> {
		final WeekTipsReminderActivity activity;

		WeekTipsCompleteCallback(WeekTipsReminderActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public void onStart() {
			super.onStart();
			// 关闭加载动画
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
		}

		@Override
		protected void onFailure(int code, String message) {
			super.onFailure(code, message);

		}

		@Override
		protected void onSuccess(String desc, WeekTipBean content) {
			super.onSuccess(desc, content);
			if (content != null) {
				// tipFormat is filled with the completion count and parsed as HTML, so markup in
				// the format string is rendered.
				activity.headerText.setText(Html.fromHtml(String.format(
						activity.tipFormat, content.getComplete())));

				activity.knowButton
				
						.setBackgroundResource(R.drawable.week_tip_done_gray);
				activity.knowButton.setTextColor(Color.parseColor("#a6a6a6"));
				activity.knowButton
						.setText("已了解");
				activity.knowButton.setEnabled(false);
				// The read flag is stored under userId and the day number as a string, the same
				// key that WeekTipsLoadCallback checks on later loads to show the done state.
				activity.checkinStore.markRead(activity.userId, String.valueOf(activity.days), true);
				CountDialog dialog = new CountDialog(activity,-1,R.style.CountDialogTheme);
				dialog.show();
			}

		}

		@Override
		protected void onError(String desc, Result.ErrorMsg msg) {
			super.onError(desc, msg);

		}
	}
