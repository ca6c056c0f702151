/*
 * Lists the goods under one tag id from the MUST_BUY_TOPIC endpoint, fetching the first 20 each
 * time the fragment resumes. The tag id travels in the arguments bundle set by newInstance and is
 * read back when the view is built. loadTopics replaces the shared topics list, which TopicAdapter
 * reads directly, and a tap passes the chosen topic to MustBuyDetailedActivity.
 */
package cn.albevex.pregnant.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.activity.MustBuyDetailedActivity;
import cn.albevex.pregnant.bean.MustBuyTopicBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 非买不可：一个标签（推送打开时是一个专题）下的商品，点一件打开商品页。每次回到这一页都重新加载，收藏人数和
 * 是否已收藏跟着变。
 */
public class TopicListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Read from the arguments in onCreateView, which runs before onResume, so loadTopics always
     * sees it set.
     */
    private int tagId;
    final List<MustBuyTopicBean.Topic> topics = new ArrayList<MustBuyTopicBean.Topic>();
    private TopicAdapter adapter;

    /**
     * The id goes through the arguments bundle, which Android keeps when it recreates the
     * fragment, whereas a plain field would be lost.
     */
    public static Fragment newInstance(int tagId) {
        TopicListFragment fragment = new TopicListFragment();
        Bundle args = new Bundle();
        args.putInt("tag_id", tagId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tagId = getArguments().getInt("tag_id");
        // The layout's root is the ListView itself, so there are no header rows and a click
        // position indexes topics directly.
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_topic_list, container, false);
        adapter = new TopicAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes data changed elsewhere show on return; only page 1 is
        // ever requested, so at most 20 topics appear.
        loadTopics();
    }

    private void loadTopics() {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("tag_id", tagId);
        values.put("page", 1);
        values.put("perpage", 20);
        values.put("appname", "pregnancy");
        values.put("appversion", AppUtils.getVersionName(getActivity()));
        String url = UrlBuilder.buildUrl(ApiUrls.MUST_BUY_TOPIC, values);
        JsonRequest2<MustBuyTopicBean> request = new JsonRequest2<MustBuyTopicBean>(url, MustBuyTopicBean.class,
                new HttpCallback<MustBuyTopicBean>(getActivity()) {
                    @Override
                    protected void onSuccess(String desc, MustBuyTopicBean result) {
                        // A reply without a list leaves the previous topics on screen instead of
                        // clearing them.
                        if (result == null || result.getList() == null) {
                            return;
                        }
                        // The list is replaced rather than appended to, because every load is page
                        // 1; appending would repeat the rows on each resume.
                        topics.clear();
                        topics.addAll(result.getList());
                        adapter.notifyDataSetChanged();
                    }
                });
        // The fragment's Volley tag groups this request with the screen's others for cancel(tag).
        RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MustBuyDetailedActivity.start(getActivity(), topics.get(position));
    }

    private class TopicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return topics.size();
        }

        @Override
        public Object getItem(int position) {
            return topics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are reused, and a recycled view keeps its old image and title, so both are
            // always set below.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_must_buy_topic, parent, false);
            }
            MustBuyTopicBean.Topic topic = topics.get(position);
            ((HttpImageView) view.findViewById(R.id.topic_pic)).setImageUrl(topic.getPic(),
                    RequestManager.getInstance(getActivity()).getImageLoader());
            ((TextView) view.findViewById(R.id.topic_title)).setText(topic.getTitle());
            return view;
        }
    }
}
