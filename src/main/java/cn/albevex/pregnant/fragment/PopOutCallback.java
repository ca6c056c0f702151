package cn.albevex.pregnant.fragment;

import android.content.Context;
import android.text.TextUtils;

import cn.albevex.pregnant.bean.PopOutGroupBean;
import cn.albevex.pregnant.event.RefreshEvent;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * A null body or empty message skips the toast, but RefreshEvent is still posted. The dialog is
 * dismissed however the request ends.
 */
class PopOutCallback extends HttpCallback<PopOutGroupBean> {
        final MyGroupManageFragment fragment;

        PopOutCallback(MyGroupManageFragment fragment, Context context) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        protected void onSuccess(String tag, PopOutGroupBean data) {
            if (data != null && !TextUtils.isEmpty(data.getMsg())) {
                ToastUtils.show(data.getMsg());
            }
            EventBus.getDefault().post(new RefreshEvent());
        }

        @Override
        public void onFinish() {
            fragment.loadingDialog.dismiss();
        }
    }
