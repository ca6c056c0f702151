/*
 * Base screen class: it is its own click listener with an empty default, and on destroy it cancels
 * the requests that carry its tag.
 */
package cn.albevex.pregnant;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import cn.albevex.pregnant.http.RequestManager;

/**
 * 页面基类：点击监听，和按页面取消的网络请求标签
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The tag this screen's requests carry; they are cancelled when it closes.
     */
    public Object getRequestTag() {
        // Defaults to the activity itself, so each instance's requests are tagged apart from those
        // of other screens.
        return this;
    }

    /**
     * onCreate for a screen drawn over the one below, with no title bar.
     */
    protected void onCreateTranslucent(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        RequestManager.getInstance(this).cancel(getRequestTag());
        super.onDestroy();
    }
}
