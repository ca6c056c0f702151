/*
 * Screen where the user types the SMS code for the phone number passed in the intent and then
 * binds that number, through bindPhone when the "jiebang" extra is true and through bindAccount
 * otherwise. The resend button is locked by a 180-second countdown: a Timer posts one message a
 * second to a handler, and the handler updates the label on the UI thread. No code is requested
 * when the screen opens; one is requested only when the user presses resend. Every request is a
 * signed TreeMap sent through RequestManager under this screen's request tag. Each one shows the
 * loading dialog first, and both of its callbacks dismiss it. validateCodeInput must run before
 * either bind method, because it is what fills verifyCode.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.albevex.pregnant.analytics.SignUtil;
import cn.albevex.pregnant.bean.RegisterCodeBean;
import cn.albevex.pregnant.bean.UserBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * 验证码输入
 */
public class PhoneVerifyActivity1 extends BaseActivity {
    private EditText codeInput;
    private TextView resendButton;
    private TextView phoneText;
    private String phoneNum;
    private String username;
    LoadingDialog loadingDialog;
    CountdownHandler handler;
    /**
     * Seconds left before resend unlocks. The handler shows the value and then decrements it, and
     * sets it back to 180 when it reaches 0, so each countdown shows 180 down to 1.
     */
    int countdownSeconds = 180;
    /**
     * A new Timer is made on each startCountdown. It is cancelled when the count ends and again in
     * onDestroy.
     */
    private Timer timer; //倒计时任务
    /**
     * True only during the first startCountdown, called from onCreate, and that keeps the opening
     * countdown from sending a code.
     */
    private boolean isFirstRun = true;//是否第一次
    /**
     * Read from the "jiebang" extra. When the next button is pressed, it picks bindPhone over
     * bindAccount.
     */
    private boolean isUnbinding = false;//是否是解绑
    /**
     * Filled by validateCodeInput with the trimmed input from the last check, and read by both
     * bind requests.
     */
    private String verifyCode;  //用户输入的验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify1);
        // initViews must come first, because startCountdown uses resendButton and handler, which
        // initViews creates.
        initViews();
        startCountdown();
        isFirstRun = false;
    }


    private void initViews() {
        codeInput = (EditText) this.findViewById(R.id.verify_code);
        loadingDialog = new LoadingDialog(this);
        Intent intent = getIntent();

        // Created on the thread running onCreate, so its messages are handled there even though
        // the Timer posts them from its own thread.
        handler = new CountdownHandler();

        findViewById(R.id.tlq_right_lnly).setVisibility(View.INVISIBLE);
        findViewById(R.id.tlq_header_left_lnly).setOnClickListener(this);
        findViewById(R.id.verify_next).setOnClickListener(this);
        ((TextView) findViewById(R.id.tlq_header_title)).setText("手机注册");
        resendButton = (TextView) findViewById(R.id.resend_code);
        resendButton.setOnClickListener(this);

        phoneText = (TextView) findViewById(R.id.verify_phone);
        // Without the phone_num extra, phoneNum and username stay null and the header shows no
        // number.
        if (intent.hasExtra("phone_num")) {
            phoneNum = intent.getStringExtra("phone_num");
            phoneText.setText("(+86)" + phoneNum);
            username = intent.getStringExtra("username");
        }
        isUnbinding = intent.getBooleanExtra("jiebang", false);
    }

    /**
     * Sends act=0 with the typed code and the username from the intent extra. A reply with msg
     * "ok" opens UnbindThirdActivity with per-platform extras and closes this screen. Any other
     * msg is shown as a toast, and a reply without a msg as a failure.
     */
    private void bindPhone() {
        LoadingDialog.showLoadingWithMessage(loadingDialog,R.string.bind_phoneing);
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("cellphone", phoneNum);
        params.put("act", "0");
        params.put("vcode", verifyCode);
        params.put("username", username);
        params.put("ver", AppUtils.getVersionName(this));
        params.put("key", "YOUR_APP_KEY");
        // The signature is computed from the map as it is at this point, so it is given every
        // entry above and not itself. An entry put after this line is not part of what sign
        // received.
        params.put("sign", SignUtil.sign(params));
        JsonRequest2<RegisterCodeBean> request = new JsonRequest2<RegisterCodeBean>("https://user.api.example/phone/bind", params, RegisterCodeBean.class, new MyLoadCallBack<RegisterCodeBean>(this) {

            @Override
            public void loadComplete(MyLoader<RegisterCodeBean> loader,
                                     RegisterCodeBean result) {
                LoadingDialog.dismissSafely(loadingDialog);
                if (result != null && result.getMsg() != null) {
                    if (result.getMsg().equals("ok")) {
                        LoginPhoneActivity.keep_flag = 1;
                        // bean is the stored user. Its is_bind value picks which of qq, wx and wb
                        // get a value from the reply and which get the already-bound text.
                        UserBean bean=UserManager.getInstance(PhoneVerifyActivity1.this).getUserInfo();
                        ToastUtils.show(PhoneVerifyActivity1.this, getString(R.string.bind_phone_success));
                        LoginBroadcast.sendLoginBroadcast(PhoneVerifyActivity1.this);
                        Intent i=new Intent(PhoneVerifyActivity1.this,UnbindThirdActivity.class);
                        // is_bind 1, 5 and 6 pass the reply's qq, while 2, 3 and 4 pass the bound
                        // text, and 2 and 4 also log out of the shared Tencent session. A value
                        // outside 1 to 6 runs none of these branches, so qq is not put at all.
                        if(bean.getIs_bind()==1){
                            i.putExtra("qq", result.getQq());
                            i.putExtra("wx",getString(R.string.bind_yet));
                            i.putExtra("wb",getString(R.string.bind_yet));
                        }else if(bean.getIs_bind()==2){
                            i.putExtra("qq", getString(R.string.bind_yet));
                            BindQQandWEIBOActivity.mTencent.logout(PhoneVerifyActivity1.this);
                            i.putExtra("wx",getString(R.string.bind_yet));
                            i.putExtra("wb",getString(R.string.bind_yet));
                        }else if(bean.getIs_bind()==3){
                            i.putExtra("qq", getString(R.string.bind_yet));
                            i.putExtra("wb",getString(R.string.bind_yet));
                        }else if(bean.getIs_bind()==4){
                            i.putExtra("qq", getString(R.string.bind_yet));
                            BindQQandWEIBOActivity.mTencent.logout(PhoneVerifyActivity1.this);
                            i.putExtra("wb", result.getSina());
                        }else if(bean.getIs_bind()==5){
                            i.putExtra("qq", result.getQq());
                            i.putExtra("wb", getString(R.string.bind_yet));
                        }else if(bean.getIs_bind()==6){
                            i.putExtra("qq", result.getQq());
                            i.putExtra("wb", result.getSina());
                        }
                        // These puts run for every is_bind value. A later putExtra with the same
                        // key replaces the earlier one, so wb and wx end up with the values set
                        // from here on.
                        i.putExtra("wb", result.getSina());
                        i.putExtra("wbic", result.getSinac());
                        i.putExtra("wx",result.getWchat());
                        i.putExtra("yx", result.getYxphone());
                        i.putExtra("wxic", result.getWchatc());
                        i.putExtra("yxic", result.getYxphonec());
                        i.putExtra("qqic", result.getQqc());
                        startActivity(i);
                        // Finishing here removes the verify screen, so going back from the unbind
                        // screen does not return to it.
                        finish();
                    }else {
                        Toast.makeText(PhoneVerifyActivity1.this, result.getMsg(),
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    ToastUtils.show(PhoneVerifyActivity1.this, "绑定失败，请重试!");
                }

            }

            @Override
            public void loadFailse(MyLoader<RegisterCodeBean> loader,
                                   VolleyError error) {
                LoadingDialog.dismissSafely(loadingDialog);
                ToastUtils.show(PhoneVerifyActivity1.this, "绑定失败，请重试!");
            }

        });

        // Queued under this screen's request tag, the same tag that every request in this screen
        // uses.
        RequestManager.getInstance(this).add(request, this.getRequestTag());

    }

    /**
     * Each call makes a new Timer whose first tick is due at once and then every 1000 ms, and each
     * tick only posts message 0 to handler. The button is disabled here, so a resend click cannot
     * start a second timer while one is running.
     */
    private void startCountdown() {
        if (!isFirstRun) {  //第一次进入不发送验证码
            // Every later call comes from the resend button, so a new code is requested before the
            // count restarts.
            sendVerifyCode();
        }
        timer = new Timer();
        resendButton.setBackgroundResource(R.drawable.bg_gray_btn_selector);
        resendButton.setEnabled(false);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, new Date(), 1000);
    }


    /**
     * Runs once per Timer tick. With countdownSeconds at 180 it shows 重新发送(180) and the value
     * becomes 179. At 1 it shows (1) and drops to 0, and then the button is re-enabled and
     * relabelled, the count goes back to 180 and the timer is cancelled.
     */
    class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            resendButton.setText("重新发送(" + countdownSeconds + ")");
            countdownSeconds--;
            if (countdownSeconds == 0) {
                resendButton.setBackgroundResource(R.drawable.bg_delete_button);
                resendButton.setEnabled(true);
                countdownSeconds = 180;
                resendButton.setText(R.string.resend_email);
                timer.cancel();
            }
            super.handleMessage(msg);
        }

    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        LoadingDialog.showLoadingWithMessage(loadingDialog,R.string.getvcding);
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("cellphone", phoneNum);
        // act "1" with no vcode goes to the send endpoint.
        params.put("act", "1");
        params.put("ver", AppUtils.getVersionName(this));
        params.put("key", "YOUR_APP_KEY");
        params.put("sign", SignUtil.sign(params));
        JsonRequest2<RegisterCodeBean> request = new JsonRequest2<RegisterCodeBean>("https://user.api.example/phone/send", params, RegisterCodeBean.class, new MyLoadCallBack<RegisterCodeBean>(this) {

            @Override
            public void loadComplete(MyLoader<RegisterCodeBean> loader, RegisterCodeBean result) {
                LoadingDialog.dismissSafely(loadingDialog);
                // A null reply, an empty msg and any msg other than "ok" all count as failure.
                // Unlike the bind replies, the server's msg text is not shown here.
                if (result == null || TextUtils.isEmpty(result.getMsg()) || !result.getMsg().equals("ok")) {
                    ToastUtils.show(PhoneVerifyActivity1.this, "发送失败");
                    return;
                }
                ToastUtils.show(PhoneVerifyActivity1.this, "短信验证码已成功发送到手机");
            }

            @Override
            public void loadFailse(MyLoader<RegisterCodeBean> loader, VolleyError error) {
                LoadingDialog.dismissSafely(loadingDialog);
                ToastUtils.show(PhoneVerifyActivity1.this, "发送失败");
            }
        });
        RequestManager.getInstance(this).add(request, this.getRequestTag());
    }

    /*
     *用验证码绑定账号
     */
    final void bindAccount() {
        LoadingDialog.showLoadingWithMessage(loadingDialog,R.string.binding);
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("cellphone", phoneNum);
        // Unlike bindPhone, this sends act "1" and takes username from the stored user instead of
        // the intent.
        params.put("act", "1");
        params.put("vcode", verifyCode);
        params.put("username", UserManager.getInstance(this).getUsername());
        params.put("ver", AppUtils.getVersionName(this));
        params.put("key", "YOUR_APP_KEY");
        params.put("sign", SignUtil.sign(params));
        JsonRequest2<RegisterCodeBean> request = new JsonRequest2<RegisterCodeBean>("https://user.api.example/phone/bind", params, RegisterCodeBean.class, new MyLoadCallBack<RegisterCodeBean>(this) {

            @Override
            public void loadComplete(MyLoader<RegisterCodeBean> loader, RegisterCodeBean result) {
                LoadingDialog.dismissSafely(loadingDialog);
                if (result != null && result.getMsg() != null) {

                    if (result.getMsg().equals("ok")) {
                        ToastUtils.show(PhoneVerifyActivity1.this, getString(R.string.bind_phone_success));
                        // Result code 2 hands phoneNum back to the screen that started this one
                        // for a result.
                        setResult(2, new Intent().putExtra("phoneNum", phoneNum));
                        // The stored user is marked as bound before finishing, so the screens that
                        // read it next see the new state.
                        UserManager.getInstance(PhoneVerifyActivity1.this).setMobileBound(true);
                        finish();
                    } else
                        ToastUtils.show(PhoneVerifyActivity1.this, result.getMsg());
                } else {
                    ToastUtils.show(PhoneVerifyActivity1.this, "绑定失败，请重试!");

                }
            }

            @Override
            public void loadFailse(MyLoader<RegisterCodeBean> loader, VolleyError error) {
                LoadingDialog.dismissSafely(loadingDialog);
                ToastUtils.show(PhoneVerifyActivity1.this, "绑定失败，请重试!");
            }
        });
        RequestManager.getInstance(this).add(request, this.getRequestTag());
    }

    /**
     * 校验验证码
     */
    private boolean validateCodeInput() {
        // The input is trimmed first, so " 1234 " passes and fills verifyCode with "1234", while
        // "123" fails.
        verifyCode = codeInput.getText().toString().trim();
        Animation shakeAnim = AnimationUtils.loadAnimation(this,
                R.anim.shake_x);
        // Only the length is checked: the code must be four characters after trimming.
        if (verifyCode.length() != 4) {
            ToastUtils.show(R.string.verify_code_length);
            codeInput.startAnimation(shakeAnim);
            codeInput.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tlq_header_left_lnly:
                finish();
                break;
            case R.id.verify_next:
                if (validateCodeInput()) {//验证码符合要求
                    if (isUnbinding) {      //修改绑定
                        bindPhone();
                    } else {
                        bindAccount();
                    }
                }
                break;
            case R.id.resend_code:  //重新发送验证码，将倒计时重置
                startCountdown();
                break;
        }
        // super.onClick runs after the switch on every click, including the back click that has
        // already called finish.
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer so that it posts no more ticks once the screen is destroyed.
        timer.cancel();
        super.onDestroy();
    }
}
