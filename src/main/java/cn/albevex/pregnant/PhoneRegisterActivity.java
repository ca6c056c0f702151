/*
 * Runs the first step of phone registration, where the user picks a country and enters a phone
 * number. A valid number triggers a registration code request (type "reg", upstream "1"), whose
 * response goes to PhoneRegisterCodeListener. openSmsComposer sets smsSent before opening the
 * messaging app. When the user returns, onResume moves to PhoneRegisterActivity1 if registerCode
 * is non-empty, passing the phone, country code and that code. An OK result from a later step
 * closes this screen with OK too.
 */
package cn.albevex.pregnant;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.pregnant.activity.ChooseCountry;
import cn.albevex.pregnant.bean.CountryBean;
import cn.albevex.pregnant.bean.RegisterCodeUpStreamBean;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

/** 手机注册 */
public class PhoneRegisterActivity extends BaseActivity {
    /**
     * Phone number input
     */
    private EditText phoneInput;
    /**
     * Shown through showLoadingWithMessage. It is not dismissed within this class.
     */
    LoadingDialog loadingDialog;
    /**
     * What is the country code.
     */
    String countryCode = "0086";
    /**
     * Country input
     */
    private TextView countryView;
    /**
     * Country code input
     */
    private TextView countryCodeView;
    /**
     * Set by validatePhone from the trimmed input. It is then used in the code request and
     * forwarded to the next step.
     */
    String phoneNumber;
    /**
     * Receive from sms code
     */
    String registerCode;
    /**
     * Resume from sms mark
     */
    private boolean smsSent = false;

    /**
     * Initialize and customize the view
     */
    private void initViews() {
        // Tapping the country opens ChooseCountry with request code 18, whose result is handled in
        // onActivityResult.
        countryView = (TextView) findViewById(R.id.country);
        countryView.setOnClickListener(this);
        countryCodeView = (TextView) findViewById(R.id.country_code);
        loadingDialog = new LoadingDialog(this);
        //hide download bar
        findViewById(R.id.iv_download).setVisibility(View.INVISIBLE);
        //set return btn listener
        findViewById(R.id.backBtn).setOnClickListener(this);
        //set titls content
        ((TextView) findViewById(R.id.titlebar_title)).setText(R.string.phone_register);
        //set next btn listener
        findViewById(R.id.submit).setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.account);

    }

    /**
     * smsSent is set before the composer opens, so onResume can move to the next step when the
     * user comes back from the messaging app; it is cleared again when no app can send the text.
     * The smsto: URI fills in the recipient and sms_body prefills the text.
     */
    final void openSmsComposer(String accessNumber, String smsBody) {

        smsSent = true;

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + accessNumber));
        sendIntent.putExtra("sms_body", smsBody);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            // Nothing on the device sends texts: there is nothing to come back from.
            smsSent = false;
            ToastUtils.show(R.string.sms_app_missing);
        }

    }

    /**
     * Call server interface verification code
     */
    private void requestRegisterCode() {
        // phoneNumber must already hold the validated input. onClick guarantees this by calling
        // validatePhone first.
        LoadingDialog.showLoadingWithMessage(loadingDialog, R.string.send_vcode);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phonenumber", phoneNumber);
        params.put("type", "reg");
        // Sends the country code currently chosen, which is "0086" until the picker returns
        // another one.
        params.put("ccode", countryCode);
        params.put("upstream", "1");
        JsonRequest2<RegisterCodeUpStreamBean> request = new JsonRequest2<RegisterCodeUpStreamBean>(ApiUrls.REGISTER_SEND_CODE,
                UrlBuilder.buildParams(params), RegisterCodeUpStreamBean.class,
                new PhoneRegisterCodeListener(this, this));
        RequestManager.getInstance(this).add(request, getRequestTag());

    }


    /**
     * Validation parameter
     */
    private boolean validatePhone() {
        Animation shakeAnim = AnimationUtils.loadAnimation(
                PhoneRegisterActivity.this, R.anim.shake_anim);
        // The trimmed value is stored even when it fails validation.
        phoneNumber = phoneInput.getText().toString().trim();
        if (!AppUtils.isPhoneNumber(phoneNumber)) {
            ToastUtils.show(R.string.input_your_legal_phone);
            phoneInput.startAnimation(shakeAnim);
            phoneInput.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled. Cancelling the picker or a later step leaves this screen as
        // it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 18:
                    // The picker returns a CountryBean.Item under the "country" extra. Its number
                    // is both shown and kept for the next code request.
                    CountryBean.Item country = (CountryBean.Item) data.getSerializableExtra("country");
                    countryCodeView.setText(country.getNo());
                    countryView.setText(country.getName());
                    countryCode = country.getNo();

                    break;
                default:
                    // Any other OK result, such as request code 0 from the next step, finishes
                    // this screen with OK so success travels back along the chain.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.submit: {
                if (validatePhone()) {
                    requestRegisterCode();
                }
                break;
            }
            case R.id.country:
                startActivityForResult(new Intent(PhoneRegisterActivity.this,
                        ChooseCountry.class), 18);
                break;
            case R.id.backBtn: {
                finish();
                break;
            }
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register);
        Analytics.onEvent(PhoneRegisterActivity.this, "login_registe");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // registerCode is not assigned within this class. This branch needs it non-empty and
        // smsSent set, so a plain resume does nothing.
        if(registerCode != null && !"".equals(registerCode) && smsSent){
            // Cleared before launching so a later resume does not open the next step a second
            // time.
            smsSent = false;
            Intent intent = new Intent(PhoneRegisterActivity.this, PhoneRegisterActivity1.class);
            intent.putExtra("phone_num", phoneNumber);
            intent.putExtra("ccode", countryCode);
            if(!TextUtils.isEmpty(registerCode)){
                intent.putExtra("phone_register_code", registerCode);
            }
            startActivityForResult(intent, 0);
        }

    }
}
