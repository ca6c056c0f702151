/*
 * Drives the home tab. onCreateView wires the header buttons to onClick and fills the city and
 * baby-birthday views from UserManager. It also fires two network requests, remote settings and
 * sign info, both tagged with the fragment's Volley tag. Clicks either start activities directly
 * or start them for a result. onActivityResult then writes a returned city or birthday back into
 * UserManager and the views, or shows a credit popup. Sign-in, login and both credit paths use
 * REQ_SIGN, so all of them come back to the same branch.
 */
package cn.albevex.pregnant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.albevex.pregnant.ChooseCity;
import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.PhoneRegisterActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.Setting;
import cn.albevex.pregnant.activity.BoxActivity;
import cn.albevex.pregnant.activity.UserTypeActivity;
import cn.albevex.pregnant.activity.WebActivity;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.SignBean;
import cn.albevex.pregnant.http.JsonRequest;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.CreditPopup;
import cn.albevex.pregnant.utils.EventTracker;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends AbstractListFragment implements
        View.OnClickListener {
    private TextView babyBirthView;
    private TextView cityView;
    /**
     * Package-private and assigned in onCreateView before loadSignInfo runs, because loadSignInfo
     * hides it.
     */
    View loginButton;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Both branches return with REQ_SIGN, so onActivityResult can show earned credit whether the
     * user went to the credit web page or had to register a phone first.
     */
    private void onCreditClick() {
        if (UserManager.getInstance(getActivity()).isLogin()) {
            String url = UrlBuilder.appendParams(ApiUrls.CREDIT_PAGE);
            WebActivity.startForResult(getActivity(), url, getString(R.string.credit_title), 0, REQ_SIGN);
        } else {
            startActivityForResult(new Intent(getActivity(), PhoneRegisterActivity.class), REQ_SIGN);
        }
    }

    /**
     * 获取远程设置信息
     */
    private void loadSettings() {

        // The settings request sends source=1; the response goes to SettingsResponseListener and
        // no error listener is passed.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", "1");
        String url = UrlBuilder.buildUrl(
                ApiUrls.INDEX_CONFIG, params);
        JsonRequest request = new JsonRequest(url, null,
                new SettingsResponseListener(this), null);
        RequestManager.getInstance(getActivity()).add(request,
                getVolleyTag());
    }

    /**
     * Hides the login button first, then sends the sign-info request, whose reply goes to
     * HomeSignCallback. It can run only after onCreateView has set loginButton, otherwise the
     * first line throws a NullPointerException.
     */
    public void loadSignInfo() {
        loginButton.setVisibility(View.GONE);
        String signUrl = UrlBuilder.buildUrl(ApiUrls.SIGN_INFO, new HashMap<String, Object>());
        JsonRequest2<SignBean> signRequest = new JsonRequest2<SignBean>(signUrl, SignBean.class, new HomeSignCallback(this, getActivity()));
        RequestManager.getInstance(getActivity()).add(signRequest, getVolleyTag());
    }

    /**
     * Request codes matched in onActivityResult; REQ_SIGN is public and is also passed to
     * WebActivity.startForResult, whose result lands in the same branch.
     */
    private static final int REQ_EDIT_CITY = 1;
    private static final int REQ_EDIT_BABY_BIRTH = 3;
    public static final int REQ_SIGN = 34;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_EDIT_CITY:
                // An empty or missing cityname leaves both UserManager and the view unchanged.
                if (resultCode == getActivity().RESULT_OK && data != null) {
                    String text = data.getStringExtra("cityname");
                    if (!TextUtils.isEmpty(text)) {
                        UserManager.getInstance(getActivity()).setCityName(text);
                        cityView.setText(text);
                    }
                }
                break;
            case REQ_EDIT_BABY_BIRTH:
                if (resultCode == getActivity().RESULT_OK && data != null) {
                    String text = data.getStringExtra("result_babybirth");
                    // Unlike the city branch, the birthday text is stored and shown without an
                    // emptiness check.
                    UserManager.getInstance(getActivity()).setBabyBirthday(text);
                    babyBirthView.setText(text);
                }
                // Sent whatever the result code, so receivers of this action are told even when
                // the picker returned without RESULT_OK.
                getActivity().sendBroadcast(new Intent("cn.albevex.pregnant.kn_datechance"));
                break;

            case REQ_SIGN:
                // Only a result carrying a credit extra shows the popup, which is anchored to this
                // fragment's root view and can be dismissed.
                if (data != null && data.hasExtra("credit")) {
                    CreditPopup creditPopup = new CreditPopup(getActivity());
                    creditPopup.setDismissable(true);
                    creditPopup.show(getView(), data.getStringExtra("credit"));
                }
                break;

        }
        // Passed on after handling so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        Intent i;
        switch (v.getId()) {
            case R.id.iv_message_box:
                Analytics.onEvent(getActivity(), "me_tobox");
                i = new Intent(getActivity(), BoxActivity.class);
                startActivity(i);
                break;
            case R.id.iv_setting:
                i = new Intent(getActivity(), Setting.class);
                startActivity(i);
                break;
            case R.id.tv_sign_in:
            // The sign-in text and the login button share one path and report back through
            // REQ_SIGN.
            case R.id.login:
                i = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(i, REQ_SIGN);
                break;
            case R.id.tv_statu:
                Analytics.onEvent(getActivity(), "me_status_change");
                startActivity(new Intent(getActivity(), UserTypeActivity.class));
                break;
            case R.id.tv_edit_period:
                // The city view is also the button that opens the city picker; its result arrives
                // under REQ_EDIT_CITY and rewrites that same view.
                startActivityForResult(new Intent(getActivity(), ChooseCity.class), REQ_EDIT_CITY);
                break;
            case R.id.tv_edit_time:
                EventTracker.track(getActivity(), EventTracker.EVENT_SIGN);
                onCreditClick();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Settings are requested before the layout is inflated, once per view creation.
        loadSettings();
        View rootView = inflater.inflate(R.layout.home_page_fragment, container, false);
        rootView.findViewById(R.id.iv_setting).setOnClickListener(this);
        rootView.findViewById(R.id.iv_message_box).setOnClickListener(this);
        rootView.findViewById(R.id.tv_statu).setOnClickListener(this);
        rootView.findViewById(R.id.tv_edit_time).setOnClickListener(this);
        rootView.findViewById(R.id.tv_sign_in).setOnClickListener(this);
        rootView.findViewById(R.id.tv_edit_period).setOnClickListener(this);

        UserManager um = UserManager.getInstance(getActivity());
        this.babyBirthView = (TextView) rootView.findViewById(R.id.tv_baby_born);
        // The birthday view starts with a label, the estimated-birthday text for pregnant users
        // and the baby-birthday text otherwise; it changes only when a birthday comes back from
        // the editor.
        babyBirthView.setText(um.isPregnant() ? R.string.estimate_birthday : R.string.babor_birthday);

        String cityName = UserManager.getInstance(getActivity()).getCityName();
        this.cityView = (TextView) rootView.findViewById(R.id.tv_edit_period);
        // A missing city shows as empty text rather than the string null.
        cityView.setText(cityName == null ? "" : cityName);

        this.loginButton = rootView.findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        // Must follow the loginButton assignment above.
        loadSignInfo();
        return rootView;
    }

}
