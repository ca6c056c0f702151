/*
 * Runs the food detail screen for the entry named by the launching intent's "id" extra. It shows a
 * list with a header (image and alias) and a footer (useful count, like button, related reading
 * links). The detail is requested on every onResume and bound through bindHeader and bindDetail.
 * From the screen the user can like the entry, post a comment, share it, or open more comments.
 * noteId is shared by every request and by the more-comments intent. Posting a comment while
 * logged out opens LoginActivity with request code 0x11, and a successful result retries the post.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.pregnant.adapter.NoteatAdapter;
import cn.albevex.pregnant.bean.CommentBean;
import cn.albevex.pregnant.bean.NoteatDetailBean;
import cn.albevex.pregnant.bean.Read_ext_list;
import cn.albevex.pregnant.bean.Statues;
import cn.albevex.pregnant.bean.ZanComplete;
import cn.albevex.pregnant.storage.CheckinStore;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.share.ShareDialog;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.RefleshListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoteatListDeatailActivity extends BaseActivity {
    private LayoutInflater inflater;
    private View contentView;
    HttpImageView headerImage;
    private TextView aliasView;
    private LinearLayout readExtContainer;
    TextView usefulCountView;
    View footerView;
    private Bitmap shareBitmap;
    private ImageView shareButton;
    ImageView zanButton;
    private ImageView backButton;
    NoteatAdapter adapter;
    RefleshListView listView;
    private int screenWidth = 0;
    /**
     * Stays null when the launching intent has no "id" extra. It is still passed as the id
     * parameter to every request.
     */
    String noteId;
    /**
     * Read once in initViews from the CheckinStore. It picks the like button icon and decides
     * whether tapping that button sends a like.
     */
    boolean isFavorite;
    private View headerView;
    TextView titleView;
    CheckinStore favoriteManager;
    /**
     * Not assigned within this class. It is read to build the share text and the more-comments
     * intent.
     */
    String title;
    TextView submitView;
    EditText commentInput;
    private String uid;
    private String commentText;
    /**
     * Backing list handed to NoteatAdapter. It starts empty.
     */
    List<Statues> statuses;
    LoadingDialog loadingDialog;
    private LoadingHelper loadingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.onEvent(this, "eat_detail");
        setContentView(R.layout.activity_noteat_detail);
        initViews();
    }

    /**
     * The order matters. isFavorite is read before initFooter because initFooter picks the heart
     * icon from it. Header and footer are inflated and added before setAdapter, which older
     * ListView versions require for header and footer views.
     */
    private void initViews() {
        contentView = findViewById(R.id.content);
        uid = UserManager.getInstance(this).getUid();
        screenWidth = AppUtils.getScreenSize(this)[0];
        loadingDialog = new LoadingDialog(this);
        // Shown at once while the first detail load runs. It is not dismissed anywhere in this
        // class.
        loadingDialog.show();
        findViewById(R.id.noteat_comment_send).setOnClickListener(this);
        submitView = (TextView) findViewById(R.id.tv_submit);
        commentInput = (EditText) findViewById(R.id.comment_input);
        commentInput.addTextChangedListener(new CommentTextWatcher(this));

        Intent intent = getIntent();
        if (intent.hasExtra("id")) {
            noteId = intent.getStringExtra("id");

        }
        favoriteManager = DeviceManager.getCheckinStore(this);
        // Uses the possibly null noteId as the lookup key.
        isFavorite = favoriteManager.contains(noteId);
        titleView = (TextView) findViewById(R.id.titlebar_title);
        inflater = LayoutInflater.from(this);
        backButton = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.shareBtn);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);
        listView = (RefleshListView) findViewById(R.id.list);
        initHeader();
        initFooter();
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        statuses = new ArrayList<Statues>();

        adapter = new NoteatAdapter(this, statuses);
        listView.setAdapter(adapter);
        // Pull-to-refresh and the retry listener on the line below both get this activity, so they
        // can call its package-visible methods.
        listView.setOnRefreshListener(new NoteatRefreshListener(this));

        loadingHelper = new LoadingHelper(this);
        loadingHelper.setRetryListener(new NoteatReloadCallback(this));
    }

    @Override
    protected void onResume() {
        // Runs on every resume: the first one after onCreate, and each return from login, more
        // comments or sharing. This lets the count and links refresh.
        loadDetail();
        super.onResume();
    }

    /**
     * Fills the footer from a detail response. %s places the complete value in front of the label,
     * so a value of 12 becomes "12 有用". A null read_ext_list hides the whole related reading
     * section. Otherwise the container is cleared and one row is inflated per entry.
     */
    final void bindDetail(NoteatDetailBean noteatDetailBean) {
        usefulCountView.setText(String.format("%s 有用", noteatDetailBean.getComplete()));

        if (noteatDetailBean.getRead_ext_list() == null) {
            footerView.findViewById(R.id.noteat_readext_section).setVisibility(View.GONE);
        } else {
            // Clearing first matters because bindDetail can run after every onResume load. Without
            // it, rows would pile up as duplicates.
            if (readExtContainer.getChildCount() > 0) {
                readExtContainer.removeAllViewsInLayout();
            }
            for (Read_ext_list field : noteatDetailBean.getRead_ext_list()) {
                // Inflating with a null parent means the row root's layout_ attributes are not
                // applied.
                View itemView = inflater.inflate(R.layout.item_readext, null);
                // This local shadows the titleView field. It is the row's own title, not the title
                // bar.
                TextView titleView = (TextView) itemView.findViewById(R.id.title);
                titleView.setText(field.getTitle());
                // Each row's click listener gets its own entry, so a tap opens the link for that
                // row.
                itemView.setOnClickListener(new ReadExtClickListener(this, field));
                readExtContainer.addView(itemView);
            }
        }
    }

    /**
     * The id goes into the URL itself, unlike postComment, which passes its parameters separately.
     * The parsed NoteatDetailBean is handed to NoteatDetailListener, and the request carries this
     * activity's request tag.
     */
    final void loadDetail() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", noteId);
        String url = UrlBuilder.buildUrl(ApiUrls.NOTEAT_DETAIL, params);

        JsonRequest2<NoteatDetailBean> request = new JsonRequest2<NoteatDetailBean>(url, NoteatDetailBean.class,
                new NoteatDetailListener(this, this));
        RequestManager.getInstance(this).add(request, getRequestTag());
    }

    private void initFooter() {
        footerView = inflater.inflate(R.layout.list_item_noteatdetail, null);
        readExtContainer = (LinearLayout) footerView.findViewById(R.id.readext_container);
        // The like button has the id R.id.shape, which is why onClick handles likes under that
        // case.
        zanButton = (ImageView) footerView.findViewById(R.id.shape);
        zanButton.setOnClickListener(this);
        footerView.findViewById(R.id.more_comment).setOnClickListener(this);

        if (isFavorite) {
            zanButton.setImageResource(R.drawable.xin);
        }
        usefulCountView = (TextView) footerView.findViewById(R.id.shape_num);

    }

    private void initHeader() {
        headerView = inflater.inflate(R.layout.top_item_noteat, null);
        headerImage = (HttpImageView) headerView.findViewById(R.id.img);
        // The header image starts hidden. bindHeader only sets its URL.
        headerImage.setVisibility(View.GONE);
        aliasView = (TextView) headerView.findViewById(R.id.name);
    }

    void bindHeader(NoteatDetailBean noteatDetailBean) {
        String imageUrl = noteatDetailBean.getImg_big_url();
        // Loads through the shared RequestManager image loader. The third argument is the
        // interval_50 dimension resolved by DisplayUtils.
        headerImage.setImageUrl(imageUrl, RequestManager.getInstance(this).getImageLoader(),
                DisplayUtils.getDimension(this, R.dimen.interval_50));
        aliasView.setText(noteatDetailBean.getAlias());
    }

    /**
     * Reuses the loading dialog with the submitting message. It then sends the id in the URL to
     * NOTEAT_LIKE, and NoteatLikeListener receives the parsed ZanComplete.
     */
    private void likeNote() {
        if (loadingDialog != null) {
            loadingDialog.show();
            loadingDialog.setMessageRes(R.string.noteat_submitting);
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", noteId);
        String url = UrlBuilder.buildUrl(ApiUrls.NOTEAT_LIKE, params);

        JsonRequest2<ZanComplete> request = new JsonRequest2<ZanComplete>(url, ZanComplete.class,
                new NoteatLikeListener(this, this));
        RequestManager.getInstance(this).add(request, getRequestTag());
    }

    private void submitComment() {
        // The analytics event is logged on every tap, even when the user is sent to log in
        // instead.
        Analytics.onEvent(this, "eat_replylist_reply");
        if (AppUtils.isEmpty(uid)) {
            // Request code 0x11 is matched in onActivityResult, which re-runs submitComment after
            // a successful login.
            startActivityForResult(new Intent(this, LoginActivity.class), 0x11);
            return;
        }
        if (validateComment()) {
            postComment();
        }
    }

    private boolean validateComment() {
        // Stores the trimmed text in commentText, which postComment then sends.
        commentText = commentInput.getText().toString().trim();
        Animation shakeAnim = AnimationUtils.loadAnimation(this,
                R.anim.shake_anim);
        int len = commentText.length();
        // The limits are 2 to 100 characters inclusive after trimming. For example, "  a " trims
        // to "a" (length 1) and is rejected, 100 characters pass, and 101 are rejected.
        if (len < 2) {
            commentInput.startAnimation(shakeAnim);
            commentInput.requestFocus();
            ToastUtils.show(R.string.msg_content_length_min2);

            return false;
        }
        if (len > 100) {
            commentInput.startAnimation(shakeAnim);
            commentInput.requestFocus();
            ToastUtils.show(R.string.msg_content_length_max100);

            return false;
        }
        return true;
    }

    private void postComment() {
        if (loadingDialog != null) {
            loadingDialog.show();
            loadingDialog.setMessageRes(R.string.noteat_submitting);
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The comment's parameters go into the request body built by UrlBuilder.buildParams rather
        // than the URL. The entry is sent as food_id.
        params.put("food_id", noteId);
        params.put("message", commentText);

        JsonRequest2<CommentBean> request = new JsonRequest2<CommentBean>(
                ApiUrls.NOTEAT_COMMENT, UrlBuilder.buildParams(params), CommentBean.class,
                new NoteatCommentListener(this, this));
        RequestManager.getInstance(this).add(request, getRequestTag());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 0x11) {
            // uid is re-read before retrying. Otherwise the empty value from before login would
            // send the user to login again.
            uid = UserManager.getInstance(this).getUid();
            submitComment();
        }
        // Every result is also offered to the SSO handler registered for this request code. That
        // handler is null when none is registered.
        UMSsoHandler ssoHandler = AppUtils.umService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {

            case R.id.noteat_comment_send: {
                submitComment();
                break;
            }
            case R.id.backBtn: {
                AppUtils.hideKeyboard(this);
                finish();
                break;
            }
            case R.id.shape: {
                // Sends a like only while not already a favorite.
                if (!isFavorite) {
                    likeNote();
                    break;
                }
                // already liked: the base click handling is skipped
                return;
            }

            case R.id.shareBtn:
                AppUtils.hideKeyboard(NoteatListDeatailActivity.this);
                // The share dialog is anchored on footerView. Title and text are both the front
                // string, then title, then the back string. shareBitmap is not assigned within
                // this class.
                ShareDialog.show(this, footerView,
                        getString(R.string.share_title_note_diet_detail_front)
                                + title
                                + getString(R.string.share_title_note_diet_detail_back),
                        getString(R.string.share_title_note_diet_detail_front)
                                + title
                                + getString(R.string.share_title_note_diet_detail_back),
                        "http://app.example/prewap/wap.html", "", "",
                        "", shareBitmap, null
                );

                break;
            case R.id.more_comment:
                // The more-comments screen gets the same id and title.
                Intent intent = new Intent(this, MoreCommentActivity.class);
                intent.putExtra("id", noteId);
                intent.putExtra("title", title);
                startActivity(intent);

                break;

            default:
                break;
        }

        // Base click handling runs for every case except a tap on an already liked button.
        super.onClick(view);

    }


}
