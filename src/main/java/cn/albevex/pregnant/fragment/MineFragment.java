/*
 * Builds the profile tab: a pull-to-refresh XListView whose header shows avatar, name, age, status
 * and credit, and whose rows are groups of menu entries built by MenuAdapter and buildMenuGroup.
 * User data comes from the user-center request. UserInfoCallback stores the reply in user and
 * calls refreshUserInfo, which copies it into the header and into UserManager. Views stay current
 * through listeners: BirthdayListener writes ageView, onCityChanged updates the cached user, and
 * the EventBus CreditEvent handler adjusts the credit count. The EventBus and birthday
 * registrations end in onDestroyView, the city registration in onDestroy.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.pregnant.EditUserInfoActivity;
import cn.albevex.pregnant.MyFansFollowsComm;
import cn.albevex.pregnant.MyPublishActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.WebViewActivity;
import cn.albevex.pregnant.activity.CollectionActivity;
import cn.albevex.pregnant.activity.MyStateActivity;
import cn.albevex.pregnant.activity.UserTypeActivity;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.SignBean;
import cn.albevex.pregnant.bean.UserCenterBean;
import cn.albevex.pregnant.event.CreditEvent;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.manager.TipManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ActivityJumper;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.EventTracker;
import cn.albevex.pregnant.utils.LogUtils;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.view.widget.XListView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Of the XListView callbacks only refresh does work, because pull-load is disabled in
 * onCreateView.
 */
public class MineFragment extends AbstractListFragment implements View.OnClickListener, UserManager.CityChangeListener, XListView.XListViewListener{

    private static final String TAG = MineFragment.class.getSimpleName();

    private HttpImageView avatarView;
    private TextView nameView;
    /**
     * Package-private because BirthdayListener writes it directly; refreshUserInfo also sets it
     * from the user record.
     */
    TextView ageView;
    private TextView creditView;
    /**
     * Package-private so UserInfoCallback can stop its refresh and anchor the credit popup to it.
     */
    XListView listView;

    /**
     * Last user-center reply, kept in the fragment across view recreation and null until the first
     * successful load. refreshUserInfo does not check it, so it is called only once user is set.
     */
    UserCenterBean user;
    UserManager userManager;
    private UserManager.UserStateListener birthdayListener;
    private TipManager tipManager;
    /**
     * When true, onCreateView reloads from the server even if a cached user exists; it is set from
     * outside through setNeedRefresh.
     */
    private boolean needRefresh = false;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * One menu entry: icon and label resources plus a badge count that buildMenuGroup turns into
     * the counts view.
     */
    class MenuEntry {
        int iconRes, labelRes;
        int count;

        MenuEntry(int iconRes, int labelRes, int count) {
            super();
            this.iconRes = iconRes;
            this.labelRes = labelRes;
            this.count = count;
        }

    }

    private class MenuAdapter extends BaseAdapter implements TipManager.TipListener {

        private List<MenuEntry> items = new ArrayList<MenuEntry>();

        /**
         * Insertion order fixes each entry's index, which buildMenuGroup turns into the view id
         * the click handler switches on. Only the first icon depends on pregnancy state, and every
         * count starts at 0.
         */
        public MenuAdapter(Context context) {
            boolean pregnant = UserManager.getInstance(context).isPregnant();
            items.add(new MenuEntry(pregnant ? R.drawable.ic_yunqi_yunnv : R.drawable.ic_yunqi_pmenopause, R.string.menu_announcement, 0));
            items.add(new MenuEntry(R.drawable.ic_menu_post, R.string.menu_posts_comments, 0));
            items.add(new MenuEntry(R.drawable.ic_menu_favorite, R.string.menu_favorites, 0));
            items.add(new MenuEntry(R.drawable.ic_menu_fans, R.string.menu_fans, 0));
        }

