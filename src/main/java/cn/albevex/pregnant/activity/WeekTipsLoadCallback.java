/*
 * Fills WeekTipsReminderActivity with the week's tip once it loads. The loading dialog closes as
 * the request starts, and a failure or error calls setupRefresh so the user can retry. A non-null
 * reply is saved on the activity as weekTip, the scroll view is shown and the tip, knowledge and
 * header texts are filled. The button is set to its done state when checkinStore already records
 * this day as read.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.WeekTipBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.utils.StringUtils;

class WeekTipsLoadCallback extends HttpCallback<WeekTipBean> {
		final WeekTipsReminderActivity activity;

		WeekTipsLoadCallback(WeekTipsReminderActivity activity, Context context) {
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
			activity.setupRefresh();
		}

		@Override
		protected void onSuccess(String desc, WeekTipBean content) {
			super.onSuccess(desc, content);
			if (content != null) {
				String week = content.getTips();
				// Tips longer than 7 characters are cut to at most 9. An 8-character tip stays
				// whole, while a 12-character tip keeps its first 9.
				if(!StringUtils.isEmpty(week)&&(week.length()>7)){
					week= week.substring(0,Math.min(9, week.length()));
				}
				activity.weekText
				
						.setText(String.format(activity.knowledgeFormat,week));
				activity.weekTip = content;
				activity.scrollView.setVisibility(View.VISIBLE);
				// An empty tip or empty content leaves the existing text in place.
				if(!StringUtils.isEmpty(activity.weekTip.getTips())){
					activity.tipText.setText(activity.weekTip.getTips());
				}
				if(!StringUtils.isEmpty(activity.weekTip.getContent())){
					activity.knowledgeText.setText(activity.weekTip.getContent());
				}
				activity.headerText.setText(Html.fromHtml(String.format(
						activity.tipFormat, activity.weekTip.getComplete())));
				if(activity.checkinStore.isRead(activity.userId, String.valueOf(activity.days))){
					activity.knowButton
					.setBackgroundResource(R.drawable.week_tip_done_gray);
					activity.knowButton.setTextColor(Color.parseColor("#a6a6a6"));
					activity.knowButton
					.setText("已了解");
					activity.knowButton.setEnabled(false);
				}
			}

		}

		@Override
		protected void onError(String desc, Result.ErrorMsg msg) {
			super.onError(desc, msg);
			activity.setupRefresh();
		}
	}
