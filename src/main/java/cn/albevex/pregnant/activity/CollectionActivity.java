/*
 * Shows the user's collections in two swipeable tabs: topic collections and must-buy items. A
 * RadioGroup and a ViewPager are kept in step. onCheckedChanged logs an analytics event, recolours
 * the tab labels and moves the pager. CollectionPageChangeListener is attached to the pager for
 * page changes. onCreate reads the selected-tab colour from the theme before initViews, because
 * the tab colouring uses it.
 */
package cn.albevex.pregnant.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.style.StyleAttrs;
import cn.albevex.pregnant.fragment.CollectionTopicFragment;
import cn.albevex.pregnant.fragment.MustBuyListFragment;

/**
 * 
 * @ClassName: CollectionActivity
 * @Description: 收藏
 */
public class CollectionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener  {

    private RadioGroup tabGroup;
	RadioButton collectTopicTab; 	//话题收藏
	RadioButton collectBuyTab;

	private ViewPager viewPager;
	/**
	 * Index 2 of StyleAttrs.must_buy_style in the current theme, or red when the theme leaves it
	 * unset.
	 */
	private int selectedColor;
	
	private View backButton;
	
    private CollectionPagerAdapter pagerAdapter;
	private void initViews() {
		pagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager());

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new CollectionBackClickListener(this));

        tabGroup = (RadioGroup)findViewById(R.id.buy_list);
        tabGroup.setOnCheckedChangeListener(this);

        collectTopicTab = (RadioButton)findViewById(R.id.tab_shopping_list);
		collectTopicTab.setText("话题收藏");
		collectBuyTab = (RadioButton) findViewById(R.id.tab_must_buy);

        collectBuyTab.getWidth();// 宽获取

        viewPager = (ViewPager)findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new CollectionPageChangeListener(this));

        viewPager.setCurrentItem(0);
        // If the tab is not already checked, this fires onCheckedChanged. That applies the initial
        // colours and logs the topic-tab event.
        collectTopicTab.setChecked(true);
	}

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch(checkedId){
            case R.id.tab_shopping_list:
                Analytics.onEvent(this, "me_collect_collecttopic");
                collectTopicTab.setTextColor(selectedColor);
                collectBuyTab.setTextColor(getResources().getColor(R.color.tab_button));
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_must_buy:
                Analytics.onEvent(this, "me_collect_collectbuy");
                collectTopicTab.setTextColor(getResources().getColor(R.color.tab_button));
                collectBuyTab.setTextColor(selectedColor);
                viewPager.setCurrentItem(1);
                break;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
        //设置颜色
		TypedArray style = getTheme().obtainStyledAttributes(StyleAttrs.must_buy_style);
		selectedColor = style.getColor(2, getResources().getColor(R.color.red));
		style.recycle();
		initViews();
	}

	private class CollectionPagerAdapter extends FragmentPagerAdapter {

		public CollectionPagerAdapter(FragmentManager manager) {
			super(manager);
		}
		
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;
			switch (index) {
			case 0:		//话题收藏
				fragment = CollectionTopicFragment.newInstance();
				break;
			default:
				fragment = MustBuyListFragment.newInstance();
				break;
			}

			return fragment;
		}

	}
}
