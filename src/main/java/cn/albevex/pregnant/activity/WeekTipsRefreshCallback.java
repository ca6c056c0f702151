/*
 * Retry listener that reloads the week tips through WeekTipsReminderActivity.loadWeekTips when the
 * user asks to retry.
 */
package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.utils.LoadingHelper;

class WeekTipsRefreshCallback implements LoadingHelper.RetryListener {
			final WeekTipsReminderActivity activity;

			WeekTipsRefreshCallback(WeekTipsReminderActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onRetry() {
				activity.loadWeekTips();
			}
		}
