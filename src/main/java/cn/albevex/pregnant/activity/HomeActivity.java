/*
 * Hosts the main tab screen, where a RadioGroup swaps cached fragments in one container, and
 * routes launch or new intents to detail screens. onCreate picks the first tab, and unless the
 * "xsx" extra is true it also shows the upgrade prompt, handles forum links, initialises baby data
 * and starts the push and reminder services. It then registers with EventBus and TipManager, and
 * onDestroy removes both. handleLaunchIntent dispatches intents that carry an ad URL, the
 * key_mmaq_index extra or a VIEW URI with a numeric type. onNewIntent runs it again unless the new
 * intent was a forum link. Static helpers for updates, restart and exit confirmation take any
 * Activity or Context.
 */
package cn.albevex.pregnant.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.R;
import cn.albevex.hotfix.core.HotfixManager;
import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.MamaTaskDetailActivity;
import cn.albevex.pregnant.WebNutritionViewActivity;
import cn.albevex.pregnant.bean.AppUpdateBean;
import cn.albevex.pregnant.bean.BaByGrowDetailbean;
import cn.albevex.pregnant.bean.LocalPushBean;
import cn.albevex.pregnant.content.BabyDataHelper;
import cn.albevex.pregnant.event.TipEvent;
import cn.albevex.pregnant.fragment.ChildHomeFragment;
import cn.albevex.pregnant.fragment.CircleFragment;
import cn.albevex.pregnant.fragment.DiaryFragment;
import cn.albevex.pregnant.fragment.DisCoverWebViewFragment;
import cn.albevex.pregnant.fragment.HomeParentFragment;
import cn.albevex.pregnant.fragment.MeFragment;
import cn.albevex.pregnant.fragment.SearchTabFragment;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.manager.LocalPushManager;
import cn.albevex.pregnant.manager.TipManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.common.PushHelper;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.service.ReminderService;
import cn.albevex.pregnant.service.UpdateService;
import cn.albevex.pregnant.analytics.AdLauncher;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.utils.LogUtils;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.view.DialogHelper;
import cn.albevex.pregnant.view.widget.TipButton;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 主界面，包含首页、频道、圈子、日记、发现和我的标签页
 */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, TipManager.TipListener {
    private RadioGroup tabGroup;
    private TipButton meTipButton;
    /**
     * Each tab's fragment is created the first time its tab is chosen and kept here. Later
     * selections attach the cached instance rather than creating a new one.
     */
    private Fragment meFragment;
    private Fragment pregnancyHomeFragment;
    private Fragment quanFragment;
    private Fragment findFragment;
    private Fragment childHomeFragment;
    private Fragment diaryFragment, channelFragment;

    /**
     * Set from the "xsx" extra. When true, the first tab is the circle tab and the startup work in
     * onCreate is skipped.
     */
    private boolean showQuan = false;

    private TipManager tipManager;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it always goes through the exit confirmation dialog.
        confirmExit(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction tran = manager.beginTransaction();// 开启更换事务
        // Every fragment the manager holds is detached in the same transaction that shows the
        // chosen one, so only one tab's view exists at a time. Detaching destroys a fragment's
        // view but keeps the instance. getFragments can return null before anything has been
        // added, hence the null check.
        List<Fragment> fragmentsList = manager.getFragments();

        if (fragmentsList != null) {
            for (Fragment fragment : fragmentsList) {
                tran.detach(fragment);
            }
        }
        // The analytics event name depends on whether the user is pregnant at the moment of
        // switching. For example, choosing the diary tab sends "home_pregnancy_Diary" or
        // "home_child_Diary".
        UserManager um = UserManager.getInstance(this);
        switch (checkedId) {
            case R.id.tab_diary:
                if (um.isPregnant()) {
                    Analytics.onEvent(this, "home_pregnancy_Diary");
                } else {
                    Analytics.onEvent(this, "home_child_Diary");
                }

                if (diaryFragment == null) {
                    diaryFragment = DiaryFragment.newInstance();
                    tran.add(R.id.container, diaryFragment);
                } else {
                    tran.attach(diaryFragment);
                }
                break;
            case R.id.tab_channel:
                Analytics.onEvent(this, "home_channel_4");
                if (channelFragment == null) {
                    channelFragment = SearchTabFragment.newInstance();
                    tran.add(R.id.container, channelFragment);
                } else {
                    tran.attach(channelFragment);
                }
                break;
            case R.id.tab_quan:
                if (um.isPregnant()) {
                    Analytics.onEvent(this, "home_pregnancy_Quan");
                } else {
                    Analytics.onEvent(this, "home_child_Quan");
                }
                if (quanFragment == null) {
                    quanFragment = CircleFragment.newInstance();

                    tran.add(R.id.container, quanFragment);
                } else {
                    tran.attach(quanFragment);
                }
                break;
            case R.id.tab_me:
                if (um.isPregnant()) {
                    Analytics.onEvent(this, "home_pregnancy_Me");
                } else {
                    Analytics.onEvent(this, "home_child_Me");
                }
                if (meFragment == null) {
                    meFragment = MeFragment.newInstance();
                    tran.add(R.id.container, meFragment);
                } else {
                    tran.attach(meFragment);
                }
                break;
            case R.id.tab_find:
                if (um.isPregnant()) {
                    Analytics.onEvent(this, "home_pregnancy_Find");
                } else {
                    Analytics.onEvent(this, "home_child_Find");
                }
                if (findFragment == null) {
                    findFragment = DisCoverWebViewFragment.newInstance();

                    tran.add(R.id.container, findFragment);
                } else {
                    tran.attach(findFragment);
                }
                break;
            // Pregnant and child users get different home fragments, each cached separately.
            // Switching the user's state later attaches the matching one and leaves the other
            // detached.
            case R.id.tab_home:
                if (um.isPregnant()) {
                    Analytics.onEvent(this, "home_pregnancy_HomePage");
                    if (pregnancyHomeFragment == null) {
                        pregnancyHomeFragment = HomeParentFragment.newInstance();
                        tran.add(R.id.container, pregnancyHomeFragment);
                    } else {
                        tran.attach(pregnancyHomeFragment);
                    }
                } else {
                    Analytics.onEvent(this, "home_child_HomePage");
                    if (childHomeFragment == null) {
                        childHomeFragment = ChildHomeFragment.newInstance();
                        tran.add(R.id.container, childHomeFragment);
                    } else {
                        tran.attach(childHomeFragment);
                    }
                }
                break;
        }
        // Allowing state loss lets a tab switch commit even after the activity's state has been
        // saved, at the cost of that change not being restored.
        tran.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (getIntent().hasExtra("xsx")) {
            // Only an explicit true in the extra sets showQuan; the extra being present with false
            // leaves the normal startup.
            showQuan = getIntent().getBooleanExtra("xsx", false);
        }
        meTipButton = (TipButton) findViewById(R.id.tab_me);
        tipManager = TipManager.getInstance(this);
        // Registering as a tip listener before the first refresh means later tip changes also
        // update the "me" tab badge.
        tipManager.addListener(this);
        refreshTipState();
        tabGroup = (RadioGroup) findViewById(R.id.main_tabgroup);
        // The listener is attached before check, so the initial check fires onCheckedChanged and
        // adds the first fragment.
        tabGroup.setOnCheckedChangeListener(this);
        if (showQuan) tabGroup.check(R.id.tab_quan);
        else tabGroup.check(R.id.tab_home);

        // Opening straight into the circle tab skips the upgrade prompt, forum-link handling, baby
        // data setup and the service starts.
        if (!showQuan){
            showUpgradeDialog(this);
            handleForumLink(getIntent());

            LogUtils.writeLog(this, "remind_analyse", DateUtils2.now() + ": HomeActivity Launch, start all remind.");
            BabyDataHelper.init(this);
            if (MyApplication.isPushOpen){
                PushHelper.startPush(getApplicationContext());
            }
            ReminderService.start(getApplicationContext());
        }
        // Registration happens before handleLaunchIntent, so TipEvents are delivered while any
        // launched screen starts.
        EventBus.getDefault().register(this);
        handleLaunchIntent();
        // 处理来自本地push
        if (getIntent().hasExtra("key_localpush_data")) {
            // A local-push payload in the launch intent is reported to LocalPushManager once, here
            // in onCreate.
            LocalPushManager.getInstance(this).onPushOpened((LocalPushBean) getIntent().getSerializableExtra("key_localpush_data"));

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 处理dex的退出
        HotfixManager manager = HotfixManager.getInstance(this);
        // Reads the "dex_app_exit" flag from HotfixManager. When it is set and the user should
        // exit push, the flag is cleared first and then the exit broadcast is sent, so the
        // broadcast fires only once per set flag.
        boolean isExit = manager.getBoolean("dex_app_exit",
                false);
        if (isExit && UserManager.getInstance(this).shouldExitPush()){
            manager.putBoolean("dex_app_exit", false);
            // 关闭完退出
            sendBroadcast(new Intent("cn.albevex.android.intent.exit_push"));
        }
        // Balances the register calls in onCreate so neither EventBus nor TipManager keeps a
        // reference to this destroyed activity.
        EventBus.getDefault().unregister(this);
        tipManager.removeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, any presence of "xsx" switches to the circle tab, whatever its value.
        if (intent.hasExtra("xsx")) tabGroup.check(R.id.tab_quan);
        // 处理论坛的链接
        if (handleForumLink(intent)) {
        } else {
            // The new intent is stored so that handleLaunchIntent, which reads getIntent, sees it.
            // A forum-link intent is handled without replacing the stored intent.
            setIntent(intent);
            handleLaunchIntent();
        }
    }

    private void handleLaunchIntent(){
        // The branches are checked in order: an ad URL first, then the key_mmaq_index extra, then
        // a VIEW URI. Only the first match is handled.
        if (getIntent().hasExtra(AdGuideActivity.EXTRA_URL)){
            String url = getIntent().getStringExtra(AdGuideActivity.EXTRA_URL);
            AdLauncher launcher = new AdLauncher(this);
            launcher.open(url, "ad", false);
        }else if (getIntent().hasExtra("key_mmaq_index")){
            Intent intent = new Intent(this, WebNutritionViewActivity.class);
            intent.putExtra("url", getIntent().getStringExtra("url"));
            intent.putExtra("key_mmaq_index", getIntent().getStringExtra("key_mmaq_index"));
            // CLEAR_TOP with NEW_TASK brings an existing WebNutritionViewActivity to the top
            // instead of stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if (Intent.ACTION_VIEW.equals(getIntent().getAction())){
            Uri uri = getIntent().getData();
            if (uri != null) {
                String type = uri.getQueryParameter("type");
                Intent i = null;

                // The URI's "type" query parameter selects the target screen. 1xx values lead to
                // pregnancy content and 2xx values to baby content.
                switch (AppUtils.toInt(type)) {
                    case 101://新版孕周变化
                        i = new Intent(HomeActivity.this,
                                MMChangeActivity.class);
                        // For example, week=12 in the URI arrives as MAMACHANG_WEEKS 11.
                        i.putExtra("MAMACHANG_WEEKS", AppUtils.toInt(uri.getQueryParameter("week")) - 1);//动态返回的孕周与代码中的相差1

                        break;
                    case 102://新版每日准妈
                        i = new Intent(HomeActivity.this, WebActivity.class);
                        i.putExtra("class", true);
                        i.putExtra("title", "今日准妈大课堂");
                        int mmdays = AppUtils.toInt(uri.getQueryParameter("days")) - 1;
                        i.putExtra("mm_days", String.valueOf(mmdays));    //动态返回的天数与代码中的相差1
                        break;
                    case 103://新版友情小贴士
                        i = new Intent(HomeActivity.this, WarmReminderActivity.class);
                        i.putExtra(WarmReminderActivity.EXTRA_PREGNANCY_DAYS, AppUtils.toInt(uri.getQueryParameter("days")) - 1);
                        break;
                    case 104://新版每周任务
                        i = new Intent(HomeActivity.this, MamaTaskDetailActivity.class);
                        i.putExtra(MamaTaskDetailActivity.KEY_WEEK, String.valueOf(AppUtils.toInt(uri.getQueryParameter("week")) - 1));
                        i.putExtra(MamaTaskDetailActivity.KEY_TASK_ID, uri.getQueryParameter("id"));
                        break;
                    case 105://新版每日准妈
                        i = new Intent(HomeActivity.this, WebActivity.class);
                        i.putExtra("class", true);
                        // Unlike type 102, this type passes the days value through unchanged as a
                        // string, together with an "id".
                        i.putExtra("mm_days", uri.getQueryParameter("days"));
                        i.putExtra("mm_id", uri.getQueryParameter("id"));

                        break;
                    case 201://新版发育指南
                        BaByGrowDetailbean detail = new BaByGrowDetailbean();
                        // The week value is put into the title as given, without the minus-one
                        // adjustment the 1xx types apply.
                        detail.setTitle(String.format("宝宝第%s周发育指南", uri.getQueryParameter("week")));
                        detail.setWap(UrlBuilder.buildUrl(uri.getQueryParameter("url"),
                                new HashMap<String, Object>()));
                        i = new Intent(this, BabyDetailActivity.class);
                        i.putExtra("bean", detail);

                        break;
                    case 202://新版发育指南url
                        i = new Intent(HomeActivity.this, WebActivity.class);
                        i.putExtra("class", true);
                        i.putExtra("url", UrlBuilder.buildUrl(uri.getQueryParameter("url"),
                                new HashMap<String, Object>()));

                        break;
                    case 203://新版春夏秋冬孕期提醒
                        i = new Intent(HomeActivity.this, WeekTipsReminderActivity.class);
                        // The period is passed without subtracting 1, unlike types 103 and 204.
                        i.putExtra(WeekTipsReminderActivity.KEY_PERIOD, AppUtils.toInt(uri.getQueryParameter("days")));
                        break;
                    case 204://新版伴侣交流
                        i = new Intent(HomeActivity.this, ParentingInteractionActivity.class);
                        i.putExtra(ParentingInteractionActivity.keyPeriod, AppUtils.toInt(uri.getQueryParameter("days")) - 1);
                        break;
                    case 205:// 疫苗
                        i = new Intent(HomeActivity.this, VaccineDetailActivity.class);
                        i.putExtra("id", AppUtils.toInt(uri.getQueryParameter("id")));
                        break;
                    case 206:// 隔壁孕妈吃什么
                        i = new Intent(HomeActivity.this, EatWhatActivity.class);
                        i.putExtra("title", uri.getQueryParameter("title"));
                        i.putExtra("days", AppUtils.toInt(uri.getQueryParameter("days")));
                        break;

                }
                // 未知的type没有可打开的页面
                if (i != null) {
                    startActivity(i);
                }
            }
        }
    }

    /**
     * 开启更新服务，并显示下载进度的对话框。
     */
    public static void showUpdateDialog(final Activity parent) {
        // Nothing happens without stored update info. Otherwise UpdateService is started with the
        // app name, download URL and version, and a non-cancelable progress dialog is shown.
        AppUpdateBean bean = DeviceManager.getInstance(parent).getAppUpdate();
        if (bean == null || bean.version == null) {
            return;
        }
        // 开启更新服务，下载更新版本。
        Intent service = new Intent(parent, UpdateService.class);
        service.setAction("cn.albevex.pregnant.UPDATE_SERVICE");
        service.putExtra("apkname",
                parent.getResources().getString(R.string.app_name));
        service.putExtra("apkpath", bean.version.url);
        service.putExtra("apkversion", bean.version.version);
        parent.startService(service);

        final Dialog dialog = new Dialog(parent);
        dialog.setContentView(R.layout.progress_dialog);
        final ProgressBar pb = (ProgressBar) dialog
                .findViewById(R.id.progressbar);
        final TextView tv = (TextView) dialog.findViewById(R.id.per);
        dialog.setTitle(R.string.updatedialog_title);
        dialog.setCancelable(false);
        // The width is the screen width minus 30dp. For example, a 1080px screen at density 3
        // gives 1080 - 90 = 990px.
        dialog.getWindow().getAttributes().width = (int) (DisplayUtils
                .getScreenWidth(parent) - 30.0F * DisplayUtils.getDensity(parent));
        dialog.show();
        // 注册广播接收器以更新下载进度。
        ProgressReceiver br = new ProgressReceiver(dialog, pb, tv);
        // The receiver is given to the dismiss listener and then registered for "progressUpdate"
        // broadcasts, which drive the progress bar and text.
        dialog.setOnDismissListener(new UpdateDismissListener(parent, br));
        IntentFilter intentFilter = new IntentFilter(
                "cn.albevex.pregnant.UpdateService.progressUpdate");
        parent.registerReceiver(br, intentFilter);
    }

    /**
     * 启动本软件
     *
     * @param c 当前的Context
     */
    public static void restartApp(Context c) {
        // UserManager is prepared first. CLEAR_TASK together with NEW_TASK removes every activity
        // in the task and starts HomeActivity as the new root; CLEAR_TASK only works with
        // NEW_TASK, which also lets a non-activity Context start it.
        UserManager.getInstance(c).prepareRestart();
        Intent launchIntent = new Intent(c, HomeActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(launchIntent);
    }

    /**
     * 根据当前软件版本状态弹出是否升级提示。
     */
    public static void showUpgradeDialog(final Activity activity) {
        // is_update "1" shows a non-cancelable dialog with only the upgrade button, and "2" adds a
        // cancel button. "3" uses a full-screen custom layout. No dialog appears for any other
        // value or when version is null.
        AppUpdateBean bean = DeviceManager.getInstance(activity).getAppUpdate();
        if (null == bean)
            return;
        if (bean.version != null && "1".equals(bean.version.is_update)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.error_title)
                    .setMessage(Html.fromHtml(bean.version.title.replace("\n", "<br >")))
                    .setPositiveButton(R.string.app_upgrade, new UpdateConfirmListener(activity)
                    );
            builder.setCancelable(false);
            builder.create().show();
        } else if (bean.version != null && "2".equals(bean.version.is_update)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final AlertDialog dialog = builder
                    .setTitle(R.string.error_title)
                    .setMessage(Html.fromHtml(bean.version.title.replace("\n", "<br >")))
                    .setPositiveButton(R.string.app_upgrade, new UpgradeConfirmListener(activity))
                    .setNegativeButton(R.string.cancel, new CancelListener())
                    .create();
            dialog.show();
        }
        // This check stands apart from the if/else above, but is_update can equal only one of the
        // strings, so at most one dialog appears.
        if (bean.version != null && "3".equals(bean.version.is_update)) {
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            // The dialog is shown before its window content is replaced, because setContentView on
            // an AlertDialog's window only takes effect once the dialog has been shown.
            dialog.show();
            final Window window = dialog.getWindow();
            window.setContentView(R.layout.dialogcontent);

            TextView title = (TextView) dialog.findViewById(R.id.tv_title);
            // The title text scrolls, so long release notes stay readable inside the fixed layout.
            title.setMovementMethod(ScrollingMovementMethod.getInstance());
            title.setText(bean.version.title + "\n 1\n 2\n 3");

            View imgClose = dialog.findViewById(R.id.iv_close);
            imgClose.setOnClickListener(new CloseClickListener(dialog));

            View tvDown = dialog.findViewById(R.id.tv_update);
            tvDown.setOnClickListener(new OpenLinkListener(dialog, activity));

            // The full-screen layout is applied after the content is set, so it overrides the
            // default dialog size.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 跳到发现的论坛内容页
     *
     * @param intent
     * @return 是否已处理该链接
     */
    private boolean handleForumLink(Intent intent) {
        // Both "fid" and "tid" must be non-empty for the link to count. A "siteflag" of "mmq"
        // opens MMqDetailActivity and anything else opens PostDetailActivity. Returning true tells
        // onNewIntent not to replace the stored intent.
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        String fid = uri.getQueryParameter("fid");
        String tid = uri.getQueryParameter("tid");
        String siteflag = uri.getQueryParameter("siteflag");
        if (StringUtils.isEmpty(fid) || StringUtils.isEmpty(tid)) {
            return false;
        }
        Intent i;
        if ("mmq".equals(siteflag)) {
            i = new Intent(this, MMqDetailActivity.class);
        } else {
            i = new Intent(this, PostDetailActivity.class);
        }

        i.putExtra("tid", tid);
        i.putExtra("fid", fid);
        startActivity(i);
        return true;
    }

    /**
     * 确认退出
     */
    public static void confirmExit(Activity activity) {
        // Static so that other screens can reuse the same exit confirmation.
        new DialogHelper(activity, new ExitConfirmListener(activity))
                .showDialogByResId(R.string.updatedialog_title, R.string.quit_dlg_content, false).show();
    }

    private void refreshTipState() {
        // The badge on the "me" tab is on whenever TipManager reports any new tip; the tip type
        // that changed is not considered.
        meTipButton.setTipOn(tipManager.hasNewTip());
    }

    @Override
    public void onTipAdded(int tipType) {
        refreshTipState();
    }

    @Override
    public void onTipRemoved(int tipType) {
        refreshTipState();

    }

    @Override
    public void onTipUpdated(int tipType) {
        refreshTipState();

    }

    /**
     * eventbus
     */
    public void onEventMainThread(TipEvent event) {
        // EventBus calls this method on the main thread because of its name. Type 2 checks the
        // diary tab, which goes through onCheckedChanged like a user tap.
        if (event.getType() == 2) {
            tabGroup.check(R.id.tab_diary);
        }
    }

}
