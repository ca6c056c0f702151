/*
 * Starts other screens from a list cell or a link. An instance bound to one activity opens a url
 * in the in-app browser, while the static startThreadList opens a forum's post list from a
 * SectionEntity. No state is kept between calls beyond that activity.
 */
package cn.albevex.pregnant.utils;

import android.app.Activity;
import android.content.Intent;

import cn.albevex.pregnant.PostListActicity;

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

    /**
     * Opens the post list of a forum.
     */
    public static void startThreadList(Activity activity, SectionEntity section) {
        // The extras are stored under "fid" and "title", so the list screen must read the same
        // keys. A null fid or name is passed on as null.
        Intent intent = new Intent(activity, PostListActicity.class);
        intent.putExtra("fid", section.fid);
        intent.putExtra("title", section.name);
        activity.startActivity(intent);
    }

    /**
     * 一个论坛：fid 和名字
     */
    public static class SectionEntity {
        final String fid;
        final String name;

        public SectionEntity(String fid, String name) {
            this.fid = fid;
            this.name = name;
        }
    }
}
