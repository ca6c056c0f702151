/*
 * Emoticon picker. loadEmoticons gets the names from EmoticonImageLoader, splits them into pages
 * of 18 and adds a ViewPager whose pages are GridViews of emoticon images. This view also listens
 * for page changes and keeps PageIndicatorView on the current page out of pageCount. A tap in a
 * grid goes through EmoticonItemClickListener to the EmoticonClickListener set with
 * setEmoLisenter. Until loadEmoticons runs with a non-empty list, there is no pager and the
 * indicator is never updated.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.content.EmoticonImageLoader;
import cn.albevex.pregnant.utils.PageIndicatorView;

import java.util.List;

public class EmoticonView extends LinearLayout implements ViewPager.OnPageChangeListener {
    private Context context;
    private LayoutInflater inflater;

    private LinearLayout pagerContainer;

    private PageIndicatorView pageIndicator;

    /**
     * Number of pages of 18; stays 0 if loading finds no emoticons.
     */
    private int pageCount = 0;

    private EmoticonImageLoader imageLoader;

    public EmoticonView(Context context) {
        super(context);
        initContext(context);
        View view = inflater.inflate(R.layout.emoticon_view, null);
        // The inflated layout fills this LinearLayout. initViews must run after this addView,
        // because findViewById searches the added children.
        addView(view, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        initViews();
    }

    private void updateIndicator(int position) {
        pageIndicator.setCurrentPage(position, pageCount);
    }

    private void initContext(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = new EmoticonImageLoader(context);
    }

    private void initViews() {
        pagerContainer = (LinearLayout) findViewById(R.id.view_pager_container);
        pageIndicator = (PageIndicatorView) findViewById(R.id.page_indicator);
    }

    public void loadEmoticons() {
        List<String> emoticons = imageLoader.getEmoticonNames();
        // A null or empty list returns without creating a pager.
        if(null == emoticons || emoticons.size() == 0)return;
        int size = emoticons.size();
        // Rounds up. For 40 names, 40 / 18 gives 2 full pages, plus 1 page for the remaining 4, so
        // 3 pages in all; 36 names give exactly 2.
        if (size % 18 == 0) {
            pageCount = size / 18;
        } else {
            pageCount = size / 18 + 1;
        }
        // Each call creates a new ViewPager and appends it to the container.
        ViewPager pager = new ViewPager(context);
        EmoticonPagerAdapter pagerAdapter = new EmoticonPagerAdapter(context,
                pageCount, emoticons);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // The indicator starts on page 0, the page ViewPager shows first.
        updateIndicator(0);
        pagerContainer.addView(pager);
    }

    private class EmoticonItemAdapter extends BaseAdapter {
        private List<String> emoticons;
        public EmoticonItemAdapter (Context context, List<String> emoticons) {
            this.emoticons = emoticons;
        }
        @Override
        public int getCount() {
            return emoticons.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled item view is reused when the grid offers one. The image is set every time
            // because a recycled view may still show another emoticon.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.emoticon_item, null);
            }
            String emo = emoticons.get(position);
            ImageView iv = (ImageView) convertView.findViewById(R.id.emoticon_item_iv);
            iv.setImageDrawable(imageLoader.getEmoticonDrawable(emo));
            return convertView;
        }

    }

    class EmoticonPagerAdapter extends PagerAdapter {
        private Context context;
        private GridView[] grids;
        private int pageCount;
        private List<String> emoticons;

        public EmoticonPagerAdapter(Context context, int pageCount,
                                    List<String> emoticons) {
            this.context = context;
            this.pageCount = pageCount;
            this.emoticons = emoticons;
            grids = new GridView[pageCount];
        }

        // The view owning this adapter, for the item click listener.
        EmoticonView getEmoticonView() {
            return EmoticonView.this;
        }

        /**
         * Slices pages of 18. For 40 names, page 0 is [0,18) and page 1 is [18,36); page 2 fails
         * position < 40 / 18 = 2, so it takes [36,40). A list shorter than 18 is one page and is
         * returned whole. The sub-lists are views on the given list, not copies.
         */
        private List<String> getPageEmoticons(List<String> emotions, int position) {
            List<String> temp = emotions;
            if (emotions.size() >= 18) {
                int start = position * 18;
                int end = (position + 1) * 18;
                if (position < emotions.size() / 18) {
                    temp = emotions.subList(start, end);
                } else {
                    temp = emotions.subList(start, emotions.size());
                }
            }
            return temp;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return this.pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page's grid is built once and cached in grids. destroyItem only detaches it, so
            // a later instantiate re-adds the same GridView with its adapter and click listener.
            GridView gv = grids[position];
            if(gv == null){
                gv = (GridView) inflater.inflate(R.layout.emoticon_grid, null);
                List<String> pageEmotions = getPageEmoticons(emoticons, position);
                EmoticonItemAdapter adapter = new EmoticonItemAdapter(context, pageEmotions);
                gv.setAdapter(adapter);
                grids[position] = gv;
                // The click listener gets the same page sub-list as the adapter, so grid positions
                // map to the right names.
                gv.setOnItemClickListener(new EmoticonItemClickListener(this,pageEmotions));
            }
            container.addView(gv, 0);
            return gv;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the GridView itself as the page key, so comparing identity
            // is enough.
            return view == object;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step when the user swipes.
        updateIndicator(position);
    }

    /**
     * Null until setEmoLisenter is called; EmoticonItemClickListener checks it before use.
     */
    EmoticonClickListener listener;

    public void setEmoLisenter(EmoticonClickListener listener) {
        this.listener = listener;
    }

    public interface EmoticonClickListener {
        void onEmoticonClick(String emoticon);
    }

}
