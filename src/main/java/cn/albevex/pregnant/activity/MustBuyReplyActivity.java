package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.BaseActivity;

/**
 * 非买不可一件商品的评论列表（页面未做）；MustBuyReplyComment 返回时给它结果码 15 和 count、position
 */
public class MustBuyReplyActivity extends BaseActivity {
}
