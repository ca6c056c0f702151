/*
 * Collects a code typed by the user and submits it to the FATHER_CODE endpoint. A submit click
 * hides the keyboard and validates the trimmed input, which also stores it in the code field. It
 * then shows a loading dialog and sends the request, and CodeResponseListener handles the reply.
 */
package cn.albevex.pregnant;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.pregnant.bean.ResutlCodeBean;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;

public class WelcomeFatherActivity extends BaseActivity {

    private EditText inputField;
    LoadingDialog loadingDialog;
    private String code;

    private void initViews() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.fatherCodeSubmit).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.father_group);
        inputField = (EditText) findViewById(R.id.fatherCodeText);
        AppUtils.setupInput(inputField);
    }

    /**
     * The dialog is created on first use and reused afterwards; the message is set after show() on
     * each call.
     */
    private void showLoading(int msgId) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        loadingDialog.setMessageRes(msgId);
    }

    /**
     * An empty or whitespace-only entry shakes the field, focuses it and shows a toast. Either
     * way, code holds the trimmed text, which sendCode depends on.
     */
    private boolean validateInput() {
        code = inputField.getText().toString().trim();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        if (code.length() == 0) {
            inputField.startAnimation(anim);
            inputField.requestFocus();
            ToastUtils.show(R.string.input_code);
            return false;
        }
        return true;
    }

    /**
     * It must run after validateInput, because it sends whatever code that call last stored.
     */
    private void sendCode() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("code", code);
        String url = UrlBuilder.buildUrl(ApiUrls.FATHER_CODE, data);
        JsonRequest2<ResutlCodeBean> request = new JsonRequest2<ResutlCodeBean>(url, ResutlCodeBean.class, new CodeResponseListener(this, this));
        RequestManager.getInstance(this).add(request, getRequestTag());
    }
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.backBtn:
                AppUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.fatherCodeSubmit:
                AppUtils.hideKeyboard(this);
                if (validateInput()) {
                    showLoading(R.string.asking);
                    sendCode();
                }
                break;
        }
        super.onClick(v);
    }

    /**
     * The welcome theme is applied after super.onCreate but before setContentView, so the inflated
     * layout uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.welcome);
        setContentView(R.layout.welcome_father);
        initViews();
    }
}
