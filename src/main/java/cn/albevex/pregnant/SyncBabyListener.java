/*
 * Takes the baby-info sync reply without acting on it. Errors go to Listener's own handling, and
 * the activity argument is not kept.
 */
package cn.albevex.pregnant;

import android.content.Context;

import cn.albevex.pregnant.bean.SyncBean;
import cn.albevex.pregnant.http.Listener;

/**
 * 注册后同步宝宝信息：结果不影响页面
 */
class SyncBabyListener extends Listener<SyncBean> {

    SyncBabyListener(PhoneRegisterActivity2 activity, Context context) {
        super(context);
    }

    @Override
    public void onSuccess(SyncBean bean) {
    }
}
