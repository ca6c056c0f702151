/*
 * Lists the user's joined groups followed by recommended ones, both fetched by one request to the
 * recommendation endpoint. loadGroups rebuilds the single groups list so that indexes below
 * joinedCount are joined groups and the rest are recommendations. The adapter and toggle both read
 * that boundary to choose between quit and join. A join or quit shows the loading dialog and goes
 * to its own callback, and a RefreshEvent on the event bus triggers a reload. The bus registration
 * lasts as long as the view, from onCreateView to onDestroyView.
 */
package cn.albevex.pregnant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.activity.GroupListActivity;
import cn.albevex.pregnant.activity.TopicActivity;
import cn.albevex.pregnant.bean.PopOutGroupBean;
import cn.albevex.pregnant.bean.TuijianBean;
import cn.albevex.pregnant.event.RefreshEvent;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.RefleshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的小组：已加入的圈子在前（可退出），推荐的圈子在后（可加入）；“更多圈子”去加入圈子页
 */
public class MyGroupManageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Left package-visible, unlike the other fields, so other classes in this package can reach
     * the dialog shown while a join or quit runs.
     */
    LoadingDialog loadingDialog;
    private RefleshListView listView;
    /**
     * Holds joined and recommended groups in one list, so adapter positions map directly onto
     * indexes here.
     */
    private final List<TuijianBean.TuijianBeanItem> groups = new ArrayList<TuijianBean.TuijianBeanItem>();
    /**
     * The first joinedCount groups are the joined ones.
     */
    private int joinedCount;
    private GroupAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_group_manage, container, false);
        loadingDialog = new LoadingDialog(getActivity());
        root.findViewById(R.id.group_manage_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupListActivity.start(getActivity());
            }
        });
        listView = (RefleshListView) root.findViewById(R.id.group_manage_list);
        adapter = new GroupAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGroups();
            }
        });
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists, and each recreated view registers exactly once.
        EventBus.getDefault().register(this);
        listView.startLoading();
        loadGroups();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A join or a quit went through: the groups are read again.
     */
    public void onEventMainThread(RefreshEvent event) {
        loadGroups();
    }

    final void loadGroups() {
        UserManager user = UserManager.getInstance(getActivity());
        Map<String, Object> params = new HashMap<String, Object>();
        // mode is "1" for a pregnant user and "2" otherwise; the birthday is sent either way.
        params.put("mode", user.isPregnant() ? "1" : "2");
        params.put("bb_birthday", user.getBirthday());
        String url = UrlBuilder.buildUrl(ApiUrls.RECOMMEND_URL, params);
        JsonRequest2<TuijianBean> request = new JsonRequest2<TuijianBean>(url, TuijianBean.class,
                new HttpCallback<TuijianBean>(getActivity()) {
                    @Override
                    protected void onSuccess(String desc, TuijianBean data) {
                        // A null body leaves the previous groups and boundary as they were instead
                        // of clearing the list.
                        if (data == null) {
                            return;
                        }
                        groups.clear();
                        if (data.getList() != null) {
                            groups.addAll(data.getList());
                        }
                        // Recorded after the joined list is added and before the recommendations,
                        // so it is the boundary index: 3 joined and 5 recommended groups give 8
                        // rows with joinedCount 3, and rows 0 to 2 offer quit.
                        joinedCount = groups.size();
                        if (data.getRcm() != null) {
                            groups.addAll(data.getRcm());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        listView.onRefreshComplete();
                    }
                });
        RequestManager.getInstance(getActivity()).add(request, getVolleyTag());
    }

    /**
     * Joins or quits the group at position; a login comes first.
     */
    final void toggle(int position) {
        // Without a login, a tap only opens the login screen; no request is sent and the row stays
        // as it is.
        if (!UserManager.getInstance(getActivity()).isLogin()) {
            LoginActivity.start(getActivity());
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fid", groups.get(position).getFid());
        // The params map is passed through buildParams before either request is built from it.
        UrlBuilder.buildParams(params);
        LoadingDialog.showLoading(loadingDialog);
        // The same boundary as in the adapter picks the call: a joined row sends quit with
        // PopOutCallback, a recommended row sends join with ManageStringCallback, and both carry
        // this fragment's Volley tag.
        if (position < joinedCount) {
            RequestManager.getInstance(getActivity()).add(new JsonRequest2<PopOutGroupBean>(ApiUrls.QUIT_GROUP,
                    params, PopOutGroupBean.class, new PopOutCallback(this, getActivity())), getVolleyTag());
        } else {
            RequestManager.getInstance(getActivity()).add(new JsonRequest2<String>(ApiUrls.JOIN_GROUP,
                    params, String.class, new ManageStringCallback(this, getActivity())), getVolleyTag());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views take the first positions in the list, so their count is subtracted to index
        // groups.
        TuijianBean.TuijianBeanItem group = groups.get(position - listView.getHeaderViewsCount());
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        intent.putExtra("fid", group.getFid());
        intent.putExtra("name", group.getTitle());
        intent.putExtra("ismmq", "mmq".equals(group.getSiteflag()));
        startActivity(intent);
    }

    /**
     * A row: icon, name, and "退出" or "加入".
     */
    class GroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions and carry no group identity.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_group_manage, parent, false);
            }
            TuijianBean.TuijianBeanItem group = groups.get(position);
            ((HttpImageView) convertView.findViewById(R.id.group_manage_icon)).setImageUrl(group.getIcon(),
                    RequestManager.getInstance(getActivity()).getImageLoader());
            ((TextView) convertView.findViewById(R.id.group_manage_name)).setText(group.getTitle());
            TextView action = (TextView) convertView.findViewById(R.id.group_manage_action);
            // Rows are recycled, so the label is set on every bind rather than only when a row is
            // inflated.
            action.setText(position < joinedCount ? R.string.group_quit : R.string.group_join);
            // A new listener on each bind captures this row's position and replaces the one left
            // over from the recycled view's previous row.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            });
            return convertView;
        }
    }
}
