/*
 * Shows one forum thread: a header with the opening post, its author, an optional product card and
 * an ad slot, then a paged list of replies, with actions to reply, collect, report, share, sort
 * and delete. Loading starts in onCreate when the all-posts radio button is checked, which runs
 * onCheckedChanged and then loadPosts. Each successful response goes to renderPostList, which
 * rebuilds the page picker, merges rows into posts, and calls bindPostDetail and showAd for page
 * one. Callers set the shared fields page, isLoadingMore, scrollToTop and shouldRestorePosition
 * before loadPosts, and renderPostList reads them when the response arrives. User actions first
 * check sign-in and may open the login screen with a request code, some of which onActivityResult
 * uses to resume the action.
 */
package cn.albevex.pregnant.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.MyApplication;
import cn.albevex.common.security.sign.SignUtil;
import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.MmqReplyActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.UserActivity;
import cn.albevex.pregnant.adapter.PageGalleryAdapter;
import cn.albevex.pregnant.adapter.PostDetailAdapter;
import cn.albevex.pregnant.adapter.ReplyHelper;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.AdCacheBean;
import cn.albevex.pregnant.bean.CollectBean;
import cn.albevex.pregnant.bean.DeletePostBean;
import cn.albevex.pregnant.bean.MMPostDetailBean;
import cn.albevex.pregnant.bean.MMPostDetailBean.AdEntity;
import cn.albevex.pregnant.bean.MMPostDetailBean.AdEntity.ListEntity;
import cn.albevex.pregnant.bean.MMPostDetailBean.KoalaGood;
import cn.albevex.pregnant.bean.MMPostDetailBean.MMPostDetailBeanItem;
import cn.albevex.pregnant.bean.MMPostDetailBean.UserInfo;
import cn.albevex.pregnant.bean.PostDynamicBean;
import cn.albevex.pregnant.bean.ReportBean;
import cn.albevex.pregnant.constants.ActionConstants;
import cn.albevex.pregnant.content.PostContentRenderer;
import cn.albevex.pregnant.http.JsonRequest;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestCallback;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.share.ShareDialog;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.AnimUtil;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AnalyticsUtils;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.CacheManager;
import cn.albevex.pregnant.utils.CreditPopup;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.DialogHelper;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.RefleshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Serves as the click listener for every view wired in initViews, the sort group's listener, the
 * adapter's floor and action callback, and the list's pull-to-refresh and load-more listener.
 */
