/*
 * Builds the pager of pregnancy days. A state pager adapter creates one PregnancyHomeFragment2 per
 * position, and the pager opens on the user's current pregnancy day. setGoodNews updates the
 * banner above the pager, but it only has an effect once onCreateView has found the banner view.
 */
package cn.albevex.pregnant.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.DateUtils;

/**
 * 孕期首页：按天翻页，每页是孕期一天（PregnancyHomeFragment2），打开时是今天；
 * 顶部一行显示这天的好消息
 */
public class HomeParentFragment extends Fragment {

    private TextView goodNewsText;

    public static HomeParentFragment newInstance() {
        return new HomeParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_home_parent, container, false);
        goodNewsText = (TextView) layout.findViewById(R.id.text_good_news);
        ViewPager pager = (ViewPager) layout.findViewById(R.id.pager);
        // A state adapter keeps only the fragments near the current page alive and rebuilds the
        // others from their position, which suits one page per day of the pregnancy.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return PregnancyHomeFragment2.newInstance(position);
            }

            @Override
            public int getCount() {
                return DateUtils.PREGNANCY_DAYS;
            }
        });
        // 今天：预产期前 280 天起的第几天，超出孕期的停在第一天或最后一天
        int today = UserManager.getInstance(getActivity()).getPregnancyDay();
        // With PREGNANCY_DAYS of 280, for example, a day of 300 opens page 279 and a day of -5
        // opens page 0.
        pager.setCurrentItem(Math.max(0, Math.min(today, DateUtils.PREGNANCY_DAYS - 1)));
        return layout;
    }

    /**
     * Shows a day's good news above the pages; null or empty hides the line.
     */
    public void setGoodNews(String goodNews) {
        // A call that arrives before onCreateView has run is dropped, not stored for later.
        if (goodNewsText == null) {
            return;
        }
        goodNewsText.setText(goodNews);
        goodNewsText.setVisibility(TextUtils.isEmpty(goodNews) ? View.GONE : View.VISIBLE);
    }
}
