/*
 * Shows the pregnancy home screen for one pregnancy day: a header with the baby's picture,
 * description, weight, height, days left and date, above a pull-to-refresh list. The day count
 * arrives through the fragment arguments; onCreateView builds the list and header, then starts a
 * request whose HomeDataCallback is given this fragment, and bindData fills the adapter and header
 * from the MMHomeBean it receives. Pulling to refresh repeats the same request, and loading more
 * is turned off. Tapping the baby image opens BabyImageActivity, but only once home data with a
 * baby has been bound.
 */
package cn.albevex.pregnant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.activity.BabyImageActivity;
import cn.albevex.pregnant.adapter.HomeAdapter;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.bean.MMHomeBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.DateUtils;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.view.widget.XListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PregnancyHomeFragment extends AbstractListFragment implements View.OnClickListener, XListView.XListViewListener {

    /**
     * The day count is stored in the arguments bundle so onCreate can read it back, also after the
     * fragment is re-created.
     */
    public static PregnancyHomeFragment newInstance(int pregnacyDays) {
        PregnancyHomeFragment phf = new PregnancyHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_view_preg_days", pregnacyDays);
        phf.setArguments(bundle);
        return phf;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments pregnancyDays keeps its default of 0.
            pregnancyDays = bundle.getInt("key_view_preg_days");
        }
    }

    private void loadHomeData() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The server is asked for one day past the stored count, so a stored 0 is requested as
        // days=1.
        params.put("days", String.valueOf(pregnancyDays + 1));
        params.put("bb_birthday", UserManager.getInstance(getActivity()).getBabyBirthday());
        params.put("mode", "1");
        params.put("type", "2");
        params.put("blocks", "baby,content,talk");
        String url = UrlBuilder.buildUrl(ApiUrls.PREGNANCY_HOME, params);

        JsonRequest2<MMHomeBean> request = new JsonRequest2<MMHomeBean>(url, MMHomeBean.class, new HomeDataCallback(this, getActivity()));

        RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());
    }

    private MMHomeBean homeBean;

    /**
     * A null result is ignored, and the header and list keep whatever they already showed.
     */
    void bindData(MMHomeBean data) {
        if (data != null) {
            homeBean = data;
            adapter.setHomeData(homeBean);

            babyImage.setImageUrl(data.baby.img_small_url, RequestManager.getInstance(getActivity()).getImageLoader());

            descText.setText(homeBean.baby.bb_desc);
            // Weight and height are shown as the server's strings with a unit suffix appended: 克
            // (grams) and 毫米 (millimetres).
            weightText.setText(new StringBuilder(homeBean.baby.bb_weight).append("克").toString());
            heightText.setText(new StringBuilder(homeBean.baby.bb_height).append("毫米").toString());
            // Days left is DateUtils.PREGNANCY_DAYS minus the response's day count parsed by
            // AppUtils.toInt; with days "100" the label shows PREGNANCY_DAYS − 100 followed by 天.
            int diff = DateUtils.PREGNANCY_DAYS - AppUtils.toInt(homeBean.baby.days);
            daysLeftText.setText(new StringBuilder("" + diff).append("天").toString());
        }
    }

    private void initListView(LayoutInflater inflater) {
        listView = (XListView) rootView.findViewById(R.id.listview);
        // The header is inflated against listView, so listView must be assigned first, and it is
        // added before the adapter is set.
        initHeader(inflater);
        // homeBean is normally still null here; bindData later passes the data in through
        // setHomeData.
        adapter = new HomeAdapter(getActivity(), homeBean);
        listView.setAdapter(adapter);
        // Only pull-to-refresh is enabled, which is why onLoadMore is empty.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
    }

    private HomeAdapter adapter;
    XListView listView;

    private View headerView;
    private TextView dateText;
    private HttpImageView babyImage;
    private TextView descText;
    private TextView weightText;
    private TextView heightText;
    private TextView daysLeftText;

    public void initHeader(LayoutInflater inflater) {
        headerView = inflater.inflate(R.layout.item_pregnancy_home_header, listView, false);
        listView.addHeaderView(headerView);
        babyImage = (HttpImageView) headerView.findViewById(R.id.iv_image);
        babyImage.setOnClickListener(this);
        float x = DisplayUtils.getDimensionValue(getActivity(), R.dimen.margin_width_40);
        // The image width is the dimension value times the screen density, halved and truncated to
        // int; for example 40 × 2.0 / 2 gives 40.
        int width = (int) (x * DisplayUtils.getDensity(getActivity()) / 2);
        babyImage.setImageSize(width);
        babyImage.setFadeIn(false);

        dateText = (TextView) headerView.findViewById(R.id.tv_data);


        descText = (TextView) headerView.findViewById(R.id.tv_desc);
        weightText = (TextView) headerView.findViewById(R.id.tv_weight);
        heightText = (TextView) headerView.findViewById(R.id.tv_height);
        daysLeftText = (TextView) headerView.findViewById(R.id.tv_days_left);
        // date stays empty if the stored start date cannot be parsed, and the header then shows
        // only the day label in parentheses.
        String date = "";
        try {
            Date startDate = new SimpleDateFormat("yyyy-MM-dd").parse(UserManager.getInstance(getActivity()).getPregnancyStartDate());
            Calendar c = Calendar.getInstance();
            c.setTime(startDate);
            // The day count is added through DAY_OF_YEAR; a lenient Calendar rolls overflow into
            // the next year, so day 360 plus 10 in a 365-day year becomes day 5 of the following
            // year.
            c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + pregnancyDays);
            date = DateUtils2.formatDate(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The header reads as the formatted date followed by the day label in parentheses.
        dateText.setText(String.format("%s(%s)", date, DateUtils.getDayLabel(pregnancyDays)));
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pregnancy_home, container, false);

        initListView(inflater);

        // A fresh request is sent every time the view is created, not only on first creation.
        loadHomeData();

        return rootView;
    }


    private int pregnancyDays;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A refresh re-sends the same request for the same day.
     */
    @Override
    public void onRefresh(XListView listView) {
        loadHomeData();
    }

    @Override
    public void onLoadMore(XListView listView) {
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.iv_image:
                // Before data arrives, or when the response has no baby, the tap does nothing.
                if (homeBean != null && homeBean.baby != null) {
                    startActivity(new Intent(getActivity(), BabyImageActivity.class)
                            .putExtra("video_url", homeBean.baby.video_url)
                            .putExtra("baby_id", homeBean.baby.id)
                            .putExtra("video_title", homeBean.baby.video_title)
                    );
                }

                break;
        }
    }
}
