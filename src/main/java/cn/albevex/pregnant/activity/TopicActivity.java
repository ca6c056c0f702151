package cn.albevex.pregnant.activity;

import android.app.Activity;

/**
 * 圈子帖子列表（extras "fid", "ismmq", "name"）
 */
public class TopicActivity extends Activity {
}
