/*
 * Shows nutrition pairings as tabbed pages, one NutritionFragment per nutrition type. The tabs and
 * pages come from typeItems, which starts with a single placeholder type so the pager has a page
 * before any data arrives. loadTypes requests the type list and hands the response to
 * NutritionTypeListener, which is given this activity and can reach the package-visible typeItems,
 * pagerAdapter and tabIndicator. The title defaults to a string resource and is replaced by the
 * "TITLE" extra when one is passed, as start() does.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.NutritionTypeBean;
import cn.albevex.pregnant.fragment.NutritionFragment;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.view.tabpage.TabPageIndicator;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 　营养搭配
 */
public class NutritionHelperListActivity extends BaseActivity {

    private ViewPager pager;
    private TextView titleView;
    TabPageIndicator tabIndicator;
    NutritionPagerAdapter pagerAdapter;
    /**
     * Backs both the page count and the tab titles, so any change must be followed by a pager and
     * indicator refresh.
     */
    List<NutritionTypeBean.NutritionTypeItem> typeItems = new ArrayList<>();


    /**
     * Runs after initViews, so the "TITLE" extra overrides the default title set there.
     */
    private void initTitle() {
        Intent i = getIntent();
        if (i.hasExtra("TITLE"))
            titleView.setText(i.getStringExtra("TITLE"));
    }

    public static void start(Context context, String title) {
        Intent i = new Intent(context, NutritionHelperListActivity.class);
        i.putExtra("TITLE", title);
        context.startActivity(i);
    }

    /**
     * Sends an empty parameter map, so the URL carries only what UrlBuilder adds by itself.
     */
    private void loadTypes() {
        Map<String, Object> params = new HashMap<>();
        String url = UrlBuilder.buildUrl(ApiUrls.NUTRITION_TYPE, params);
        JsonRequest2 request = new JsonRequest2<>(url, NutritionTypeBean.class, new NutritionTypeListener(this, this));
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(R.string.title_nutrition_helper);
        findViewById(R.id.back).setOnClickListener(this);
        // Placeholder type with id "0" and an empty tab title, so the pager shows one page before
        // the types load.
        NutritionTypeBean.NutritionTypeItem item = new NutritionTypeBean.NutritionTypeItem("0", "");
        typeItems.add(item);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.publish).setVisibility(View.INVISIBLE);
        pager = (ViewPager) findViewById(R.id.pager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        pagerAdapter = new NutritionPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        tabIndicator.setViewPager(pager);
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
        // The base class handles the click after the back case has been checked.
        super.onClick(v);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.onEvent(this, "homeBB_topic");
        setContentView(R.layout.activity_lactation);
        initViews();
        initTitle();
        loadTypes();
    }

    /**
     * Adapter that reads typeItems at call time. FragmentStatePagerAdapter drops pages that are
     * far off screen and keeps only their saved state.
     */
    class NutritionPagerAdapter extends FragmentStatePagerAdapter {

        public NutritionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return typeItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for the type id at this position; the pager calls this only
            // when it has no fragment for the page.
            return NutritionFragment.newInstance(typeItems.get(position).getId());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab label for the indicator; the placeholder type gives an empty label.
            return typeItems.get(position).getTitle();
        }
    }

}
