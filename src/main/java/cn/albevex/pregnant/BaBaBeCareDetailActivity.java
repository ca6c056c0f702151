/*
 * Detail screen for a care reminder. initViews reads id and type from the launching Intent, then
 * loadData sends them as query parameters to the detail endpoint. The reply is parsed into
 * BaBaCareBean and handed to CareDetailResponseCallback. A LoadingHelper wired to
 * CareDetailRetryListener covers the loading state.
 */
package cn.albevex.pregnant;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.bean.BaBaCareBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.LoadingHelper;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

public class BaBaBeCareDetailActivity extends BaseActivity {

    private TextView titleView;

    TextView dateView;
    TextView contentView;
    private String itemType;
    private String itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bababecare_detail);

        // initViews must run first because it sets itemId and itemType, which loadData puts into
        // the request.
        initViews();
        loadData();

    }

    /**
     * loadData assigns both on every call, so a repeat call replaces the helper and its retry
     * listener.
     */
    LoadingHelper dataLoader;
    View loadingView;

    final void loadData() {
        loadingView = findViewById(R.id.layout_loading);
        dataLoader = new LoadingHelper(this);
        dataLoader.setRetryListener(new CareDetailRetryListener(this));

        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        // If the Intent lacked id or type, the map holds null for that key.
        requestParams.put("id", itemId);
        requestParams.put("type", itemType);
        String requestUrl = UrlBuilder.buildUrl(ApiUrls.BABA_CARE_DETAIL, requestParams);
        JsonRequest2<BaBaCareBean> request = new JsonRequest2<BaBaCareBean>(requestUrl, BaBaCareBean.class, new CareDetailResponseCallback(this, this));
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    private void initViews() {
        final View backView = findViewById(R.id.img_back);
        backView.setOnClickListener(this);
        findViewById(R.id.txt_right).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.txt_title);
        dateView = (TextView) findViewById(R.id.txt_date);
        contentView = (TextView) findViewById(R.id.txt_content);


        titleView.setText("关爱提醒");

        if (getIntent().hasExtra("type")) {
            itemType = getIntent().getStringExtra("type");
        }

        if (getIntent().hasExtra("id")) {
            itemId = getIntent().getStringExtra("id");
        }

    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Only the back icon is handled, and unlike the other screens these clicks are not passed
        // on to BaseActivity.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
