/*
 * Shows a paged list of records that the server returns for the baby's birthday and sex. It also
 * lets a logged-in user delete an entry after confirming, and opens the add screen. onCreate runs
 * initViews, bindListeners and initData in that order. The views must exist before initData builds
 * the adapter over the shared records list, and loadRecords needs the list view. List and delete
 * requests go through RequestManager under this activity's request tag, and their results go to
 * separate callback objects that are handed this activity. The list reloads on every resume while
 * the user is logged in, and again after login or an add.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.adapter.WeHeRecordAdapter;
import cn.albevex.pregnant.bean.WHResultBean;
import cn.albevex.pregnant.bean.WeHeRecordBean;
import cn.albevex.pregnant.bean.WeHeRecordListBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.DialogHelper;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.RefleshListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * h,w记录模块
 */
public class HeWeRecordReminderActivity extends BaseActivity {

    RefleshListView listView;
    WeHeRecordAdapter adapter;
    View emptyView;
    LoadingDialog progressDialog;
    WeHeRecordBean selectedRecord;
    LoadingHelper emptyViewHelper;
    List<WeHeRecordBean> records;
    /**
     * One-based page number sent as the "page" parameter; the add-result path resets it to 1
     * before reloading.
     */
    int page = 1;
    private int loadedCount = 0;
    Context context;
    private UserManager userManager;
    private String token, birthday;
    LinearLayout footerLayout; // bottom bar
    /**
     * Last stored list response. onClick needs it non-null to pass its minimum values to the add
     * screen; while it is null the add button only shows a toast.
     */
    WeHeRecordListBean recordList;
    private ImageView addButton;
    private TextView titleText;
    private ImageView backButton;
    private ImageView headerImage;
    private TextView tipText;

    /**
     * Sums the measured heights of every adapter position except the last. Items are measured with
     * UNSPECIFIED specs, so each one reports its natural height, and divider heights are not
     * added. For example, with 3 positions only 0 and 1 are measured. With an empty adapter, count
     * becomes -1, the loop never runs, and the result is 0.
     */
    public static int getListViewHeight(RefleshListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return 0;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount() - 1;

        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += listItem.getMeasuredHeight();
        }

