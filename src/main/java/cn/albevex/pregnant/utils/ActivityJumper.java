/*
 * Opens screens through one shared instance. openPost picks the detail screen from siteflag, adds
 * tid, fid and authorid as extras, and hands the intent to startActivity, which calls the activity
 * directly.
 */
package cn.albevex.pregnant.utils;

import android.app.Activity;
import android.content.Intent;

import cn.albevex.pregnant.activity.MMqDetailActivity;
import cn.albevex.pregnant.activity.PostDetailActivity;

/**
 * 打开页面的统一入口
 */
public class ActivityJumper {

    private static ActivityJumper instance;

    /**
     * Built on the first call. It is synchronized so two threads can't each create an instance.
     */
    public static synchronized ActivityJumper getInstance() {
        if (instance == null) {
            instance = new ActivityJumper();
        }
        return instance;
    }

    public void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public void startForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens a post: a mama circle ("mmq") post in MMqDetailActivity, a forum post in
     * PostDetailActivity.
     */
    public void openPost(Activity activity, String siteflag, String tid, String fid, String authorid) {
        // Any siteflag other than exactly "mmq", null included, opens PostDetailActivity. equals
        // is called on the literal, so a null siteflag doesn't throw.
        Intent intent = new Intent(activity, "mmq".equals(siteflag) ? MMqDetailActivity.class
                : PostDetailActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("fid", fid);
        intent.putExtra("authorid", authorid);
        startActivity(activity, intent);
    }
}
