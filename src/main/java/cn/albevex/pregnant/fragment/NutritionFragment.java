/*
 * Shows one nutrition category as a plain list. The category id travels in the fragment arguments
 * under TYPE_ID. onCreateView builds the adapter and requests that category, and the success
 * callback replaces the shared items list in place. Tapping a row opens the web view activity with
 * the item's id, hits, url and title and the nutrition flag set.
 */
package cn.albevex.pregnant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.WebNutritionViewActivity;
import cn.albevex.pregnant.bean.NutritionListBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 营养搭配的一类：视频和问答，点一条打开它的网页（可收藏）
 */
public class NutritionFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private final List<NutritionListBean.NutritionItem> items = new ArrayList<NutritionListBean.NutritionItem>();
    private ItemAdapter adapter;

    /**
     * The id is kept in the arguments rather than in a field so that it survives the system
     * recreating the fragment; loadItems reads it back from there.
     */
    public static NutritionFragment newInstance(String id) {
        NutritionFragment fragment = new NutritionFragment();
        Bundle args = new Bundle();
        args.putString("TYPE_ID", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of the layout is itself the ListView, so it is cast and returned directly as
        // the fragment's view.
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_nutrition, container, false);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Loading happens here, so every recreation of the view sends a new request; there is no
        // pull-to-refresh.
        loadItems();
        return listView;
    }

    private void loadItems() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", getArguments().getString("TYPE_ID"));
        JsonRequest2<NutritionListBean> request = new JsonRequest2<NutritionListBean>(
                UrlBuilder.buildUrl(ApiUrls.NUTRITION_LIST, params), NutritionListBean.class,
                new HttpCallback<NutritionListBean>(getActivity()) {
                    @Override
                    protected void onSuccess(String desc, NutritionListBean data) {
                        // Clearing first makes a repeated load replace the rows rather than append
                        // to them.
                        items.clear();
                        items.addAll(data.getList());
                        adapter.notifyDataSetChanged();
                    }
                });
        RequestManager.getInstance(getActivity()).add(request, getVolleyTag());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as the index, which relies on the list having no header
        // views.
        NutritionListBean.NutritionItem item = items.get(position);
        startActivity(new Intent(getActivity(), WebNutritionViewActivity.class)
                .putExtra("isNutrition", true)
                .putExtra("id", item.getId())
                .putExtra("hits", item.getHits())
                .putExtra("url", item.getUrl())
                .putExtra("title", item.getTitle()));
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nutrition, parent, false);
            }
            // Rows are recycled, so both texts are set on every bind; hits of 12, for example,
            // show as 12人收藏.
            NutritionListBean.NutritionItem item = items.get(position);
            ((TextView) convertView.findViewById(R.id.nutrition_title)).setText(item.getTitle());
            ((TextView) convertView.findViewById(R.id.nutrition_hits)).setText(item.getHits() + "人收藏");
            return convertView;
        }
    }
}
