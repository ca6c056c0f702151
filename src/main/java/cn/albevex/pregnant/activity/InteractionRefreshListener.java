/*
 * Retry handler for the interaction screen's error view. It calls loadData again without resetting
 * any state first.
 */
package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.utils.LoadingHelper;

/**
 * The retry view of the parenting interaction screen loads the period again.
 */
class InteractionRefreshListener implements LoadingHelper.RetryListener {
	final ParentingInteractionActivity activity;

	InteractionRefreshListener(ParentingInteractionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.loadData();
	}
}
