package cn.albevex.pregnant.utils;

import android.app.Activity;

import cn.albevex.pregnant.activity.WebActivity;

/**
 * 打开列表格子、帖子里的链接所指的页面
 */
public class JumpToClassUtil {

    private final Activity activity;

    public JumpToClassUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the page of the url in the app's browser; type is the page kind WebActivity reads
     * (1: a "能不能做" page, with sharing).
     */
    public void jumpToThreadActivity(String url, int type, String title) {
        WebActivity.startWithType(activity, url, title, type);
    }
}
