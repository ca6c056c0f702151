package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.BaseActivity;

/**
 * 意见反馈（与客服的对话）
 */
public class ConversationActivity extends BaseActivity {
}
