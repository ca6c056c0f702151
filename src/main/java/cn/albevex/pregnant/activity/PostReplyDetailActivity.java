package cn.albevex.pregnant.activity;

import android.app.Activity;

/**
 * 一层楼的回复详情（extras "forumId", "threadId", "floor", "pageSize", "bean" PostReplyBean）
 */
public class PostReplyDetailActivity extends Activity {
}
