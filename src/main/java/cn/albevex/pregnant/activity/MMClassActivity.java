/*
 * Shows one day's article fetched from the server, lets the user mark it complete once, and shows
 * an optional banner ad. onCreate reads the zero-based day from the intent and builds the views
 * with the content and ad hidden. It then starts two requests that share one LoadingDialog:
 * loadArticle, whose success fills the page through bindArticle, and loadAd, whose success shows
 * the banner. The per-day completion flag is kept in CheckinStore, keyed by the day index. The
 * completion count comes from the article and is raised locally when the user completes it, so
 * markComplete and updateCompleteCount need a loaded article.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.WebViewActivity;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.analytics.AdLauncher;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.bean.AdBean;
import cn.albevex.pregnant.bean.KnowledgeArticleBean;
import cn.albevex.pregnant.bean.KnowledgeArticleBean.Extension;
import cn.albevex.pregnant.bean.KnowledgeArticleBean.Section;
import cn.albevex.pregnant.bean.LocalPushBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.share.ShareDialog;
import cn.albevex.pregnant.storage.CheckinStore;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.manager.LocalPushManager;
import cn.albevex.pregnant.utils.AnalyticsUtils;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.DateUtils;
import cn.albevex.pregnant.utils.HtmlTextUtils;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.widget.CountDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MMClassActivity extends BaseActivity
{
	private static String TAG = MMClassActivity.class
			.getSimpleName();
	/**
	 * Zero-based day from the intent extra "day". Requests send this value plus one, while the
	 * CheckinStore key is the zero-based value as a string.
	 */
	private int dayIndex;
	/**
	 * Null until the article request succeeds. Sharing, completing and the extension link all read
	 * it.
	 */
	private KnowledgeArticleBean article;
	private CheckinStore checkinStore;
	private ScrollView scrollView;
	private TextView titleView;
	private TextView contentView;
	private TextView completeButton;
	private TextView completeCountView;
	private TextView extensionLink;
	private HttpImageView picView;
	private LinearLayout includeContainer;
	private LinearLayout extensionContainer;
	LoadingDialog progressDialog;
	HttpImageView adView ;
	String adTarget;

	/**
	 * Link of the first ad item, set when the banner is shown and opened when the banner is
	 * clicked.
	 */
	String adLink;
	/**
	 * Wires the click handlers and hides the content scroll area, the ad and its close button
	 * until their requests return.
	 */
	private void initViews()
	{
	    findViewById(R.id.title_web_left).setOnClickListener(this);
	    ((TextView) findViewById(R.id.title_web)).setText(getString(R.string.home_index_tips_txt));
	    ImageView shareButton = (ImageView) findViewById(R.id.btn_share_right);
	    shareButton.setImageResource(R.drawable.share_btn_selector);
	    shareButton.setOnClickListener(this);
	    scrollView = (ScrollView) findViewById(R.id.scrollView);
	    scrollView.setVisibility(View.GONE);
	    adView = (HttpImageView) findViewById(R.id.ad_imageView);
	    findViewById(R.id.ad_delete).setOnClickListener(this);
	    adView.setOnClickListener(this);
	    adView.setVisibility(View.GONE);
	    findViewById(R.id.ad_delete).setVisibility(View.GONE);
	    titleView = (TextView) findViewById(R.id.tv_title);
	    contentView = (TextView) findViewById(R.id.class_txt);
	    picView = (HttpImageView) findViewById(R.id.class_img);
	    includeContainer = (LinearLayout) findViewById(R.id.class_include_block);
	    completeButton = (TextView) findViewById(R.id.class_btn);
	    completeButton.setOnClickListener(this);
	    completeCountView = (TextView) findViewById(R.id.class_num);
	    extensionContainer = (LinearLayout) findViewById(R.id.class_ext_block);
	    extensionLink = (TextView) findViewById(R.id.class_ext_link);
	    extensionLink.setOnClickListener(this);
	}

	/**
	 * Stores the article and shows the content, hiding the title or body view when its text is
	 * empty. The extension block appears only when an extension with a title exists. The complete
	 * button is disabled when this day is already checked in.
	 */
	private void bindArticle(KnowledgeArticleBean article)
	{
	    this.article = article;
	    LayoutInflater inflater = getLayoutInflater();
	    scrollView.setVisibility(View.VISIBLE);
	    if (!TextUtils.isEmpty(article.getTitle()))
	        titleView.setText(article.getTitle());
	    else
	        titleView.setVisibility(View.GONE);
	    if (!TextUtils.isEmpty(article.getContent()))
	        contentView.setText(HtmlTextUtils.fromHtml(article.getContent()));
	    else
	        contentView.setVisibility(View.GONE);
	    picView.setImageUrl(article.getPic(), RequestManager.getInstance(this).getImageLoader(), DisplayUtils.getDimension(this, R.dimen.mmclass_iv_pic));
	    List<Section> includes = article.getInclude();
	    // A null include list adds nothing. Each section can add a title view, a content view or
	    // both, and empty parts are skipped.
	    if (includes != null)
	    {
	        for (int i = 0; i < includes.size(); i++)
	        {
	            Section sec = includes.get(i);
	            if (!TextUtils.isEmpty(sec.getTitle()))
	            {
	                TextView sectionTitle = (TextView) inflater.inflate(R.layout.clazz_include_title, includeContainer, false);
	                sectionTitle.setText(sec.getTitle());
	                includeContainer.addView(sectionTitle);
	            }

	            if (!TextUtils.isEmpty(sec.getContent()))
	            {
	                TextView sectionContent = (TextView) inflater.inflate(R.layout.clazz_include_txt, includeContainer, false);
	                sectionContent.setText(HtmlTextUtils.fromHtml(sec.getContent()));
	                includeContainer.addView(sectionContent);
	            }
	        }
	    }
	    if (article.getExt() != null && !TextUtils.isEmpty(article.getExt().getTitle()))
	    {
	        extensionContainer.setVisibility(View.VISIBLE);
	        extensionLink.setText(article.getExt().getTitle());
	        extensionLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	    }
	    else
	    {
	        extensionContainer.setVisibility(View.GONE);
	    }
	    // The key is the zero-based day as a string, the same key markComplete writes.
	    if (checkinStore.isChecked(String.valueOf(dayIndex)))
	    {
	        completeButton.setEnabled(false);
	        completeButton.setText(R.string.mmclass_btn_complete_uncount);
	    }
	    else
	    {
	        completeButton.setText(R.string.mmclass_btn_complete_count);
	    }
	    updateCompleteCount();
	}

	/**
	 * Shows the dialog and requests the article for the one-based day; for example, day 0 sends
	 * days=1. Success binds the article, and onFinish dismisses the dialog.
	 */
	private void loadArticle()
	{
	    progressDialog.show();
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("days", String.valueOf(dayIndex + 1));
	    String url = UrlBuilder.buildUrl(ApiUrls.MMCLASS_URL, params);
	    JsonRequest2<KnowledgeArticleBean> request = new JsonRequest2<KnowledgeArticleBean>(url, KnowledgeArticleBean.class, new HttpCallback<KnowledgeArticleBean>(this)
	    {
	        
	        @Override
	        public void onSuccess(String desc, KnowledgeArticleBean data) {
	            bindArticle(data);
	        }
	        
	        @Override
	        public void onFinish()
	        {
	            progressDialog.dismiss();
	            super.onFinish();
	        }
	    }
	    );
	    RequestManager.getInstance(this).add(request, getRequestTag());
	}
	/**
	 * Builds the count followed by the suffix string and colours only the count's characters. For
	 * example, a count of 128 colours the first 3 characters.
	 */
	private void updateCompleteCount()
	{
	    String countText = String.valueOf(article.getComplete());
	    SpannableStringBuilder builder = new SpannableStringBuilder(countText + getString(R.string.mmclass_extra_complete_count));
	    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mama_topic_reply_light)), 0, countText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    completeCountView.setText(builder);
	}

	/**
	 * Raises the count locally first so the display updates without waiting, saves this day's
	 * check-in, and disables the button so a second tap cannot count again. It then shows the
	 * count dialog and reports to the server.
	 */
	private void markComplete()
	{
	    int index = article.getComplete() + 1;
	    article.setComplete(index);
	    updateCompleteCount();
	    checkinStore.setChecked(String.valueOf(dayIndex), true);
	    completeButton.setText(R.string.mmclass_btn_complete_uncount);
	    completeButton.setEnabled(false);
	    new CountDialog(this, -1, R.style.CountDialogTheme).show();
	    reportComplete();
	}

	/**
	 * Posts the one-based day as parameters built by UrlBuilder.buildParams. The outcome is only
	 * logged, and the local count and check-in stay as set either way.
	 */
	private void reportComplete()
	{
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("days", String.valueOf(dayIndex + 1));
	    Map<String, Object> signedParams = UrlBuilder.buildParams(params);
	    JsonRequest2<Object> request = new JsonRequest2<Object>(ApiUrls.MMCLASS_COMPLETE_URL, signedParams, Object.class, new HttpCallback<Object>(this)
	    {
	        
	        @Override
	        public void onSuccess(String desc, Object data)
	        {
	            Log.d("TAG", "Success");
	        }
	        
	        @Override
	        public void onFailure(int code, String msg)
	        {
	            Log.d("TAG", "Failed");
	            super.onFailure(code, msg);
	        }
	    }
	    );
	    RequestManager.getInstance(this).add(request, getRequestTag());
	}

	private void loadAd()
	{ 
		Map params = new HashMap();
		// The position is built from the gestation week of dayIndex plus 150. For example, if
		// toGestationWeek returns 10, the position ends in _160.
		params.put("position","py_zmdkt_bot_banner_"+(DateUtils.toGestationWeek(dayIndex)+150));
	    String url = UrlBuilder.buildUrl(ApiUrls.AD_URL, params);
	    JsonRequest2<AdBean> request = new JsonRequest2<AdBean>(url, AdBean.class, new HttpCallback<AdBean>(this)
	    {
	        
	        @Override
	        public void onSuccess(String desc, AdBean data)
	        {
	        	// Only the first ad item is used, and an empty picture source leaves the banner
	        	// hidden. The impression is recorded only when the banner is actually shown.
	        	if(data.getData().size()>0){	        		
	        		AdBean.Data adBean = data.getData().get(0);
	        		String url = adBean.getPic().getSrc();
	        		if(TextUtils.isEmpty(url))
	        			return;
	        		DisplayImageOptions options = new DisplayImageOptions.Builder()
	                .cacheInMemory(true)
	                .cacheOnDisk(true)
	                .build();
	        		
	        		ImageLoader.getInstance().displayImage(url,adView,options);
	        		adView.setTag(adBean);
	        		adLink = adBean.getLink();
	        		adView.setVisibility(View.VISIBLE);
	        		findViewById(R.id.ad_delete).setVisibility(View.VISIBLE);
	        		AnalyticsUtils.recordEvent(MMClassActivity.this, adBean.getTracking().getImpression());
	        	}

	        }

	        
	        // The progress dialog is shared with loadArticle, so either request's onFinish
	        // dismisses it.
	        @Override
	        public void onFinish()
	        {
	            progressDialog.dismiss();
	            super.onFinish();
	        }
	    }
	    );
	    RequestManager.getInstance(this).add(request, getRequestTag());
	}

	/**
	 * When the screen was opened with the push-class action, the app is restarted through
	 * HomeActivity after finishing.
	 */
	@Override
	public void finish()
	{
	    super.finish();
	    if ("cn.albevex.pregnant.action_push_class".equals(getIntent().getAction()))
	    {
	        HomeActivity.restartApp(this);
	    }
	}

	/**
	 * Traces the click, lets the base class handle it, then acts on this screen's own views.
	 */
	@Override
	public void onClick(View v)
	{
		NBSEventTrace.onClickEvent(v);
	    super.onClick(v);
	    switch (v.getId())
	    {
	        case R.id.title_web_left:
	            finish();
	            break;
	        case R.id.class_ext_link:
	            // The intent is built on every click but started only when the loaded article has
	            // an extension, using its title and URL.
	            Intent intent = new Intent(this, WebViewActivity.class);
	            if (article != null && article.getExt() != null)
	            {
	                Extension ext = article.getExt();
	                intent.putExtra("title", ext.getTitle());
	                intent.putExtra("url", ext.getUrl());
	                startActivity(intent);
	            }
	            break;
	        case R.id.class_btn:
	        	Analytics.onEvent(this,"mamaclass_complete_counting");
	            markComplete();
	            break;
	        case R.id.btn_share_right:
	            ShareDialog.show(this, scrollView, article);
	            break;
	        // Records the adTarget event and opens the ad link saved when the banner was shown.
	        case R.id.ad_imageView:
	            AnalyticsUtils.recordEvent(this, adTarget);
	            new AdLauncher(this).open(adLink,"ad",true);
	            break;
	        case R.id.ad_delete:
	        	adView.setVisibility(View.GONE);
	        	findViewById(R.id.ad_delete).setVisibility(View.GONE);
	        	break;
	        default:
	            break;
	    }
	}

	/**
	 * The day and the check-in store are set before initViews and the requests, because
	 * bindArticle reads them. The progress dialog is created before loadArticle shows it, and a
	 * local push passed in the intent is reported as opened.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    Analytics.onEvent(this,"home_tips");
	    dayIndex = getIntent().getIntExtra("day", 0);
	    checkinStore = DeviceManager.getCheckinStore(this);
	    setContentView(R.layout.act_mmclass);
	    initViews();
	    progressDialog = new LoadingDialog(this);
	    loadArticle();
	    loadAd();
	    if (getIntent().hasExtra("key_localpush_data"))
	    {
	        LocalPushManager.getInstance(this).onPushOpened((LocalPushBean) getIntent().getSerializableExtra("key_localpush_data"));
	    }
	}
}