        /**
         * Counts list rows, each of which is a group of entries, not the entries themselves.
         */
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row's group is built fresh on every call and convertView is not reused. startIndex
         * is the group's first entry index, so position 1 covers entries 2 and 3 and gives their
         * views ids 2 and 3.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            List<MenuEntry> menus = new ArrayList<MenuEntry>();
            int startIndex = 0;
            switch (position) {
                case 0:
                    menus = items.subList(0, 2);
                    break;
                case 1:
                    startIndex = 2;
                    menus = items.subList(2, 4);
                    break;
                case 2:
                    startIndex = 4;
                    menus = items.subList(4, items.size());
                    break;
            }

            return buildMenuGroup(menus, parent, startIndex);
        }

        /**
         * The tip callbacks leave the menu unchanged.
         */
        @Override
        public void onTipAdded(int value) {
        }

        @Override
        public void onTipRemoved(int value) {
        }

        @Override
        public void onTipUpdated(int value) {
        }

    }

    /**
     * 创建菜单组
     */
    private View buildMenuGroup(List<MenuEntry> menus, ViewGroup parent, int startIndex) {
        // Inflates one container and adds a divider before every entry but the first, so a group
        // of n entries holds 2n-1 children.
        int size = menus.size();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.me_menu_layout, parent, false);
        for (int i = 0; i < size; i++) {
            MenuEntry item = menus.get(i);
            if (i > 0) {
                inflater.inflate(R.layout.me_divider, layout, true);
            }
            // 加入实际菜单项
            View view = inflater.inflate(R.layout.me_menu_item, layout, false);
            // The id is the entry's index in items, found as the offset within the group plus
            // startIndex, not a resource id; the click listener below depends on it.
            view.setId(i + startIndex);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(item.labelRes);
            Drawable icon = getResources().getDrawable(item.iconRes);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            title.setCompoundDrawables(icon, null, null, null);
            TextView count = (TextView) view.findViewById(R.id.counts);
            // Badge rule: counts from 1 to 99 show the number, counts above 99 show 99+ in smaller
            // text, and zero or negative counts hide the badge; for example 150 shows 99+ and 0
            // hides it.
            if (item.count <= 0 || item.count > 99) {
                if (item.count > 0 && item.count > 99) {
                    count.setText("99+");
                    count.setTextSize(11);
                } else {
                    count.setVisibility(View.GONE);
                }
            } else {
                count.setText(String.valueOf(item.count));
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The ids are the item indexes: 0 my feed, 1 publications, 2 collection and 3
                    // fans; any other id does nothing.
                    switch (v.getId()) {
                        case 0: {
                            startActivity(new Intent(getActivity(), MyStateActivity.class));
                            break;
                        }
                        case 1: {
                            openMyPublish();
                            break;
                        }
                        case 2: {
                            openCollection();
                            break;
                        }
                        case 3: {
                            openFans();
                            break;
                        }
                    }

                }
            });
            layout.addView(view);
        }
        return layout;
    }

    /**
     * Requests the user-center record for the logged-in user's own uid, sent as tuid;
     * UserInfoCallback receives the result.
     */
    private void loadUserInfo() {
        String uid = UserManager.getInstance(getActivity()).getUid();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tuid", uid);

        String url = UrlBuilder.buildUrl(ApiUrls.USER_CENTER, params);
        JsonRequest2<UserCenterBean> request = new JsonRequest2<UserCenterBean>(url, UserCenterBean.class, new UserInfoCallback(this, getActivity()));
        RequestManager.getInstance(getActivity()).add(request, getVolleyTag());
    }

    private void loadAvatar(String url) {
        if (!TextUtils.isEmpty(url)) {
            avatarView.setImageUrl(url, RequestManager.getInstance(
                            getActivity()).getImageLoader());
        }
    }

    /**
     * Needs user set and the header views created. Writes credit, name, age and avatar to the
     * views and stores name, avatar and mobile-bound state in UserManager.
     */
    final void refreshUserInfo() {
        /******** 设置个人信息 ********/
        creditView.setText(user.getCredit());
        // 保存用户名称和头像
        userManager.setUsername(user.getUsername());
        userManager.setAvatar(user.getAvatar());

        // A mobile value of 0 marks the account as not bound; any other value marks it as bound.
        if (user.getMobile() == 0) {
            UserManager.getInstance(getActivity()).setMobileBound(false);
        } else {
            UserManager.getInstance(getActivity()).setMobileBound(true);

        }
        nameView.setText(user.getUsername());
        // Shows the name view even if onCreateView hid it for an empty stored name.
        nameView.setVisibility(View.VISIBLE);
        ageView.setText(user.getUc_age());
        loadAvatar(user.getAvatar());

    }

    /**
     * Opens the user's own publications through ActivityJumper, passing the uid and
     * isPublish=true.
     */
    final void openMyPublish() {
        Intent intent = new Intent(getActivity(), MyPublishActivity.class);
        intent.putExtra("uid", UserManager.getInstance(getActivity()).getUid());
        intent.putExtra("isPublish", true);
        ActivityJumper.getInstance().startActivity(getActivity(), intent);
    }

    final void openCollection() {
        Intent intent = new Intent(getActivity(), CollectionActivity.class);
        ActivityJumper.getInstance().startActivity(getActivity(), intent);
    }

    /**
     * Unlike the two openers above, this one calls startActivity directly rather than going
     * through ActivityJumper.
     */
    final void openFans() {
        Intent intent = new Intent(getActivity(), MyFansFollowsComm.class);
        intent.putExtra("isFans", true);
        intent.putExtra("isMe", true);
        intent.putExtra("uid", UserManager.getInstance(getActivity()).getUid());
        startActivity(intent);
    }

    /**
     * Pull-to-refresh reloads the user record; UserInfoCallback.onFinish stops the refresh
     * indicator.
     */
    @Override
    public void onRefresh(XListView view) {
        loadUserInfo();
    }

    /**
     * Pull-load is disabled in onCreateView, so nothing is loaded here.
     */
    @Override
    public void onLoadMore(XListView view) {
    }

    @Override
    public void onCityChanged(String city) {
        // An empty city, or no user loaded yet, changes nothing; only the cached record is
        // updated, not a view.
        if (!StringUtils.isEmpty(city) && user != null) {
            user.setCityname(city);
        }
    }

    /**
     * Read only in onCreateView, so it takes effect the next time the view is created.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the profile editor started from onClick.
            case 1:
                if (resultCode == getActivity().RESULT_OK) {
                    if (data != null) {
                        if (data != null) {
                            byte[] bs = data.getByteArrayExtra("avatar_bytes");
                            if (bs != null) {
                                // Avatar bytes returned by the editor are decoded and shown at
                                // once, without waiting for a reload.
                                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bs, 0,
                                        bs.length);
                                avatarView.setImageBitmap(bitmap);
                            }
                        }
                    }
                }
                // Result code 1 is distinct from RESULT_OK, which is -1. It copies the
                // mobile-bound flag from UserManager into the cached user as 1 or 0.
                if (resultCode == 1 && user != null) {
                    user.setMobile(UserManager.getInstance(getActivity()).isMobileBound() ? 1 : 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tv_sign:
                Analytics.onEvent(getActivity(), "me_status_change");
                startActivity(new Intent(getActivity(), UserTypeActivity.class));
                break;

            case R.id.topic_btn_edit:
                Analytics.onEvent(getActivity(), "me_edit");
                EventTracker.track(getActivity(), EventTracker.EVENT_ME_EDIT);
                // Before the first load user is null, and the editor receives an empty avatar URL.
                String avatarUrl = user == null ? "" : user.getAvatar();
                Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
                intent.putExtra("avatar_url", avatarUrl);

                // Started with request code 1, the code matched in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_flag:
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                // The WAP URL is built with no extra params and logged under the wap key before
                // the page opens.
                String signUrl = UrlBuilder.buildUrl(ApiUrls.WAP_HOME, new HashMap<String, Object>());
                LogUtils.writeLog(getActivity(), "wap", signUrl);
                i.putExtra("url", signUrl);
                startActivity(i);
                break;


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The managers and the city listener are set up here, so they last as long as the fragment
        // rather than the view; the city listener is removed in onDestroy.
        userManager = UserManager.getInstance(getActivity());
        tipManager = TipManager.getInstance(getActivity());
        userManager.addCityChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);


        TextView titleView = (TextView) rootView.findViewById(R.id.topic_tv_title);
        titleView.setTextSize(20);
        View moreView = rootView.findViewById(R.id.iv_more);
        moreView.setVisibility(View.GONE);
        titleView.setText(R.string.tab_me);

        listView = (XListView) rootView.findViewById(R.id.listview);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        View headView = inflater.inflate(R.layout.me_head_layout, listView,
                false);
        headView.findViewById(R.id.topic_btn_edit).setOnClickListener(this);

        avatarView = (HttpImageView) headView.findViewById(R.id.iv_user_image);
        avatarView.setCornerRadius(getResources().getDimensionPixelSize(
                R.dimen.comment_content_avatar_size));
        nameView = (TextView) headView.findViewById(R.id.tv_nick);
        String name = userManager.getUsername();
        // An empty stored name hides the name view until refreshUserInfo shows it.
        if (TextUtils.isEmpty(name)) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setText(name);
        }

        headView.findViewById(R.id.tv_sign).setOnClickListener(this);

        ageView = (TextView) headView.findViewById(R.id.tv_age);
        // Age starts empty and is filled by refreshUserInfo or by BirthdayListener.
        ageView.setText("");
        creditView = (TextView) headView.findViewById(R.id.tv_creditnum);
        TextView tvStatuName = (TextView) headView.findViewById(R.id.tv_statu_name);
        // Status text is the pregnant or baby tag followed by the stored status name.
        String statuName = getString(UserManager.getInstance(getActivity()).isPregnant() ? R.string.pregnant_tag : R.string.baby_tag) + UserManager.getInstance(getActivity()).getStatusName();
        tvStatuName.setText(statuName);
        listView.addHeaderView(headView);

        listView.setAdapter(new MenuAdapter(getActivity()));

        // 监听生日时间变化
        this.birthdayListener = new BirthdayListener(this);
        // Registered per view and removed in onDestroyView, together with the EventBus
        // registration.
        userManager.addUserStateListener(birthdayListener);
        final View flag = headView.findViewById(R.id.iv_flag);
        // The flag starts hidden and is passed to MineSignCallback together with the sign-info
        // request.
        flag.setVisibility(View.GONE);
        flag.setOnClickListener(this);
        final String signUrl = UrlBuilder.buildUrl(ApiUrls.SIGN_INFO, new HashMap<String, Object>());
        JsonRequest2<SignBean> signRequest = new JsonRequest2<SignBean>(signUrl, SignBean.class, new MineSignCallback(this, getActivity(), flag));
        RequestManager.getInstance(getActivity()).add(signRequest, getVolleyTag());
        // needRefresh forces a reload. Otherwise a user kept from an earlier view is redrawn
        // without a request, and only a missing user triggers loadUserInfo.
        if (needRefresh) {
            loadUserInfo();
        } else {
            if (user != null) {
                refreshUserInfo();
            } else {
                loadUserInfo();
            }
        }

        // Registered here and unregistered in onDestroyView, so CreditEvent is handled only while
        // creditView belongs to a live view.
        EventBus.getDefault().register(this);

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        userManager.removeUserStateListener(birthdayListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userManager.removeCityChangeListener(this);
    }

    public void onEventMainThread(CreditEvent event) {
        // Adds the event's value to the number currently shown, not to a stored total; for
        // example, 120 shown plus a value of 5 displays 125 and stores "125" in the cached user.
        int value = AppUtils.toInt(creditView.getText().toString()) + event.getValue();
        creditView.setText(value + "");
        if (user != null) {
            user.setCredit(value + "");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
