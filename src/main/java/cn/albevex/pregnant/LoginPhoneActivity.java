package cn.albevex.pregnant;

/**
 * 手机号登录（另一处的页面，这里只有绑定手机后要改的标记）
 */
public class LoginPhoneActivity extends BaseActivity {
    /**
     * 1 once a phone has been bound to the account.
     */
    public static int keep_flag;
}
