/*
 * Screen that shows one circle's posts in a pull-to-refresh list, ten posts per page. Pull-down
 * and pull-up both change the shared page counter and call loadPosts, which sends the request for
 * that page. The response merges posts into the list the adapter reads, replaces the circle id,
 * and shows or hides the join button. Joining requires a login. After it succeeds, the button is
 * hidden and a refresh event is posted on the event bus. Tapping a post opens its detail screen,
 * and which detail screen depends on the circle type.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.adapter.PostListAdapter;
import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.event.RefreshEvent;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.RefleshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个圈子的帖子，分页；没加入时可以加入。extras "fid", "name", "ismmq"（妈妈圈）；没有 fid 时
 * （"mecircle"）是用户自己的同龄圈
 */
public class TopicActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * This can be null at first. After each successful load it is replaced by the id the server
     * returns, and join then sends that id.
     */
    private String fid;
    /**
     * Chooses the "mmq" or "tlq" site parameter and which detail screen opens.
     */
    private boolean isMmq;
    /**
     * Page number for the next request, starting at 1. The list handlers change it before each
     * load.
     */
    int page = 1;
    private RefleshListView listView;
    private View joinButton;
    /**
     * The adapter is given this same list, so every change made here must be followed by
     * notifyDataSetChanged.
     */
    private final List<PostsListBean.PostsListBeanItem> posts = new ArrayList<PostsListBean.PostsListBeanItem>();
    private PostListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        fid = getIntent().getStringExtra("fid");
        isMmq = getIntent().getBooleanExtra("ismmq", false);
        ((TextView) findViewById(R.id.topic_title)).setText(getIntent().getStringExtra("name"));
        // The back and join buttons both go to this activity's onClick, which tells them apart by
        // view id.
        findViewById(R.id.topic_back).setOnClickListener(this);
        joinButton = findViewById(R.id.topic_join);
        joinButton.setOnClickListener(this);

        listView = (RefleshListView) findViewById(R.id.topic_list);
        adapter = new PostListAdapter(this, posts, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Pull-down sets the page back to 1 so that the response replaces the list.
        listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadPosts();
            }
        });
        // Pull-up moves to the next page so that the response is appended.
        listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadPosts();
            }
        });
        // The loading indicator is shown before the first request so the screen does not start
        // blank.
        listView.startLoading();
        loadPosts();
    }

    /**
     * One page of 10; the first page replaces the list. The reply also tells whether the user has
     * joined, which shows or hides the join button.
     */
    final void loadPosts() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The site parameter is "mmq" when the ismmq extra is true and "tlq" otherwise.
        params.put("site", isMmq ? "mmq" : "tlq");
        params.put("fid", fid);
        // With no circle id, the baby's birthday is sent in its place, so the server can pick the
        // circle from it.
        if (fid == null) {
            params.put("bb_birthday", UserManager.getInstance(this).getBirthday());
        }
        params.put("page", page);
        // This page size has to stay in line with the paging that comes from current_page and
        // total_page.
        params.put("perpage", 10);
        // All parameters go into the query string of a request.
        String url = UrlBuilder.buildUrl(ApiUrls.POST_LIST, params);
        JsonRequest2<PostsListBean> request = new JsonRequest2<PostsListBean>(url, PostsListBean.class,
                new HttpCallback<PostsListBean>(this) {
                    @Override
                    protected void onSuccess(String desc, PostsListBean data) {
                        // A null response leaves the list, the circle id and the button unchanged.
                        if (data == null) {
                            return;
                        }
                        // The circle id is taken from the response even when fid was already set.
                        fid = data.getFid();
                        // Only the first page clears the list. Later pages are appended after it.
                        if (page == 1) {
                            posts.clear();
                        }
                        if (data.getTopic_list() != null) {
                            posts.addAll(data.getTopic_list());
                        }
                        adapter.notifyDataSetChanged();
                        // Paging is re-enabled only when hasMore reports pages beyond the current
                        // one. Otherwise load-more is turned off.
                        if (StringUtils.hasMore(data.getCurrent_page(), data.getTotal_page())) {
                            listView.resetLoadMore();
                        } else {
                            listView.setNoMoreData();
                        }
                        // Only the exact string "1" counts as joined. Any other value, including
                        // null, shows the join button.
                        joinButton.setVisibility("1".equals(data.getIs_join()) ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        // This stops the refresh or load-more indicator that started the request.
                        listView.onRefreshComplete();
                    }
                });
        RequestManager.getInstance(this).add(request, getRequestTag());
    }

    /**
     * Joining needs a login. Once joined, the button goes and the recommended circles reload.
     */
    private void join() {
        // A user who is not logged in is sent to the login screen, and no request is made.
        if (!UserManager.getInstance(this).isLogin()) {
            LoginActivity.start(this);
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fid", fid);
        // The circle id goes into the request's parameters instead of the URL, unlike loadPosts.
        JsonRequest2<String> request = new JsonRequest2<String>(ApiUrls.JOIN_GROUP, UrlBuilder.buildParams(params),
                String.class, new HttpCallback<String>(this) {
                    @Override
                    protected void onSuccess(String desc, String data) {
                        // The toast shows the text the server returned.
                        ToastUtils.show(data);
                        joinButton.setVisibility(View.GONE);
                        // The refresh event tells any bus subscribers that the joined circles have
                        // changed.
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                });
        RequestManager.getInstance(this).add(request, getRequestTag());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header count is subtracted because list positions include header rows. With one
        // header, position 1 maps to post 0.
        PostsListBean.PostsListBeanItem item = adapter.getItem(position - listView.getHeaderViewsCount());
        // Posts in the mom circle open MMqDetailActivity. All others open PostDetailActivity.
        Intent intent = new Intent(this, isMmq ? MMqDetailActivity.class : PostDetailActivity.class);
        intent.putExtra("tid", item.getTid());
        intent.putExtra("fid", item.getFid());
        intent.putExtra("authorid", item.getAuthorid());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_back:
                finish();
                break;
            case R.id.topic_join:
                join();
                break;
            default:
                break;
        }
    }
}
