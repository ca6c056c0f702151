package cn.albevex.pregnant.fragment;

import android.content.Context;
import android.text.TextUtils;

import cn.albevex.pregnant.event.RefreshEvent;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Only success is handled here. It shows any non-empty server text and dismisses the dialog. It
 * then posts RefreshEvent, which makes RecommendFragment reload its pager.
 */
class ManageStringCallback extends HttpCallback<String> {
        final MyGroupManageFragment fragment;

        ManageStringCallback(MyGroupManageFragment fragment, Context context) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        protected void onSuccess(String tag, String data) {
            if (!TextUtils.isEmpty(data)) {
                ToastUtils.show(data);
            }
            fragment.loadingDialog.dismiss();
            EventBus.getDefault().post(new RefreshEvent());
        }
    }
