/*
 * Builds the parenting home screen as a fixed list of twelve rows. getView picks a section builder
 * by position, and each builder inflates a fresh row. Each builder reads the shared
 * PartentingHomeBean, the reminder list or the ad, and returns a blank placeholder when its data
 * is absent, so the list always has twelve rows. Click handling goes to listener objects that
 * receive this adapter and the clicked item. The paging and ad state (currentPage, pageCount,
 * adClosed) and the methods openWebPage and fillTopicPage are package-visible, so other code in
 * the package can change them before the next rebuild. Replacing the data through setHomeBean
 * resets topic paging and rebuilds every row.
 */
package cn.albevex.pregnant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.activity.GrowSeedingsActivity;
import cn.albevex.pregnant.activity.HeWeRecordReminderActivity;
import cn.albevex.pregnant.activity.ParentingInteractionActivity;
import cn.albevex.pregnant.activity.WebActivity;
import cn.albevex.pregnant.activity.WeekTipsReminderActivity;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.bean.AdBean;
import cn.albevex.pregnant.bean.PartentingHomeBean;
import cn.albevex.pregnant.bean.PartentingHomeBean.Baike;
import cn.albevex.pregnant.bean.PartentingHomeBean.CareItem;
import cn.albevex.pregnant.bean.PartentingHomeBean.Fourpalace;
import cn.albevex.pregnant.bean.PartentingHomeBean.Teach;
import cn.albevex.pregnant.bean.PartentingHomeBean.Topic;
import cn.albevex.pregnant.bean.PartentingHomeBean.XSX;
import cn.albevex.pregnant.fragment.ParentingFragment.ReminderItem;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.utils.HtmlTextUtils;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.view.FitWidthTextView;
import cn.albevex.pregnant.view.widget.CircleFlowIndicator;
import cn.albevex.pregnant.view.widget.ViewFlow;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class ParentingHomeAdapter extends BaseAdapter {
    /**
     * Used for inflation, resources, analytics and starting activities; createXsxView casts it to
     * Activity, so it must be an Activity when that row is built.
     */
    Context context;
    /**
     * Passed as the period extra to every destination activity that ReminderClickListener opens.
     */
    int babyWeek;
    PartentingHomeBean homeBean;
    /**
     * Drives the reminder row: only items whose isShow() is true are drawn, and a null or empty
     * list yields a blank row.
     */
    private List<ReminderItem> reminders;
    /**
     * The single ad shown in the last row. Whether it is non-null with a non-null id also decides
     * whether the baike row shows its blank spacer.
     */
    AdBean ad;
    private LayoutInflater inflater;
    private String babyWeekTitle = "宝宝第%s周喂养";
    /**
     * Header text for the topic row.
     */
    private String momsDiscussTitle = "妈妈们正在热议";

    /**
     * Pixel size read once in the constructor and passed as the extra image-loading argument for
     * the ad and teach images.
     */
    private int imageMargin = 0;

    /**
     * Stores the data and reads the inflater and imageMargin once. The bean may be null; the
     * builders that read it check for null before using it.
     */
    public ParentingHomeAdapter(Context context, int babyWeek, PartentingHomeBean bean, List<ReminderItem> reminders,AdBean ad) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.babyWeek = babyWeek;
        this.homeBean = bean;
        this.reminders = reminders;
        this.ad = ad;
        imageMargin = DisplayUtils.getDimensionPixelSize(context, R.dimen.img_default_margin);
    }

    /**
     * Picks the bullet dot for a care item by index modulo 4. Remainder 1 (indices 1, 5, 9, ...)
     * gives the orange dot, and every other remainder gives the pink dot. fillCareItems starts at
     * index 1, so the first listed care item is orange and the next three are pink.
     */
    private Drawable getIconDrawable(int position) {
        Drawable iconDrawable;
        switch (position % 4) {
            case 1:
                iconDrawable = context.getResources().getDrawable(R.drawable.baike_orange_dot);
                break;
            case 2:
                iconDrawable = context.getResources().getDrawable(R.drawable.baike_pink_dot);
                break;
            case 3:
                iconDrawable = context.getResources().getDrawable(R.drawable.baike_pink_dot);
                break;
            case 4:
                iconDrawable = context.getResources().getDrawable(R.drawable.baike_pink_dot);
                break;
            default:
                iconDrawable = context.getResources().getDrawable(R.drawable.baike_pink_dot);
                break;
        }
        return iconDrawable;
    }

    /**
     * Placeholder returned by every section builder whose data is missing, since getView must
     * return a view for each of the twelve positions. It has no content and carries AbsListView
     * params so the list can lay it out directly.
     */
    private View createEmptyView() {
        View emptyView = new View(context);
        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return emptyView;
    }

    /**
     * Inflates one discussion row without attaching it and fills in the subject and author name.
     * The avatar corner radius is the dimension value times the screen width, halved and truncated
     * to int.
     */
    private View createTopicView(Topic topic, ViewGroup parent){
        View topicView = inflater.inflate(R.layout.parenting_home_topic_list_item, parent, false);
        TextView tvTitle = (TextView)topicView.findViewById(R.id.text_topic_title);
        TextView tvName = (TextView)topicView.findViewById(R.id.text_topic_name);
        tvTitle.setText(topic.subject);
        tvName.setText(topic.name);
        HttpImageView imageView = (HttpImageView)topicView.findViewById(R.id.img_topic);
        imageView.setCornerRadius((int) (DisplayUtils.getDimension(context, R.dimen.parenting_home_topic_img_scale)
                * DisplayUtils.getScreenWidth(context) / 2.0F));
        // The avatar request is skipped for a null or empty URL, leaving the image view as the
        // layout defines it.
        if(!TextUtils.isEmpty(topic.avatar)){
            imageView.setImageUrl(topic.avatar, RequestManager.getInstance(context).getImageLoader());
        }
        topicView.setOnClickListener(new TopicClickListener(this, topic));
        return topicView;
    }

    /**
     * Fills a cell with a title and a square icon for one baike entry; both halves of the baike
     * row use it. The default icon is assigned before the URL request, and the request's extra
     * argument comes from a dimension resource.
     */
    private void bindBaikeView(View v, final Baike baike) {
        FitWidthTextView tvTitle = (FitWidthTextView) v.findViewById(R.id.parenting_baike_section_subtitle);
        tvTitle.setText(baike.title);
        v.setOnClickListener(new BaikeClickListener(this, baike));
        HttpImageView picImage = (HttpImageView) v.findViewById(R.id.square_icon_image);
        picImage.setDefaultImage(R.drawable.default_square_icon);
        float scale = DisplayUtils.getDimension(context, R.dimen.parenting_subkey_margin_left);

        picImage.setImageUrl(baike.icon, RequestManager.getInstance(context)
                .getImageLoader(),(int) (scale));
    }

    // 第一项在 createKnowledgeView 中显示，这里从第二项开始
    private void fillCareItems(ViewGroup careContainer, List<CareItem> knowledges) {
        // Clearing first means calling this again on the same container replaces the rows rather
        // than appending duplicates.
        int count = knowledges.size();
        careContainer.removeAllViews();
        // With fewer than two items there is nothing beyond the header item, so the container
        // stays empty.
        if (count >= 2) {
            for (int i = 1; i < knowledges.size(); i++) {
                CareItem item = knowledges.get(i);
                View careItemView = inflater.inflate(
                        R.layout.parenting_home_knowledge_careitem, careContainer, false);
                TextView titleView = (TextView) careItemView.findViewById(R.id.parent_care_title);
                TextView content = (TextView) careItemView.findViewById(R.id.parent_care_content);
                View bottomLine = careItemView.findViewById(R.id.horizontal_line);
                titleView.setText(item.title);
                Drawable iconDrawable = getIconDrawable(i);
                // Bounds must be set before setCompoundDrawables, which draws with the drawable's
                // existing bounds; here they match its minimum size.
                iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(),
                        iconDrawable.getMinimumHeight());
                titleView.setCompoundDrawables(iconDrawable, null, null, null);
                content.setText(item.intro);
                // The divider is made visible only when another item follows, so the last row
                // never gets it from here. For example, with three items, row 1 shows it and row 2
                // does not.
                if (knowledges.size() > i + 1) {
                    bottomLine.setVisibility(View.VISIBLE);
                }
                careItemView.setOnClickListener(new CareItemClickListener(this, item));
                careContainer.addView(careItemView);
            }
        }
    }

    /**
     * Maps a section title to its analytics event key before a web page opens. Any title not
     * listed falls back to the daily-class key. Because a String switch calls hashCode, a null
     * title throws NullPointerException.
     */
    private void reportCategoryEvent(String key) {
        String eventKey;

        switch (key) {
        case "今日育儿大课堂":
            eventKey = "homeBB_childclass";
            break;
        case "新生儿护理":
            eventKey = "homeBB_Nbcare";
            break;
        case "坐月子护理":
            eventKey = "homeBB_lyingin";
            break;
        case "宝宝日常护理":
            eventKey = "homeBB_babyRUS";
            break;
        case "产后恢复":
            eventKey = "homeBB_rebuilding";
            break;
        case "宝宝辅食知识":
            eventKey = "homeBB_babyfood";
            break;

        case "母乳&奶粉喂养":
            eventKey = "homeBB_breastfed";
            break;

        case "疾病护理":
            eventKey = "homeBB_diseasecare";
            break;
        case "早教知识":
            eventKey = "homeBB_earlyeducation";
            break;
        default:
            eventKey = "homeBB_childclass";
            break;
        }
        Analytics.onEvent(context, eventKey);
    }

    /**
     * Package-visible entry for opening a category page. The event is reported first, then
     * WebActivity receives the url, the title and a true "class" flag as extras. The title serves
     * twice: as the source of the analytics key and as the page title.
     */
    void openWebPage(String url, String title) {
        reportCategoryEvent(title);
        Intent intent = new Intent(this.context, WebActivity.class);
        intent.putExtra("class", true);
        intent.putExtra("url", url);
        intent.putExtra("title", title);

        context.startActivity(intent);
    }

    // 按页显示话题，每页 pageSize 条
    final void fillTopicPage(ViewGroup container, List<Topic> topics) {
        container.removeAllViews();

        int startIndex = (currentPage - 1) * pageSize;
        int endIndex = startIndex + pageSize;
        for (int i = startIndex; i < endIndex && i < topics.size(); i++) {
            Topic topic = topics.get(i);
            // A divider is inflated straight into the container (attachToRoot true) before every
            // topic except the first, so dividers fall only between topics.
            if (i > startIndex)
                inflater.inflate(R.layout.parenting_home_item_divider_line, container, true);

            View view = createTopicView(topics.get(i), container);
            container.addView(view);
        }
        // An advertised topic, when present, is appended after the page without a divider, even
        // when currentPage lies past the last topic and the loop drew nothing.
        if(homeBean.advertise != null && homeBean.advertise.mmqtopic != null){
            container.addView(createTopicView(homeBean.advertise.mmqtopic, container));
        }
    }

    /**
     * Ask-entry row at position 3. It needs homeBean.entrance.ask, and only the inner item layout,
     * not the whole row, takes clicks.
     */
    private View createAskView(int position, View convertView, ViewGroup parent) {
        View view;
        if (homeBean != null && homeBean.entrance != null && homeBean.entrance.ask != null) {
            view = inflater.inflate(R.layout.parenting_home_inter_ask_item, parent, false);
            TextView tvAskTitle = (TextView) view.findViewById(R.id.parenting_inter_ask_title);
            tvAskTitle.setText(homeBean.entrance.ask.content);

            view.findViewById(R.id.parenting_inter_ask_item_layout).setOnClickListener(new AskClickListener(this));
        } else {
            view = createEmptyView();
        }
        return view;
    }

    /**
     * Expert card built inside the food section rather than as its own list position. It needs
     * homeBean.entrance.expert and hides its name and date parts depending on their fields.
     */
    private View createExpertView(int position, View convertView, ViewGroup parent) {
        View view;
        if (homeBean != null && homeBean.entrance != null && homeBean.entrance.expert != null ) {
            view = inflater.inflate(R.layout.parenting_home_inter_expert_item, parent, false);
            TextView keyTextView = (TextView) view.findViewById(R.id.parent_care_title);
            TextView keyValueView = (TextView) view.findViewById(R.id.parent_care_content);
            TextView expertView = (TextView) view.findViewById(R.id.parenting_inter_expert_name);
            TextView periodTextView = (TextView) view.findViewById(R.id.parenting_detail_interaction_date);

            keyValueView.setText(homeBean.entrance.expert.content);
            keyTextView.setText(homeBean.entrance.expert.title);

            // With no expert name, the whole name/date layout is hidden. Otherwise the name and
            // user title are joined by three spaces, for example "A   B".
            if (StringUtils.isEmpty(homeBean.entrance.expert.name)) {
                view.findViewById(R.id.parenting_inter_date_layout).setVisibility(View.GONE);
            } else {
                expertView.setText(String.format("%s   %s", homeBean.entrance.expert.name,homeBean.entrance.expert.user_title));
            }
            // An end_time of zero hides both date views; any other value shows the start-to-end
            // range formatted by DateUtils2.
            if (0L == homeBean.entrance.expert.end_time) {
                view.findViewById(R.id.parenting_detail_interaction_date).setVisibility(View.GONE);
                
                view.findViewById(R.id.parenting_inter_date).setVisibility(View.GONE);
            } else {
                periodTextView.setText(DateUtils2.formatTimeRange(homeBean.entrance.expert.start_time,
                        homeBean.entrance.expert.end_time));
            }
            HttpImageView ivExpert = (HttpImageView) view
                    .findViewById(R.id.parenting_inter_expert_image);
            ivExpert.setImageUrl(homeBean.entrance.expert.icon, RequestManager.getInstance(context)
                    .getImageLoader());

            view.findViewById(R.id.parenting_inter_ask_item_layout).setOnClickListener(new ExpertClickListener(this));
        } else {
            view = createEmptyView();
        }
        return view;
    }

    /**
     * Forum recommendation row at position 8, needing homeBean.tsquan. Its icon is rounded by the
     * same half-dimension-times-screen-width rule as topic avatars, using its own dimension. It
     * also shows the forum name, description and today's thread count. Only the image layout takes
     * clicks.
     */
    private View createTsquanView(int position, View convertView, ViewGroup parent) {
        View view;
        if (homeBean != null && homeBean.tsquan != null) {
            view = inflater.inflate(R.layout.parenting_home_tsquan_item, parent, false);
            HttpImageView ivTsquan = (HttpImageView) view
                    .findViewById(R.id.parenting_tsquan_item_image);
            
            ivTsquan.setCornerRadius((int) (DisplayUtils.getDimension(context, R.dimen.parenting_home_recomm_for_you_img_scale)
                    * DisplayUtils.getScreenWidth(context) / 2.0F));
            
            ivTsquan.setImageUrl(homeBean.tsquan.icon, RequestManager.getInstance(context)
                    .getImageLoader());
            TextView tvTitle = (TextView) view.findViewById(R.id.parenting_tsquan_item_name);
            tvTitle.setText(homeBean.tsquan.forum_name);
            TextView tvContent = (TextView) view.findViewById(R.id.parent_care_content);
            tvContent.setText(homeBean.tsquan.description);
            TextView tvDescription = (TextView) view
                    .findViewById(R.id.parent_tsquan_item_description);
            tvDescription.setText(String.format("今日:%s", homeBean.tsquan.today_threads));

            view.findViewById(R.id.parenting_tsquan_item_image_layout).setOnClickListener(new TsquanClickListener(this));
        } else {
            view = createEmptyView();
        }
        return view;
    }

    /**
     * First row of the list. The first knowledge item becomes the header, with an icon, a keyword
     * and an HTML-rendered intro. The remaining items go through fillCareItems into the section
     * container. A null bean or an empty list gives the blank placeholder.
     */
    private View createKnowledgeView(int position, View convertView, ViewGroup parent) {
        List<CareItem> knowledges = homeBean != null ? homeBean.knowledge : null;
        if (knowledges == null || knowledges.size() == 0) {
            return createEmptyView();
        }
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.parenting_home_knowledge_item,
                parent, false);
        CareItem item = knowledges.get(0);

        ViewGroup sectionView = (ViewGroup) view.findViewById(R.id.parenting_knowledge_sectionview);
        TextView titleView = (TextView) view.findViewById(R.id.parent_knowledge_title);
        TextView introView = (TextView) view.findViewById(R.id.parent_care_content);
        TextView keywordView = (TextView) view.findViewById(R.id.parent_care_keyword);
        titleView.setText(item.title);
        Drawable iconDrawable = context.getResources().getDrawable(R.drawable.know_knowledge_icon);
        iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
        titleView.setCompoundDrawables(iconDrawable, null, null, null);
        keywordView.setText(item.keyword);
        introView.setText(HtmlTextUtils.fromHtml(item.intro));
        // Only the intro text, not the whole header, opens the first item; the other items get
        // row-wide listeners in fillCareItems.
        introView.setOnClickListener(new KnowledgeClickListener(this, item));
        fillCareItems(sectionView, knowledges);
        return view;
    }

    /**
     * Second row: one cell per Fourpalace entry, all added to a single container. Each cell has
     * layout weight 1 so they share its space equally, and each icon is requested with 45 dp
     * converted to pixels.
     */
    private View createFourpalaceView(int position, View convertView, ViewGroup parent){
        List<Fourpalace> fours = homeBean == null ? null: homeBean.fourpalace;
        if(fours != null && fours.size() != 0){
            View view = inflater.inflate(R.layout.parenting_home_four_palace, parent, false);
            LinearLayout fourPalaceLayout = (LinearLayout) view.findViewById(R.id.sectionview);
            for(int i = 0; i < fours.size(); i++){
                View fourPalace = inflater.inflate(R.layout.parenting_baike_two_item, parent, false);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                fourPalace.setLayoutParams(param);
                Fourpalace four = fours.get(i);
                HttpImageView picImage = (HttpImageView) fourPalace.findViewById(R.id.square_icon_image);
                FitWidthTextView tvTitle = (FitWidthTextView) fourPalace.findViewById(R.id.parenting_baike_section_subtitle);
                tvTitle.setText(fours.get(i).title);
                picImage.setImageUrl(fours.get(i).icon, RequestManager.getInstance(context)
                        .getImageLoader(), AppUtils.dip2px(context, 45));
                fourPalace.setOnClickListener(new FourpalaceClickListener(this,four));
                fourPalaceLayout.addView(fourPalace);
            }
            return view;
        }else{
            return createEmptyView();
        }
    }

    /**
     * Last row. The ad shows only while adClosed is false and the ad has an id. The close button
     * and the image each get a listener holding this adapter. Once adClosed is true, the next
     * rebuild makes this row blank and shows the baike spacer.
     */
    private View createAdView(int position, View convertView, ViewGroup parent){
        View view;
        if(!adClosed && ad != null && ad.getId() != null){
            view = inflater.inflate(R.layout.parenting_home_ad, parent, false);
            
            view.findViewById(R.id.img_ad_close).setOnClickListener(new AdCloseClickListener(this));
            
            String adImage = null;
            List<String> images = ad.getImages();
            // Only the first image is used; with no images the URL passed on stays null.
            if(images != null && images.size() > 0 ){
                adImage = images.get(0);
            }
            HttpImageView imageView = (HttpImageView)view.findViewById(R.id.img_parenting_home_ad);
            imageView.setImageUrl(adImage, RequestManager.getInstance(context).getImageLoader(), imageMargin);
            imageView.setCornerRadius(10);
            imageView.setOnClickListener(new AdClickListener(this));
        }else{
            view = createEmptyView();
        }
        return view;
    }

    /**
     * Fifth row, grouping up to three entries: the eat item, the feed item and the expert card.
     * Each entry is built by a method that returns a blank view when its data is missing. The
     * section appears when either food or entrance is present, so it may hold only the expert
     * card.
     */
    private View createFoodSection(int position, View convertView, ViewGroup parent) {
        View view;
        if (homeBean != null && (homeBean.food != null || homeBean.entrance != null)) {
            view = inflater.inflate(R.layout.parenting_home_food_sectionview,
                    parent, false);
            LinearLayout items = (LinearLayout) view.findViewById(R.id.knowledge_item);
            items.removeAllViews();
            items.addView(createFoodItemView(position, convertView, parent, true));
            // The first divider is added only when a feed item will follow, and the second only
            // when an expert card will follow. For example, with eat and expert but no feed, only
            // the second divider is added.
            if (homeBean.food != null && homeBean.food.feed != null) {
                items.addView(inflater.inflate(R.layout.parenting_home_item_divider, parent, false));
            }
            items.addView(createFoodItemView(position, convertView, parent, false));
            if (homeBean.entrance != null && homeBean.entrance.expert != null) {
                items.addView(inflater.inflate(R.layout.parenting_home_item_divider, parent, false));
            }
            items.addView(createExpertView(position, convertView, parent));
        } else {
            view = createEmptyView();
        }
        return view;
    }

    /**
     * Seventh row: an auto-scrolling carousel over homeBean.advertise.activitybanner through
     * BannerPagerAdapter. Each call builds a new ViewFlow and starts its timer.
     */
    private View createBannerView(int position, View convertView, ViewGroup parent){
        View bannerView;
        if(homeBean != null && homeBean.advertise != null && homeBean.advertise.activitybanner != null){
            bannerView = this.inflater.inflate(R.layout.parenting_home_banner, parent, false);
            final ViewFlow viewFlow = (ViewFlow)bannerView.findViewById(R.id.activity_banner_viewflow);
            
            int parentPadding = DisplayUtils.getDimension(context, R.dimen.parenting_home_banner_padding);
            // Padding is applied to the left, top and right only, so the bottom edge meets the
            // next row; the height is fixed from a dimension resource. getLayoutParams is non-null
            // here because inflating against parent assigns layout params even without attaching.
            bannerView.setPadding(parentPadding, parentPadding, parentPadding, 0);
            bannerView.getLayoutParams().height = DisplayUtils.getDimension(context, R.dimen.parenting_home_banner_height);
            
            final CircleFlowIndicator indic = (CircleFlowIndicator)bannerView.findViewById(R.id.activity_banner_viewflowindic);  
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)indic.getLayoutParams();  
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);  // 水平居中
            indic.setLayoutParams(lp);  
            // Unselected dots use white at alpha 0x4C out of 0xFF, about 30 percent; the current
            // dot is opaque white.
            indic.setStrokeColor(Color.parseColor("#4CFFFFFF"));
            indic.setFillColor(Color.parseColor("#FFFFFF"));
            
            indic.setradius(DisplayUtils.getDimension(context, R.dimen.parenting_home_banner_indic_radius));
  
            BannerPagerAdapter viewPagerAdapter = new BannerPagerAdapter(context, homeBean.advertise.activitybanner);
            viewFlow.setAdapter(viewPagerAdapter);
            viewFlow.setFlowIndicator(indic);
            // The carousel advances every 5000 ms, that is every 5 seconds. The side buffer equals
            // the number of banners, and the timer starts only after the adapter, indicator and
            // selection are in place.
            viewFlow.setTimeSpan(5000L);
            viewFlow.setSelection(0); 
            viewFlow.setmSideBuffer(homeBean.advertise.activitybanner.size()); 
            viewFlow.startAutoFlowTimer();
        } else {
            bannerView = createEmptyView();
        }
        return bannerView;
    }

    /**
     * Sixth row: a weekly teaching card from homeBean.teach with a title icon, HTML-rendered
     * content and a picture loaded with imageMargin. It sets no click listener.
     */
    public View createTeachView(int position, View convertView, ViewGroup parent) {
        View view;
        Teach teach = homeBean == null ? null : homeBean.teach;
        if (teach == null) {
            view = createEmptyView();
        } else {
            view = inflater.inflate(R.layout.parenting_home_teach_sectionview, parent, false);
            TextView subTitle = (TextView) view.findViewById(R.id.parent_care_title);
            TextView content = (TextView) view.findViewById(R.id.parent_care_content);
            HttpImageView picImage = (HttpImageView) view.findViewById(R.id.parenting_teach_week_image);
            subTitle.setText(teach.title);
            Drawable iconDrawable = context.getResources().getDrawable(
                    R.drawable.know_subkey_week_know_icon);
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(),
                    iconDrawable.getMinimumHeight());
            subTitle.setCompoundDrawables(iconDrawable, null, null, null);
            content.setText(HtmlTextUtils.fromHtml(teach.content));
            picImage.setDefaultImage(R.drawable.default_center_banner);
            picImage.setImageUrl(teach.pic, RequestManager.getInstance(context).getImageLoader(),
                    imageMargin);
        }
        return view;
    }

    /**
     * isFood 为 true 时显示 eat 条目，否则显示 feed 条目
     */
    public View createFoodItemView(int position, View convertView, ViewGroup parent, boolean isFood) {
        // Either choice needs homeBean.food and the chosen entry, and a missing one gives the
        // blank view. Both entries use the same layout and differ only in week label, icon and
        // data source.
        if (homeBean != null && homeBean.food != null) {
            if (isFood && homeBean.food.eat == null) {
                return createEmptyView();
            }
            if (!isFood && homeBean.food.feed == null) {
                return createEmptyView();
            }
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.parenting_home_food_item, parent, false);
            View eventView = view.findViewById(R.id.parenting_food_event_view);
            TextView titleView = (TextView) view.findViewById(R.id.parent_care_title);
            titleView.setText(isFood ? homeBean.food.eat.title : homeBean.food.feed.title);

            TextView weekView = (TextView) view.findViewById(R.id.parenting_food_week);
            // The eat entry shows a fixed hot-word label, while the feed entry formats its week
            // number into the parenting_week string.
            weekView.setText(isFood ? context.getString(R.string.parenting_home_food_hotword) : String.format(
                    context.getString(R.string.parenting_week), homeBean.food.feed.week));
            Drawable iconDrawable = context.getResources().getDrawable(
                    isFood ? R.drawable.food_eat_icon : R.drawable.baike_orange_dot);
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
            weekView.setCompoundDrawables(iconDrawable, null, null, null);
            TextView introView = (TextView) view.findViewById(R.id.parent_care_content);
            introView.setText(isFood ? homeBean.food.eat.intro : homeBean.food.feed.intro);
            HttpImageView picImage = (HttpImageView) view
                    .findViewById(R.id.parenting_tsquan_item_image);
            picImage.setDefaultImage(R.drawable.default_image);
            picImage.setImageUrl(isFood ? homeBean.food.eat.pic : homeBean.food.feed.pic,
                    RequestManager.getInstance(context).getImageLoader());

            // Only the event view inside the item takes clicks, and the listener receives the
            // isFood flag rather than the entry itself.
            eventView.setOnClickListener(new FoodClickListener(this, isFood));
            return view;
        } else
            return createEmptyView();
    }

    /**
     * Replaces the data and rebuilds all twelve rows. Paging state is reset, so the topics are
     * counted again and shown from page 1.
     */
    public void setHomeBean(PartentingHomeBean bean) {
        this.homeBean = bean;
        // Only pageCount is reset here; createTopicListView resets currentPage to 1 when it sees
        // -1.
        pageCount = -1;
        notifyDataSetChanged();
    }

    /**
     * Topics shown per page.
     */
    private final int pageSize = 4;
    /**
     * Number of topic pages. The value -1 means not yet counted and makes createTopicListView
     * count the pages and return to page 1.
     */
    int pageCount = -1;
    /**
     * 1-based page number read by fillTopicPage.
     */
    int currentPage = 1;
    /**
     * When true, the ad row is blank and the baike row shows its spacer.
     */
    boolean adClosed = false;

    /**
     * Eighth row: the discussion section that pages homeBean.mmqtopic. Pages are counted only
     * while pageCount is -1, so rebuilding the row keeps the current page.
     */
    public View createTopicListView(int position, View convertView, ViewGroup parent) {
        View view;
        List<Topic> topics = homeBean == null ? null : homeBean.mmqtopic;
        if (topics == null || topics.size() == 0) {
            view = createEmptyView();
        } else {
            if (pageCount == -1) {
                // Float division before ceil counts a partial page: 10 topics give ceil(10 / 4.0)
                // = 3 pages, where integer division would give 2.
                pageCount = (int) Math.ceil(topics.size() / (float) pageSize);
                currentPage = 1;
            }
            view = inflater.inflate(R.layout.parenting_home_subkey_moms_discuss, parent, false);
            TextView titleView = (TextView) view.findViewById(R.id.parent_care_title);
            titleView.setText(momsDiscussTitle);
            ViewGroup subkeListView = (ViewGroup) view
                    .findViewById(R.id.parenting_subkey_moms_discuss);

            fillTopicPage(subkeListView, topics);

            View momsDiscussMore = view.findViewById(R.id.parent_subkey_know_more);

            // The "more" button's listener receives the list container and the topic list along
            // with this adapter.
            momsDiscussMore.setOnClickListener(new TopicMoreClickListener(this, subkeListView, topics));
        }
        return view;
    }

    /**
     * Eleventh row: splits homeBean.baike into two horizontal rows, the first holding size/2
     * entries and the second the rest, each cell weighted 1. For 5 entries the first row gets
     * indices 0 to 1 and the second 2 to 4; a single entry leaves the first row empty.
     */
    public View createBaikeView(int position, View convertView, ViewGroup parent) {
        View view;
        List<Baike> baikes = homeBean == null ? null : homeBean.baike;
        if (baikes == null || baikes.size() == 0) {
            view = createEmptyView();
        } else {
            view = inflater.inflate(R.layout.parenting_home_baike_sectionview, parent, false);
            LinearLayout baikeContainer = (LinearLayout) view
                    .findViewById(R.id.parenting_home_section_baike);
            
            LinearLayout sectionView1 = new LinearLayout(context);
            sectionView1.setOrientation(LinearLayout.HORIZONTAL);
            sectionView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int middleIndex = baikes.size() / 2;
            for (int i = 0; i < middleIndex; i++) {
                View itemView1 = inflater.inflate(R.layout.parenting_baike_two_item, parent, false);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                itemView1.setLayoutParams(param);
                // The last cell of the first row gets the bottom-edge selector and the others the
                // middle one; the second row uses the top and top-middle selectors the same way.
                if (i == middleIndex - 1) {
                    itemView1.setBackgroundResource(R.drawable.know_section_item_bottom_selector);
                } else {
                    itemView1.setBackgroundResource(R.drawable.know_section_item_middle_selector);
                }
                bindBaikeView(itemView1, baikes.get(i));
                sectionView1.addView(itemView1);
            }
            baikeContainer.addView(sectionView1);
            
            LinearLayout sectionView2 = new LinearLayout(context);
            sectionView2.setOrientation(LinearLayout.HORIZONTAL);
            sectionView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = middleIndex; i < baikes.size(); i++) {
                View itemView2 = inflater.inflate(R.layout.parenting_baike_two_item, parent, false);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                itemView2.setLayoutParams(param);
                if (i == baikes.size() - 1) {
                    itemView2.setBackgroundResource(R.drawable.know_section_item_top_selector);
                } else {
                    itemView2.setBackgroundResource(R.drawable.know_section_item_top_middle_selector);
                }
                bindBaikeView(itemView2, baikes.get(i));
                sectionView2.addView(itemView2);
            }
            
            // 如果没有广告，给广告空白留白
            if(adClosed || ad == null || ad.getId() == null){
                // This condition is the exact negation of the one createAdView uses to show the
                // ad, so the spacer appears exactly when the ad row is blank.
                View blankView = view.findViewById(R.id.parenting_home_baike_blank);
                blankView.setVisibility(View.VISIBLE);
            }
            // 给广告空白留白 end
            
            baikeContainer.addView(sectionView2);
        }

        return view;
    }

    /**
     * One instance is shared by every reminder row, and the clicked item is read from the view tag
     * set in createReminderView. Each known type logs its analytics event and then opens its
     * activity with babyWeek as the period extra. Types other than 1 to 4 do nothing.
     */
    private class ReminderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            ReminderItem reminderItem = (ReminderItem) v.getTag();
            switch (reminderItem.getType()) {
                case 1:
                    Analytics.onEvent(context, "homeBB_remind_familygame");
                    Intent sharingIntent = new Intent(context, ParentingInteractionActivity.class);
                    // Type 1 uses ParentingInteractionActivity's own key, while types 2 to 4 all
                    // use WeekTipsReminderActivity.KEY_PERIOD, including for the other activities.
                    sharingIntent.putExtra(ParentingInteractionActivity.keyPeriod, babyWeek);
                    context.startActivity(sharingIntent);
                    break;
                case 2:
                    Analytics.onEvent(context, "homeBB_remind_vaccinate");
                    Intent vaccinateIntent = new Intent(context, GrowSeedingsActivity.class);
                    vaccinateIntent.putExtra(WeekTipsReminderActivity.KEY_PERIOD, babyWeek);
                    context.startActivity(vaccinateIntent);
                    break;
                case 3:
                    Analytics.onEvent(context, "homeBB_remind_intips");
                    Intent weekTipsIntent = new Intent(context, WeekTipsReminderActivity.class);
                    weekTipsIntent.putExtra(WeekTipsReminderActivity.KEY_PERIOD, babyWeek);
                    context.startActivity(weekTipsIntent);
                    break;
                case 4:
                    Analytics.onEvent(context, "homeBB_remind_heightandweight");
                    Intent heightWeightIntent = new Intent(context, HeWeRecordReminderActivity.class);
                    heightWeightIntent.putExtra(WeekTipsReminderActivity.KEY_PERIOD, babyWeek);
                    context.startActivity(heightWeightIntent);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Third row: one entry per reminder whose isShow() is true, followed by a "more" item that is
     * added even when every reminder is hidden.
     */
    public View createReminderView(int position, View convertView, ViewGroup parent) {
        if (reminders == null || reminders.isEmpty()) {
            return createEmptyView();
        }

        ViewGroup reminderView = (ViewGroup) inflater.inflate(
                R.layout.parenting_home_reminder_sectionview, parent, false);
        ViewGroup container = (ViewGroup) reminderView.findViewById(R.id.parenting_subkey_moms_discuss);
        
        ReminderClickListener onclickListener = new ReminderClickListener();
        
        for(int i=0; i<reminders.size(); ++i){
            final ReminderItem item = reminders.get(i);
            if(item.isShow()){
                // Type 2 gets a vertical layout whose ViewFlipper cycles through the content split
                // on "###"; for example, "x###y" yields two single-line orange entries. Other
                // types show the whole content as one orange text with an arrow.
                if(item.getType()== 2){
                    View verticalReminderView = inflater.inflate(
                            R.layout.parenting_home_vertical_item, parent, false);
                    ImageView imageView = (ImageView) verticalReminderView.findViewById(R.id.square_icon_image);
                    imageView.setImageResource(item.getIconRes());
                    TextView tvTitle = (TextView) verticalReminderView.findViewById(R.id.parent_care_title);
                    tvTitle.setText(item.getTitle());
                    ViewFlipper viewFlipper = (ViewFlipper)verticalReminderView.findViewById(R.id.view_flipper);
                    viewFlipper.startFlipping();
                    String[] segments = item.getContent().split("###");
                    if(segments != null && segments.length > 0){
                        for(int j=0; j< segments.length; j++){
                            TextView tv = new TextView(context);
                            tv.setTextColor(context.getResources().getColor(R.color.orange));
                            tv.setTextSize(14);
                            tv.setSingleLine(true);
                            tv.setEllipsize(TruncateAt.END);
                            tv.setText(segments[j]);
                            viewFlipper.addView(tv);
                        }
                    }
                    // The tag carries the item to the shared listener.
                    verticalReminderView.setTag(item);
                    verticalReminderView.setOnClickListener(onclickListener);
                    container.addView(verticalReminderView);
                }else{
                    View reminderItemView = inflater.inflate(R.layout.parenting_home_reminder_item, parent, false);
                    ImageView imageView = (ImageView) reminderItemView.findViewById(R.id.square_icon_image);
                    imageView.setImageResource(item.getIconRes());
    
                    TextView titleView = (TextView) reminderItemView.findViewById(R.id.parent_care_title);
                    titleView.setText(item.getTitle());
                    TextView reminderTextView = (TextView) reminderItemView.findViewById(R.id.parenting_reminder_text);
                    reminderTextView.setText(item.getContent());
                    reminderTextView.setTextColor(context.getResources().getColor(R.color.orange));
                    reminderTextView.setTextSize(14);
                    ImageView arrowIcon = (ImageView) reminderItemView.findViewById(R.id.parenting_reminder_arrow);
                    arrowIcon.setImageResource(R.drawable.know_arrow_right);
                    reminderItemView.setTag(item);
                    reminderItemView.setOnClickListener(onclickListener);
                    container.addView(reminderItemView);
                }
            }
        }

        View moreView = inflater.inflate(R.layout.parenting_baike_section_more_item, parent, false);
        View moreTextView = moreView.findViewById(R.id.parenting_item_more);
        moreTextView.setOnClickListener(new ReminderMoreClickListener(this));
        container.addView(moreView);

        return reminderView;
    }

    /**
     * Tenth row: a card for homeBean.xsx with title and icon, with the content text hidden. The
     * icon size argument is 20 dp converted through a cast of context to Activity, so a
     * non-Activity context throws ClassCastException here.
     */
    public View createXsxView(int position, View convertView, ViewGroup parent) {
        View view;
        XSX xsx = homeBean == null ? null : homeBean.xsx;
        if (xsx == null) {
            view = createEmptyView();
        } else {
            view = inflater.inflate(R.layout.parenting_home_xsx_sectionview, parent, false);
            TextView subTitle = (TextView) view.findViewById(R.id.parent_care_title);
            TextView content = (TextView) view.findViewById(R.id.parent_care_content);
            HttpImageView picImage = (HttpImageView) view
                    .findViewById(R.id.parenting_teach_week_image);
            subTitle.setText(xsx.title);
            Drawable iconDrawable = context.getResources().getDrawable(
                    R.drawable.know_xsx_jinka_icon);
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(),
                    iconDrawable.getMinimumHeight());
            subTitle.setCompoundDrawables(iconDrawable, null, null, null);
            content.setVisibility(View.GONE);
            picImage.setDefaultImage(R.drawable.default_center_banner);
            picImage.setImageUrl(xsx.icon, RequestManager.getInstance(context).getImageLoader(),
                    AppUtils.dip2px((Activity)context, 20));

            view.setOnClickListener(new XsxClickListener(this, xsx));
        }
        return view;
    }

    @Override
    public int getCount() {
        // The twelve positions are fixed regardless of data; missing sections render as blank
        // placeholders rather than lowering the count.
        return 12;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not backed by item objects, so getItem and getItemId return fixed values.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        switch (position) {
            case 0:
                view = createKnowledgeView(position, convertView, parent);
                break;
            case 1:
                view = createFourpalaceView(position, convertView, parent);
                break;
            case 2:
                view = createReminderView(position, convertView, parent);
                break;
            case 3:
                view = createAskView(position, convertView, parent);
                break;
            case 4:
                view = createFoodSection(position, convertView, parent);
                break;
            case 5:
                view = createTeachView(position, convertView, parent);
                break;
            case 6:
                view = createBannerView(position, convertView, parent);
                break;
            case 7:
                view = createTopicListView(position, convertView, parent);
                break;
            case 8:
                view = createTsquanView(position, convertView, parent);
                break;
            case 9:
                view = createXsxView(position, convertView, parent);
                break;
            case 10:
                view = createBaikeView(position, convertView, parent);
                break;
            case 11:
                view = createAdView(position, convertView, parent);
                break;
            default:
                break;
        }
        return view;
    }

}