        return totalHeight;
    }

    /**
     * confirm before deleting
     *
     * @param position 记录在列表中的位置
     */
    void showDeleteConfirm(final int position) {
        // The listener is built with the position now, so the record it refers to is whatever sits
        // at that index when the user confirms.
        DialogHelper dialog = new DialogHelper(context, new HeWeDeleteConfirmListener(this, position));
        dialog.showConfirmDialog(null, getResources().getString(R.string.set_delete_heventuality_dlglabel), null, null, false);
    }

    /**
     * 产询http请求删除记录，deleted with server.
     *
     * @param position 记录在列表中的位置
     */
    final void deleteRecord(final int position) {
        // Only the record id is sent. The position must be a valid index into records, or get
        // throws IndexOutOfBoundsException before any request is made.
        Map<String, Object> paras = new HashMap<String, Object>();
        paras.put("id", records.get(position).getId());
        UrlBuilder.buildParams(paras);
        // Parameters go to the request separately here, whereas loadRecords encodes its parameters
        // into the URL.
        JsonRequest2<WHResultBean> request = new JsonRequest2<>(ApiUrls.HEWE_RECORD_DELETE, paras, WHResultBean.class,
                new WeHeRecordDeleteCallback(this, this, position));
        RequestManager.getInstance(this).add(request, getRequestTag());
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.backbutton);
        titleText = (TextView) findViewById(R.id.hewe_title);
        addButton = (ImageView) findViewById(R.id.me_reminder_add);
        headerImage = (ImageView) findViewById(R.id.hewe_header_image);
        headerImage.setBackgroundResource(R.drawable.hewe_record_header);
        listView = (RefleshListView) findViewById(R.id.hewe_record_list);
        // The footer is inflated without a parent and added before any adapter is set; older
        // ListView versions reject addFooterView after setAdapter.
        View footer = LayoutInflater.from(context).inflate(R.layout.hewe_record_footer, null);
        listView.addFooterView(footer);
        footerLayout = (LinearLayout) footer.findViewById(R.id.hewe_footer_layout);
        tipText = (TextView) findViewById(R.id.hewe_tip_text);
        tipText.setVisibility(View.GONE);
        emptyView = findViewById(R.id.emptyview);
        emptyViewHelper = new LoadingHelper(context);
        emptyViewHelper.setRetryListener(new HeWeRetryListener(this));
        listView = (RefleshListView) findViewById(R.id.hewe_record_list);
        // adapter is still null at this point, because initData creates it and binds it again.
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new HeWeRefreshListener(this));
        listView.setOnLoadMoreListener(new HeWeLoadMoreListener(this));
        listView.setOnItemClickListener(new HeWeItemClickListener(this));
        listView.setOnItemLongClickListener(new HeWeItemLongClickListener(this));
    }

    /***
     * 产询http请求，加载hw数据
     */
    final void loadRecords() {
        // Each call requests only the current page. The birthday is read once in initData, while
        // the sex is read fresh from UserManager on every call.
        listView.startLoading();
        Map<String, Object> para = new HashMap<String, Object>();
        para.put("bb_birthday", birthday);
        para.put("page", page);
        // The server expects "1" for a boy and "2" otherwise.
        para.put("bb_sex", UserManager.getInstance(context).isBabyBoy() ? "1" : "2");
        String url = UrlBuilder.buildUrl(ApiUrls.HEWE_RECORD_LIST, para);
        JsonRequest2<WeHeRecordListBean> request = new JsonRequest2<>(url, WeHeRecordListBean.class,
                new RecordsLoadCallback(this, this));
        RequestManager.getInstance(this).add(request, getRequestTag());
    }

    /**
     * bind click listener
     */
    private void bindListeners() {
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initData() {
        userManager = UserManager.getInstance(context);
        token = userManager.getHash();
        birthday = userManager.getBirthday();
        addButton.setImageResource(R.drawable.add_hw_bg);
        titleText.setText(R.string.remind_height_weigth);
        titleText.setTextSize(20);
        records = new ArrayList<WeHeRecordBean>();
        adapter = new WeHeRecordAdapter(context, records);
        // Rebinds the list now that the adapter exists, because initViews ran while the adapter
        // was still null.
        listView.setAdapter(adapter);

        // into this page, no login before.
        if (!UserManager.getInstance(this).isLogin()) {
            footerLayout.setVisibility(View.GONE);
            emptyViewHelper.showEmpty(listView, emptyView, MyApplication
                    .getAppContext().getString(R.string.tip_emptyview_noreminder));
        } else {
            footerLayout.setVisibility(View.GONE);
            loadRecords();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 19 is the login screen started from onClick. After a successful login the
        // stored hash is reread and the list is loaded.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 19:
                    token = UserManager.getInstance(this).getHash();
                    listView.startLoading();
                    loadRecords();
                    break;
                default:
                    break;
            }
        // This switch runs independently of the first one. Code 2 is the add screen, and a
        // successful add hides the empty view and reloads from page 1.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    emptyView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    page = 1;
                    loadRecords();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.backbutton:
                finish();
                break;
            case R.id.me_reminder_add:
                // A logged-out user is sent to login with request code 19, which onActivityResult
                // answers by loading the list.
                if (!UserManager.getInstance(this).isLogin()) {// not login
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            19);
                } else {
                    // The minimum W and H values from the last response go to the add screen as
                    // "key_w" and "key_h", with request code 2.
                    if (recordList != null) {
                        startActivityForResult(new Intent(context, AddHeigthAndWeigthActity.class)
                                .putExtra("key_w", recordList.getMinW()).putExtra("key_h", recordList.getMinH()), 2);

                    } else {
                        ToastUtils.show("数据丢失，请重新刷新");
                    }

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hewerecord);
        context = this;
        initViews();
        bindListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadOnResume();
    }

    /**
     * records is assigned in initData, so after onCreate only the login state decides whether to
     * reload. page is not reset here, so the current page is requested again.
     */
    public void reloadOnResume() {
        if (UserManager.getInstance(this).isLogin() && records != null) {
            loadRecords();
        }
    }

    void showProgress(String msg) {
        // The dialog is created on first use and reused afterwards. A null message leaves the
        // dialog's current text unchanged.
        if (progressDialog == null)
            progressDialog = new LoadingDialog(context);
        progressDialog.show();
        if (msg != null)
            progressDialog.setMessage(msg);
    }

    @Override
    public void finish() {
        super.finish();

        // When this screen was opened with the push action, closing it restarts the app through
        // HomeActivity.restartApp instead of just returning.
        if ("cn.albevex.pregnant.action_push_hewerecord".equals(getIntent().getAction())) {
            HomeActivity.restartApp(this);
        }
    }

}
