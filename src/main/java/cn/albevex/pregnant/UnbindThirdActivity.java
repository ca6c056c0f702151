package cn.albevex.pregnant;

/**
 * 第三方账号解绑（另一处的页面）：绑定手机后打开，extras qq、wx、wb、yx 及其图标 qqic、wxic、wbic、yxic
 */
public class UnbindThirdActivity extends BaseActivity {
}
