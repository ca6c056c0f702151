/*
 * Shows the "my group" management page, whose back button behaves like the system back key;
 * start() opens it from any Context.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class MyGroupManageActivity extends BaseActivity {
    /**
     * 跳转到当前页面
     *
     * @param context
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyGroupManageActivity.class));
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Only the back button is handled; every other view id is ignored.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_manage);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.my_group);
    }
}
