/*
 * Handles the reply to a baby-info request made from BayBayInformationActivity. The loading
 * indicator is hidden as soon as the request starts, and failures and errors are shown as toasts.
 * On success the stored baby info is refreshed before the activity saves and closes.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;

import cn.albevex.pregnant.bean.BaByInfortionBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.storage.BabyInfoManager;
import cn.albevex.pregnant.utils.ToastUtils;

class BabyInfoCallback extends HttpCallback<BaByInfortionBean> {
			final BayBayInformationActivity activity;

			BabyInfoCallback(BayBayInformationActivity activity, Context context) {
				super(context);
				this.activity = activity;
			}

			@Override
			public void onStart() {
				super.onStart();
				// 关闭加载动画
				activity.hideLoading();
			}

			@Override
			protected void onFailure(int code, String message) {
				super.onFailure(code, message);
				ToastUtils.show(message);
			}

			@Override
			protected void onSuccess(String desc, BaByInfortionBean content) {
				// The stored info is refreshed first, and only then is the activity told to save
				// and finish.
				BabyInfoManager.getInstance(activity).refresh();
				activity.saveAndFinish();
			}

			@Override
			protected void onError(String desc, Result.ErrorMsg msg) {
				super.onError(desc, msg);
				ToastUtils.show(msg.getMsg());
			}
		}
