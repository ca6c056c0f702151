/*
 * Searches users by name and shows the matches in a refreshable, pageable list, with recent
 * keywords shown as a tag cloud before the first search. onAttach fetches the search history;
 * onCreateView builds the views and then the adapter. search resets paging before loadUsers sends
 * a signed request, and SearchUserCallback handles the reply. Adapter listeners call addAttention
 * or cancelAttention to follow or unfollow the user at a list position; each shows the loading
 * dialog before sending. Tapping a keyword in the cloud runs the same search and tells the
 * KeywordListener, if one is set.
 */
package cn.albevex.pregnant.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.adapter.SearchUserAdapter;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.analytics.SignUtil;
import cn.albevex.pregnant.bean.AddAttentionBean;
import cn.albevex.pregnant.bean.CancelAttentionBean;
import cn.albevex.pregnant.bean.SearchUserBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.ManagerFactory;
import cn.albevex.pregnant.storage.SearchHistory;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AnalyticsUtils;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ViewUtils;
import cn.albevex.pregnant.view.KeywordsFlow;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.RefleshListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class SearchUserFragment extends AbstractListFragment implements View.OnClickListener, View.OnTouchListener {

    public static SearchUserFragment newInstance() {
        return new SearchUserFragment();
    }

    public enum Type {
        POST, USER
    }

    RefleshListView listView;
    SearchUserAdapter adapter;
    ViewStub emptyStub;


    /**
     * Created in initViews and shown by both the follow and unfollow requests.
     */
    LoadingDialog loadingDialog;


    /**
     * 取消关注
     */
    final void cancelAttention(String tuid, final int position, final String name) {
        // Only tuid is posted, whereas addAttention also sends the user hash and more=1; the row
        // position is passed on to CancelAttentionCallback.
        LoadingDialog.showLoading(loadingDialog);
        Map<String, String> params = new HashMap<String, String>();

        params.put("tuid", tuid);
        JsonRequest2<CancelAttentionBean> request = new JsonRequest2<CancelAttentionBean>(ApiUrls.CANCEL_ATTENTION,
                UrlBuilder.buildParams(params), CancelAttentionBean.class, new CancelAttentionCallback(this, getActivity(), position));

        RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());
    }


    private TextView hintView;
    private TextView clearButton;
    private KeywordsFlow keywordsFlow;
    private SearchHistory searchHistory;
    private String[] keywords;

    private void initViews() {

        loadingDialog = new LoadingDialog(getActivity());
        hintView = (TextView) rootView.findViewById(R.id.tv_hint);
        clearButton = (TextView) rootView.findViewById(R.id.clear);
        clearButton.setOnClickListener(this);

        keywordsFlow = (KeywordsFlow) rootView.findViewById(R.id.keywords);
        keywordsFlow.setOnTouchListener(this);
        // Keyword clicks arrive in this fragment's onClick, which treats any TextView other than
        // the clear button as a chosen keyword.
        keywordsFlow.setOnItemClickListener(this);
        keywordsFlow.setDuration(800l);

        listView = (RefleshListView) rootView.findViewById(R.id.listview);


        emptyStub = (ViewStub) rootView.findViewById(R.id.stub);
        // After inflate, setVisibility on the stub is applied to the inflated layout, so the empty
        // view exists from the start but stays invisible and keeps its space.
        emptyStub.inflate();
        emptyStub.setVisibility(View.INVISIBLE);

        // Item clicks, load-more and pull-to-refresh go to listener classes that each hold this
        // fragment.
        listView.setOnItemClickListener(new SearchUserItemClickListener(this));
        listView.setOnLoadMoreListener(new SearchUserLoadMoreListener(this));
        listView.setOnRefreshListener(new SearchUserRefreshListener(this));


    }


    /**
     * 添加关注
     */
    final void addAttention(String tuid, final int position, final String name) {
        LoadingDialog.showLoading(loadingDialog);
        Map<String, String> params = new HashMap<String, String>();
        // A follow sends the user hash, the target tuid and more=1; the row position is passed on
        // to AddAttentionCallback.
        params.put("hash", UserManager.getInstance(getActivity()).getHash());
        params.put("tuid", tuid);
        params.put("more", "1");

        JsonRequest2<AddAttentionBean> request = new JsonRequest2<AddAttentionBean>(ApiUrls.ADD_ATTENTION,
                UrlBuilder.buildParams(params), AddAttentionBean.class, new AddAttentionCallback(this, getActivity(), position));

        RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());

    }


    /**
     * The adapter is built over this list, so search clears it in place rather than replacing it.
     */
    List<SearchUserBean.SearchUserItem> users = new ArrayList<SearchUserBean.SearchUserItem>();
    /**
     * page starts at 1 and search resets it to 1; pageSize is sent as perpage, so the first
     * request carries page=1 and perpage=10.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * The number of users the server matched; SearchUserLoadMoreListener pages while it is larger.
     */
    int lastIndex;
    /**
     * Starts at -1, which is outside any list position.
     */
    int selectedPosition = -1;

    private void initAdapter() {
        // Reads searchHistory (set in onAttach) and keywordsFlow (set in initViews), so this must
        // run after initViews.
        initKeywords();
        adapter = new SearchUserAdapter(getActivity(), users);
        listView.setAdapter(adapter);
        adapter.setAttentionListener(new SearchUserAttentionListener(this));
        adapter.setActionListener(new SearchUserActionListener(this));
    }

    private void initKeywords() {
        // Rebuilds the cloud from stored history on each call; showKeywords(2) is the same call
        // onTouch makes when the touch is lifted more than 10 px right of the view's left edge.
        keywords = searchHistory.getKeywords();
        keywordsFlow.clearKeywords();
        keywordsFlow.addKeywords(keywordsFlow, keywords);
        keywordsFlow.showKeywords(2);
    }

    /**
     * 加载搜索到的用户
     */
    final void loadUsers() {
        // The first load swaps the hint, clear button and keyword cloud for the list; later loads
        // leave visibility as it is.
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
            ViewUtils.setVisibility(View.INVISIBLE, hintView, clearButton, keywordsFlow);
        }

        listView.startLoading();


        // A TreeMap keeps the parameters in key order when they are passed to SignUtil.sign, and
        // sign is added only afterwards, so it is not part of its own input.
        SortedMap<String, Object> params = new TreeMap<String, Object>();
        params.put("uid", UserManager.getInstance(getActivity()).getUid());
        params.put("username", keyword);
        params.put("is_attention", "1");
        params.put("page", "" + page);
        params.put("perpage", "" + pageSize);
        params.put("ver", AppUtils.getVersionName(getActivity()));
        params.put("key", "pt_android");
        params.put("more", "1");
        params.put("sign", SignUtil.sign(params));

        JsonRequest2<SearchUserBean> request = new JsonRequest2<SearchUserBean>(AnalyticsUtils.buildUrl("http://u.api.example/search/username?", params),
                SearchUserBean.class, new SearchUserCallback(this, getActivity()));

        RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());

    }

    private String keyword;

    /**
     * The keyword is saved to history, then the list is emptied and the adapter notified before
     * page 1 is requested, so old rows are cleared before the new results arrive.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        searchHistory.addKeyword(keyword);
        users.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loadUsers();
    }


    private View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // searchHistory is set here, before onCreateView, because initAdapter reads keywords from
        // it.
        searchHistory = ManagerFactory.getSearchHistory(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be set before initViews, which looks up every view inside it.
        rootView = inflater.inflate(R.layout.find_user_content, null);

        Analytics.onEvent(getActivity(), "discuss_search_searchtouser");

        initViews();


        initAdapter();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.clear:
                // After clearing, initKeywords rebuilds the cloud from the now-empty history.
                searchHistory.clear();
                Analytics.onEvent(getActivity(), "discuss_search_clearsearch");
                initKeywords();
                break;
        }
        // The clear button is a TextView too, so it is excluded here; every other TextView click,
        // including a keyword in the cloud, starts a search.
        if (v instanceof TextView && v.getId() != R.id.clear) {
            keyword = ((TextView) v).getText().toString().trim();
            Analytics.onEvent(getActivity(), "discuss_search_recentwords");

            listView.setVisibility(View.VISIBLE);
            keywordsFlow.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            // As a typed keyword: page 1 replaces the old results.
            search(keyword);

            // The listener is optional and is told the keyword only after the search has started.
            if (listener != null) listener.onKeywordSelected(keyword);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        NBSEventTrace.onTouchEvent(v, event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                // The direction is judged from the up position alone, measured from the view's
                // left edge: endX above 10 rebuilds the cloud with showKeywords(2), below −10 with
                // showKeywords(1), and values in between change nothing; lifting at x=50 takes the
                // first branch.
                if (endX - 0 > 10) {
                    keywordsFlow.clearKeywords();
                    keywordsFlow.addKeywords(keywordsFlow, keywords);
                    keywordsFlow.showKeywords(2);
                } else if (endX - 0 < -10) {
                    keywordsFlow.clearKeywords();
                    keywordsFlow.addKeywords(keywordsFlow, keywords);
                    keywordsFlow.showKeywords(1);
                }
                break;
        }
        // Returning true consumes every touch that reaches keywordsFlow itself.
        return true;
    }


    /**
     * Optional; onClick checks it for null before calling it.
     */
    private KeywordListener listener;

    public interface KeywordListener {
        void onKeywordSelected(String keyword);
    }


}
