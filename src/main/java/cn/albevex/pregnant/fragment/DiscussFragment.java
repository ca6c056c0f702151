/*
 * Hosts a two-page discussion screen. Page 0 is a posts list titled with the user's age plus a
 * pregnancy or baby circle label, and page 1 is the recommended circles. Titles are built in
 * onAttach, the pager adapter in onCreate, and the views and listeners in onCreateView, so titles
 * and adapter exist before any view uses them. The top bar routes back, write, search and filter
 * taps. Writing needs a uid: without one, login is started with request 18 and the write is
 * retried when login succeeds. Filter choices in the popup reach the page-0 fragment through
 * PostsController.onFilterChanged.
 */
package cn.albevex.pregnant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.activity.SearchActivity;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.AnimUtil;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.view.tabpage.TabPageIndicator;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class DiscussFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Read from the "is_show_back" argument. When true, the back button is shown and finishes the
     * activity.
     */
    private boolean showBack;

    private ViewPager viewPager;
    TabPageIndicator tabIndicator;

    /**
     * 圈子的标签
     */
    List<String> titles = new ArrayList<String>();
    /**
     * Source of the birthday, pregnancy flag and uid, and where the birthday listener is
     * registered.
     */
    UserManager userInfo;

    View writeButton;
    /**
     * Title bar that the filter popup drops down from; the popup's width is taken from it.
     */
    View anchorView;

    /**
     * Rotated when the dropdown opens, and hidden on the recommendation page.
     */
    View arrowView;

    View tabsPanel;
    View bottomBar;

    View dropdownButton;

    // 浮动框
    private PopupWindow filterPopup;

    private View popupView;
    private RadioGroup filterGroup;

    View searchButton;
    private UserManager.UserStateListener userListener;

    /**
     * Get a new customized instance of this fragment.
     *
     * @return Fragment
     */
    public static Fragment newInstance(Bundle data) {
        // Arguments are attached only when data is non-null; onCreate then reads is_show_back from
        // them.
        Fragment fragment = new DiscussFragment();
        if (data != null) {
            fragment.setArguments(data);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.userInfo = UserManager.getInstance(activity);
        // Index 0 must hold the age title and index 1 推荐圈子: getPageTitle reads them by position,
        // and BirthdayChangeListener overwrites index 0. Example: a formatted age cut after 月 plus
        // 准妈圈 when pregnant, or 宝宝圈 otherwise.
        String title = DateUtils2.formatAge(userInfo.getBirthday());
        titles.add(title.substring(0, title.indexOf("月") + 1)
                + (userInfo.isPregnant() ? "准妈圈" : "宝宝圈"));
        // 推荐圈子
        titles.add("推荐圈子");

    }

    DiscussPagerAdapter pagerAdapter;

    /**
     * Supplies the two pages and their titles. It also remembers the page-0 fragment so the host
     * can reach it as a PostsController.
     */
    class DiscussPagerAdapter extends FragmentPagerAdapter {

        FragmentManager manager;
        private PostsController postsFragment;

        public DiscussPagerAdapter(FragmentManager fm) {
            super(fm);
            this.manager = fm;
        }

        public PostsController getPostsFragment() {
            return postsFragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, so titles must hold at least two entries.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is a PostsListFragment, which instantiateItem casts to PostsController. Page
            // 1 is a RecommendFragment. Any other position returns null.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new PostsListFragment();
                    break;

                case 1:
                    fragment = new RecommendFragment();
                    break;
                default:
                    break;
            }
            return fragment;
        }

        /**
         * Keeps page 0 as postsFragment, whether the pager creates it or finds it restored. Until
         * then getPostsFragment returns null, and every caller checks for that.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                postsFragment = (PostsController) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateView sets it on the pager. It uses the child fragment
        // manager, so the pages are nested in this fragment.
        pagerAdapter = new DiscussPagerAdapter(getChildFragmentManager());

        if (getArguments() != null) {
            this.showBack = getArguments().getBoolean("is_show_back", false);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_discuss, null);

        if (showBack) {
            rootView.findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ib_back).setOnClickListener(this);
        }

        writeButton = rootView.findViewById(R.id.top_right_btn);
        writeButton.setOnClickListener(this);

        searchButton = rootView.findViewById(R.id.top_search_btn);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);

        viewPager = (ViewPager) rootView.findViewById(R.id.vp);
        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.tabs);
        tabIndicator.setTextColors("#6b1238", "#ffffff");
        viewPager.setAdapter(pagerAdapter);

        tabIndicator.setViewPager(viewPager);

        tabsPanel = rootView.findViewById(R.id.llyTitleBar);
        bottomBar = rootView.findViewById(R.id.bottom_bar);

        anchorView = rootView.findViewById(R.id.ly_title);
        dropdownButton = rootView.findViewById(R.id.ib_dropdown);
        dropdownButton.setOnClickListener(this);

        arrowView = rootView.findViewById(R.id.arrow);
        // Page changes switch the top-bar views between the posts page and the recommendation
        // page.
        tabIndicator.setOnPageChangeListener(new DiscussPageChangeListener(this));

        // Registered on every view creation, removed in onDestroyView. Birthday changes rewrite tab
        // 0 and reload its posts.
        userListener = new BirthdayChangeListener(this);
        userInfo.addUserStateListener(userListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so the listener stops updating views once
        // they are destroyed.
        userInfo.removeUserStateListener(userListener);
    }

    private void onWriteClick() {
        // An empty uid means not logged in. Request code 18 brings onActivityResult back here to
        // repeat the write once login returns RESULT_OK.
        if (TextUtils.isEmpty(userInfo.getUid())) {
            // 跳转到登录页面
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // 登录后继续操作
            startActivityForResult(intent, 18);
        } else {
            // 启动发表帖子
            PostsController postsFragment = pagerAdapter.getPostsFragment();
            // Null until the pager has instantiated page 0; in that case the tap does nothing.
            if (postsFragment != null) {
                postsFragment.onNewPost();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Only RESULT_OK with code 18 retries the write; a cancelled login does nothing further.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 18:
                    onWriteClick();
                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showFilterPopup() {
        // 如果不存在

        if (filterPopup == null) {
            // 获取自定义布局文件的视图
            popupView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_discuss_filter, null);
            // The popup is built once, on first use, and reused afterwards; its width is the
            // anchor's width at that moment.
            filterGroup = (RadioGroup) popupView.findViewById(R.id.filter);
            filterGroup.setOnCheckedChangeListener(this);
            // 创建PopupWindow实例，宽度与标题栏相同
            filterPopup = new PopupWindow(popupView,
                    anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setTouchable(true);
            filterPopup.setOutsideTouchable(true);
            filterPopup.setFocusable(true);
            // With a background drawable set and outside touches enabled, a tap outside the popup
            // dismisses it.
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
            // 设置动画效果
            filterPopup.setAnimationStyle(R.style.my_popwindow_anim_style);
            // 设置PopupWindow关闭时的回调
            filterPopup.setOnDismissListener(new FilterPopupDismissListener(this));

        }
        // 显示PopupWindow
        if (!filterPopup.isShowing()) {
            // Shown under the title bar and raised by 23 pixels. The isShowing check avoids
            // showing it twice.
            filterPopup.showAsDropDown(anchorView, 0, -23);
        }
    }

    @Override
    public void onClick(View v) {
        // 注入代码
        NBSEventTrace.onClickEvent(v);

        switch (v.getId()) {
            case R.id.ib_back:
                getActivity().finish();
                break;
            case R.id.top_right_btn:
                onWriteClick();
                break;
            case R.id.top_search_btn:
                // 搜索统计
                Analytics.onEvent(getActivity(), "discuss_search_searchtopic");
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.ib_dropdown:
                showFilterPopup();
                // 执行动画
                AnimUtil.rotate(arrowView, 0.0F, -180.0F);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // If page 0 has not been instantiated yet, nothing is reloaded and the popup stays open.
        PostsController postsFragment = pagerAdapter.getPostsFragment();
        if (postsFragment != null) {
            // Maps each radio button to a filter key ("all", "essence" or "new") and logs a
            // matching analytics event.
            switch (checkedId) {
                case R.id.all:
                    postsFragment.onFilterChanged("all");
                    Analytics.onEvent(getActivity(), "discuss_newreply");
                    break;
                case R.id.essence:
                    postsFragment.onFilterChanged("essence");
                    Analytics.onEvent(getActivity(), "discuss_digest");
                    break;
                case R.id.new_publish:
                    postsFragment.onFilterChanged("new");
                    Analytics.onEvent(getActivity(), "discuss_newpost");
                    break;
                default:
                    break;
            }

            // Closes the popup once a filter is chosen, which also runs its dismiss listener.
            if (filterPopup != null && filterPopup.isShowing()) {
                filterPopup.dismiss();
            }
        }
    }

}
