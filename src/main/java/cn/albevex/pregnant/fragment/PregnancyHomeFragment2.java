/*
 * Shows one day of the pregnancy home page: a header with the baby's size, date and days left,
 * above a list of thirteen fixed sections built by the inner HomeAdapter. onCreate reads the day
 * from the arguments, fills five reminder items from local stores and picks which blocks to ask
 * for. onCreateView then builds the list and calls refreshData, which requests the day's home
 * data; applyHomeData copies the reply into the one homeData object the adapter reads and fills
 * the header. An empty reply gets one delayed retry, a failed one falls back to a cached copy of
 * the day, and the next two days can be fetched ahead into that cache. Fields such as pageIndex,
 * hideBanner and musicButton are shared by the fragment and the adapter, while a broadcast
 * receiver and an EventBus subscription route music and video actions back to the page.
 */
package cn.albevex.pregnant.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.WebNutritionViewActivity;
import cn.albevex.pregnant.WebViewActivity;
import cn.albevex.pregnant.activity.BabyImageActivity;
import cn.albevex.pregnant.activity.DrinkWaterActivity;
import cn.albevex.pregnant.activity.NutritionRemindActivity;
import cn.albevex.pregnant.activity.PregExameActivity;
import cn.albevex.pregnant.activity.RemindSwitchsActivity;
import cn.albevex.pregnant.activity.TswkToDoActivity;
import cn.albevex.pregnant.activity.WarmReminderActivity;
import cn.albevex.pregnant.activity.WebActivity;
import cn.albevex.pregnant.adapter.BannerPagerAdapter;
import cn.albevex.pregnant.adapter.ViewFinder;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.bean.AdBean;
import cn.albevex.pregnant.bean.MMHomeBean;
import cn.albevex.pregnant.bean.PartentingHomeBean;
import cn.albevex.pregnant.content.BabyDataHelper;
import cn.albevex.pregnant.content.PregnancyStageLookup;
import cn.albevex.pregnant.event.MamaseeClickEvent;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestCallback;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.service.MusicService;
import cn.albevex.pregnant.storage.CheckinStore;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.storage.RemindTipsStore;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ActivityJumper;
import cn.albevex.pregnant.utils.AnalyticsUtils;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppInstallUtils;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.CacheManager;
import cn.albevex.pregnant.utils.DateUtils;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.utils.HtmlTextUtils;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.DialogHelper;
import cn.albevex.pregnant.view.FitWidthTextView;
import cn.albevex.pregnant.view.widget.CircleFlowIndicator;
import cn.albevex.pregnant.view.widget.ViewFlow;
import cn.albevex.pregnant.view.widget.XListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is itself the click listener for the header and banner views and the
 * pull-to-refresh listener of the list. Pull-to-load is switched off in onCreateView, so
 * onLoadMore is never needed and stays empty.
 */
public class PregnancyHomeFragment2 extends AbstractListFragment implements View.OnClickListener, XListView.XListViewListener {
    XListView listView;
    HomeAdapter adapter;
    View headerView;

    private ImageView appBannerImage;
    private HttpImageView babyImage;
    private ImageView babyVideoButton;
    private TextView dateText;
    private TextView weightText;
    private TextView heightText;
    private TextView daysLeftText;
    private TextView descText;
    /**
     * Package-visible and reassigned by createTingtingView each time the tingting row is bound, so
     * it always points at the most recent button. It stays null until that row is first bound,
     * which is why MusicReceiver checks it before calling onMusicStopped.
     */
    ImageView musicButton;
    private View bannerContainer;
    private LoadingHelper loadingHelper;

    /**
     * Zero-based day index of this page, taken from the arguments. Every request and cache key
     * sends pregnancyDays + 1, so day index 0 goes out as "1".
     */
    int pregnancyDays;
    private int pregnancyWeek;
    /**
     * String form of the same day from the arguments. applyHomeData uses it as the key when it
     * saves the must-know and tips reminders sent by the server.
     */
    private String userKey;

    private UserManager userSettings;
    private CheckinStore reminderConfig;
    /**
     * Created once in onCreate and never replaced. HomeAdapter keeps this same reference, so new
     * data has to be copied into it field by field and not assigned as a new object.
     */
    private MMHomeBean homeData;
    /**
     * Starts as an empty AdBean from onCreate and is replaced by loadBottomAd. The adapter holds
     * its own reference, which loadBottomAd updates at the same time.
     */
    AdBean adBean;
    /**
     * Holds the five RemindItem objects in display order. The fill methods rewrite their contents
     * in place, so the list itself is never rebuilt after initRemindItems.
     */
    private List<RemindItem> remindItems;
    private CheckinStore.ReminderChangeListener remindListener;
    private IntentFilter musicFilter;
    private MusicReceiver musicReceiver;

    /**
     * Comma list of home blocks asked from the server, chosen in onCreate from the day and sent by
     * both loadHomeData and loadDayData.
     */
    private String blockList;

