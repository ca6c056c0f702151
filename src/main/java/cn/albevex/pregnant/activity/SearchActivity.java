/*
 * Runs a two-tab search over topics and users with a ViewPager of fragments tied to a
 * TabPageIndicator. The adapter creates a SearchTopicFragment for the first page and a
 * SearchUserFragment for the second, and records each instance as the pager instantiates it.
 * Selecting a tab sets the searchTopics flag, and the search button trims the typed keyword and
 * hands it to the fragment that flag names. loadArguments must run before initViews because the
 * adapter reads the tab titles and the fromMmq flag.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.fragment.SearchTopicFragment;
import cn.albevex.pregnant.fragment.SearchUserFragment;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.tabpage.TabPageIndicator;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面：搜索用户和话题！
 */
public class SearchActivity extends BaseActivity {

    /**
     * Its size sets the page count and its order gives the page titles: index 0 topics, index 1
     * users.
     */
    private List<String> tabTitles = new ArrayList<String>();

    private ViewPager viewPager;
    private EditText searchInput;
    private SearchPagerAdapter pagerAdapter;
    private TabPageIndicator tabIndicator;
    private String keyword;
    private boolean fromMmq;
    private SearchTopicFragment topicFragment;
    private SearchUserFragment userFragment;

    /**
     * Starts true to match the pager opening on page 0.
     */
    boolean searchTopics = true;

    private void loadArguments() {

        tabTitles.add("搜话题");
        tabTitles.add("搜用户");
        // With no "ismmq" extra the field keeps its default of false.
        fromMmq = getIntent().getBooleanExtra("ismmq", fromMmq);
    }

    private void initViews() {

        searchInput = (EditText) findViewById(R.id.searchInput);

        // Both clicks are handled by this activity's onClick.
        findViewById(R.id.topSearch).setOnClickListener(this);
        findViewById(R.id.left_img).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tabs);

        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new OnPageChangeListener() {

            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                // The search button searches the tab in view.
                searchTopics = position == 0;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK sends the pager back to the first tab.
        if (resultCode != RESULT_OK) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.topSearch:
            AppUtils.hideKeyboard(this);
            // Searching needs a non-empty keyword and both fragments. The fragment fields are
            // assigned when the pager instantiates the pages.
            if (validateKeyword() && topicFragment != null && userFragment != null) {
                if (searchTopics) {
                    topicFragment.startSearch(keyword);
                } else {
                    userFragment.search(keyword);
                }
            }
            break;
        case R.id.left_img:
            finish();
            break;
        default:
            break;
        }
    }

    private boolean validateKeyword() {

        // Stores the trimmed text for onClick to pass on; input of only spaces trims to empty and
        // is rejected with a shake, focus and a toast.
        keyword = searchInput.getText().toString().trim();
        if (keyword.length() == 0) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            searchInput.requestFocus();
            searchInput.startAnimation(shake);
            ToastUtils.show(R.string.keywordHint);
            return false;
        }
        return true;
    }

    private class SearchPagerAdapter extends FragmentPagerAdapter {

        public SearchPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public int getCount() {

            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            if (position == 0) {
                fragment = SearchTopicFragment.newInstance(fromMmq);
            } else {
                fragment = SearchUserFragment.newInstance();
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The references that onClick searches with are taken here, whether getItem builds the
            // page or a recreated screen gets it back from the fragment manager.
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                topicFragment = (SearchTopicFragment) fragment;
            } else {
                userFragment = (SearchUserFragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return tabTitles.get(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_activity_layout);

        loadArguments();
        initViews();
        
        // Records the event named discuss_tosearch each time the screen is created.
        Analytics.onEvent(this, "discuss_tosearch");

    }
}
