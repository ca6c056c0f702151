/*
 * Loads and shows one day of the parenting home page. onCreateView picks the day from the
 * arguments or from the baby's birthday, then builds a ParentingHomeAdapter over the shared
 * reminders list and the current homeBean. It then requests that day. On success the bean is kept,
 * the reminders are rebuilt from it and the adapter receives the bean; onResume rebuilds the
 * reminders from the kept bean so that changes to the switch show up.
 */
package cn.albevex.pregnant.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.adapter.ParentingHomeAdapter;
import cn.albevex.pregnant.bean.PartentingHomeBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 育儿首页：宝宝第 ARG_DAYS 天（没有这个参数时按宝宝生日算出今天是第几天）的内容，由
 * ParentingHomeAdapter 分块显示
 */
public class ParentingFragment extends Fragment {

    /**
     * Callers put the day under this key; if the arguments exist but lack the key, getInt gives 0,
     * the day of birth.
     */
    public static final String ARG_DAYS = "days";

    /** 提醒的图标，下标是提醒的 type（1 亲子互动、2 疫苗、3 育儿贴士、4 身高体重） */
    private static final int[] REMINDER_ICONS = {0, R.drawable.parenting_remind_interaction,
            R.drawable.parenting_remind_vaccine, R.drawable.parenting_remind_tips, R.drawable.parenting_remind_hewe};

    /**
     * The adapter holds this list, so fillReminders refills it in place rather than replacing it.
     */
    private final List<ReminderItem> reminders = new ArrayList<ReminderItem>();
    private ParentingHomeAdapter adapter;
    /**
     * Stays null until the first successful load; onResume checks it before rebuilding the
     * reminders.
     */
    private PartentingHomeBean homeBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 第 0 天是宝宝出生那天
        int days = getArguments() != null ? getArguments().getInt(ARG_DAYS)
                : (int) DateUtils2.daysSince(UserManager.getInstance(getActivity()).getBabyBirthday());
        ListView listView = new ListView(getActivity());
        // homeBean is null on first creation and holds the earlier result if the view is
        // recreated, so a previous load shows at once.
        adapter = new ParentingHomeAdapter(getActivity(), days, homeBean, reminders, null);
        listView.setAdapter(adapter);
        loadHome(days);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从提醒管理回来时按新的开关显示提醒
        if (homeBean != null) {
            fillReminders();
            adapter.notifyDataSetChanged();
        }
    }

    private void loadHome(int days) {
        Map<String, Object> params = new HashMap<String, Object>();
        // mode "2" is sent for this page whatever the user's stage, together with the day and the
        // birthday.
        params.put("days", days);
        params.put("bb_birthday", UserManager.getInstance(getActivity()).getBabyBirthday());
        params.put("mode", "2");
        String url = UrlBuilder.buildUrl(ApiUrls.HOME_INDEX, params);
        JsonRequest2<PartentingHomeBean> request = new JsonRequest2<PartentingHomeBean>(url, PartentingHomeBean.class,
                new HttpCallback<PartentingHomeBean>(getActivity()) {
                    @Override
                    protected void onSuccess(String desc, PartentingHomeBean data) {
                        // Stored before fillReminders runs, because fillReminders reads homeBean.
                        homeBean = data;
                        fillReminders();
                        adapter.setHomeBean(data);
                    }
                });
        // The fragment itself is used as the request tag.
        RequestManager.getInstance(getActivity()).add(request, this);
    }

    /**
     * 亲子互动的提醒跟着提醒管理里的开关，其他提醒总是显示
     */
    private void fillReminders() {
        reminders.clear();
        // A response with no reminders leaves the list empty.
        if (homeBean.remind == null) {
            return;
        }
        // The switch is read once per rebuild, so a change made elsewhere shows up at the next
        // resume.
        boolean interactionOn = DeviceManager.getCheckinStore(getActivity()).isInteractiveRemindOn();
        for (PartentingHomeBean.Remind remind : homeBean.remind) {
            // Only type 1 is hidden when the switch is off, and every other type is shown; the
            // icon is REMINDER_ICONS at the type, so type 2 picks the vaccine icon.
            reminders.add(new ReminderItem(remind.type, remind.type != 1 || interactionOn,
                    REMINDER_ICONS[remind.type], remind.title, remind.content));
        }
    }

    /**
     * 首页的一条育儿提醒
     */
    public static class ReminderItem {
        /**
         * All fields are final and set once by fillReminders; show already takes the interaction
         * switch into account.
         */
        private final int type;
        private final boolean show;
        private final int iconRes;
        private final String title;
        private final String content;

        ReminderItem(int type, boolean show, int iconRes, String title, String content) {
            this.type = type;
            this.show = show;
            this.iconRes = iconRes;
            this.title = title;
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public boolean isShow() {
            return show;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
