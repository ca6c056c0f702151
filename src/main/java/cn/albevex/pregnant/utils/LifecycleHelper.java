/*
 * Holds one screen and a flag. release gets the shared RequestManager for that screen and cancels
 * by the tag the screen reports, so only requests filed under that tag stop.
 */
package cn.albevex.pregnant.utils;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.http.RequestManager;

/**
 * 页面生命周期帮助：release 时（cancelRequests 为 true）取消页面发出的请求
 */
public class LifecycleHelper {

    private final BaseActivity activity;
    private final boolean cancelRequests;

    public LifecycleHelper(BaseActivity activity, boolean cancelRequests) {
        this.activity = activity;
        this.cancelRequests = cancelRequests;
    }

    public void release() {
        if (cancelRequests) {
            RequestManager.getInstance(activity).cancel(activity.getRequestTag());
        }
    }
}
