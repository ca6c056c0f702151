/*
 * Detail screen for one must-buy topic, which arrives as a serializable extra. Its URL loads in a
 * WebView, the love button toggles the like through a single server call, and the reply button
 * opens the comment screen with the topic id. Like state starts from the topic's is_love flag and
 * is afterwards taken from each server reply. Every accepted change is announced by broadcast, and
 * users who are not logged in are sent to login instead.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.MustBuyLoveBean;
import cn.albevex.pregnant.bean.MustBuyTopicBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.utils.WebHelper;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 非买不可的一件商品：它的网页，下面"收藏"（登录后收藏，再点取消）和"评论"（商品的回复区）。收藏变了就广播出去，
 * 收藏列表据此重新加载。
 */
public class MustBuyDetailedActivity extends BaseActivity {

    /**
     * 收藏变了以后要重新加载的列表
     */
    public static List<MustBuyRefreshCallback> refreshCallbacks = new ArrayList<MustBuyRefreshCallback>();

    public interface MustBuyRefreshCallback {
        void refresh();
    }

    /**
     * Required: onCreate uses it immediately, so callers should go through start(), which always
     * supplies the topic extra.
     */
    private MustBuyTopicBean.Topic topic;
    private TextView loveView;
    /**
     * Local like state; it selects both the button label and the progress message.
     */
    private boolean loved;
    private LoadingDialog loadingDialog;

    public static void start(Context context, MustBuyTopicBean.Topic topic) {
        Intent intent = new Intent(context, MustBuyDetailedActivity.class);
        intent.putExtra("topic", topic);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_must_buy_detailed);
        topic = (MustBuyTopicBean.Topic) getIntent().getSerializableExtra("topic");
        ((TextView) findViewById(R.id.title_text)).setText(topic.getTitle());
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.reply_btn).setOnClickListener(this);
        loveView = (TextView) findViewById(R.id.love_btn);
        loveView.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        // An is_love value of 1 means liked; any other value shows the unliked label.
        loved = topic.getIs_love() == 1;
        showLove(topic.getLike_num());
        WebHelper.loadUrl((WebView) findViewById(R.id.must_buy_web), null, topic.getUrl());
    }

    private void showLove(String likeNum) {
        // The label is the liked or unliked string, a space and the count; for example, a count of
        // "12" gives the love string followed by " 12".
        loveView.setText(getString(loved ? R.string.must_buy_loved : R.string.must_buy_love) + " " + likeNum);
    }

    /**
     * 收藏和取消是同一个请求：回复的 id 为 "0" 表示取消了
     */
    private void changeLove() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("rid", topic.getId());
        params.put("username", UserManager.getInstance(this).getUsername());
        params.put("appname", "pregnancy");
        params.put("appversion", AppUtils.getVersionName(this));
        String url = UrlBuilder.buildUrl(ApiUrls.MUST_BUY_LOVE, params);
        // The dialog is shown before the request is queued and dismissed in onFinish.
        loadingDialog.show();
        // The message reflects the state before the toggle: removing if the topic is currently
        // liked, adding otherwise.
        loadingDialog.setMessage(loved ? "取消中" : "收藏中");
        JsonRequest2<MustBuyLoveBean> request = new JsonRequest2<MustBuyLoveBean>(url, MustBuyLoveBean.class,
                new HttpCallback<MustBuyLoveBean>(this) {
                    @Override
                    protected void onSuccess(String desc, MustBuyLoveBean result) {
                        // A response without like_num is ignored entirely, leaving the state and
                        // label as they were.
                        if (result == null || StringUtils.isEmpty(result.getLike_num())) {
                            return;
                        }
                        // Any id other than "0", for example "57", counts as liked, and the count
                        // from the reply replaces the one that came with the intent.
                        loved = !"0".equals(result.getId());
                        showLove(result.getLike_num());
                        // The broadcast is sent only after a valid response, so receivers never
                        // reload because of a rejected toggle.
                        sendBroadcast(new Intent("cn.albevex.preqnant.MustBuyDetailedActivity"));
                    }

                    @Override
                    public void onFinish() {
                        LoadingDialog.dismissSafely(loadingDialog);
                    }
                });
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.love_btn:
                // Login is checked on every tap; a user who is sent to log in must tap again
                // afterwards to send the toggle.
                if (UserManager.getInstance(this).isLogin()) {
                    changeLove();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.reply_btn:
                Intent intent = new Intent(this, MustBuyReplyComment.class);
                intent.putExtra("comment_id", topic.getId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
