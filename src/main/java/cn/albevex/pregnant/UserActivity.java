/*
 * Shows one user's name, avatar and a paged list of their threads from USER_POSTS. The page field
 * drives everything: refresh sets it to 1, load-more raises it, and loadThreads sends its current
 * value. The callback undoes a raise when a request fails. Page 1 also refreshes the name and
 * avatar and clears the list, while later pages only append. The list view's refresh, load-more
 * and completion states are all set from that callback.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.adapter.UserThreadAdapter;
import cn.albevex.pregnant.bean.UserThreadBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.view.RefleshListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户主页（extra "uid"）：头像、名字和他发的帖子，可翻页
 */
public class UserActivity extends BaseActivity {

    /**
     * Sent as perpage and also used as the full-page test, so a shorter reply ends paging.
     */
    private static final int PAGE_SIZE = 20;

    private String uid;
    /**
     * The 1-based page of the current or next request; it is above 1 only after a load-more.
     */
    private int page = 1;
    /**
     * Backs the adapter directly and is changed only inside the request callback.
     */
    private final List<UserThreadBean.UserThreadItem> threads = new ArrayList<UserThreadBean.UserThreadItem>();
    private UserThreadAdapter adapter;
    private RefleshListView listView;
    private HttpImageView avatarView;
    private TextView nameView;
    private TextView emptyView;

    /**
     * Opens the screen without an attention extra, whereas start also passes one.
     */
    public static void launch(Context context, String uid) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * attention: the viewer's follow state of this user (see GroupRecommendBean.Item).
     */
    public static void start(Context context, String uid, String attention) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("attention", attention);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // Put into tuid as it comes; the attention extra is not read in this class.
        uid = getIntent().getStringExtra("uid");

        findViewById(R.id.user_back).setOnClickListener(this);
        avatarView = (HttpImageView) findViewById(R.id.user_avatar);
        nameView = (TextView) findViewById(R.id.user_name);
        emptyView = (TextView) findViewById(R.id.user_empty);
        listView = (RefleshListView) findViewById(R.id.user_threads);
        adapter = new UserThreadAdapter(this, threads);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadThreads();
            }
        });
        listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadThreads();
            }
        });
        // The first load uses the initial page value of 1.
        listView.startLoading();
        loadThreads();
    }

    /**
     * One page of the user's threads: page 1 replaces the list, later pages are appended, and a
     * short page ends the paging.
     */
    private void loadThreads() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tuid", uid);
        // Numbers are sent as strings: page 2 gives "2", and PAGE_SIZE gives perpage "20".
        params.put("page", page + "");
        params.put("perpage", PAGE_SIZE + "");
        String url = UrlBuilder.buildUrl(ApiUrls.USER_POSTS, params);
        JsonRequest2<UserThreadBean> request = new JsonRequest2<UserThreadBean>(url, UserThreadBean.class,
                new HttpCallback<UserThreadBean>(this) {
                    @Override
                    protected void onSuccess(String desc, UserThreadBean data) {
                        List<UserThreadBean.UserThreadItem> list = data == null ? null : data.getList();
                        // Only page 1 touches the header, so load-more does not reload the name or
                        // avatar.
                        if (page == 1) {
                            threads.clear();
                            if (data != null) {
                                nameView.setText(data.getUsername());
                                avatarView.setImageUrl(data.getAvatar(),
                                        RequestManager.getInstance(UserActivity.this).getImageLoader());
                            }
                        }
                        if (list != null) {
                            threads.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                        // With PAGE_SIZE 20, a page of 20 keeps load-more open, while 19 items or
                        // a null list call setNoMoreData.
                        if (list == null || list.size() < PAGE_SIZE) {
                            listView.setNoMoreData();
                        } else {
                            listView.resetLoadMore();
                        }
                        // Judged on the whole list, so an empty page 3 keeps the earlier threads
                        // shown.
                        emptyView.setVisibility(threads.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page: a failed page 3 leaves page at 2, and the next load-more asks for
                        // 3 again. Page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ends the list's pull-to-refresh or load-more state.
                        listView.onRefreshComplete();
                    }
                });
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the NBS tracing agent before handling it.
        NBSEventTrace.onClickEvent(v);
        // Only the back button is handled here; other views routed to this listener do nothing.
        if (v.getId() == R.id.user_back) {
            finish();
        }
    }
}
