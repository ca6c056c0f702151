/*
 * Edits the user's avatar, city, grade display and account binding. For the avatar, the pick
 * dialog leads to a gallery (code 4) or camera (code 5) result, then to CropImage (code 3), and
 * uploadAvatar sends the cropped bytes. Choosing a city (code 1) saves it through updateCity, and
 * the binding row sends a signed check request whose listeners hold this activity.
 * refreshBindState sets the binding label, URL and status from UserManager. Leaving by back key or
 * back button returns avatarBytes when set.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.MyApplication;
import cn.albevex.common.security.sign.SignUtil;
import cn.albevex.pregnant.activity.CropImage;
import cn.albevex.pregnant.activity.WebActivity;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.ConfirmUserinfoBean;
import cn.albevex.pregnant.bean.UploadIconBean;
import cn.albevex.pregnant.http.JsonRequest;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.UploadRequest;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.AnalyticsUtils;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.PhotoPickDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditUserInfoActivity extends BaseActivity {

    private static final String TAG = EditUserInfoActivity.class.getSimpleName();
    /**
     * Path that is cropped after a successful camera capture (request code 5).
     */
    String photoPath;
    String avatarUrl;
    HttpImageView avatarImage;
    UserManager userInfo;
    private TextView cityView;
    Context context;
    private PhotoPickDialog avatarPicker;
    LoadingDialog loadingDialog;
    LoadingDialog saveDialog;
    /**
     * Avatar bytes sent back to the caller on exit; nothing is returned while null.
     */
    byte[] avatarBytes;
    private TextView bindView;
    /**
     * Set by refreshBindState: the bound URL with status "2" when bound, otherwise the bind URL
     * with status "1".
     */
    String bindUrl;
    String bindStatus;
    private LinearLayout bindLayout;

    /**
     * 初始化文本
     */
    private void initViews() {
        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_edit_info);
        findViewById(R.id.btn_submit).setVisibility(View.INVISIBLE);
        findViewById(R.id.ll_notes).setOnClickListener(this);
        findViewById(R.id.ll_avatar).setOnClickListener(this);
        findViewById(R.id.ll_usergrade).setOnClickListener(this);
        avatarImage = (HttpImageView) findViewById(R.id.img_userinfo);
        avatarImage.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.me_avatar_radius));
        // Loads the passed avatar only for a non-empty URL; the default image covers the unset
        // case.
        if (!TextUtils.isEmpty(avatarUrl))
            avatarImage.setImageUrl(avatarUrl, RequestManager.getInstance(this).getImageLoader());
        avatarImage.setDefaultImage(R.drawable.avatar_master);
        ((TextView) findViewById(R.id.tx_nickname)).setText(userInfo.getUsername() == null ? "" : userInfo.getUsername());
        TextView grade = (TextView) findViewById(R.id.tx_grade);
        // The grade row is hidden when the user has no grade.
        if (TextUtils.isEmpty(userInfo.getGrade()))
            findViewById(R.id.ll_grade).setVisibility(View.GONE);
        else
            grade.setText(userInfo.getGrade());
        cityView = (TextView) findViewById(R.id.tv_city);
        cityView.setText(userInfo.getCityName() == null ? "" : userInfo.getCityName());
        bindView = (TextView) findViewById(R.id.tv_ucbind);
        bindLayout = (LinearLayout) findViewById(R.id.ll_ucbind);
        bindLayout.setOnClickListener(this);
        // Shows the current binding state as soon as the screen opens.
        refreshBindState();
    }

    /**
     * Shows the save dialog, sends the bytes in the "upload" file field with appkey=pregnancy and
     * the shared parameters, and hands the same bytes to the callback.
     */
    private void uploadAvatar(byte[] icon) {
        saveDialog.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appkey", "pregnancy");
        Map fileParams = UrlBuilder.buildParams(params);
        UploadRequest<UploadIconBean> request = new UploadRequest<UploadIconBean>(ApiUrls.UPLOAD_AVATAR,
                UploadIconBean.class, new AvatarUploadCallback(this, this, icon), fileParams, icon);
        request.setFileField("upload");
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    /**
     * Checks the account binding: it builds device, MAC, platform, version, hash and uid
     * parameters, signs them and queries the binding-check endpoint.
     */
    private void submitUserInfo() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String deviceid;
        String uid = UserManager.getInstance(MyApplication.getAppContext()).getUid();
        String hash = UserManager.getInstance(MyApplication.getAppContext())
                .getHash();
        String device = DeviceManager.getInstance(MyApplication.getAppContext()).getDeviceId();

        // A null device id, uid or hash becomes an empty string, so these values are never null
        // when signed.
        deviceid = device == null ? "" : device;
        String uidParam = (uid == null ? "" : uid);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("deviceid", deviceid == null ? "" : deviceid);
        param.put("mac", AnalyticsUtils.getMacAddress(this));
        param.put("key", "android");
        param.put("ver", AppUtils.getVersionName(MyApplication.getAppContext()));
        param.put("hash", hash == null ? "" : hash);
        param.put("uid", uidParam);
        // The signature covers the map as it is at this point, so "sign" is added afterwards; any
        // parameter added later would not be covered.
        String sign = SignUtil.sign(param, 1, 9);
        param.put("sign", sign);
        String url = AnalyticsUtils.buildUrl(ApiUrls.UC_BIND_CHECK, param);
        // Response and error both go to listeners holding this activity, and the request is queued
        // with a null tag rather than getRequestTag.
        JsonRequest request = new JsonRequest(url,
                null, new UcBindResponseListener(EditUserInfoActivity.this),
                new UcBindErrorListener(EditUserInfoActivity.this));
        RequestManager.getInstance(EditUserInfoActivity.this).addRequest(request, null);
    }

    private void showAvatarPicker() {
        // The dialog is created on the first tap and reused on later ones.
        if (avatarPicker == null) {
            avatarPicker = new PhotoPickDialog(this,
                    new AvatarPickListener(this));
        }
        avatarPicker.showPickDialog();
    }

    private void finishWithAvatar() {
        // Without new avatar bytes the result is left unset.
        if (avatarBytes != null) {
            setResult(RESULT_OK, new Intent().putExtra("avatar_bytes", avatarBytes));
        }
        finish();
    }

    /**
     * Reads the city from the label that onActivityResult has just set; an empty label shows a
     * toast and sends nothing.
     */
    private void updateCity() {
        String city = cityView.getText().toString();
        if (TextUtils.isEmpty(city)) {
            ToastUtils.show(R.string.app_city_empty);
        } else {
            loadingDialog.show();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("cityname", city);
            UrlBuilder.buildParams(map);
            // Posts the map holding the city name to the confirm-user-info endpoint and parses a
            // ConfirmUserinfoBean.
            JsonRequest2<ConfirmUserinfoBean> request = new JsonRequest2<ConfirmUserinfoBean>(
                    ApiUrls.CONFIRM_USERINFO, map, ConfirmUserinfoBean.class, new CityUpdateCallback(
                    this, this));
            RequestManager.getInstance(this).addRequest(request, getRequestTag());
        }
    }

    /**
     * Called from initViews and again after the binding screen returns (code 6).
     */
    private void refreshBindState() {
        if (userInfo.isBound()) {
            bindView.setText("已绑定");
            bindUrl = ApiUrls.UC_BOUND;
            bindStatus = "2";
        } else {
            bindView.setText("未绑定");
            bindUrl = ApiUrls.UC_BIND;
            bindStatus = "1";
        }
    }

    public void startCrop(String photoUri) {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("key_path", photoUri);
        // Request code 3 brings the crop result back to onActivityResult.
        startActivityForResult(intent, 3);
    }

    /**
     * Request codes: 1 is city choice, 3 is cropped bytes, 4 is gallery selection, 5 is camera
     * capture and 6 is binding. Only cases 1 and 5 check RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    String city = data.getStringExtra("cityname");
                    String currCity = cityView.getText().toString();
                    // Saves only a non-empty city that differs from the shown one, so choosing the
                    // city already displayed sends no request.
                    if (!TextUtils.isEmpty(city) && !currCity.equals(city)) {
                        cityView.setText(city);
                        updateCity();
                    }
                }
                break;
            case 3:
                // Cropped bytes arrive under the "key_btye" extra and are uploaded when present.
                if (data != null && data.hasExtra("key_btye")) {
                    byte[] bytes = data.getByteArrayExtra("key_btye");
                    if (bytes != null) {
                        uploadAvatar(bytes);
                    }
                }
                break;
            case 4:
                if (data != null) {
                    ArrayList<String> imagePathList = data.getStringArrayListExtra(SelectPhotoActivity.returnListExtra);
                    if (imagePathList != null && imagePathList.size() != 0) {
                        // Only the first selected path is cropped.
                        startCrop(imagePathList.get(0));
                    }
                }
                break;
            case 5:
                // The camera path is cropped only when a photo was taken and an SD card is present.
                // Without an SD card a toast is shown.
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (AppUtils.hasSdCard()) {
                    startCrop(photoPath);
                } else {
                    ToastUtils.show(this,
                            R.string.app_avatar_crop_fail);
                }
                break;
            case 6:
                // Result code 1 is set whatever the binding outcome, then the label, URL and
                // status are refreshed from UserManager.
                setResult(1);
                refreshBindState();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key leaves the same way as the back button, passing avatar bytes to the caller.
        finishWithAvatar();
    }

    /**
     * 字体和按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The base class handles the click before the cases here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                finishWithAvatar();
                break;
            case R.id.ll_usergrade:
                WebActivity.startForResult(this,
                        UrlBuilder.appendParams(ApiUrls.USER_GRADE), getString(R.string.user_intro),
                        1, 1);
                break;
            case R.id.ll_avatar:
                Analytics.onEvent(this, "me_edit_icon");
                showAvatarPicker();
                break;
            case R.id.ll_notes:
                Analytics.onEvent(this, "me_edit_city");
                // City choice opens ChooseCity in edit mode with request code 1, which
                // onActivityResult handles.
                startActivityForResult(new Intent(
                                this, ChooseCity.class).putExtra("isEdit", true),
                        1);
                break;
            case R.id.ll_ucbind:
                submitUserInfo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_userinfo);
        context = this;
        // userInfo and avatarUrl must be set before initViews, which reads both.
        userInfo = UserManager.getInstance(this);
        loadingDialog = new LoadingDialog(this);
        saveDialog = new LoadingDialog(this);
        avatarUrl = getIntent().getStringExtra("avatar_url");
        initViews();
    }
}
