/*
 * Only exposes one static Tencent field, shared across the whole process.
 */
package cn.albevex.pregnant;

import com.tencent.tauth.Tencent;

/**
 * 绑定 QQ 和微博（另一处的页面）：它登录 QQ 用的 Tencent，换绑手机后要退出
 */
public class BindQQandWEIBOActivity extends BaseActivity {
    public static Tencent mTencent;
}
