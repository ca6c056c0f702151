/*
 * Lists the entries for one category id, cid, inside MoreMMqActivity, which keeps a cache of
 * responses by cid. newInstance stores the cid in the arguments, onAttach reads it back, and
 * onCreateView either shows the cached bean or requests MORE_QUAN_LIST. Every response passes
 * through showData, which writes it to the activity's cache before filling the items list.
 * Recreating the view for the same cid therefore reuses the cached bean instead of sending a new
 * request.
 */
package cn.albevex.pregnant.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.activity.MoreMMqActivity;
import cn.albevex.pregnant.adapter.MorequanAdapter;
import cn.albevex.pregnant.bean.MorequanBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.view.RefleshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreQuanListFragment extends BaseFragment {
    private View rootView;
    RefleshListView listView;
    private String cid;
    private MorequanAdapter adapter;
    /**
     * This same list instance is given to the adapter, so showData changes its contents rather
     * than replacing it.
     */
    List<MorequanBean.MorequanBeanItem> items = new ArrayList<MorequanBean.MorequanBeanItem>();

    public static Fragment newInstance(String cid) {
        Fragment fragment = new MoreQuanListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(){
        listView = (RefleshListView) rootView.findViewById(R.id.more_item_list);
        adapter = new MorequanAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMorequan();
            }
        });
    }

    /**
     * Starts the refresh indicator and sends one request for this cid. onFinish stops the
     * indicator on any outcome, and a null result changes nothing.
     */
    void loadMorequan(){

        listView.startLoading();

        Map<String,Object> values = new HashMap<String,Object>();
        values.put("cid",cid);
        String url = UrlBuilder.buildUrl(ApiUrls.MORE_QUAN_LIST, values);
        JsonRequest2<MorequanBean> request = new JsonRequest2<MorequanBean>(url, MorequanBean.class, new HttpCallback<MorequanBean>(getActivity()) {
            @Override
            public void onFinish() {
                listView.onRefreshComplete();
            }

            @Override
            protected void onSuccess(String msg, MorequanBean result) {
                if (result != null) {
                    showData(result);
                }
            }
        });
        RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());
    }

    /**
     * The host must be a MoreMMqActivity, or the cast throws. The bean is cached even when its
     * list is null or empty, and in that case the rows already shown stay as they are.
     */
    private void showData(MorequanBean morequanBean) {

        ((MoreMMqActivity) getActivity()).saveMorequan(cid, morequanBean);

        List<MorequanBean.MorequanBeanItem> list = morequanBean.getList();
        if (list == null || list.size()==0) {
            return;
        }
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getArguments must be non-null here, which newInstance ensures; a fragment built any
        // other way fails on this line.
        cid = getArguments().getString("cid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the layout parameters declared on the XML root are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_morequanlist, null);
        initViews();

        MorequanBean cachedBean = ((MoreMMqActivity) getActivity()).getMorequan(cid);
        if (cachedBean == null) {
            loadMorequan();
        } else {
            // The cached path still calls onRefreshComplete, matching what onFinish does after a
            // network load.
            listView.onRefreshComplete();
            showData(cachedBean);
        }

        return rootView;
    }

}
