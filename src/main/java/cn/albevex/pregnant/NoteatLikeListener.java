/*
 * On a successful like, marks the note liked both in the activity and in favoriteManager under
 * noteId, and fills the heart. It also shows the returned count in the useful text. The loading
 * dialog closes however the request ends.
 */
package cn.albevex.pregnant;

import android.content.Context;

import cn.albevex.pregnant.bean.ZanComplete;
import cn.albevex.pregnant.http.HttpCallback;

/**
 * A like that went through: the food is remembered as liked, the heart fills and the count
 * updates.
 */
class NoteatLikeListener extends HttpCallback<ZanComplete> {

    final NoteatListDeatailActivity activity;

    NoteatLikeListener(NoteatListDeatailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String desc, ZanComplete result) {
        activity.isFavorite = true;
        activity.favoriteManager.add(activity.noteId);
        activity.zanButton.setImageResource(R.drawable.xin);
        if (result != null) {
            // For example, a complete value of 12 gives "12 有用"; a null result keeps the old count
            // text.
            activity.usefulCountView.setText(String.format("%s 有用", result.getComplete()));
        }
    }

    @Override
    public void onFinish() {
        activity.loadingDialog.dismiss();
    }
}
