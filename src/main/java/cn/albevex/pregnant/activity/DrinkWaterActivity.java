/*
 * Shows eight cups as the eight pages of a ViewPager, where each page is an EightCupsFragment
 * built from its index. The pager opens on the cup after the ones already drunk today, and the
 * back button finishes the screen.
 */
package cn.albevex.pregnant.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.fragment.EightCupsFragment;

/**
 * 八杯水：一天八杯，一杯一页，从下一杯开始（extra DRINK_TIMES: 今天喝了几杯）
 */
public class DrinkWaterActivity extends BaseActivity {

    private static final int CUPS = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink_water);
        findViewById(R.id.back).setOnClickListener(this);
        ViewPager pager = (ViewPager) findViewById(R.id.cups_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return CUPS;
            }

            @Override
            public Fragment getItem(int position) {
                return EightCupsFragment.newInstance(position);
            }
        });
        // DRINK_TIMES counts the cups already drunk, so it is also the zero-based index of the
        // next cup. It defaults to 0 and is capped at CUPS - 1: for example, 3 opens the fourth
        // page, and 8 or more stays on the last page.
        pager.setCurrentItem(Math.min(getIntent().getIntExtra("DRINK_TIMES", 0), CUPS - 1));
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
