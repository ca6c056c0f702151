/*
 * Routes events from the fans and follows fragments back to MyFansFollowsComm. It moves the tab
 * indicator, raises the pendingRefresh flag and sets the title view.
 */
package cn.albevex.pregnant;

import android.widget.TextView;

/**
 * 粉丝/关注列表通知页面：换页、关注关系变了（另一页切过去时重新加载）、标题
 */
class FansFollowsPageListener implements MyFansFollowsComm.FragmentCallback {
	private final MyFansFollowsComm activity;

	FansFollowsPageListener(MyFansFollowsComm activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(int page) {
		activity.tabIndicator.setCurrentItem(page);
	}

	@Override
	public void onUserChanged(String userId) {
		// The user id is ignored: any change only raises the flag.
		activity.pendingRefresh = true;
	}

	@Override
	public void onTitleChanged(String title) {
		((TextView) activity.findViewById(R.id.tv_title)).setText(title);
	}
}
