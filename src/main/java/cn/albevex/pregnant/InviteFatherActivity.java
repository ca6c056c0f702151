package cn.albevex.pregnant;

/**
 * 邀请丈夫（设置里的入口，只有服务器开了这个功能的用户才看得到）
 */
public class InviteFatherActivity extends BaseActivity {
}
