/*
 * Category browser. Categories load once into a list shared with the adapter, and the first one is
 * selected automatically. Each selection replaces the content area with a new MoreQuanListFragment
 * for that category id. saveMorequan and getMorequan keep per-category results, keyed by cid, for
 * as long as this activity instance lives.
 */
package cn.albevex.pregnant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.adapter.MmQuanAdapter;
import cn.albevex.pregnant.bean.MmQuanBean;
import cn.albevex.pregnant.bean.MorequanBean;
import cn.albevex.pregnant.fragment.MoreQuanListFragment;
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
 * 更多妈妈圈：左边是分类，右边是所选分类的圈子（MoreQuanListFragment）。各分类的圈子加载后留在这里，
 * 再选到时不再请求。
 */
public class MoreMMqActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Backing list shared by reference with categoryAdapter. It is cleared and refilled in place
     * so the adapter sees the new items.
     */
    private final List<MmQuanBean.MmQuanBeanItem> categories = new ArrayList<MmQuanBean.MmQuanBeanItem>();
    /**
     * Loaded groups keyed by category id; this is a plain field, so it is lost when the activity
     * is recreated.
     */
    private final Map<String, MorequanBean> morequans = new HashMap<String, MorequanBean>();
    private MmQuanAdapter categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_mmq);
        findViewById(R.id.more_mmq_back).setOnClickListener(this);
        ListView categoryList = (ListView) findViewById(R.id.more_mmq_categories);
        categoryAdapter = new MmQuanAdapter(this, categories);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(this);
        loadCategories();
    }

    private void loadCategories() {
        String url = UrlBuilder.buildUrl(ApiUrls.QUAN_CATEGORY, new HashMap<String, Object>());
        JsonRequest2<MmQuanBean> request = new JsonRequest2<MmQuanBean>(url, MmQuanBean.class,
                new HttpCallback<MmQuanBean>(this) {
                    @Override
                    protected void onSuccess(String desc, MmQuanBean data) {
                        // A null or empty list keeps any earlier categories and skips selection,
                        // so showCategory(0) never runs against an empty list.
                        if (data != null && data.getList() != null && data.getList().size() > 0) {
                            categories.clear();
                            categories.addAll(data.getList());
                            showCategory(0);
                        }
                    }
                });
        RequestManager.getInstance(this).add(request, getRequestTag());
    }

    /**
     * Highlights the chosen row and always builds a new fragment. Any reuse of earlier results
     * therefore goes through the cid map; for example, returning to category 0 creates a new
     * fragment whose earlier data is still available from getMorequan.
     */
    private void showCategory(int position) {
        categoryAdapter.setSelectedIndex(position);
        categoryAdapter.notifyDataSetChanged();
        getSupportFragmentManager().beginTransaction().replace(R.id.more_mmq_content,
                MoreQuanListFragment.newInstance(categories.get(position).getCid())).commit();
    }

    public void saveMorequan(String cid, MorequanBean bean) {
        morequans.put(cid, bean);
    }

    /**
     * null when the category has not been loaded yet.
     */
    public MorequanBean getMorequan(String cid) {
        return morequans.get(cid);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already selected still replaces the fragment.
        showCategory(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more_mmq_back) {
            finish();
        }
    }
}
