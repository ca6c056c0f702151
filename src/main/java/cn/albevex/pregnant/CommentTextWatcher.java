/*
 * One watcher serves two screens. The constructor sets exactly one of the two fields, and
 * afterTextChanged branches on which one is set.
 */
package cn.albevex.pregnant;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框下的字数：已输入/100（评论页）；食物详情页在有内容时点亮"发送"
 */
class CommentTextWatcher implements TextWatcher {
	final MoreCommentActivity activity;
	final NoteatListDeatailActivity detail;

	CommentTextWatcher(MoreCommentActivity activity) {
		this.activity = activity;
		this.detail = null;
	}

	/**
	 * On a food's detail the send button lights up while there is text.
	 */
	CommentTextWatcher(NoteatListDeatailActivity detail) {
		this.activity = null;
		this.detail = detail;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (detail != null) {
			// Text made only of whitespace keeps the button disabled.
			detail.submitView.setEnabled(s.toString().trim().length() > 0);
			return;
		}
		// Counts raw characters, including the spaces that the detail-screen branch trims away.
		activity.countView.setText(activity.getString(R.string.comment_count, s.length()));
	}
}
