/*
 * Paged list of posts for the forum in the "fid" extra, ten posts per request. loadPosts is the
 * only loader. Refresh, retry and a finished new post set page to 1 before calling it, and
 * load-more increments page first. Each reply either replaces (on page 1) or extends the posts
 * list that the adapter shows. The write button opens Writeposts, and goes through LoginActivity
 * first when no user id is stored.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.pregnant.activity.PostDetailActivity;
import cn.albevex.pregnant.adapter.PostListAdapter;
import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestCallback;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.view.RefleshListView;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子列表
 */
public class PostListActicity extends BaseActivity {
    private ImageView backButton;
    private String title;
    LoadingHelper helper;
    /**
     * Sent as perpage, so this sets how many posts each page asks for.
     */
    private int pageSize = 10;
    /**
     * One-based. Each caller sets it before loadPosts, which reads it when building the url and
     * reads it again when the reply arrives.
     */
    int page = 1;

    RefleshListView listView;
    List<PostsListBean.PostsListBeanItem> posts;
    View emptyView;
    PostListAdapter postAdapter;
    String forumName, fid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_list_layout);
        initViews();
        loadPosts();
    }

    private void initViews() {
        Intent intent=getIntent();
        if(intent.hasExtra("title")){
            title=intent.getStringExtra("title");
        }
        if(intent.hasExtra("fid")){
            fid=intent.getStringExtra("fid");
        }

        ((TextView) findViewById(R.id.tlq_header_title)).setText(title);

        emptyView = findViewById(R.id.feed_tips);
        backButton = (ImageView) findViewById(R.id.tlq_header_left_lnly);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        findViewById(R.id.tlq_right_write).setOnClickListener(this);
        findViewById(R.id.tlq_right_view).setVisibility(View.GONE);
        findViewById(R.id.ttl_image_btn_right_btn).setVisibility(View.GONE);
        listView = (RefleshListView) findViewById(R.id.lv_photos_list);
        posts = new ArrayList<PostsListBean.PostsListBeanItem>();
        postAdapter = new PostListAdapter(this, posts, true);
        listView.setAdapter(postAdapter);
        listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page = 1;
                loadPosts();
            }
        });
        listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                page++;
                loadPosts();
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(PostListActicity.this,
                        PostDetailActivity.class);
                // Positions are one ahead of the adapter, so position 1 opens the first post.
                intent.putExtra("tid", postAdapter.getItem(position - 1).getTid());
                intent.putExtra("fid", fid);
                startActivity(intent);

            }
        });
        helper = new LoadingHelper(this);

        helper.setRetryListener(new LoadingHelper.RetryListener() {

            @Override
            public void onRetry() {
                page = 1;
                loadPosts();
            }
        });
    }

    final void loadPosts() {

        // Resets load-more before every request, page 1 included.
        listView.resetLoadMore();

        Map<String, String> params = new HashMap<String, String>();
        params.put("site", "tlq");
        params.put("is_mm", "1");
        params.put("fid", fid);
        params.put("top", "1");
        params.put("userpic", "1");
        // Page 3 sends page "3" with perpage "10".
        params.put("page", page + "");
        params.put("perpage", pageSize + "");
        // status is "1" for a pregnant user and "2" otherwise.
        params.put("status", UserManager.getInstance(this).isPregnant() ? "1" : "2");
        String url = UrlBuilder.buildUrl(ApiUrls.POST_LIST,
                params);
        JsonRequest2<PostsListBean> request = new JsonRequest2<PostsListBean>(
                url, PostsListBean.class,
                new RequestCallback<PostsListBean>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listView.onRefreshComplete();
                        // Both branches show the helper's error. The empty view appears only when
                        // no posts are held, so a failed load-more keeps the list visible.
                        if (posts.size() > 0) {
                            helper.showError();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            helper.showError();
                        }
                    }

                    @Override
                    public void onResponse(PostsListBean result) {
                        // Page 1 is cleared here, when the reply arrives, so a refresh keeps the
                        // old rows on screen until then.
                        if (page == 1) {
                            posts.clear();
                        }
                        listView.onRefreshComplete();
                        helper.showContent();
                        // hasMore compares the current and total page. A null reply counts as
                        // having no more data.
                        if (result != null && StringUtils.hasMore(result.getCurrent_page(),
                                result.getTotal_page())) {
                            listView.resetLoadMore();
                        } else {
                            listView.setNoMoreData();
                        }
                        if (result != null
                                && result.getTopic_list() != null) {
                            posts.addAll(result.getTopic_list());
                        }
                        postAdapter.notifyDataSetChanged();
                    }
                });
        RequestManager.getInstance(this).add(request, getRequestTag());
    }

    /**
     * 跳转到发帖页
     */
    private void openWritePost() {
        Intent i = new Intent(this, Writeposts.class);
        i.putExtra("fid", fid);
        i.putExtra("forum_name", forumName);
        // Request code 18 leads to the reload of the first page in onActivityResult.
        startActivityForResult(i, 18);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on. 17 is the login started from the write button, after which
        // the write screen opens. 18 reloads the first page, where the new post is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 17:
                    openWritePost();
                    break;
                case 18:
                    page = 1;
                    loadPosts();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tlq_header_left_lnly:
                finish();
                break;
            case R.id.tlq_right_write:
                // With no stored uid the user is sent to login first, under request 17.
                if (TextUtils.isEmpty(UserManager.getInstance(this).getUid())) {
                    startActivityForResult(new Intent(this,
                            LoginActivity.class), 17);
                    break;
                }
                openWritePost();
                break;
        }
        super.onClick(v);
    }
}
