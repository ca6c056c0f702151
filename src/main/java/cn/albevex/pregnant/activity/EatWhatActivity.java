package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.BaseActivity;

/**
 * 隔壁孕妈吃什么（extras "title", "days"）
 */
public class EatWhatActivity extends BaseActivity {
}
