/*
 * Keeps the first discussion tab in step with the user's birthday: for a non-empty birthday it
 * rebuilds tab 0's title, refreshes the pager and tab strip, and reloads the posts list with the
 * "all" filter.
 */
package cn.albevex.pregnant.fragment;

import android.text.TextUtils;

import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.DateUtils2;

class BirthdayChangeListener implements UserManager.UserStateListener {
	
	final DiscussFragment owner;
	
	public BirthdayChangeListener(DiscussFragment discussFragment) {
		this.owner = discussFragment;
	}

	@Override
	public void onBirthdayChanged(String birthday) {
		if (!TextUtils.isEmpty(birthday)) {
			// 生日，肯定有数据
			String title = DateUtils2.formatAge(birthday);
			// Keeps the age text up to and including 月; if 月 is absent, indexOf gives -1 and the
			// prefix is empty.
			title = title.substring(0, title.indexOf("月") + 1);
			owner.titles.set(0, title + (owner.userInfo.isPregnant() ? "准妈圈" : "宝宝圈"));
			//通知改变
			owner.pagerAdapter.notifyDataSetChanged();
			
			PostsController postsFragment = owner.pagerAdapter.getPostsFragment();
			if (postsFragment != null) {
				postsFragment.onFilterChanged("all");
			}
			owner.tabIndicator.notifyDataSetChanged();
		}
	}

}