    /**
     * Stores the day both as an int and as a string. onCreate reads the int into pregnancyDays and
     * the string into userKey. A fragment created without these arguments keeps day 0 and a null
     * userKey.
     */
    public static PregnancyHomeFragment2 newInstance(int position) {
        PregnancyHomeFragment2 fragment = new PregnancyHomeFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("key_view_preg_days", position);
        bundle.putString("key_view_dys", String.valueOf(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run after listView has been found, because the header is inflated against it, and after
     * onCreate has set userSettings and pregnancyDays. Weight, length and description start as
     * placeholders and are overwritten by applyHomeData once a baby block arrives.
     */
    private View createHeaderView(LayoutInflater inflater) {

        View header = inflater.inflate(R.layout.pregnancy_home_header, listView, false);

        //find baby image
        babyImage = (HttpImageView) header.findViewById(R.id.image_baby);
        // The corner radius is half of the icon dimension multiplied by the screen density, so the
        // radius grows with the density of the device.
        float imageWidth = DisplayUtils.getDimensionPixelSize(getActivity(), R.dimen.xiaodama_vip_icon_width) * DisplayUtils.getDensity(getActivity()) / 2.0F;
        babyImage.setCornerRadius((int) imageWidth);
        babyImage.setFadeIn(false);
        babyImage.setOnClickListener(this);

        //find baby video
        babyVideoButton = (ImageView) header.findViewById(R.id.image_baby_video);
        // Hidden until applyHomeData has a baby block. The click handler for both the photo and
        // this button does nothing while homeData.baby is null.
        babyVideoButton.setVisibility(View.GONE);
        babyVideoButton.setOnClickListener(this);

        //find date
        dateText = (TextView) header.findViewById(R.id.text_date);
        String day = DateUtils.getDayLabel(pregnancyDays);
        String date = "";
        try {
            // The stored start date must be in yyyy-MM-dd form. A null or unparsable value throws,
            // is caught below, and leaves date as the empty string.
            Date startDate = new SimpleDateFormat("yyyy-MM-dd").parse(userSettings.getPregnancyStartDate());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            // Calendar is lenient by default, so a day of year past the end of the year rolls into
            // the next year. For example, day 360 plus 10 in a 365-day year becomes day 5 of the
            // following year.
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + pregnancyDays);
            date = DateUtils2.formatDate(calendar.getTime());
        } catch (Exception e) {
            // ParseException, or no due date kept yet (null)
            e.printStackTrace();
        }
        // When the date could not be computed, the label still shows and ends in empty
        // parentheses.
        dateText.setText(String.format("%s(%s)", day, date));

        //find weight
        weightText = (TextView) header.findViewById(R.id.text_weight);
        weightText.setText("0");
        //find height
        heightText = (TextView) header.findViewById(R.id.text_length);
        heightText.setText("0");
        //days left
        daysLeftText = (TextView) header.findViewById(R.id.text_daysleft);
        // Days left come from DateUtils for this page's day, followed by the localized day unit.
        daysLeftText.setText(DateUtils.getDaysLeft(pregnancyDays) + getString(R.string.tts_day));
        //find desc
        descText = (TextView) header.findViewById(R.id.text_desc);
        descText.setText("");
        return header;
    }

    /**
     * Needs reminderConfig and userSettings, which onCreate sets just before calling it. The order
     * in which the items are added is the order in which createRemindView shows them.
     */
    private void initRemindItems() {
        remindItems = new ArrayList<RemindItem>();
        examItem = new RemindItem();
        mustKnowItem = new RemindItem();
        tipsItem = new RemindItem();
        nutritionItem = new RemindItem();
        waterItem = new RemindItem();
        remindItems.add(examItem);
        remindItems.add(mustKnowItem);
        remindItems.add(tipsItem);
        remindItems.add(nutritionItem);
        remindItems.add(waterItem);
        // Only value changes redraw the list. Enable switches are ignored here and are picked up
        // the next time fillRemindItems runs, for example on pull-to-refresh.
        remindListener = new CheckinStore.ReminderChangeListener() {

            @Override
            public void notifyEnabledChange(int reminderType, boolean value) {
            }

            @Override
            public void notifyValueChange(int reminderType, final int value) {

                Log.i("NotifyValueChange", "" + value);

                // new Handler() binds to the Looper of the calling thread, so the listener must be
                // called on a thread that has one. The post defers the redraw, and the isDetached
                // check skips it once the fragment is detached.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (!isDetached()) {
                            // Only redraws the list. The RemindItem contents are not refilled
                            // here, so any changed text appears only after a later fill.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };

        // Registered after the listener exists and before fillRemindItems reads the same store, so
        // no change made after this point is missed.
        reminderConfig.addListener(remindListener);
        fillRemindItems();
    }

    /**
     * Paired with unregisterReceiver in onDestroy. The action matches the broadcast sent when the
     * music close button is clicked in onClick.
     */
    private void registerMusicReceiver() {
        musicFilter = new IntentFilter();
        musicFilter.addAction("music_action");
        musicReceiver = new MusicReceiver();
        getActivity().registerReceiver(musicReceiver, musicFilter);
    }

    /**
     * A running MusicService is stopped at once. Starting it on Wi-Fi happens directly; otherwise
     * a dialog asks first, only its confirm button calls onMusicStarted, and cancelling leaves the
     * music off.
     */
    private void toggleMusic(ImageView togglebtn) {
        if (MusicService.isPlaying()) {
            onMusicStopped();
            return;
        }
        // 非WiFi网络下先提示流量消耗
        if (AnalyticsUtils.isWifiConnected(getActivity())) {
            onMusicStarted();
        } else {
            new DialogHelper(getActivity(), new DialogHelper.DialogCallback() {

                @Override
                public void onConfirm() {
                    onMusicStarted();
                }

                @Override
                public void onCancel() {
                }
            }).showAlertDialog(getString(R.string.tts_3g_notice), getString(R.string.tts_3g_message), getString(R.string.tts_play_now), getString(R.string.tts_listn_later), false);
        }
    }

    /**
     * 请求接口
     */
    final void loadHomeData() {
        // The server counts days from 1, so day index 0 is sent as "1". The same +1 forms the
        // cache key read in the error handler below and written by loadDayData.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("days", String.valueOf(pregnancyDays + 1));
        params.put("bb_birthday", userSettings.getBirthday());
        params.put("type", "1");
        params.put("mode", "1");
        // 请求首页数据时的分块取值 blocks=“baby,tingting..."
        params.put("blocks", blockList);
        String url = UrlBuilder.buildUrl(ApiUrls.HOME_INDEX, params);
        /**
         * 请求，状态，数据回调
         */
        JsonRequest2<MMHomeBean> request = new JsonRequest2<MMHomeBean>(url, MMHomeBean.class, new RequestCallback<MMHomeBean>(
                getActivity()) {
            @Override
            public void onResponse(MMHomeBean home) {
                // Both callbacks clear isRefreshing and stop the pull-to-refresh header before
                // deciding what to show, so the header never stays spinning.
                isRefreshing = false;
                listView.stopRefresh();
                // A reply with no baby block counts as empty. Nothing is applied, and refreshLater
                // schedules the single delayed retry.
                if (home != null && home.baby != null) {
                    applyHomeData(home);
                } else {
                    refreshLater();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                isRefreshing = false;
                listView.stopRefresh();
                // 没网时用预先缓存的这一天，没有缓存就显示空白页，点它重试
                MMHomeBean cached = CacheManager.getInstance(getActivity()).get(
                        "pregnant_home_cache" + String.valueOf(pregnancyDays + 1), MMHomeBean.class);
                // A cached copy of this day wins over the error page. The error page appears only
                // when nothing has been shown yet, so a page that already has data keeps it after
                // a failed refresh.
                if (cached != null) {
                    applyHomeData(cached);
                } else if (homeData.baby == null) {
                    loadingHelper.showError();
                }
            }
        });

        // Tagged with the fragment's Volley tag, the same tag every request in this class uses.
        RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());

        // Prefetch of the following days starts next to the main request. With preload on, both
        // following days are fetched even if cached; otherwise they are fetched only when needSync
        // is true, and then only the days missing from the cache.
        if (UserManager.getInstance(getActivity()).isPreloadEnabled()) {
            preloadDays();
        } else if (needSync) {
            preloadFromCache();
        }
    }

    /**
     * 异步加载未来两天
     */
    private void preloadDays() {
        //加载未来2天
        for (int i = 1; i < 3; i++) {
            // Covers days 1 and 2 after this page, each kept below DateUtils.PREGNANCY_DAYS. For
            // example, on day PREGNANCY_DAYS − 2 only the next day is fetched, and on the last day
            // nothing is fetched.
            if (pregnancyDays + i < DateUtils.PREGNANCY_DAYS) {
                loadDayData(pregnancyDays + i);
            }
        }
    }

    /**
     * 加载缓存中没有的未来两天数据
     */
    private void preloadFromCache() {
        for (int i = 1; i < 3; i++) {
            if (pregnancyDays + i < DateUtils.PREGNANCY_DAYS) {
                CacheManager cacheManager = CacheManager.getInstance(getActivity());
                // The key uses the day index plus one, matching the key loadDayData writes for day
                // pregnancyDays + i.
                MMHomeBean homeBean = cacheManager.get("pregnant_home_cache" + String.valueOf(pregnancyDays + i + 1),
                        MMHomeBean.class);
                if (null == homeBean) {
                    loadDayData(pregnancyDays + i);
                }
            }
        }
    }

    /**
     * Builds the same query as loadHomeData for another day index, so the cached reply has the
     * shape applyHomeData expects. Only onResponse is overridden here, and the fragment's own
     * fields are never touched.
     */
    private void loadDayData(final int day) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("days", String.valueOf(day + 1));
        params.put("bb_birthday", userSettings.getBirthday());
        params.put("type", "1");
        params.put("mode", "1");
        params.put("blocks", blockList);
        String url = UrlBuilder.buildUrl(ApiUrls.HOME_INDEX, params);
        JsonRequest2<MMHomeBean> request = new JsonRequest2<MMHomeBean>(
                url,
                MMHomeBean.class,
                new RequestCallback<MMHomeBean>(getActivity()) {
                    // The day is only cached, under the same key preloadFromCache and the
                    // fallback in loadHomeData read; the fragment's data is left unchanged.
                    @Override
                    public void onResponse(MMHomeBean home) {
                        if (home != null && home.baby != null) {
                            // The expiry passed is an absolute time, the current time plus
                            // CACHE_TIME, so a prefetched day can be read for three days after it
                            // was stored.
                            CacheManager.getInstance(context).putCache("pregnant_home_cache" + String.valueOf(day + 1),
                                    MMHomeBean.class, home, System.currentTimeMillis() + CACHE_TIME);
                        }
                    }
                });
        RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());
    }

    /**
     * Fetches the bottom banner ad of the list. A null reply keeps the previous AdBean, so an ad
     * once shown is not cleared by an empty reply.
     */
    private void loadBottomAd() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("position", "py_index_bot_banner");
        String url = UrlBuilder.buildUrl(ApiUrls.AD_BANNER, params);

        JsonRequest2<AdBean> request = new JsonRequest2<AdBean>(url, AdBean.class,
                new RequestCallback<AdBean>(getActivity()) {

                    @Override
                    public void onResponse(AdBean response) {
                        if (response != null) {
                            adBean = response;
                            // The adapter has its own AdBean reference, so it is updated before
                            // the redraw. The ad row and the bottom lines of the baike and mmqshow
                            // rows all read it.
                            adapter.adBean = response;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());
    }

    /**
     * Starts true and is cleared in onCreate unless the day offset computed there equals 278
     * exactly. It matters only when preloading is switched off.
     */
    boolean needSync = true;

    /** 预先加载的日子在缓存里留 3 天 */
    private static final long CACHE_TIME = 3 * 24 * 3600 * 1000L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first, because the week, needSync and the block list all depend on
        // pregnancyDays.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pregnancyDays = bundle.getInt("key_view_preg_days");
            userKey = bundle.getString("key_view_dys");
            pregnancyWeek = DateUtils.toGestationWeek(pregnancyDays);
            // Subtracts the days since the stored birthday plus one from this page's day; the
            // result is compared with a fixed value just below.
            int preDays = pregnancyDays - (DateUtils.getDaysFromBirthday(UserManager.getInstance(getActivity()).getBirthday()) + 1);

            if (278 != preDays) {
                needSync = false;
            }
        }
        // Both stores must exist before initRemindItems, which reads them while filling the items
        // and registers a listener on reminderConfig.
        userSettings = UserManager.getInstance(getActivity());
        reminderConfig = DeviceManager.getCheckinStore(getActivity());

        // Empty beans let the adapter, applyHomeData and the error handler read fields such as
        // homeData.baby before any reply has arrived, without checking homeData itself for null.
        homeData = new MMHomeBean();
        adBean = new AdBean();
        initRemindItems();
        registerMusicReceiver();

        // 孕47天以后才请求胎教(tingting)模块
        if (pregnancyDays > tingtingMinDays)
            blockList = fullBlockList;
        else
            blockList = blockListNoTingting;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is created with the objects prepared in onCreate and shares them with the
        // fragment for the whole life of the view.
        View layout = inflater.inflate(R.layout.fragment_home, container, false);

        adapter = new HomeAdapter(getActivity(), homeData, pregnancyDays, remindItems, adBean);

        listView = (XListView) layout.findViewById(R.id.list);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // The header is added before setAdapter; older ListView versions require header views to
        // be added before the adapter is set.
        headerView = createHeaderView(inflater);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        appBannerImage = (ImageView) layout.findViewById(R.id.image_app_banner);
        appBannerImage.setOnClickListener(this);
        layout.findViewById(R.id.image_app_close).setOnClickListener(this);
        // The whole layout is kept so that onClick can find and hide the app banner and its close
        // button later.
        bannerContainer = layout;
        loadingHelper = new LoadingHelper(getActivity());
        // The helper switches between the list and the empty layout. Retry first brings the list
        // back and then reloads through refreshData.
        loadingHelper.attach(listView, layout.findViewById(R.id.layout_empty));
        loadingHelper.setRetryListener(new LoadingHelper.RetryListener() {
            @Override
            public void onRetry() {
                loadingHelper.showContent();
                refreshData();
            }
        });
        // Runs only once the list and loadingHelper exist, since the request callbacks stop the
        // list's refresh and may show the error page.
        refreshData();

        // Config is requested on each new view until one non-empty reply has set the flag.
        if (!UserManager.getInstance(getActivity()).hasConfig()) {
            loadConfig();
        }

        ((HomeParentFragment) getParentFragment()).setGoodNews(null);
        // Paired with unregister in onDestroyView. While registered, each MamaseeClickEvent
        // reaches onEventMainThread.
        EventBus.getDefault().register( this );
        return layout;
    }

    /**
     * Only a non-empty body sets the hasConfig flag. The error listener is null, so a failure is
     * dropped, and the request is made again the next time onCreateView runs.
     */
    private void loadConfig() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        String url = UrlBuilder.buildUrl(ApiUrls.APP_CONFIG, params);
        StringRequest request = new StringRequest(
                Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    UserManager.getInstance(getActivity()).setHasConfig(true);
                }
            }

        }, null);

        // 8000 ms initial timeout, one retry and a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(8000, 1, 1.0F));

        RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());

    }

    /**
     * Copies each block into the shared homeData instead of replacing the reference, because
     * HomeAdapter reads the same object. When refreshData passes homeData itself, the copy changes
     * nothing and only the header and reminders are bound again.
     */
    private void applyHomeData(MMHomeBean home) {

        if (home != null) {

            homeData.baby = home.baby;
            homeData.change = home.change;
            homeData.focus = home.focus;
            homeData.mmqtopic = home.mmqtopic;
            homeData.propose = home.propose;
            homeData.tingting = home.tingting;
            homeData.mmq = home.mmq;
            homeData.baike = home.baike;
            homeData.koalad = home.koalad;
            homeData.mmqshownew = home.mmqshownew;
            homeData.xsx = home.xsx;
            homeData.fourpalace = home.fourpalace;
            homeData.tsquan = home.tsquan;
            homeData.mamasee = home.mamasee;
            homeData.goodnews = home.goodnews;

            homeData.entrance = home.entrance;
            homeData.remind = home.remind;
            homeData.advertise = home.advertise;
            homeData.knowledge = home.knowledge;
            homeData.food = home.food;

            MMHomeBean.Baby baby = homeData.baby;
            if (baby != null) {
                // Weight and length replace the "0" placeholders from createHeaderView, each
                // followed by its localized unit.
                weightText.setText(baby.bb_weight + getString(R.string.unit_g));
                heightText.setText(baby.bb_height + getString(R.string.unit_cm));
                descText.setText(HtmlTextUtils.fromHtml(baby.bb_desc));
                babyImage.setImageUrl(baby.img_small_url, RequestManager.getInstance(getActivity()).getImageLoader());
                // The video button appears only now, when a baby block exists for the click
                // handler to open.
                babyVideoButton.setVisibility(View.VISIBLE);
            }
            ((HomeParentFragment) getParentFragment()).setGoodNews(homeData.goodnews);
            if (home.remind != null) {
                // Index 0 of remind is the must-know block and index 1 the tips block. Both are
                // saved under userKey for this day.
                UserManager.getInstance(getActivity()).saveMustKnowRemind(home.remind.get(0), userKey);
                UserManager.getInstance(getActivity()).saveTipsRemind(home.remind.get(1), userKey);

                // Tips use only the first title, while must-know keeps all titles and joins them
                // for the flipper. A missing title list leaves the locally filled item as it was.
                if (home.remind.get(1) != null && home.remind.get(1).arr_title != null && home.remind.get(1).arr_title.length > 0) {
                    fillTipsItem(tipsItem, home.remind.get(1).arr_title[0]);
                }
                if (home.remind.get(0) != null && home.remind.get(0).arr_title != null) {
                    fillMustKnowItem(mustKnowItem, home.remind.get(0).arr_title);
                }
                // Redraws the list so the reminder row and all other sections read the new
                // homeData.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Data already on the page is bound again without a request. Otherwise the refresh header is
     * shown and the day is requested. The bottom ad is requested in both cases.
     */
    private void refreshData() {
        if (homeData != null && homeData.baby != null) {
            applyHomeData(homeData);
        } else {
            listView.startRefresh();
            loadHomeData();
        }

        loadBottomAd();
    }

    /**
     * Waits 4000 ms and then calls refreshData, which requests again because homeData.baby is
     * still null. A second empty reply finds refreshCount at 1 and schedules nothing more.
     */
    final void refreshLater() {
        // 只重试一次
        if (refreshCount < 1) {
            refreshCount++;
            isRefreshing = false;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshData();
                }
            }, 4000L);
        }
    }

    final void onMusicStarted() {
        // Relies on musicButton having been set by createTingtingView before playback can be
        // started.
        musicButton.setBackgroundResource(R.drawable.ic_music_on);
        // Below Honeycomb a separate close button is shown and wired to onClick, which stops the
        // service and broadcasts music_action.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            getView().findViewById(R.id.iv_music_close).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.iv_music_close).setOnClickListener(this);
        }

        // Started from the application context with this page's day index as an extra for
        // MusicService.
        MyApplication.getAppContext().startService(new Intent(MyApplication.getAppContext(), MusicService.class)
                .putExtra(MusicService.EXTRA_PREGNANCY_DAYS, pregnancyDays));
    }

    final void onMusicStopped() {
        // Called both by toggleMusic and by MusicReceiver. The button is turned off and, below
        // Honeycomb, the separate close button is hidden again.
        musicButton.setBackgroundResource(R.drawable.ic_music_off);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            getView().findViewById(R.id.iv_music_close).setVisibility(View.GONE);
        }

        ToastUtils.show("缓冲已停止");
        MyApplication.getAppContext().stopService(new Intent(MyApplication.getAppContext(), MusicService.class));
    }

    /**
     * Topic paging state that the adapter reads and writes; -1 means the page count has not been
     * computed yet. hideBanner is set when the bottom ad is closed and changes how the baike,
     * mmqshow and ad rows draw.
     */
    int pageCount = -1;
    int pageIndex = 1;
    boolean hideBanner = false;

    @Override
    public void onRefresh(XListView view) {
        // Pull-to-refresh always goes to the network, unlike refreshData, which reuses data
        // already shown.
        isRefreshing = true;
        loadHomeData();
        // Resets the reminders from local stores, so must-know and tips show local text until the
        // reply's titles are applied by applyHomeData.
        fillRemindItems();
        loadBottomAd();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * The same objects as in remindItems, kept by name so the fill methods and applyHomeData can
     * update each one in place.
     */
    RemindItem examItem;
    RemindItem mustKnowItem;
    RemindItem tipsItem;
    RemindItem nutritionItem;
    RemindItem waterItem;

    /**
     * Day thresholds: the tingting block is requested only above day 47 and its row is shown from
     * day 47, and the mmqshow row is shown from day 237.
     */
    private final int tingtingMinDays = 47;
    private final int mmqshowMinDays = 237;

    /**
     * Topics per page. With startPage 1, page n covers indexes (n − 1) × 4 up to 4n − 1.
     */
    private final int pageSize = 4;
    boolean isFirstLoad = true;
    /**
     * True while a pull-to-refresh request is running; both reply callbacks and refreshLater clear
     * it.
     */
    boolean isRefreshing = false;

    private final int startPage = 1;
    /**
     * Counts delayed retries made by refreshLater; only one is allowed per fragment.
     */
    int refreshCount = 0;
    /**
     * Format for the weekly keyword line in the change row; the keyword fills the %s.
     */
    private String keywordFormat = "本周关键字：%s";

    /**
     * The two lists differ only in the leading tingting block.
     */
    private final String fullBlockList = "tingting,baby,change,propose,baike,mmqshownew,koalad,xsx,mmqtopic,fourpalace,tsquan,mamasee,entrance,remind,advertise,knowledge,food";
    private final String blockListNoTingting = "baby,change,propose,baike,mmqshownew,koalad,xsx,mmqtopic,fourpalace,tsquan,mamasee,entrance,remind,advertise,knowledge,food";

    @Override
    public void onLoadMore(XListView view) {
    }

    @Override
    public void onClick(View v) {
        // Every click handler in this class passes the view to the tracing hook first and then
        // acts.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.image_app_banner:
                Analytics.onEvent(getActivity(), "home_banner_clicks");
                // Opens the other app when it is installed; otherwise shows the download page in a
                // web view titled for the download.
                if (AppInstallUtils.isInstalled(getActivity(), "cn.albevex.activity")) {
                    AppUtils.launchApp("cn.albevex.activity");
                } else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", getString(R.string.download_url));
                    intent.putExtra("title", "app下载");
                    ActivityJumper.getInstance().startActivity(getActivity(), intent);
                }
                // 点击横幅后同样隐藏横幅
            case R.id.image_app_close:
                // bannerContainer is the root layout kept in onCreateView, so both banner views
                // are looked up from it and hidden together.
                if (null != bannerContainer) {
                    bannerContainer.findViewById(R.id.image_app_banner).setVisibility(View.GONE);
                    bannerContainer.findViewById(R.id.image_app_close).setVisibility(View.GONE);
                }
                break;
            case R.id.iv_music_close:
                // Stops the service directly; the broadcast then reaches MusicReceiver, which
                // resets the music button through onMusicStopped.
                MyApplication.getAppContext().stopService(new Intent(MyApplication.getAppContext(), MusicService.class));
                getActivity().sendBroadcast(new Intent("music_action"));
                getView().findViewById(R.id.iv_music_close).setVisibility(View.GONE);
                break;
            case R.id.image_baby_video:
            // The photo and the video button share one action. Nothing opens until applyHomeData
            // has set homeData.baby.
            case R.id.image_baby:
                Analytics.onEvent(getActivity(), "home_BBphote");
                if (null != homeData && null != homeData.baby)
                    BabyImageActivity.start(getActivity(), homeData.baby.video_url, homeData.baby.id,
                            homeData.baby.video_title);
                break;
        }
    }

    /**
     * Refills all five items from local stores. Passing null to the must-know and tips fillers
     * makes them use the stored texts for this day instead of the server's titles.
     */
    private void fillRemindItems() {
        fillExamItem(examItem);
        fillMustKnowItem(mustKnowItem, null);
        fillTipsItem(tipsItem, null);
        fillNutritionItem(nutritionItem);
        fillWaterItem(waterItem);
    }

    /**
     * value is the exam index passed to PregExameActivity on click. The stage comes from the
     * user's current pregnancy day in UserManager, not from this page's day.
     */
    private void fillExamItem(RemindItem item) {
        item.setType(RemindItem.TYPE_EXAM);
        item.setEnabled(reminderConfig.isExamEnabled());
        item.setIconRes(R.drawable.ic_home_remind_idx2);
        item.setTitle(getString(R.string.home_remind_title_exam));

        PregnancyStageLookup lookup = new PregnancyStageLookup(
                userSettings.getPregnancyDay());
        int stageIndex = lookup.findStageIndex();

        // Worked case with stageIndex 2: if that exam is marked done, value is 3 and the content
        // gives the date of exam index 3; if not, value is 2 and the content names the third exam.
        // A negative index gives value 0 and the date of exam 0.
        if (stageIndex >= 0) {
            if (reminderConfig.isExamDone(stageIndex)) {
                item.setValue(stageIndex + 1);
                item.setContent("下一次产检提醒" + DateUtils2.formatDate(BabyDataHelper.getExamDate(getActivity(), stageIndex + 1)));
            } else {
                item.setValue(stageIndex);
                item.setContent("本周去医院做第" + (stageIndex + 1) + "次产检");
            }
        } else {
            item.setValue(0);
            item.setContent("下一次产检提醒" + DateUtils2.formatDate(BabyDataHelper.getExamDate(getActivity(), 0)));
        }
    }

    /**
     * Titles from the server replace the stored titles for the week when there is at least one; a
     * null or empty array falls back to the store.
     */
    private void fillMustKnowItem(RemindItem remindItem, String[] arr_title) {
        remindItem.setType(RemindItem.TYPE_MUST_KNOW);
        remindItem.setEnabled(reminderConfig.isMustKnowEnabled());
        remindItem.setIconRes(R.drawable.ic_home_remind_idx3);
        remindItem.setTitle(getString(R.string.home_remind_title_must_know));

        // Plain integer division, not DateUtils.toGestationWeek; for example, day 20 gives week 2.
        int week = pregnancyDays / 7;
        List<String> mustKnows = new ArrayList<String>();
        if (arr_title != null && arr_title.length > 0) {
            for (String mustKnow : arr_title)
                mustKnows.add(mustKnow);
        } else {
            mustKnows.addAll(RemindTipsStore.getInstance(getActivity()).getMustKnowTitles(
                    week));
        }
        // Titles are joined with ### so createRemindView can split them back into flipper pages.
        // ["a", "b"] becomes "a###b", and no titles give the empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mustKnows.size(); i++) {
            if (i > 0)
                sb.append("###");
            sb.append(mustKnows.get(i));
        }
        remindItem.setContent(sb.toString());
    }

    /**
     * A null or empty title falls back to the stored tip for this page's day.
     */
    private void fillTipsItem(RemindItem remindItem, String title) {
        remindItem.setType(RemindItem.TYPE_TIPS);
        remindItem.setEnabled(reminderConfig.isTipsEnabled());
        remindItem.setIconRes(R.drawable.ic_home_remind_idx1);
        remindItem.setTitle(getString(R.string.home_remind_title_tips));
        remindItem
                .setContent(TextUtils.isEmpty(title) ? RemindTipsStore.getInstance(
                        getActivity()).getTip(pregnancyDays) : title);
    }

    /**
     * The content is the time of the saved nutrition reminder, formatted by DateUtils2, followed
     * by the reminder suffix.
     */
    private void fillNutritionItem(RemindItem item) {
        item.setType(RemindItem.TYPE_NUTRITION);
        item.setEnabled(reminderConfig.isNutritionEnabled());
        item.setIconRes(R.drawable.ic_home_remind_idx4);
        item.setTitle(getString(R.string.home_remind_title_nutrition));
        item.setContent(DateUtils2.formatTime(BabyDataHelper.getNutritionRecord(getActivity()).time)
                + "提醒");
    }

    /**
     * Same shape as the nutrition item, but the time comes from the saved drink record.
     */
    private void fillWaterItem(RemindItem item) {
        item.setType(RemindItem.TYPE_DRINK_WATER);
        item.setEnabled(reminderConfig.isDrinkWaterEnabled());
        item.setIconRes(R.drawable.im_drinkwater);
        item.setTitle(getString(R.string.home_remind_title_drink_water));
        item.setContent(DateUtils2.formatTime(BabyDataHelper.getDrinkRecord().time)
                + "提醒");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate by registerMusicReceiver.
        if (null != musicReceiver) {
            getActivity().unregisterReceiver(musicReceiver);
        }
        Log.i("myLog", "onDestroy...");
    }

    @Override
    public void onDestroyView() {
        // Undoes the EventBus registration from onCreateView, so the subscription lasts exactly as
        // long as the view.
        super.onDestroyView();
        Log.i("myLog", "onDestroyView....");
        EventBus.getDefault().unregister( this );
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Mutable holder for one reminder row. The fill methods overwrite it in place and
     * createRemindView reads it; value is used only by the exam item.
     */
    public static class RemindItem {
        private String title;
        private String content;
        private int iconRes;
        private int value;
        private boolean enabled;
        private int type;

        /**
         * Distinct type codes that RemindClickListener and createRemindView switch on.
         */
        public static final int TYPE_EXAM = 3;
        public static final int TYPE_MUST_KNOW = 6;
        public static final int TYPE_TIPS = 5;
        public static final int TYPE_NUTRITION = 4;
        public static final int TYPE_DRINK_WATER = 2;

        public int getValue() {
            return this.value;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public String getTitle() {
            return this.title;
        }

        public void setType(int newType) {
            this.type = newType;
        }

        public void setValue(int newValue) {
            this.value = newValue;
        }

        public void setIconRes(int res) {
            this.iconRes = res;
        }

        public void setContent(String newContent) {
            this.content = newContent;
        }

        public String getContent() {
            return this.content;
        }

        public int getType() {
            return this.type;
        }

        public int getIconRes() {
            return this.iconRes;
        }

        public void setTitle(String newTitle) {
            this.title = newTitle;
        }

        public void setEnabled(boolean newEnabled) {
            this.enabled = newEnabled;
        }

    }

    /**
     * One listener is shared by every reminder row. createRemindView stores the RemindItem in each
     * row's tag, and the item's type picks the page to open.
     */
    private class RemindClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            RemindItem remindItem = (RemindItem) v.getTag();
            switch (remindItem.getType()) {
                case RemindItem.TYPE_EXAM:
                    Analytics.onEvent(getActivity(), "home_remind_AE");
                    // The exam index worked out in fillExamItem is passed on as the exam number.
                    int times = remindItem.getValue();
                    adapter.context.startActivity(new Intent(adapter.context, PregExameActivity.class)
                            .putExtra("EXAME_TIMES", times));
                    break;
                case RemindItem.TYPE_DRINK_WATER:
                    Analytics.onEvent(getActivity(), "home_remind_eightcups");
                    // Passes the current drink count from BabyDataHelper to the drink page.
                    BabyDataHelper.DrinkRecord record = BabyDataHelper.getDrinkRecord();
                    adapter.context.startActivity(new Intent(adapter.context, DrinkWaterActivity.class)
                            .putExtra("DRINK_TIMES", record.times));
                    break;
                case RemindItem.TYPE_TIPS:
                    Analytics.onEvent(getActivity(), "home_remind_tips");
                    adapter.context.startActivity(
                            new Intent(adapter.context, WarmReminderActivity.class)
                                    .putExtra(WarmReminderActivity.EXTRA_PREGNANCY_DAYS, adapter.pregnancyDays));
                    break;
                case RemindItem.TYPE_NUTRITION:
                    Analytics.onEvent(getActivity(), "home_remind_nutrition");
                    adapter.context.startActivity(new Intent(adapter.context, NutritionRemindActivity.class)
                            .putExtra("pregnancy_day", userSettings.getPregnancyDay()));

                    break;
                case RemindItem.TYPE_MUST_KNOW:
                    Analytics.onEvent(getActivity(), "home_remind_mustknow");
                    // Converts this page's day to a gestation week with DateUtils before opening
                    // the weekly to-do page.
                    int weeks = DateUtils.toGestationWeek(adapter.pregnancyDays);
                    adapter.context.startActivity(new Intent(adapter.context, TswkToDoActivity.class)
                            .putExtra(TswkToDoActivity.PREGNANCY_WEEK_KEY, weeks));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adapter with a fixed row count in which each position is one section. It shares homeData and
     * remindItems with the fragment, and loadBottomAd updates its adBean. Each builder inflates a
     * new view on every call instead of reusing convertView, and a section without data returns
     * createEmptyView.
     */
    public class HomeAdapter extends BaseAdapter {

        MMHomeBean homeData;
        int pregnancyDays;
        Context context;
        private LayoutInflater inflater;
        private List<RemindItem> remindItems;
        AdBean adBean;
        int iconSizePx;
        private Drawable arrowDrawable;

        public HomeAdapter(Context context, MMHomeBean homeData,
                           int pregnancyDays, List<RemindItem> remindItems, AdBean adBean) {
            super();
            this.context = context;
            this.homeData = homeData;
            this.remindItems = remindItems;
            this.adBean = adBean;
            this.pregnancyDays = pregnancyDays;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            iconSizePx = AppUtils.dip2px(this.context, 52);

            // Bounds are set once here because setCompoundDrawables uses the drawable's own
            // bounds. The drawable is placed beside the title of the koalad ad row.
            arrowDrawable = getResources().getDrawable(
                    R.drawable.ic_home_more);
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(),
                    arrowDrawable.getMinimumHeight());
        }

        @Override
        public int getCount() {
            // Always 13, one for each case in getView, so empty sections still take a position and
            // show a zero-height view.
            return 13;
        }

        @Override
        public Object getItem(int position) {
            // There are no item objects; each row builds its view straight from homeData.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The position alone decides which section is built, so this switch fixes the order of
            // the sections on the page.
            switch (position) {
                case 0:
                    return createChangeView(position, convertView, parent);
                case 1:
                    return createFourpalaceView(position, convertView, parent);
                case 2:
                    return createEntranceGroup(position, convertView, parent);
                case 3:
                    return createAskView(position, convertView, parent);
                case 4:
                    return createRemindView(position, convertView, parent);
                case 5:
                    return createActivityBannerView(position, convertView, parent);
                case 6:
                    return createTopicsView(position, convertView, parent);
                case 7:
                    return createTsquanView(position, convertView, parent);
                case 8:
                    return createXsxView(position, convertView, parent);
                case 9:
                    return createMamaseeView(position, convertView, parent);
                case 10:
                    return createBaikeView(position, convertView, parent);
                case 11:
                    return createMmqshowView(position, convertView, parent);
                case 12:
                    return createImageAdView(position, convertView, parent);
            }
            return null;
        }

        // 没有数据时占位的空白项
        private View createEmptyView() {
            // A plain View with width MATCH_PARENT and height WRAP_CONTENT measures to zero height,
            // so the slot stays in the list but shows nothing.
            View view = new View(context);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            return view;
        }

        /**
         * Opens WebActivity with the day, type, id and title as extras. The knowledge items pass
         * the server day, which is the day index plus one.
         */
        final void startWebActivity(String days, String type, String title, String id) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("class", true);
            intent.putExtra("title", title);
            intent.putExtra("mm_days", days);
            intent.putExtra("mm_id", id);
            intent.putExtra("mm_type", type);
            context.startActivity(intent);
        }

        private View createMamaseeView(int position, View convertView,
                                       ViewGroup parent) {
            if (homeData == null || homeData.mamasee == null) {
                return createEmptyView();
            } else {
                // The exposure link is recorded on every bind and before the id check, so even a
                // row that ends up blank records it.
                AnalyticsUtils.recordEvent(getActivity(), homeData.mamasee.exposureLink);
                if (StringUtils.isEmpty(homeData.mamasee.id)) {
                    return createEmptyView();
                }
                convertView = inflater.inflate(
                        R.layout.pregnancy_home_item_mamasee, parent, false);
                HttpImageView img_video = (HttpImageView) convertView
                        .findViewById(R.id.iv_img_video);
                // The thumbnail is loaded with a size taken from the ad image height dimension.
                img_video.setImageUrl(homeData.mamasee.thumb, RequestManager.getInstance(context).getImageLoader(), DisplayUtils.getDimension(context,
                        R.dimen.ad_item_show_img_height));
                ((TextView) convertView.findViewById(R.id.tv_show_name))
                        .setText(homeData.mamasee.title);
                ((TextView) convertView.findViewById(R.id.tv_play_count))
                        .setText(String.valueOf(homeData.mamasee.view));
                HttpImageView iconView = (HttpImageView) convertView
                        .findViewById(R.id.item_icon);
                iconView.setImageUrl(homeData.mamasee.icon, RequestManager.getInstance(context).getImageLoader(), DisplayUtils.getDimensionPixelSize(getActivity(), R.dimen.mamasee_icon_width));
                iconView.setCornerRadius(10);

                ((TextView) convertView.findViewById(R.id.tv_tag_name))
                        .setText(String.valueOf(homeData.mamasee.tag));
                // This handler only traces the click; the fragment plays the video when a
                // MamaseeClickEvent arrives through EventBus.
                convertView.findViewById(R.id.ll_three_btns).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);
                            }
                        });
                return convertView;
            }
        }

        private View createTsquanView(int position, View convertView,
                                      ViewGroup parent) {
            if (homeData == null || homeData.tsquan == null) {
                return createEmptyView();
            } else {
                // Shows the forum icon, name, description and today's thread count; the whole row
                // opens the forum URL in a web view.
                convertView = inflater
                        .inflate(
                                R.layout.pregnancy_home_item_icon_three_titles,
                                parent, false);
                HttpImageView iconView = (HttpImageView) convertView
                        .findViewById(R.id.image_icon);
                // The corner radius is half of the icon dimension times the density, the same rule
                // createTopicView uses.
                iconView.setCornerRadius((int) (DisplayUtils.getDimensionPixelSize(getActivity(),
                        R.dimen.topic_item_tingting_icon_width) * DisplayUtils.getDensity(getActivity()) / 2f));

                iconView.setImageUrl(homeData.tsquan.icon, RequestManager.getInstance(context).getImageLoader());
                ((TextView) convertView.findViewById(R.id.text_forum_name))
                        .setText(homeData.tsquan.forum_name);
                ((TextView) convertView.findViewById(R.id.subtitle)).setText(homeData.tsquan.description);
                ((TextView) convertView.findViewById(R.id.text_today_threads))
                        .setText(String.format("今日:%s",
                                homeData.tsquan.today_threads));
                convertView.findViewById(R.id.layout_tsquan).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", homeData.tsquan.forum_url);
                                intent.putExtra("title", homeData.tsquan.forum_name);
                                ActivityJumper.getInstance().startActivity(getActivity(), intent);
                            }
                        });
                return convertView;
            }
        }

        private View createEntranceGroup(int position, View convertView,
                                         ViewGroup parent) {
            String tingting = homeData == null ? null : homeData.tingting;
            MMHomeBean.Propose propose = homeData == null ? null : homeData.propose;

            // Blank only when propose, the expert entry and tingting are all missing; any one of
            // them is enough to show the group.
            if (homeData == null || (propose == null
                    && (homeData.entrance == null || homeData.entrance.expert == null)
                    && StringUtils.isEmpty(tingting))) {
                return createEmptyView();
            }
            convertView = inflater.inflate(
                    R.layout.pregnancy_home_item_entrance_group, parent, false);
            LinearLayout entranceContainer = (LinearLayout) convertView
                    .findViewById(R.id.layout_entrances);
            // The layout is freshly inflated, so clearing the container only drops children
            // declared in the layout itself.
            entranceContainer.removeAllViews();
            // Children go in the order tingting, food, expert, each blank when its data is
            // missing. A divider follows tingting when propose is present, and another comes
            // before the expert when an expert entry exists.
            entranceContainer
                    .addView(createTingtingView(position, convertView, parent));
            if (propose != null)
                entranceContainer.addView(inflater.inflate(
                        R.layout.pregnancy_home_item_v_line, parent, false));
            entranceContainer
                    .addView(createFoodView(position, convertView, parent));
            // 两个btn的分割线
            if (homeData.entrance != null
                    && homeData.entrance.expert != null)
                entranceContainer.addView(inflater.inflate(
                        R.layout.pregnancy_home_item_v_line, parent, false));
            entranceContainer.addView(createExpertView(position, convertView,
                    parent));
            return convertView;
        }

        private View createAskView(int position, View convertView,
                                   ViewGroup parent) {
            if (homeData == null || homeData.entrance == null
                    || homeData.entrance.ask == null) {
                return createEmptyView();
            }
            // Shows the ask entry's text; the handler on text_2 only traces the click.
            convertView = inflater.inflate(
                    R.layout.pregnancy_home_item_ask_expert, parent, false);
            ((TextView) convertView.findViewById(R.id.btn_ask))
                    .setText(homeData.entrance.ask.content);
            convertView.findViewById(R.id.text_2).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                        }
                    });

            return convertView;
        }

        private View createExpertView(int position, View convertView,
                                      ViewGroup parent) {

            if (homeData == null || homeData.entrance == null
                    || homeData.entrance.expert == null) {
                return createEmptyView();
            }
            // Fills the expert card: title, content as subtitle, optional name line, optional time
            // range and the expert's icon.
            convertView = inflater.inflate(
                    R.layout.pregnancy_home_item_icon_two_titles, parent, false);
            TextView title = ((TextView) convertView.findViewById(R.id.title));
            TextView subtitle = ((TextView) convertView.findViewById(R.id.subtitle));
            TextView name = ((TextView) convertView
                    .findViewById(R.id.text_expert_name));
            TextView subsubtitle = ((TextView) convertView
                    .findViewById(R.id.subsubtitle));
            subtitle.setText(homeData.entrance.expert.content);

            title.setText(homeData.entrance.expert.title);
            // An empty name hides the whole name row; otherwise the name and the user title are
            // joined with three spaces.
            if (StringUtils.isEmpty(homeData.entrance.expert.name)) {
                convertView.findViewById(R.id.layout_expert_name).setVisibility(View.GONE);
            } else {
                // 专家名字 + 专家的职务
                name.setText(String.format("%s   %s",
                        homeData.entrance.expert.name,
                        homeData.entrance.expert.user_title));
            }
            // 是否是存在专家答疑。(专家上线时间)
            if (0L == homeData.entrance.expert.end_time) {
                // An end time of 0 hides the time line and the more button; any other end time
                // shows the range from start_time to end_time.
                convertView.findViewById(R.id.subsubtitle).setVisibility(
                        View.GONE);
                convertView.findViewById(R.id.btn_more).setVisibility(View.GONE);
            } else {
                subsubtitle.setText(DateUtils2.formatTimeRange(homeData.entrance.expert.start_time, homeData.entrance.expert.end_time));
            }
            HttpImageView imgView = (HttpImageView) convertView
                    .findViewById(R.id.image_expert);
            imgView.setImageUrl(homeData.entrance.expert.icon, RequestManager
                    .getInstance(getActivity()).getImageLoader());
            convertView.findViewById(R.id.text_2).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                        }
                    });

            return convertView;
        }

        public View createFoodView(int position, View convertView,
                                   ViewGroup parent) {
            // Only food is checked for null; the eat entry supplies the title, picture, HTML intro
            // and the link opened by the lower-right button.
            if (homeData == null || homeData.food == null) {
                return createEmptyView();
            } else {
                convertView = inflater
                        .inflate(
                                R.layout.pregnancy_home_item_icon_three_titles_with_lower_arrow,
                                parent, false);
                ((TextView) convertView.findViewById(R.id.item_title))
                        .setText(homeData.food.eat.title);
                HttpImageView iconView = (HttpImageView) convertView
                        .findViewById(R.id.image_icon);
                iconView.setImageUrl(homeData.food.eat.pic, RequestManager.getInstance(
                        getActivity()).getImageLoader());

                ((TextView) convertView.findViewById(R.id.text_intro))
                        .setText(HtmlTextUtils.fromHtml(homeData.food.eat.intro));
                convertView.findViewById(R.id.btn_lower_right).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);
                                String url = homeData.food.eat.url;
                                String title = homeData.food.eat.title;
                                ActivityJumper.getInstance().startActivity(
                                        getActivity(),
                                        new Intent(getActivity(), WebViewActivity.class)
                                                .putExtra("title", title).putExtra("url", url));
                            }
                        });
                return convertView;
            }
        }

        public View createChangeView(int position, View convertView,
                                     ViewGroup parent) {
            // Blank when there is no change block. Otherwise the row shows a stage image, the HTML
            // change text, the week keyword and the knowledge list.
            MMHomeBean.Change changes = homeData == null ? null
                    : homeData.change;
            if (changes == null) {
                return createEmptyView();
            }
            convertView = inflater
                    .inflate(
                            R.layout.pregnancy_home_item_change,
                            parent, false);
            convertView.findViewById(R.id.btn_keywords).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                        }
                    });
            ImageView changeViewImg = (ImageView) convertView
                    .findViewById(R.id.image_icon);

            // 按孕周选择孕早/中/晚期图片
            int week = DateUtils.toGestationWeek(pregnancyDays);
            // For example, week 20 is not below 12 but is below 28, so the second image is used;
            // week 28 and later use the third.
            if (week < 12) {
                changeViewImg
                        .setImageResource(R.drawable.home_chang_zone_1_img);
            } else if (week < 28) {
                changeViewImg
                        .setImageResource(R.drawable.home_chang_zone_2_img);
            } else {
                changeViewImg
                        .setImageResource(R.drawable.home_chang_zone_3_img);
            }
            TextView changeView = (TextView) convertView
                    .findViewById(R.id.subtitle);
            changeView.setText(HtmlTextUtils.fromHtml(changes.content));
            TextView keywordsView = (TextView) convertView
                    .findViewById(R.id.text_keywords);
            TextView knowledgeTitle = (TextView) convertView
                    .findViewById(R.id.property_title);
            // The keyword is parsed as HTML and then placed into keywordFormat.
            keywordsView.setText(String.format(keywordFormat,
                    HtmlTextUtils.fromHtml(changes.keyword)));
            changeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                }
            });

            LinearLayout knowledgeContainer = (LinearLayout) convertView
                    .findViewById(R.id.layout_entrances);
            // With no knowledge items only the knowledge title is hidden; the container keeps what
            // the layout declared.
            if (homeData.knowledge == null
                    || homeData.knowledge.size() == 0) {
                knowledgeTitle.setVisibility(View.GONE);
            } else {
                fillKnowledgeList(knowledgeContainer);
            }
            return convertView;
        }

        private void fillKnowledgeList(ViewGroup parent) {
            // Rebuilds the container from homeData.knowledge. It returns early and leaves the
            // container untouched when the list is null or empty.
            List<PartentingHomeBean.CareItem> knowledges = homeData == null ? null
                    : homeData.knowledge;
            if (knowledges == null || knowledges.size() == 0) {
                return;
            }

            parent.removeAllViews();

            for (int i = 0; i < knowledges.size(); i++) {

                final PartentingHomeBean.CareItem careItem = knowledges.get(i);
                // The first item's text title is saved for this day whenever it is not empty.
                if (0 == i && !StringUtils.isEmpty(careItem.text_title)) {
                    UserManager.getInstance(context)
                            .saveKnowledgeTitle(
                                    careItem.text_title,
                                    pregnancyDays);
                }

                // inflate layout
                View itemView = inflater.inflate(
                        R.layout.pregnancy_home_knowledge_item, parent, false);
                TextView itemTitle = (TextView) itemView
                        .findViewById(R.id.title);
                TextView itemSubTitle = (TextView) itemView
                        .findViewById(R.id.subtitle);
                View divider = itemView
                        .findViewById(R.id.item_divider);
                LinearLayout layout = (LinearLayout) itemView
                        .findViewById(R.id.layout_property);
                TextView keyword = (TextView) itemView
                        .findViewById(R.id.text_keyword);

                itemTitle.setText(careItem.title);
                // Badges repeat every three items, so indexes 0, 1, 2, 3 get badges 1, 2, 3, 1.
                Drawable badge = getBadgeDrawable(i);
                badge.setBounds(0, 0, badge.getMinimumWidth(),
                        badge.getMinimumHeight());
                itemTitle.setCompoundDrawables(badge, null, null, null);

                itemSubTitle.setText(careItem.intro);

                // Only the first item can show its keyword row; all others hide it.
                if (!StringUtils.isEmpty(careItem.keyword) && i == 0) {
                    layout.setVisibility(View.VISIBLE);
                    keyword.setText(careItem.keyword);
                } else {
                    layout.setVisibility(View.GONE);
                }

                // Dividers separate items, so the last item has none; with three items only
                // indexes 0 and 1 show one.
                if (knowledges.size() > i + 1)
                    divider.setVisibility(View.VISIBLE);

                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        // Passes the server day, the day index plus one, with the item's type and
                        // id.
                        startWebActivity(String.valueOf(pregnancyDays + 1), String.valueOf(careItem.type),
                                careItem.title, String.valueOf(careItem.id));
                    }
                });

                parent.addView(itemView);
            }

        }

        private Drawable getBadgeDrawable(int position) {
            Drawable badge = null;
            // Picks one of three badges by position modulo 3; the default branch is reached only
            // for negative positions.
            switch (position % 3) {
                case 0:
                    badge = context.getResources().getDrawable(
                            R.drawable.badge1);
                    break;
                case 1:
                    badge = context.getResources().getDrawable(
                            R.drawable.badge2);
                    break;
                case 2:
                    badge = context.getResources().getDrawable(
                            R.drawable.badge3);
                    break;
                default:
                    badge = context.getResources().getDrawable(
                            R.drawable.badge1);
            }
            return badge;
        }

        private View createFourpalaceView(int position, View convertView,
                                          ViewGroup parent) {
            // One cell per entry in a horizontal container, each opening its link in a web view.
            List<MMHomeBean.Fourpalace> fourpalaces = homeData == null ? null
                    : homeData.fourpalace;
            if (fourpalaces == null || fourpalaces.size() == 0) {
                return createEmptyView();
            } else {
                convertView = inflater.inflate(
                        R.layout.pregnancy_home_introduction_fourpalace, parent, false);
                LinearLayout container = (LinearLayout) convertView
                        .findViewById(R.id.introduction_fourpalace);
                for (int i = 0; i < fourpalaces.size(); i++) {
                    final MMHomeBean.Fourpalace fourpalace = fourpalaces.get(i);
                    View itemView = inflater.inflate(
                            R.layout.pregnancy_home_item_baike, parent, false);
                    // Weight 1.0 on every cell gives each an equal share of the row's width.
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                    HttpImageView item_icon = (HttpImageView) itemView
                            .findViewById(R.id.item_icon);
                    FitWidthTextView titleView = ((FitWidthTextView) itemView
                            .findViewById(R.id.text_baike_title));
                    titleView.setText(fourpalace.title);

                    item_icon.setImageUrl(fourpalace.icon, RequestManager
                            .getInstance(context).getImageLoader(), AppUtils.dip2px(context, 45.0F));
                    itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            ActivityJumper.getInstance().startActivity(getActivity(), new Intent(getActivity(), WebViewActivity.class).putExtra("title", fourpalace.title).putExtra("url", fourpalace.link));

                        }
                    });

                    container.addView(itemView);
                }
                return convertView;
            }
        }

        /**
         * Binds the title, click and icon of one baike cell; the default image shows until the
         * icon loads at the list icon size.
         */
        private void fillBaikeItem(View itemView, final MMHomeBean.Baike baike) {
            ((FitWidthTextView) itemView.findViewById(R.id.text_baike_title)).setText(baike.title);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    ActivityJumper.getInstance().startActivity(getActivity(),
                            new Intent(getActivity(), WebViewActivity.class)
                                    .putExtra("url", baike.url)
                                    .putExtra("title", baike.title));
                }
            });
            HttpImageView item_icon = (HttpImageView) itemView
                    .findViewById(R.id.item_icon);
            item_icon.setDefaultImage(R.drawable.ic_development_default);
            int defaultItemIconSizePx = DisplayUtils.getDimensionPixelSize(
                    getActivity(), R.dimen.list_item_icon_size);
            item_icon.setImageUrl(baike.icon,
                    RequestManager.getInstance(getActivity()).getImageLoader(), defaultItemIconSizePx);
        }

        private View createBaikeView(int position, View convertView,
                                     ViewGroup parent) {
            // Splits the entries into two rows of equal-weight cells inside the baike container.
            List<MMHomeBean.Baike> baikeList = homeData == null ? null
                    : homeData.baike;
            if (baikeList == null || baikeList.size() == 0) {
                return createEmptyView();
            } else {
                convertView = inflater.inflate(
                        R.layout.pregnancy_home_item_introduction_baike,
                        parent, false);
                LinearLayout baikeContainer = (LinearLayout) convertView
                        .findViewById(R.id.item_baike_container);

                // 前一半条目放第一行，其余放第二行
                LinearLayout firstContainer = new LinearLayout(getActivity());
                firstContainer.setOrientation(LinearLayout.HORIZONTAL);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                firstContainer.setLayoutParams(params);
                // count is half the size, rounded down. Five entries give 2 cells in the first row
                // and 3 in the second, and a single entry leaves the first row empty.
                int count = baikeList.size() / 2;
                for (int i = 0; i < count; i++) {
                    View itemView = inflater.inflate(
                            R.layout.pregnancy_home_item_baike, parent, false);
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                    // The last cell of each row gets the rounded shadow background and the others
                    // the plain one; the second row uses the bottom variants.
                    if (i == (count - 1))
                        itemView
                                .setBackgroundResource(R.drawable.ic_round_shadow);
                    else
                        itemView
                                .setBackgroundResource(R.drawable.ic_contents_shadow);
                    fillBaikeItem(itemView, baikeList.get(i));
                    firstContainer.addView(itemView);
                }

                baikeContainer.addView(firstContainer);
                LinearLayout secondContainer = new LinearLayout(getActivity());
                secondContainer.setOrientation(LinearLayout.HORIZONTAL);
                secondContainer.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                for (int i = count; i < baikeList.size(); i++) {
                    View itemView = inflater.inflate(
                            R.layout.pregnancy_home_item_baike, parent, false);
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                    if (i == (baikeList.size() - 1))
                        itemView
                                .setBackgroundResource(R.drawable.ic_round_shadow_bottom);
                    else
                        itemView
                                .setBackgroundResource(R.drawable.ic_contents_shadow_bottom);
                    fillBaikeItem(itemView, baikeList.get(i));
                    secondContainer.addView(itemView);

                }

                baikeContainer.addView(secondContainer);

                // The bottom line of the baike block appears only when no row below it will draw
                // its own top. That is, no mmqshow row (pregnancyDays at least mmqshowMinDays, with
                // mmqshownew present), and no ad row (banner not
                // hidden and the ad has an id).
                if (hideBanner) {
                    if (pregnancyDays >= mmqshowMinDays && homeData.mmqshownew != null) {

                    } else {
                        convertView.findViewById(R.id.line)
                                .setVisibility(View.VISIBLE);
                    }
                } else {
                    if (pregnancyDays >= mmqshowMinDays
                            && homeData.mmqshownew != null) {

                    } else if (adBean != null && adBean.getId() != null) {
                    } else {
                        convertView.findViewById(R.id.line)
                                .setVisibility(View.VISIBLE);
                    }

                }
                return convertView;

            }
        }

        public View createRemindView(int position, View convertView,
                                     ViewGroup parent) {
            // Adds a row for each enabled item in list order, leaving disabled items out. The
            // more-reminders button is always appended, and a koalad ad row goes below when its
            // title is present.
            if (remindItems == null || remindItems.isEmpty()) {
                return createEmptyView();
            }

            convertView = inflater.inflate(R.layout.pregnancy_home_item_remind,
                    parent, false);

            convertView.findViewById(R.id.btn_remind_setting).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            startActivity(new Intent(getActivity(), RemindSwitchsActivity.class));
                        }
                    });
            LinearLayout itemContainer = (LinearLayout) convertView
                    .findViewById(R.id.placement_container);
            RemindClickListener listener = new RemindClickListener();
            for (int i = 0; i < remindItems.size(); i++) {
                RemindItem remindItem = remindItems.get(i);
                if (remindItem.isEnabled()) {
                    // Must-know uses a flipper with one page per title; every other type uses the
                    // plain row with title and content.
                    if (remindItem.getType() == RemindItem.TYPE_MUST_KNOW) {
                        View mustKnow = inflater.inflate(
                                R.layout.home_remind_must_know, parent, false);
                        ((ImageView) mustKnow.findViewById(R.id.item_icon)).setImageResource(remindItem.getIconRes());
                        ((TextView) mustKnow.findViewById(R.id.title)).setText(remindItem.getTitle());
                        ((ViewFlipper) mustKnow.findViewById(R.id.flipper)).startFlipping();
                        // 多条必知内容以###分隔，轮播显示
                        String[] tips = remindItem.getContent().split("###");
                        // split never returns null, and empty content gives one empty page.
                        if (tips != null && tips.length != 0) {
                            ViewFlipper flipper = (ViewFlipper) mustKnow
                                    .findViewById(R.id.flipper);
                            for (String tip : tips) {
                                TextView textView = (TextView) inflater.inflate(R.layout.remind_item_flipper, parent, false);
                                textView.setText(tip);
                                flipper.addView(textView);
                            }
                        }
                        // The tag carries the item to RemindClickListener, which reads its type
                        // and value.
                        mustKnow.setTag(remindItem);
                        mustKnow.setOnClickListener(listener);
                        itemContainer.addView(mustKnow);
                    } else {
                        View view = inflater.inflate(R.layout.home_remind_item,
                                parent, false);
                        ((ImageView) view.findViewById(R.id.item_icon))
                                .setImageResource(remindItem.getIconRes());
                        ((TextView) view.findViewById(R.id.title))
                                .setText(remindItem.getTitle());
                        ((TextView) view.findViewById(R.id.text_content))
                                .setText(remindItem.getContent());
                        view.setTag(remindItem);
                        view.setOnClickListener(listener);
                        itemContainer.addView(view);
                    }
                }

            }

            View view = inflater.inflate(
                    R.layout.pregnancy_home_remind_more_item, parent, false);
            view.findViewById(R.id.btn_more_remind).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            startActivity(new Intent(getActivity(), RemindSwitchsActivity.class));
                        }
                    });
            itemContainer.addView(view);

            // The ad is added to the row's root, cast to ViewGroup, after the item container.
            if (homeData.koalad != null
                    && homeData.koalad.koalad_remind != null && !TextUtils.isEmpty(homeData.koalad.koalad_remind.title)) {
                View adView = inflater.inflate(R.layout.home_ad_item, parent,
                        false);
                HttpImageView adIcon = (HttpImageView) adView
                        .findViewById(R.id.image_icon);
                TextView adTitle = ((TextView) adView.findViewById(R.id.title));
                // Uses arrowDrawable, whose bounds were set in the constructor; the title text is
                // cleared so only the drawable shows beside it.
                adTitle.setCompoundDrawables(arrowDrawable, null, null, null);
                adTitle.setText("");
                adIcon.setDefaultImage(R.drawable.rabbit_ad);
                ((TextView) adView.findViewById(R.id.subtitle))
                        .setText(homeData.koalad.koalad_remind.title);
                adView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        ActivityJumper.getInstance().startActivity(getActivity(), new Intent(getActivity(), WebViewActivity.class).putExtra("title", homeData.koalad.koalad_remind.title).putExtra("url", homeData.koalad.koalad_remind.url));
                    }
                });
                adIcon.setImageUrl(
                        homeData.koalad.koalad_remind.img_url,
                        RequestManager.getInstance(getActivity()).getImageLoader());

                ((ViewGroup) convertView).addView(adView);
            }

            return convertView;
        }

        private View createTingtingView(int position, View convertView,
                                        ViewGroup parent) {
            String tingting = homeData == null ? null : homeData.tingting;
            // Blank when there is no tingting text or before day 47.
            if (StringUtils.isEmpty(tingting)
                    || pregnancyDays < tingtingMinDays) {
                return createEmptyView();
            }
            ViewGroup layout = (ViewGroup) inflater.inflate(
                    R.layout.pregnancy_home_item_tingting, parent, false);

            // Assigns the fragment's musicButton field, so onMusicStarted, onMusicStopped and
            // MusicReceiver always act on the latest bound button.
            musicButton = (ImageView) ViewFinder.findCachedView(layout, R.id.image_music_button);

            HttpImageView imgView = (HttpImageView) ViewFinder.findCachedView(
                    layout, R.id.image_item);
            TextView subsubtitleView = (TextView) ViewFinder.findCachedView(
                    layout, R.id.subtitle);

            final float imageWidth = DisplayUtils.getDimensionPixelSize(getActivity(), R.dimen.home_item_tingting_image_width);
            // The image URL comes from a format string resource filled with the server day,
            // pregnancyDays + 1.
            imgView.setImageUrl(String.format(getString(R.string.tts_tingting_image),
                            pregnancyDays + 1),
                    RequestManager.getInstance(getActivity()).getImageLoader(),
                    (int) imageWidth);
            musicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    toggleMusic(musicButton);
                }
            });
            // The icon reflects whether MusicService is playing at the moment the row is bound.
            musicButton.setBackgroundResource(MusicService.isPlaying() ? R.drawable.ic_music_on
                    : R.drawable.ic_music_off);
            subsubtitleView.setText(tingting);
            return layout;
        }

        public View createXsxView(int position, View convertView,
                                  ViewGroup parent) {
            MMHomeBean.XSX xsxs = homeData == null ? null : homeData.xsx;

            // Blank when there is no xsx block. Otherwise the title gets a leading icon, the
            // subtitle is hidden, and the row click only traces.
            if (xsxs == null) {
                return createEmptyView();
            } else {
                convertView = inflater.inflate(
                        R.layout.pregnancy_home_item_xsx, parent, false);

                TextView xsxtitleView = (TextView) convertView
                        .findViewById(R.id.title);

                TextView subtitleView = (TextView) convertView
                        .findViewById(R.id.subtitle);
                HttpImageView imgView = (HttpImageView) convertView
                        .findViewById(R.id.image_item);

                xsxtitleView.setText(xsxs.title);

                Drawable rightArrow = context.getResources().getDrawable(
                        R.drawable.ic_xsx_title);
                rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(),
                        rightArrow.getMinimumHeight());
                xsxtitleView.setCompoundDrawables(rightArrow, null, null, null);

                subtitleView.setVisibility(View.GONE);
                imgView.setDefaultImage(R.drawable.ic_xsx_divider);
                imgView.setImageUrl(xsxs.icon, RequestManager.getInstance(context)
                                .getImageLoader(),
                        AppUtils.dip2px(this.context, 20));
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                    }
                });
            }
            return convertView;
        }

        public View createTopicsView(final int position, View convertView,
                                     ViewGroup parent) {
            // Shows one page of topics and a button that moves to the next page; the page state
            // lives in fragment fields, so it survives rebinding of the row.
            final List<MMHomeBean.Topic> topicList = homeData == null ? null
                    : homeData.mmqtopic;
            if (topicList == null || topicList.isEmpty()) {
                return createEmptyView();
            }
            // 话题分页，每页显示pageSize条
            if (pageCount == -1) {
                // pageCount is set only while it is -1, that is, on the first bind that has
                // topics. For example, 9 topics give ceil(9 / 4.0) = 3 pages.
                pageCount = (int) Math
                        .ceil(topicList.size() / (float) pageSize);
                pageIndex = startPage;
            }
            convertView = inflater.inflate(
                    R.layout.pregnancy_home_item_topics, parent, false);

            final ViewGroup topicsContainer = (ViewGroup) convertView
                    .findViewById(R.id.placement_container);
            ((TextView) convertView.findViewById(R.id.title))
                    .setText("同孕期妈妈正在聊");

            DateUtils.toGestationWeek(pregnancyDays);
            fillTopicGrid(topicsContainer, topicList);

            convertView.findViewById(R.id.show_name).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            // Wraps around, so with 3 pages the index goes 1, 2, 3, 1.
                            pageIndex = pageIndex >= pageCount ? startPage : pageIndex + 1;
                            fillTopicGrid(topicsContainer, topicList);
                        }
                    });

            return convertView;
        }

        private void fillTopicGrid(ViewGroup topicsContainer,
                                   List<MMHomeBean.Topic> topicList) {
            // Clears and refills the container for pageIndex. Page 3 of 9 topics starts at index 8
            // and would stop at 12, so only index 8 is shown.
            topicsContainer.removeAllViews();
            int startIndex = (pageIndex - 1) * pageSize;
            int endIndex = startIndex + pageSize;
            for (int i = startIndex; i < endIndex && i < topicList.size(); i++) {
                final MMHomeBean.Topic topic = topicList.get(i);
                // A bold divider goes between topics but not before the first; inflating with
                // attachToRoot true adds it straight to the container.
                if (i > startIndex)
                    inflater.inflate(R.layout.pregnancy_home_item_h_line_bold,
                            topicsContainer, true);
                topicsContainer.addView(createTopicView(topic, topicsContainer));
            }

            // The advertised topic, when present, follows every page with no divider before it.
            if (homeData.advertise != null && homeData.advertise.mmqtopic != null)
                topicsContainer.addView(createTopicView(
                        homeData.advertise.mmqtopic, topicsContainer));

        }

        private View createTopicView(final MMHomeBean.Topic topic,
                                     ViewGroup parent) {
            View topicView = inflater.inflate(
                    R.layout.pregnancy_home_item_topics_dialog, parent, false);
            TextView topicTextView = (TextView) topicView
                    .findViewById(R.id.text_topic);
            TextView nameTextView = (TextView) topicView
                    .findViewById(R.id.text_name);
            topicTextView.setText(topic.subject);
            nameTextView.setText(topic.name);
            HttpImageView imageView = (HttpImageView) topicView
                    .findViewById(R.id.image_topic_icon);
            imageView.setCornerRadius((int) (DisplayUtils.getDimensionPixelSize(getActivity(),
                    R.dimen.topic_item_tingting_icon_width) * DisplayUtils.getDensity(getActivity()) / 2f));

            if (!TextUtils.isEmpty(topic.icon))
                imageView.setImageUrl(topic.icon,
                        RequestManager.getInstance(getActivity())
                                .getImageLoader());

            topicView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    ActivityJumper.getInstance().startActivity(getActivity(), new Intent(getActivity(), WebViewActivity.class).putExtra("title", topic.subject).putExtra("url", topic.url));
                }
            });
            return topicView;
        }

        //微视频
        public View createMmqshowView(int position, View convertView,
                                      ViewGroup parent) {
            // Blank before day 237 or when there is no title. The bottom line shows when no ad row
            // will follow, that is when the banner is hidden or the ad has no id.
            if (pregnancyDays < mmqshowMinDays) {
                return createEmptyView();
            } else {
                MMHomeBean.Mmqshow mmqshows = homeData.mmqshownew;
                if (mmqshows == null || mmqshows.title == null) {
                    return createEmptyView();
                } else {
                    convertView = inflater.inflate(
                            R.layout.pregnancy_home_item_extend, parent, false);
                    TextView titleTextView = (TextView) convertView
                            .findViewById(R.id.subtitle);
                    titleTextView.setText(homeData.mmqshownew.title);
                    convertView.findViewById(R.id.btn_extend)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    NBSEventTrace.onClickEvent(v);
                                }
                            });

                    if (hideBanner) {
                        convertView.findViewById(R.id.line).setVisibility(
                                View.VISIBLE);
                    } else if (adBean == null || adBean.getId() == null) {
                        convertView.findViewById(R.id.line).setVisibility(
                                View.VISIBLE);
                    }

                    return convertView;
                }
            }
        }

        private View createImageAdView(int position, View convertView,
                                       ViewGroup parent) {
            // Blank once closed, or when the ad has no id.
            if (hideBanner || adBean == null || adBean.getId() == null) {
                return createEmptyView();
            } else {
                convertView = inflater.inflate(
                        R.layout.pregnancy_home_item_ad, parent, false);

                convertView.findViewById(R.id.image_ad_close)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);
                                // Closing redraws the whole list, so the ad row turns blank and
                                // the baike and mmqshow rows work out their bottom lines again.
                                hideBanner = true;
                                notifyDataSetChanged();
                            }
                        });
                List<String> images = adBean.getImages();
                // Only the first image is shown; no images gives a null URL.
                String url = images != null && images.size() > 0 ? images.get(0)
                        : null;
                HttpImageView imageView = (HttpImageView) convertView
                        .findViewById(R.id.image_ad_image);
                imageView.setImageUrl(url, RequestManager.getInstance(getActivity()).getImageLoader(), DisplayUtils.getScreenWidth(getActivity()));
                imageView.setCornerRadius(10);

                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        ActivityJumper.getInstance().startActivity(getActivity(), new Intent(getActivity(), WebViewActivity.class).putExtra("url", adBean.getClickLink()));
                    }
                });

                return convertView;
            }
        }

        private View createActivityBannerView(final int position,
                                              View convertView, ViewGroup parent) {
            // Builds an auto-scrolling banner with a dot indicator from the activitybanner list.
            if (homeData == null || homeData.advertise == null
                    || homeData.advertise.activitybanner == null) {
                return createEmptyView();
            } else {
                convertView = inflater.inflate(
                        R.layout.pregnancy_home_item_flipper, parent, false);

                ViewFlow viewFlow = (ViewFlow) convertView.findViewById(R.id.viewflow);
                int padding = DisplayUtils.getDimensionPixelSize(getActivity(), R.dimen.viewflow_padding);
                // Padding is set on left, top and right only.
                convertView.setPadding(padding, padding, padding, 0);
                // The layout params exist because the view was inflated against parent, so the
                // height can be set here.
                convertView.getLayoutParams().height = DisplayUtils.getDimensionPixelSize(getActivity(), R.dimen.pregnancy_banner_height);
                CircleFlowIndicator indic = (CircleFlowIndicator) convertView
                        .findViewById(R.id.viewflowindic);
                RelativeLayout.LayoutParams indicatorLayout = (RelativeLayout.LayoutParams) indic.getLayoutParams();
                indicatorLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
                indic.setLayoutParams(indicatorLayout);

                indic.setStrokeColor(Color.parseColor("#4CFFFFFF"));
                indic.setFillColor(Color.parseColor("#FFFFFF"));
                indic.setradius(DisplayUtils.getDimensionPixelSize(getActivity(),
                        R.dimen.img_viewflow_indic_circle_width));

                viewFlow.setAdapter(new BannerPagerAdapter(getActivity(),
                        homeData.advertise.activitybanner));

                viewFlow.setFlowIndicator(indic);
                // Advances every 5000 ms; the side buffer is set to the number of banners.
                viewFlow.setTimeSpan(5000L);
                viewFlow.setSelection(0);
                viewFlow.setmSideBuffer(homeData.advertise.activitybanner.size());
                viewFlow.startAutoFlowTimer();
                return convertView;
            }
        }
    }

    /**
     * Turns the music button off on music_action broadcasts, such as the one the music close
     * button sends.
     */
    private class MusicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // musicButton is null until the tingting row is bound, and onMusicStopped needs it.
            if (musicButton != null
                    && "music_action".equals(intent.getAction())) {
                onMusicStopped();
            }
        }

    }

    /**
     * Called by EventBus on the main thread for each MamaseeClickEvent while the view exists. It
     * builds the video URL from homeData.mamasee and the event's source.
     */
    public void onEventMainThread(MamaseeClickEvent event) {
        playVideo(UrlBuilder.buildMamaseeUrl(homeData.mamasee,
                event.getSource()), homeData.mamasee.title);
    }

    private void playVideo(String url, String title) {
        Analytics.onEvent(getActivity(), "home_video");
        // Opens the video in WebNutritionViewActivity with the mobile video flag, using a fixed
        // window title.
        Intent intent = new Intent(getActivity(), WebNutritionViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "妈妈必看");
        intent.putExtra("mobilevideo", true);
        startActivity(intent);
    }
}
