package cn.albevex.pregnant.fragment;

import android.content.Context;
import android.text.TextUtils;

import cn.albevex.pregnant.event.RefreshEvent;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Success shows any non-empty server text, then posts RefreshEvent, which makes RecommendFragment
 * reload its pager. The dialog is dismissed however the request ends.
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
            EventBus.getDefault().post(new RefreshEvent());
        }

        @Override
        public void onFinish() {
            fragment.loadingDialog.dismiss();
        }
    }