public class MMqDetailActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, PostDetailAdapter.PostDetailListener,
        RefleshListView.OnLoadMoreListener, RefleshListView.OnRefreshListener {
    /**
     * Post id from the pid extra. While it is set, loadPosts sends it, and renderPostList takes
     * the page and position from the server to jump to that floor. After the first jump
     * renderPostList sets it back to null.
     */
    private String postId;
    String forumId;
    String threadId;

    private TextView floorView;
    private TextView datelineView;
    private PostDetailAdapter postAdapter;
    /**
     * One-based page being shown or requested; loadPosts(0) sends this value. pageSize is sent as
     * perpage and is also used for page counts and row offsets.
     */
    public int page = 1;
    public int pageSize = 20;
    ImageView collectView;

    /**
     * Mirrors the favourite flag returned by loadPostDynamic or by a later collect or uncollect
     * response. It decides whether a tap on the collect button collects or uncollects.
     */
    boolean isCollected;
    RefleshListView listView;
    private RadioGroup sortGroup;
    private RadioButton allRadio;
    private RadioButton authorOnlyRadio;
    private TextView subjectView;
    TextView topicView;
    private View authorLayout;
    private TextView authorView;
    private TextView birthCityView;
    private TextView repliesView;
    private HttpImageView avatarView;
    private TextView viewsView;
    /**
     * True while a collect or uncollect request is pending. onCollectClick refuses new taps until
     * a response, or the missing-mainPost path in collectPost, clears it.
     */
    boolean isCollecting;
    private LoadingDialog loadingDialog;
    RelativeLayout stickyShopLayout;
    RelativeLayout headerShopLayout;
    LinearLayout shopContainer;

    /**
     * True only for load-more requests. renderPostList then appends to posts and moves the page
     * picker forward by one instead of replacing the rows.
     */
    boolean isLoadingMore;
    private boolean hasCredit;
    private PopupWindow sortPopup;
    private String orderType;
    private String attachmentFilter;
    private TextView sortLabel;
    private boolean hasShopItem = false;
    /**
     * Backing list shared with postAdapter. Adapter callbacks such as onFloorClick and
     * onActionClick index into it with the position they receive. bindPostDetail removes the
     * opening post from it, so it holds only replies.
     */
    private List<MMPostDetailBeanItem> posts = new ArrayList<MMPostDetailBeanItem>();
    private View sortAnchorView;
    ImageView sortArrow;
    private Gallery pageGallery;
    List<Integer> pageNumbers;
    PageGalleryAdapter pageAdapter;
    /**
     * Set by the page picker so the next response scrolls to the start of the replies. Every
     * loadPosts response resets it.
     */
    boolean scrollToTop;
    private View sortPopupView;
    private ImageView deleteIcon;
    boolean isLoadingNextPage = false;
    boolean isXsxMode = false;

    /**
     * While true, the scroll listener shows or hides the sticky product bar. renderPostList sets
     * it to false once a later page forces the bar visible, and from then on the listener no
     * longer changes it.
     */
    boolean shopBarAutoHide = true;
    private String authorId;
    private boolean isOwnerOnly;
    private String replyPid;
    private String creditMessage;
    /**
     * Set after a successful reply. The next render replaces the current page's rows and restores
     * the first visible row, then clears the flag.
     */
    private boolean shouldRestorePosition;
    MMPostDetailBeanItem mainPost;
    private String xsxLink;

    private Button headerBuyButton;
    private Button stickyBuyButton;

    RelativeLayout adLayout;
    private ImageView adCloseIcon;
    private HttpImageView adImage;
    /**
     * Set once an adflag 1 ad has been shown or closed. Together with equalAd, it stops showAd
     * from counting the same ad again on later page-one renders.
     */
    private boolean adShown = false;
    private AdEntity.ListEntity currentAd;
    private AdEntity currentAdEntity;

    private MMPostDetailBean postDetail;
    private TextView headerShopTitle;
    HttpImageView stickyShopImage;
    HttpImageView headerShopImage;
    private TextView stickyShopTitle;
    private TextView headerMarketPrice;
    private TextView stickyMarketPrice;
    private TextView headerShopPrice;
    private TextView stickyShopPrice;
    /**
     * Holds the server total minus one, set in renderPostList. It is compared with ad restrictions
     * and with posts.size() after a reply.
     */
    int totalPages;
    /**
     * Icon for the not-collected state, chosen by theme in initViews. The collected state always
     * uses discuss_detail_focused.
     */
    int collectIconRes;
    private String currentUid;
    View headerView;
    UserManager userManager;
    View pageSelectorView;
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mmq_post_detail);

        // Must come before the radio button is checked below, because the load that triggers reads
        // forumId, threadId, postId and authorId.
        readIntent();

        initViews();

        userManager = UserManager.getInstance(this);
        // When this changes the checked state, the group listener set in initViews runs
        // onCheckedChanged. That sets the default order and filters and starts the page-one load;
        // nothing else in onCreate loads posts.
        allRadio.setChecked(true);
        // With no credit extra, fetch the collect state and any recommendation. With one, only the
        // credit message is shown, loadPostDynamic is skipped, and the collect icon keeps its
        // layout default.
        if (!hasCredit) {
            loadPostDynamic();
        }
        if (hasCredit) {
            new CreditPopup(this).show(findViewById(R.id.title_actionbar), creditMessage);
        }
    }

    /**
     * 读取Intent
     */
    private void readIntent() {
        currentUid = UserManager.getInstance(this).getUid();
        Intent intent = getIntent();
        // All four ids are read only when a fid extra is present; otherwise they stay null.
        if (intent.hasExtra("fid")) {
            threadId = intent.getStringExtra("tid");
            forumId = intent.getStringExtra("fid");
            postId = intent.getStringExtra("pid");
            authorId = intent.getStringExtra("authorid");
        }
        if (intent.hasExtra("xsx")) {
            isXsxMode = intent.getBooleanExtra("xsx", false);
        }

        // hasCredit depends on whether the key exists, not on its value, so an extra holding a
        // null string still counts as credit.
        hasCredit = intent.hasExtra("credit");
        creditMessage = intent.getStringExtra("credit");
        // verify_code defaults to 0, which handleVerifyResult ignores, so an intent without verify
        // extras does nothing here.
        handleVerifyResult(intent.getIntExtra("verify_code", 0),
                intent.getStringExtra("verify_msg"),
                intent.getStringExtra("verify_type"));
    }

    /**
     * 初始化View
     */
    private void initViews() {
        sortLabel = (TextView) findViewById(R.id.tv_tab);
        sortArrow = (ImageView) findViewById(R.id.iv_arrow);
        loadingDialog = new LoadingDialog(this);
        // The alternate theme uses the focused drawable even for the not-collected state.
        collectIconRes = UserManager.getInstance(this).isAlternateTheme() ? R.drawable.discuss_detail_focused : R.drawable.discuss_detail_focus;

        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_sort).setOnClickListener(this);
        deleteIcon = (ImageView) findViewById(R.id.titlebar_action_iv);
        deleteIcon.setOnClickListener(this);

        sortAnchorView = findViewById(R.id.ll_action_container);
        // The sort layout is inflated detached and only later placed in sortPopup. Its radio
        // buttons exist from here on, which is why onCreate can check one before any popup is
        // shown.
        sortPopupView = LayoutInflater.from(this).inflate(
                R.layout.mmq_postlist_sort, null);
        sortGroup = (RadioGroup) sortPopupView.findViewById(R.id.radioGroup1);
        allRadio = (RadioButton) sortPopupView.findViewById(R.id.popup_all);
        authorOnlyRadio = (RadioButton) sortPopupView
                .findViewById(R.id.popup_author);
        sortGroup.setOnCheckedChangeListener(this);

        collectView = (ImageView) findViewById(R.id.iv_collect);
        collectView.setOnClickListener(this);

        // 帖子主内容页头部
        headerView = LayoutInflater.from(this).inflate(
                R.layout.mmq_post_detailheader, null);
        // The header stays hidden until renderPostList gets a non-empty list.
        headerView.setVisibility(View.GONE);
        subjectView = (TextView) headerView.findViewById(R.id.title);
        subjectView.setTextColor(Color.parseColor("#333333"));
        topicView = (TextView) headerView.findViewById(R.id.tv_groupname);
        topicView.setOnClickListener(this);
        repliesView = (TextView) headerView.findViewById(R.id.tv_reply);
        viewsView = (TextView) headerView.findViewById(R.id.tv_view);
        authorView = (TextView) headerView.findViewById(R.id.tv_username);
        floorView = (TextView) headerView.findViewById(R.id.tv_floor);
        birthCityView = (TextView) headerView.findViewById(R.id.tv_person_info);
        datelineView = (TextView) headerView.findViewById(R.id.tv_time);
        adLayout = (RelativeLayout) headerView.findViewById(R.id.rl_ad);
        adImage = (HttpImageView) headerView.findViewById(R.id.iv_ad_pic);
        adCloseIcon = (ImageView) headerView.findViewById(R.id.iv_ad_close);
        avatarView = (HttpImageView) headerView.findViewById(R.id.iv_avatar);
        authorLayout = headerView.findViewById(R.id.rl_author);
        authorLayout.setOnClickListener(this);

        headerView.findViewById(R.id.btn_report)
                .setOnClickListener(this);
        headerView.findViewById(R.id.rl_commit)
                .setOnClickListener(this);
        contentLayout = (LinearLayout) headerView
                .findViewById(R.id.ll_postcontent);
        headerView.findViewById(R.id.rl_commit)
                .setOnClickListener(this);
        headerView.findViewById(R.id.btn_report)
                .setOnClickListener(this);
        headerView.setVisibility(View.GONE);
        shopContainer = (LinearLayout) headerView
                .findViewById(R.id.ll_shop_container);
        headerShopLayout = (RelativeLayout) headerView
                .findViewById(R.id.rl_shop);
        headerBuyButton = (Button) headerShopLayout.findViewById(R.id.btn_buy);
        headerShopTitle = (TextView) headerShopLayout
                .findViewById(R.id.tv_itemTitle);
        headerMarketPrice = (TextView) headerShopLayout
                .findViewById(R.id.tv_oriPrice);
        headerShopPrice = (TextView) headerShopLayout
                .findViewById(R.id.tv_newPrice);
        headerShopImage = (HttpImageView) headerShopLayout
                .findViewById(R.id.iv_item_thumbnail);
        headerShopLayout.findViewById(R.id.v_dash_line).setBackgroundResource(R.drawable.bg_dash_line);
        headerBuyButton.setOnClickListener(this);

        // The sticky product bar belongs to the activity layout. It uses the same child ids as the
        // header copy, so each child is looked up inside its own parent.
        stickyShopLayout = (RelativeLayout) findViewById(R.id.rl_shop);
        stickyBuyButton = (Button) stickyShopLayout.findViewById(R.id.btn_buy);
        stickyShopTitle = (TextView) stickyShopLayout
                .findViewById(R.id.tv_itemTitle);
        stickyMarketPrice = (TextView) stickyShopLayout
                .findViewById(R.id.tv_oriPrice);
        stickyShopPrice = (TextView) stickyShopLayout
                .findViewById(R.id.tv_newPrice);
        stickyShopImage = (HttpImageView) stickyShopLayout
                .findViewById(R.id.iv_item_thumbnail);
        stickyShopLayout.setBackgroundResource(R.drawable.bg_line);

        stickyBuyButton.setOnClickListener(this);

        // 回复列表
        listView = (RefleshListView) findViewById(R.id.lv_post);
        // The adapter shares the posts list itself, so changes to posts show up after
        // notifyDataSetChanged.
        postAdapter = new PostDetailAdapter(this, posts, pageSize);
        postAdapter.setListener(this);
        listView.addHeaderView(headerView);
        listView.setAdapter(postAdapter);
        listView.setOnLoadMoreListener(this);
        listView.setOnRefreshListener(this);
        // The list stays invisible until the first loadPosts response arrives, whatever its
        // status.
        listView.setVisibility(View.INVISIBLE);
        listView.setOnScrollLisenter(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 商品悬浮栏
                if (shopBarAutoHide) {
                    int firstPosition = listView.getFirstVisiblePosition();
                    // At position 1, the sticky bar appears once the first child has scrolled up
                    // further than the header product card is tall. For example, with a card 120
                    // pixels high, a top of -150 shows the bar and a top of -80 hides it.
                    if (firstPosition == 1 && hasShopItem) {
                        View firstRow = listView.getChildAt(0);
                        if (firstRow != null) {
                            stickyShopLayout
                                    .setVisibility(-firstRow.getTop() > headerShopLayout
                                            .getHeight() ? View.VISIBLE
                                            : View.GONE);
                        }
                    } else {
                        // Any deeper position shows the bar; position 0, or no product, hides it.
                        if (firstPosition > 1 && hasShopItem) {
                            stickyShopLayout.setVisibility(View.VISIBLE);
                        } else {
                            stickyShopLayout.setVisibility(View.GONE);
                        }

                    }

                    // The sticky image never gets its own URL. The header image's current drawable
                    // is copied once, the first time the bar is visible and has no background yet.
                    if (stickyShopLayout.getVisibility() == View.VISIBLE
                            && headerShopImage != null
                            && stickyShopImage.getBackground() == null) {
                        stickyShopImage.setBackground(headerShopImage
                                .getDrawable());

                    }
                }
            }
        });

        findViewById(R.id.rl_page).setOnClickListener(this);
        findViewById(R.id.rl_share).setOnClickListener(this);
        findViewById(R.id.rl_reply).setOnClickListener(this);

        pageSelectorView = findViewById(R.id.ll_page_selector);
        pageGallery = (Gallery) findViewById(R.id.gl_page);

        pageNumbers = new ArrayList<>();
        pageAdapter = new PageGalleryAdapter(this, pageNumbers);
        pageGallery.setAdapter(pageAdapter);
        pageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Gallery positions are zero-based page indices. Position 2 loads page 3, and
                // tapping the selected entry only closes the picker.
                int currentIndex = pageAdapter.getSelectedIndex();
                // 用户点击的不是当前已选项
                if (position != currentIndex) {
                    showLoading();
                    isLoadingMore = false;
                    page = position + 1;
                    // Re-reads the author-only filter from the radio button so the requested page
                    // keeps the current filter.
                    isOwnerOnly = authorOnlyRadio.isChecked();
                    loadPosts(position + 1);
                    scrollToTop = true;
                    shouldRestorePosition = false;
                    pageAdapter.setSelectedIndex(position);
                    pageAdapter.notifyDataSetChanged();
                }
                // The picker closes whether or not a new page was requested.
                pageSelectorView.setVisibility(View.GONE);
            }
        });
        postAdapter.setAuthorClickListener(new PostDetailAdapter.AuthorClickListener() {
            @Override
            public void onClick(View view, MMPostDetailBeanItem item) {
                openUserPage(item.getAuthorid());
            }
        });
        // A floor's reply button replies to that floor, as a tap on the floor does.
        postAdapter.setReplyCallback(new ReplyHelper.ReplyCallback() {
            @Override
            public void onReply(View v, String pid, List<String> hiddenReplyPids) {
                // Stored so that a request-code-34 result can reopen the same reply.
                // hiddenReplyPids is not used.
                replyPid = pid;
                openReply(pid);
            }
        });
    }

    /**
     * 显示帖子内容
     */
    private void bindPostDetail(MMPostDetailBean detail,
                                List<MMPostDetailBeanItem> list) {
        // Counts and the topic name are shown as the server strings.
        subjectView.setText(detail.getSubject());
        repliesView.setText(detail.getReplies());
        viewsView.setText(detail.getViews());
        topicView.setText(detail.getName());
        // The delete icon appears only when the thread author's id matches the signed-in uid.
        // Nothing shown here hides it again.
        if (detail.getAuthorid().equals(UserManager.getInstance(this).getUid())) {
            deleteIcon.setVisibility(View.VISIBLE);
        }

        postDetail = detail;

        // renderPostList guards its call with the same condition, so here the first row always
        // becomes mainPost. The non-short-circuit | gives the same result because both sides are
        // plain reads.
        if (page == 1 | postId != null) {
            // 顺便取出楼主信息和帖子的原始内容(连同作者信息)
            mainPost = list.get(0);
        }
        UserInfo userinfo = mainPost.getUserinfo();
        // A missing birthday or city becomes empty, so with only a city the line reads as two
        // spaces followed by the city.
        String birth = userinfo.getBb_birthday() == null ? "" : userinfo
                .getBb_birthday();
        String city = userinfo.getResidecity() == null ? ""
                : userinfo.getResidecity();
        birthCityView.setText(birth + "  " + city);
        authorView.setText(mainPost.getAuthor());
        datelineView.setText(DateUtils2.formatDate(mainPost.getDateline()));
        floorView.setText(R.string.mmq_topic_floor);
        // Gives the adapter the thread author's id so reply rows can be compared with it.
        postAdapter.setAuthorId(mainPost.getAuthorid());

        // Clears earlier content so a refresh or a page-one reload does not stack a second copy of
        // the opening post.
        contentLayout.removeAllViews();
        PostContentRenderer renderer = new PostContentRenderer(true);
        renderer.renderContent(this, mainPost.getMessage(), contentLayout);
        avatarView.setImageUrl(userinfo.getAvatar(), RequestManager.getInstance(this)
                .getImageLoader());
        avatarView.setCornerRadius(getResources()
                .getDimensionPixelSize(R.dimen.bbj_avatar_size));
        // 商品推荐
        KoalaGood xsx = mainPost.getXsx();

        // The product card appears only when the product id is non-null and non-empty. hasShopItem
        // then lets the scroll listener show the sticky bar.
        if (xsx != null && xsx.getId() != null && !"".equals(xsx.getId())) {
            hasShopItem = true;
            headerShopLayout.setVisibility(View.VISIBLE);
            headerShopTitle.setText(xsx.getTitle());
            stickyShopTitle.setText(xsx.getTitle());
            headerMarketPrice.setText("￥" + xsx.getMarket_price());
            stickyMarketPrice.setText("￥" + xsx.getMarket_price());
            headerMarketPrice.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            stickyMarketPrice.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            headerShopPrice.setText("￥" + xsx.getShop_price());
            stickyShopPrice.setText("￥" + xsx.getShop_price());
            headerShopImage.setFadeIn(false);
            headerShopImage.setImageUrl(xsx.getThumb(), RequestManager
                    .getInstance(this).getImageLoader());
            // The sticky image is given no URL; the scroll listener and renderPostList copy the
            // header image's drawable onto it.
            stickyShopImage.setFadeIn(false);
            xsxLink = xsx.getLink();

        }
        // Removes the opening post from posts, the list passed in by renderPostList, so the
        // adapter shows only replies while the header shows the opening post.
        list.remove(0);

    }

    private void openUserPage(String uid) {
        currentUid = UserManager.getInstance(this).getUid();
        // With no user, it opens the login screen; tapping your own profile does nothing.
        if (TextUtils.isEmpty(currentUid)) {
            startActivityForResult(new Intent(this, LoginActivity.class), 19);
        } else if (!currentUid.equals(uid)) {
            Intent intent = new Intent(this, UserActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
        }
    }

    private void shareThread(View view) {
        // Before the first render postDetail is null and only a loading toast appears. Once it is
        // set, bindPostDetail has also set mainPost, whose summary is shared.
        if (postDetail == null) {
            ToastUtils.show(R.string.bbj_loading);
        } else {
            String thread_url = postDetail.getThread_url();
            // When the server sends no thread address, a fixed fallback address is shared instead.
            if (TextUtils.isEmpty(thread_url)) {
                thread_url = "http://app.example/prewap/wap.html";
            }
            ShareDialog.show(this, view, postDetail.getSubject(), mainPost.getSummary(), thread_url, "", "", "", null, null);
        }
    }

    /**
     * Counts views per forum under the ad id in the cache. The ad is shown while its count for
     * forumId is below 3. For example, counts go 1, 2, 3 over three renders, and the fourth render
     * hides it.
     */
    private void showInterstitialAd(final ListEntity ad, AdEntity adEntity) {
        boolean shouldShow = true;
        AdCacheBean cacheBean;
        final CacheManager cacheManager = CacheManager.getInstance(this);
        cacheBean = cacheManager.get(ad.getAdid(),
                AdCacheBean.class);
        // With no cache entry, a new map starting at 1 for this forum is saved and the ad is
        // shown.
        if (cacheBean != null) {
            Map<String, Integer> adCache = cacheBean.getAdCache();
            Integer times = adCache.get(forumId);
            if (times == null) {
                adCache.put(forumId, 1);
                cacheManager.putCache(ad.getAdid(), AdCacheBean.class,
                        cacheBean, DateUtils2.getExpireTime());
            } else if (times < 3) {
                adCache.put(forumId, times + 1);
                cacheManager.putCache(ad.getAdid(), AdCacheBean.class,
                        cacheBean, DateUtils2.getExpireTime());
            } else {
                shouldShow = false;
            }
        } else {
            cacheBean = new AdCacheBean();
            Map<String, Integer> adCache = new HashMap<>();
            adCache.put(forumId, 1);
            cacheBean.setAdCache(adCache);
            cacheManager.putCache(ad.getAdid(), AdCacheBean.class,
                    cacheBean, DateUtils2.getExpireTime());
        }
        if (!shouldShow) {
            adLayout.setVisibility(View.GONE);
        } else {
            currentAd = ad;
            adShown = true;
            currentAdEntity = adEntity;
            AnalyticsUtils.reportPv(this, ad.getPv_code());
            adLayout.setVisibility(View.VISIBLE);
            adCloseIcon.setVisibility(View.VISIBLE);
            adImage.setImageUrl(ad.getAttrcontent(), RequestManager
                    .getInstance(this).getImageLoader());
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KoalaWebActivity.start(MMqDetailActivity.this, ad.getSdkapi(),
                            "");
                }
            });
            // The close handler updates this same bean, whether it was just created or just read.
            final AdCacheBean shownCacheBean = cacheBean;
            adCloseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Integer> adCache = shownCacheBean.getAdCache();
                    // Storing 30 puts the count above the limit of 3, so later renders for this
                    // forum hide the ad until the cache entry expires.
                    adCache.put(forumId, 30);
                    cacheManager.putCache(ad.getAdid(),
                            AdCacheBean.class, shownCacheBean,
                            DateUtils2.getExpireTime());
                    adShown = true;
                    adLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    private void showAd(AdEntity ad) {
        List<ListEntity> adList = ad.getList();
        // A null or empty ad list changes nothing, so the slot keeps whatever visibility it had.
        if (adList == null || adList.size() == 0) {
            return;
        }

        if (ad.getAdflag() == 2) {
            // adflag 2 shows a banner only when totalPages is positive and at least the
            // restriction. For example, restriction 10 with totalPages 12 shows it, while
            // totalPages 0 never does.
            if (totalPages >= ad.getRestriction() && totalPages > 0) {
                // 随机选取一条广告
                final ListEntity adItem = adList.get(new Random().nextInt(adList
                        .size()));
                currentAd = adItem;
                currentAdEntity = ad;
                // 上报
                AnalyticsUtils.reportPv(this, adItem.getPv_code());
                adLayout.setVisibility(View.VISIBLE);
                adCloseIcon.setVisibility(View.GONE);
                adImage.setImageUrl(adItem.getAttrcontent(), RequestManager.getInstance(this).getImageLoader());
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KoalaWebActivity.start(MMqDetailActivity.this,
                                adItem.getSdkapi(), "");
                    }
                });
            }
        } else if (ad.getAdflag() == 1) {
            if (totalPages >= ad.getRestriction() && totalPages > 0) {
                // adflag 1 goes through showInterstitialAd only if no such ad has been shown yet,
                // or the ad config differs from the one shown, so repeated page-one renders of the
                // same ad are not counted twice.
                if (!adShown || !ad.equalAd(currentAdEntity)) {
                    showInterstitialAd(adList.get(0), ad);
                }
            }
        }
    }

    /**
     * 显示回复列表
     */
    private void renderPostList(MMPostDetailBean bean) {
        // An empty or missing list returns before any state changes, so the header, picker and
        // rows keep their previous contents.
        if (bean.getList() == null || bean.getList().size() == 0) {
            return;
        }
        headerView.setVisibility(View.VISIBLE);
        List<MMPostDetailBeanItem> items = bean.getList();
        // On a floor jump the server's page replaces the local one, so the picker and adapter use
        // the page that holds that floor.
        if (postId != null && bean.getPage() != null
                && bean.getPosition() != null) {
            page = Integer.valueOf(bean.getPage());
        }
        if (this.page == 1) {
            this.posts.clear();
        }

        String totalReplies = bean.getTotal();

        // For example, a total of "41" gives totalPages 40, and calcPageCount(40) with pageSize 20
        // gives 2 pages.
        totalPages = AppUtils.toInt(totalReplies) - 1;

        int pageCount = calcPageCount(totalPages);

        // 填充页码选择器内容
        pageNumbers.clear();
        // The picker holds indices 0 to pageCount - 1, which PageGalleryAdapter receives as its
        // data.
        for (int i = 0; i < pageCount; i++) {
            pageNumbers.add(i);
        }

        // Load-more advances the selected page by one but never past the last index, pageCount - 1.
        // Other loads select page - 1.
        if (isLoadingMore) {
            // For example, with 3 pages, a selected index of 1 moves to 2, and a selected index of
            // 2 stays as it is.
            int index = pageAdapter.getSelectedIndex() + 1;
            if (index < pageCount) {
                pageAdapter.setSelectedIndex(index);
                pageGallery.setSelection(index);
            }
        } else {
            pageAdapter.setSelectedIndex(page - 1);
            pageGallery.setSelection(page - 1);
        }

        pageAdapter.notifyDataSetChanged();

        // Any load other than load-more replaces every row, so the page-one clear above and this
        // clear together cover all modes.
        if (!isLoadingMore) {
            posts.clear();
        }

        // The first visible row is captured before posts changes, so the restore after a reply can
        // return to it.
        int topIndex = listView.getFirstVisiblePosition();

        if (shouldRestorePosition) {

            // Drops the rows already held from the current page onward, so the reload replaces
            // them. For example, page 3 with 47 rows removes indices 40 to 46 before the new items
            // are added.
            int start = (page - 1) * pageSize;
            int end = posts.size();
            List<MMPostDetailBeanItem> remove = new ArrayList<>();
            for (int i = start; i < end; i++) {
                remove.add(posts.get(i));
            }
            posts.removeAll(remove);
        }
        // The adapter's page is updated only for replacing loads; appended pages keep the page set
        // by the last replacing load.
        if (!isLoadingMore) {
            postAdapter.setPage(page);
        }
        this.posts.addAll(items);

        // Only page one or a floor jump refreshes the header, and that step also removes the
        // opening post from posts.
        if (page == 1 | postId != null) {
            // 顺便取出楼主信息和帖子的原始内容(连同作者信息)
            bindPostDetail(bean, posts);
        }

        // 广告位
        if (bean.getAd() != null && page == 1) {
            showAd(bean.getAd());
        } else if (page == 1 && bean.getAd() == null) {
            // Page one without an ad config hides the slot and forgets currentAd, so later
            // refreshes and load-mores stop reporting its views.
            currentAd = null;
            adLayout.setVisibility(View.GONE);
        }

        postAdapter.notifyDataSetChanged();
        // When several setSelection calls run in one pass, the last one wins, so a restore after a
        // reply overrides the scroll-to-top position.
        if (scrollToTop && shouldRestorePosition) {
            listView.setSelection(posts.size());
        } else if (scrollToTop) {
            listView.setSelection(2);
        }
        if (shouldRestorePosition) {
            listView.setSelection(topIndex);
            shouldRestorePosition = false;
        }

        // 帖子分享跳转方面
        if (postId != null && bean.getPage() != null
                && bean.getPosition() != null) {
            // The list row is the server position plus one. Clearing postId makes later loads
            // plain page loads.
            listView.setSelection(Integer.valueOf(bean.getPosition()) + 1);
            postId = null;
        }

        // On any page after the first, a thread with a product pins the sticky bar visible and
        // turns off its auto-hide. It also copies the header image onto the bar, because the
        // scroll listener may not have run yet.
        if (page != 1 & stickyShopLayout.getVisibility() != View.VISIBLE) {
            if (hasShopItem) {
                shopBarAutoHide = false;
                if (stickyShopLayout.getVisibility() != View.VISIBLE) {
                    stickyShopLayout.setVisibility(View.VISIBLE);
                    stickyShopImage.setBackground(headerShopImage
                            .getDrawable());
                }
            }
        }

    }

    final void showLoading() {
        // No dialog is shown on an activity that is already finishing.
        if (!isFinishing())
            LoadingDialog.showLoading(loadingDialog);
    }

    final void hideLoading() {
        LoadingDialog.dismissSafely(loadingDialog);
    }

    /**
     * 处理账号验证结果
     */
    private void handleVerifyResult(int code, String msg, final String type) {
        // -2002 only shows the message. -2001 asks the user to verify, opening the password screen
        // when type matches MIMABAO regardless of case, and the web verify center otherwise. Any
        // other code does nothing.
        switch (code) {
            case -2002:
                ToastUtils.show(msg);
                break;
            case -2001:
                DialogHelper dialogHelper = new DialogHelper(this,
                        new DialogHelper.DialogCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                if (type
                                        .equalsIgnoreCase("MIMABAO")) {
                                    startActivity(new Intent(
                                            MMqDetailActivity.this,
                                            ModifyPasswordActivity.class));
                                } else {
                                    Intent intent = new Intent(MMqDetailActivity.this, WebActivity.class);
                                    intent.putExtra("title", "认证中心");
                                    intent.putExtra("url", ApiUrls.VERIFY_CENTER_URL);
                                    startActivity(intent);
                                }
                            }
                        });
                dialogHelper.showConfirmDialog(null, msg,
                        getResources().getString(R.string.goverify), getResources()
                                .getString(R.string.verify_cancel), false);
                break;
        }
    }

    /**
     * 收藏或取消收藏帖子
     */
    private void onCollectClick() {
        // The uid is read fresh so a sign-in made since the screen opened is used.
        currentUid = UserManager.getInstance(this).getUid();
        if (AppUtils.isEmpty(currentUid)) {
            startActivityForResult(new Intent(this, LoginActivity.class), 19);
        } else if (!isCollecting) {
            isCollecting = true;
            if (isCollected) {
                uncollectPost();
            } else {
                collectPost();
            }
        } else {
            ToastUtils.show(R.string.bbj_busy);
        }
    }

    private void collectPost() {
        // Without a loaded opening post nothing is sent, and the busy flag is cleared here so the
        // next tap can try again.
        if (mainPost != null) {
            Analytics.onEvent(this, "discuss_detail_collection");
            showLoading();
            HashMap<String, Object> map = new HashMap<>();
            map.put("hash", UserManager.getInstance(this).getHash());
            map.put("siteflag", "mmq");
            map.put("tid", threadId);
            map.put("fid", forumId);
            map.put("tuid", mainPost.getAuthorid());
            map.put("title", mainPost.getSubject());
            map.put("username", mainPost.getAuthor());
            map.put("uid", currentUid);
            map.put("thread_dateline", mainPost.getDateline());

            // Collect sends its fields as request parameters built by buildParams, while uncollect
            // puts them in the URL.
            JsonRequest2<CollectBean> request = new JsonRequest2<CollectBean>(
                    ApiUrls.COLLECT_URL, UrlBuilder.buildParams(map), CollectBean.class,
                    new RequestCallback<CollectBean>(this) {
                @Override
                public void onResponse(CollectBean bean) {
                    hideLoading();

                    if (bean == null) {
                        ToastUtils.show("收藏失败");
                        isCollecting = false;
                        return;
                    }
                    int status = bean.getStatus();
                    // Status 0 means success; -1 gets the login hint, and any other status gets
                    // the generic failure toast. Only a successful collect sends the post-changed
                    // broadcast.
                    if (status == 0) {
                        collectView
                                .setImageResource(R.drawable.discuss_detail_focused);
                        isCollected = true;
                        ToastUtils.show("收藏成功");
                        sendPostChangedBroadcast(forumId, threadId);
                    } else {
                        ToastUtils.show(status == -1 ? "收藏失败，请先登录。" : "收藏失败");
                    }
                    isCollecting = false;
                }
            });
            RequestManager.getInstance(this).addRequest(request, getRequestTag());
        } else {
            isCollecting = false;
        }
    }

    private void uncollectPost() {
        Analytics.onEvent(this, "discuss_detail_uncollection");
        showLoading();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("hash", UserManager.getInstance(this).getHash());
        map.put("uid", currentUid);
        map.put("siteflag", "mmq");
        map.put("tid", threadId);
        // The uncollect request carries only the hash, uid, site flag and thread id; forum and
        // author are not sent.
        String url = UrlBuilder
                .buildUrl(ApiUrls.UNCOLLECT_URL, map);
        JsonRequest2<CollectBean> request = new JsonRequest2<CollectBean>(url,
                CollectBean.class, new RequestCallback<CollectBean>(this) {
            @Override
            public void onResponse(CollectBean bean) {
                hideLoading();
                // The flag is cleared before the checks, so it also resets on a null response.
                isCollecting = false;
                if (bean == null) {
                    ToastUtils.show("取消收藏失败");
                    return;
                }
                if (bean.getStatus() == 0) {
                    collectView.setImageResource(collectIconRes);
                    isCollected = false;
                    ToastUtils.show("取消收藏成功");
                } else {
                    String msg = "取消收藏失败";
                    // Status -1 reports that the thread is already uncollected; any other non-zero
                    // status uses the generic failure text.
                    switch (bean.getStatus()) {
                        case -1:
                            msg = "帖子已取消收藏";
                            break;
                    }
                    ToastUtils.show(msg);
                }
            }
        });
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }


    /**
     * 发送帖子个体变化更新通知
     */
    private void sendPostChangedBroadcast(String forumId, String threadId) {
        // Carries fid and tid under ACTION_POST_CHANGED, so receivers for that action can update
        // this one thread.
        Intent broadcast = new Intent();
        broadcast.putExtra("fid", forumId);
        broadcast.putExtra("tid", threadId);
        broadcast.setAction(ActionConstants.ACTION_POST_CHANGED);
        sendBroadcast(broadcast);
    }

    private void submitComplaint(String tid, String iscomplain, String status) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", UserManager.getInstance(this).getUid());
        map.put("tid", tid);
        map.put("iscomplain", iscomplain);
        map.put("type", status);
        String url = UrlBuilder.buildUrl(ApiUrls.COMPLAINT_URL, map);
        // The response is read into the MessageBean declared below.
        JsonRequest2<MessageBean> request = new JsonRequest2<MessageBean>(url, MessageBean.class, new RequestCallback<MessageBean>(this) {
            @Override
            public void onResponse(MessageBean response) {
                // Closes the loading dialog opened by the report confirmation before this call.
                hideLoading();
                if (response != null) {

                    // A null or empty msg counts as failure; otherwise the server's own text is
                    // shown.
                    if (response.msg == null || response.msg.equals("")) {
                        ToastUtils.show("举报和取消举报失败");
                    } else {
                        ToastUtils.show(response.msg);

                    }
                } else {
                    ToastUtils.show("举报和取消举报失败");
                }
            }
        });
        RequestManager.getInstance(this).addRequest(request, getRequestTag());

    }

    /**
     * 回复帖子,postId不为空时引用该楼层
     */
    private void openReply(String postId) {
        // The page picker is closed before anything else, even when no reply can be opened yet.
        if (pageSelectorView.getVisibility() == View.VISIBLE) {
            pageSelectorView.setVisibility(View.GONE);
        }

        // Before the first render there is no subject or author to pass, so nothing happens.
        if (postDetail != null) {
            currentUid = UserManager.getInstance(this).getUid();
            if (TextUtils.isEmpty(currentUid)) {
                startActivityForResult(new Intent(this, LoginActivity.class),
                        19);

            } else {
                // An unbound account only triggers autoLogin, and the reply screen is not opened
                // on this path.
                if (UserManager.getInstance(this).isBound()) {
                    Analytics.onEvent(MMqDetailActivity.this,
                            "discuss_detail_reply");
                    Intent intent = new Intent(this, MmqReplyActivity.class);
                    intent.putExtra("fid", forumId);
                    intent.putExtra("tid", threadId);
                    intent.putExtra("subject", postDetail.getSubject());
                    intent.putExtra("authorid", postDetail.getAuthorid());
                    // A non-null postId becomes reppost, which makes the reply quote that floor;
                    // null replies to the thread.
                    if (postId != null) {
                        intent.putExtra("reppost", postId);
                    }
                    // Request code 18 routes the result to the credit popup and reload in
                    // onActivityResult.
                    startActivityForResult(intent, 18);
                } else {
                    autoLogin();
                }
            }
        }
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        String uid = UserManager.getInstance(MyApplication.getAppContext()).getUid();
        String hash = UserManager.getInstance(MyApplication.getAppContext()).getHash();
        String imei = DeviceManager.getInstance(MyApplication.getAppContext()).getDeviceId();
        // Nulls are replaced with empty strings so every value in the map is a string before it is
        // signed and put in the URL.
        if (imei == null) {
            imei = "";
        }
        if (uid == null) {
            uid = "";
        }
        Map<String, Object> uidMap = new HashMap<String, Object>();
        uidMap.put("deviceid", imei);
        uidMap.put("mac", AnalyticsUtils.getMacAddress(MMqDetailActivity.this));
        uidMap.put("key", "android");
        uidMap.put("ver", AppUtils.getVersionName(MyApplication.getAppContext()));
        if (hash == null) {
            hash = "";
        }
        uidMap.put("hash", hash);
        uidMap.put("uid", uid);
        // The sign covers every field put so far and is added last, so it is not part of its own
        // input.
        uidMap.put("sign", SignUtil.sign(uidMap, 1, 9));
        String loginurl = AnalyticsUtils.buildUrl(ApiUrls.AUTO_LOGIN_URL,
                uidMap);
        // Both listeners are empty and the tag is null, so the result is ignored and the request
        // is not tied to this screen's tag.
        JsonRequest loginrequest = new JsonRequest(loginurl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestManager.getInstance(this).addRequest(loginrequest, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and request code 19 from the login screens has no
        // case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 18:
                    String creditText = data.getStringExtra("credit");

                    new CreditPopup(this).show(findViewById(R.id.title_actionbar),
                            creditText);

                    shouldRestorePosition = true;
                    if (posts != null) {
                        // When the post count equals totalPages, page is lowered by one and
                        // onLoadMore raises it again. For example, page 2 becomes 1 and then 2, so
                        // the same page is requested as a load-more with the restore flag set.
                        if (posts.size() == totalPages) {
                            page -= 1;
                            onLoadMore();
                        }
                    }

                    String verifyMsg = data.getStringExtra("verify_msg");
                    handleVerifyResult(data.getIntExtra("verify_code", 0), verifyMsg,
                            data.getStringExtra("verify_type"));

                    break;
                case 20:
                    // After signing in for a report, the report goes ahead for the opening post's
                    // pid.
                    reportReply(mainPost.getPid());
                    break;
                case 34:
                    // Reopens the reply for the floor saved in replyPid.
                    openReply(replyPid);

                    break;
                default:
                    break;
            }
        }
    }

    private void reportReply(String pid) {
        // With no user, it opens login with request code 20, and onActivityResult resumes the
        // report after sign-in.
        if (TextUtils.isEmpty(UserManager.getInstance(this).getUid())) {
            startActivityForResult(new Intent(this, LoginActivity.class), 20);
        } else {
            showLoading();
            Map<String, Object> param = new HashMap<String, Object>(4);
            param.put("siteflag", "mmq");
            param.put("fid", forumId);
            param.put("tid", threadId);
            param.put("pid", pid);

            JsonRequest2<ReportBean> request = new JsonRequest2<ReportBean>(ApiUrls.REPORT_URL,
                    UrlBuilder.buildParams(param), ReportBean.class, new RequestCallback<ReportBean>(this) {

                @Override
                public void onResponse(ReportBean response) {
                    hideLoading();
                    if (response != null) {
                        String info;
                        // Status 110 means reported, -1 means already reported, and anything else,
                        // like a null response, gets the retry message.
                        if (response.getStatus() == 110) {
                            info = "举报成功！";
                        } else if (response.getStatus() == -1) {
                            info = "已经举报成功，请不要重复举报！";

                        } else {
                            info = "举报失败,请稍候重试。";
                        }
                        ToastUtils.show(info);
                    } else {
                        ToastUtils.show("举报失败,请稍候重试。");
                    }

                }
            });
            RequestManager.getInstance(this).addRequest(request, getRequestTag());
        }
    }

    /**
     * 删除本帖
     */
    final void deletePost() {
        Analytics.onEvent(this, "discuss_detail_delete");
        showLoading();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("hash", UserManager.getInstance(this).getHash());
        map.put("fid", forumId);
        map.put("tid", threadId);
        map.put("siteflag", "mmq");
        JsonRequest2<DeletePostBean> request = new JsonRequest2<DeletePostBean>(ApiUrls.DELETE_POST_URL,
                UrlBuilder.buildParams(map), DeletePostBean.class, new RequestCallback<DeletePostBean>(this) {
            @Override
            public void onResponse(DeletePostBean response) {
                hideLoading();
                if (response == null) {
                    ToastUtils.show(R.string.bbj_operationfailure);

                } else {
                    // On status 0 the screen leaves through onBackPressed, so xsx mode and push
                    // launches take their own exits; otherwise the server's err_msg is shown.
                    if (response.status == 0) {
                        ToastUtils.show(R.string.bbj_delete_success);
                        onBackPressed();

                    } else {
                        ToastUtils.show(response.err_msg);
                    }
                }
            }
        });
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    /**
     * Response body for submitComplaint; only msg is read.
     */
    class MessageBean implements Serializable {
        String msg;
    }

    @Override
    public void onActionClick(int position) {
        // Opens the profile of the reply at this position, or the login screen when signed out.
        openUserPage(posts.get(position).getAuthorid());
    }

    private void showSortPopup() {
        // The popup is built once and reused. The background drawable together with
        // outside-touchable lets a tap outside dismiss it, and dismissal turns the arrow back.
        if (sortPopup == null) {
            sortPopup = new PopupWindow(sortPopupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            sortPopup.setTouchable(true);
            sortPopup.setOutsideTouchable(true);
            sortPopup.setFocusable(true);
            sortPopup.setBackgroundDrawable(new BitmapDrawable());
            sortPopup.setAnimationStyle(R.style.SortPopupAnimation);
            sortPopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            AnimUtil.rotate(sortArrow, -180, 0);
                        }
                    });
        }
        if (!sortPopup.isShowing()) {
            sortPopup.showAsDropDown(sortAnchorView);
        }

        // The arrow turns even when the popup was already showing.
        AnimUtil.rotate(sortArrow, 0, -180);
    }

    @Override
    public void onBackPressed() {
        // In xsx mode, back always opens the topic list with the xsx flag and finishes, instead of
        // returning to the previous screen.
        if (isXsxMode) {
            Intent intent = new Intent(this, TopicActivity.class);
            intent.putExtra("fid", forumId);
            intent.putExtra("ismmq", true);
            intent.putExtra("xsx", true);
            intent.putExtra("name", topicView.getText());
            startActivity(intent);
            finish();
        } else {
            // When launched with the push action, back restarts the app through HomeActivity
            // instead of closing to nothing.
            if ("cn.albevex.pregnant.action_push_server".equals(getIntent().getAction())) {
                HomeActivity.restartApp(this);
                finish();
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Rounds up to whole pages, with a minimum of 1. With pageSize 20, 5 gives 1, 40 gives 2, and
     * 45 gives 3; zero or negative input also gives 1.
     */
    final int calcPageCount(int totalReplies) {
        int pageCount = 1;
        if (totalReplies < pageSize) {
            pageCount = 1;
        } else if (totalReplies % pageSize == 0) {
            pageCount = totalReplies / pageSize;
        } else {
            pageCount = totalReplies / pageSize + 1;
        }
        return pageCount;
    }

    private void loadPosts(int page) {
        showLoading();
        // A TreeMap keeps the parameters in key order when the URL is built.
        Map<String, Object> apiMap = new TreeMap<String, Object>();
        apiMap.put("fid", forumId);
        apiMap.put("tid", threadId);
        if (postId != null) {
            apiMap.put("pid", postId);
        }
        apiMap.put("parsemessage", "2");
        // 0 means use the page field. The page picker passes its explicit page, which it has also
        // stored in the field.
        if (page == 0) {
            apiMap.put("page", this.page);
        } else {
            apiMap.put("page", page);
        }

        apiMap.put("perpage", pageSize);
        apiMap.put("order", orderType);
        apiMap.put("attachmentonly", attachmentFilter);
        apiMap.put("authorid", authorId);
        // The owner flag is always sent, as yes or no.
        if (isOwnerOnly) {
            apiMap.put("owner", "yes");
        } else {
            apiMap.put("owner", "no");
        }
        String url = UrlBuilder.buildUrl(ApiUrls.POST_DETAIL_URL,
                apiMap);

        JsonRequest2<MMPostDetailBean> request = new JsonRequest2<MMPostDetailBean>(
                url,
                MMPostDetailBean.class,
                new RequestCallback<MMPostDetailBean>(this) {
                    @Override
                    public void onResponse(MMPostDetailBean mmPostDetailBean) {
                        // These resets and onRefreshComplete run for every response, including a
                        // null one or a status other than 100.
                        hideLoading();
                        scrollToTop = false;
                        isLoadingNextPage = false;
                        listView.setVisibility(View.VISIBLE);
                        // Only status 100 is rendered; any other status leaves the rows and header
                        // as they were.
                        if (mmPostDetailBean != null && mmPostDetailBean.getStatus() == 100) {
                            renderPostList(mmPostDetailBean);
                        }
                        listView.onRefreshComplete();
                    }
                });
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    private void loadPostDynamic() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fid", forumId);
        map.put("tid", threadId);
        map.put("siteflag", "mmq");
        String url = UrlBuilder.buildUrl(ApiUrls.POST_DYNAMIC_URL,
                map);
        JsonRequest2<PostDynamicBean> request = new JsonRequest2<PostDynamicBean>(
                url, PostDynamicBean.class, new RequestCallback<PostDynamicBean>(this) {
            @Override
            public void onResponse(PostDynamicBean response) {
                if (response != null) {
                    // The collect icon shows whether this user has collected the thread.
                    isCollected = "1".equals(response.getIs_favorit());
                    collectView.setImageResource(isCollected ? R.drawable.discuss_detail_focused
                            : collectIconRes);
                    // A recommendation in the response shows its message in the credit popup.
                    if (response.getRecommend() != null) {
                        new CreditPopup(MMqDetailActivity.this).show(
                                findViewById(R.id.title_actionbar),
                                response.getRecommend().getMsg());

                    }
                }

            }
        });
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    /**
     * 刷新第一页
     */
    @Override
    public void onRefresh() {
        // A refresh always reloads page one as a replacing load.
        page = 1;
        isLoadingMore = false;
        // An adflag 1 ad still in use has its view reported again on refresh.
        if (currentAd != null && currentAdEntity != null
                && currentAdEntity.getAdflag() == 1) {
            AnalyticsUtils.reportPv(MMqDetailActivity.this, currentAd.getPv_code());
        }
        loadPosts(0);
    }

    /**
     * 底部加载更多
     */
    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        isLoadingNextPage = true;
        // Moves to the next page. renderPostList appends its rows because isLoadingMore is true.
        page += 1;
        scrollToTop = false;
        if (currentAd != null && currentAdEntity != null
                && currentAdEntity.getAdflag() == 1) {
            AnalyticsUtils.reportPv(this, currentAd.getPv_code());
        }
        loadPosts(0);
    }

    @Override
    public void onFloorClick(int position) {
        // Keeps the floor's pid so a request-code-34 result can reopen the same reply.
        replyPid = posts.get(position).getPid();
        openReply(replyPid);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each option sets the order, the attachment filter and the owner flag together. An
        // unknown id keeps the previous values but still reloads.
        switch (checkedId) {
            case R.id.popup_reply:
                Analytics.onEvent(this, "discuss_detail_newreply");
                orderType = "1";
                attachmentFilter = "0";
                isOwnerOnly = false;
                sortLabel.setText("最新回复");
                break;
            case R.id.popup_all:
                Analytics.onEvent(this, "discuss_detail_all");
                orderType = "0";
                attachmentFilter = "0";
                isOwnerOnly = false;
                sortLabel.setText("全部");
                break;
            case R.id.popup_author:
                Analytics.onEvent(this, "discuss_detail_authoronly");
                attachmentFilter = "0";
                orderType = "0";
                isOwnerOnly = true;
                sortLabel.setText("只看楼主");
                break;
            case R.id.popup_topic:
                Analytics.onEvent(this, "discuss_detail_topic");
                orderType = "0";
                isOwnerOnly = false;
                attachmentFilter = "1";
                sortLabel.setText("只看图片");
                break;
            default:
                break;
        }
        // Any change of sort or filter starts again at page one as a replacing load and closes the
        // popup.
        isLoadingMore = false;
        page = 1;
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
        showLoading();
        loadPosts(0);

    }

    @Override
    public void onClick(View view) {
        // Passes the click to the tracing hook before the click is handled.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.btn_buy:
                Analytics.onEvent(MMqDetailActivity.this, "quan_detail_buy");
                KoalaWebActivity.start(this, xsxLink,
                        "示例母婴商城");
                break;
            case R.id.rl_author:
                if (mainPost != null) {
                    openUserPage(mainPost.getAuthorid());
                }
                break;
            case R.id.rl_commit:
                openReply(null);
                break;
            case R.id.rl_page:
                Analytics.onEvent(this, "discuss_detail_pages");
                // The page selector toggles between gone and visible.
                if (pageSelectorView.getVisibility() == View.GONE) {
                    pageSelectorView.setVisibility(View.VISIBLE);
                } else {
                    pageSelectorView.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_share: // 分享
                shareThread(view);
                break;
            case R.id.rl_reply: // 回复
                openReply(null);
                break;
            case R.id.tv_groupname:
                Intent intent = new Intent(this, TopicActivity.class);
                intent.putExtra("fid", forumId);
                intent.putExtra("ismmq", true);
                intent.putExtra("name", topicView.getText());
                startActivity(intent);
                break;
            case R.id.iv_collect: // 收藏/取消收藏
                onCollectClick();
                break;
            case R.id.btn_report:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("确认举报？");
                builder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showLoading();
                                // Reports the thread through submitComplaint, which closes this
                                // loading dialog when its response arrives.
                                submitComplaint(threadId, "1", "wxts");

                            }
                        });

                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.create().show();

                break;
            case R.id.rl_sort:
                showSortPopup();
                break;
            case R.id.titlebar_action_iv:
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
                deleteDialog.setTitle("提示");
                deleteDialog.setMessage("写的这么辛苦,确定删除整个帖子吗？");
                deleteDialog.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion starts only after the user confirms, and the screen
                                // closes on success.
                                deletePost();
                            }
                        });

                deleteDialog.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                deleteDialog.create().show();

                break;
            default:
                break;
        }
    }

}
