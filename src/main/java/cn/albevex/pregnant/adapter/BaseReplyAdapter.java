package cn.albevex.pregnant.adapter;

import android.widget.BaseAdapter;

/**
 * 回复列表的适配器（非买不可评论的回复区用）
 */
public abstract class BaseReplyAdapter extends BaseAdapter {
}
