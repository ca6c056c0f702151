/*
 * Shows a pull-to-refresh list fetched from the MAMA_KNOW endpoint, filtered by the mode string
 * from the fragment arguments. onCreate reads the mode, and onCreateView inflates the layout and
 * calls initViews, which wires the adapter and fires the first loadData. Each loadData response
 * reaches showData, which either refills the one items list that dataHolder and the adapter also
 * hold, or switches to the empty view through LoadingHelper. The list's refresh gesture and the
 * helper's retry action both lead back to loadData.
 */
package cn.albevex.pregnant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.adapter.MamaKnowAdapter;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.bean.MamaKnowBean;
import cn.albevex.pregnant.bean.SearchBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.view.RefleshListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MamaKnowFragment extends BaseFragment implements View.OnClickListener{
    private View rootView;
    RefleshListView listView;
    View emptyView;
    LoadingHelper stateHelper;

    private MamaKnowAdapter adapter;
    private List<MamaKnowBean.MamaKnowBeanItem> items;
    private MamaKnowAdapter.MamaKnowData dataHolder;
    private List<SearchBean.SearchBeanItem> searchItems;

    /**
     * Pixel width handed to the adapter: one third of mama_know_item_image_width, so a 300px
     * dimension gives 100.
     */
    private int itemWidth;
    private String mode;
    /**
     * Argument key of the mode ("1" or "2") that MotherKonwleageActivty puts.
     */
    public static final String modeKey = "mode";

	public static MamaKnowFragment newInstance() {
		return new MamaKnowFragment();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null){
            // Stays null when no arguments were set, and loadData then puts a null mode into the
            // query map.
            mode = bundle.getString(modeKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	    rootView = inflater.inflate(R.layout.fragment_mamaknow, container, false);
        initViews();
        return rootView;
    }

    /**
     * A null list shows the empty view and leaves the previous rows in place. Otherwise the rows
     * are replaced in place, because dataHolder and the adapter hold this same list object;
     * assigning a new list here would leave them showing the old rows. An empty list shows the
     * empty view but still resets the expanded state and notifies the adapter.
     */
    void showData(MamaKnowBean bean) {
        List<MamaKnowBean.MamaKnowBeanItem> newItems = bean.getList();

        if (newItems == null){
            stateHelper.showEmpty(listView, emptyView, getString(R.string.commset_nodata));
            return;
        }

        items.clear();
        items.addAll(newItems);

        if (items.size() == 0){
            stateHelper.showEmpty(listView, emptyView, getString(R.string.commset_nodata));
        }
        dataHolder.initExpanded();
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the state helper, lists and adapter before the closing loadData call, which uses
     * listView, emptyView and stateHelper and would fail on null fields if it ran earlier.
     */
    private void initViews(){

        rootView.findViewById(R.id.title_back).setOnClickListener(this);

        emptyView = rootView.findViewById(R.id.other_content);
        stateHelper = new LoadingHelper(getActivity());

        searchItems = new ArrayList<SearchBean.SearchBeanItem>();

        stubView = (ViewStub) rootView.findViewById(R.id.vstub_search_result_preview);
        stubView.setOnClickListener(this);

        stateHelper.setRetryListener(new MamaKnowRetryListener(this));

        listView = (RefleshListView) rootView.findViewById(R.id.more_item_list);
        items = new ArrayList<MamaKnowBean.MamaKnowBeanItem>();
        itemWidth = DisplayUtils.getDimensionPixelSize(getActivity(), R.dimen.mama_know_item_image_width)/3;
        dataHolder = new MamaKnowAdapter.MamaKnowData();
        dataHolder.setItems(items);
        adapter = new MamaKnowAdapter(getActivity(), dataHolder,itemWidth);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        loadData();
    }

    /**
     * Called at start-up, on pull-to-refresh and on retry, and sends one request for the current
     * mode each time. onFinish stops the refresh indicator on any outcome, while onSuccess sends a
     * null result to the empty view and anything else to showData.
     */
    void loadData(){

        listView.startLoading();

        // If an earlier empty state left the list GONE, the list is shown again and the empty view
        // hidden, so the new results have somewhere to appear.
        if (listView.getVisibility()==View.GONE){
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("mode", mode);
        String url = UrlBuilder.buildUrl(ApiUrls.MAMA_KNOW, maps);
        JsonRequest2<MamaKnowBean> request = new JsonRequest2<MamaKnowBean>(
                url, MamaKnowBean.class, new HttpCallback<MamaKnowBean>(getActivity()) {

            @Override
            public void onFinish() {
                listView.onRefreshComplete();
            }

            @Override
            protected void onSuccess(String msg, MamaKnowBean result) {
                if (result == null) {
                    stateHelper.showEmpty(listView, emptyView, getString(R.string.commset_nodata));
                } else {
                    showData(result);
                }
            }
        });
        // The request is queued under this fragment's volley tag, together with its other
        // requests.
        RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());
    }

    private ViewStub stubView;


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Back finishes the host activity, and a click whose id is search_preview_panel hides the
        // stub view.
        switch (v.getId()) {
            case R.id.title_back:
                getActivity().finish();
                break;
            case R.id.search_preview_panel:
                stubView.setVisibility(View.GONE);
                break;
        }
    }
}
