/*
 * Binds recommended group entries, each showing the owner's avatar, name, thread count, fan count
 * and follow icon, and sends the follow and unfollow requests for those owners. buildUidList must
 * run before applyFriendShips or updateAttention. It rebuilds the uid-to-item map those two
 * methods read and returns the comma-joined uids to query. A tap on the follow icon sends an add
 * or cancel request. Its callback updates the item, redraws the list and calls loadFriendShips to
 * refresh that owner's fans. The follow, unfollow and friendship requests are all queued under the
 * tag set by setRequestTag.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.UserActivity;
import cn.albevex.pregnant.bean.AddAttentionBean;
import cn.albevex.pregnant.bean.CancelAttentionBean;
import cn.albevex.pregnant.bean.GroupRecommendBean.FriendShip;
import cn.albevex.pregnant.bean.GroupRecommendBean.FriendShipList;
import cn.albevex.pregnant.bean.GroupRecommendBean.Item;
import cn.albevex.pregnant.bean.UserCenterBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 团推荐条目的adapter
 * 
 * 
 */
public class GroupRecommendAdapter extends BaseItemAdapter<Item> {

    /**
     * Filled only by buildUidList and holds one item per uid. If two items share an owner, the
     * later one replaces the earlier, and only that one receives relationship updates.
     */
    private Map<String, Item> itemsByUid = new HashMap<String, Item>();
    /**
     * Passed with every request handed to RequestManager, grouping this adapter's requests under
     * one tag supplied by the caller.
     */
    private Object requestTag;

    public GroupRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        return inflateHolder(context, parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, Object item, int position) {
        bindItem((GroupViewHolder) holder, (Item) item, position);
    }

    public void bindItem(GroupViewHolder holder, Item item, int position) {
        holder.title.setText(item.getTitle());
        holder.username.setText(item.getUsername());
        // An empty thread count sets null text, which a TextView shows as blank, instead of
        // formatting an empty value.
        holder.threads.setText(TextUtils.isEmpty(item.getThreads()) ? null : context.getString(R.string.group_threads_count,
                item.getThreads()));
        // Subject and message go through StringUtils.ellipsize with limits of 40 and 60 and "..."
        // as the suffix.
        holder.subject.setText(StringUtils.ellipsize(item.getSubject(), 40, "..."));
        holder.message.setText(StringUtils.ellipsize(item.getMessage(), 60, "..."));

        holder.avatar.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.same_age_circle_icon_size));
        holder.avatar.setImageUrl(item.getAvatar(), RequestManager.getInstance(context).getImageLoader());

        // One listener serves both the follow icon and the follow area, and onClick tells them
        // apart by view id.
        AttentionClickListener attentionClickListener = new AttentionClickListener(item);

        // Fans are shown only for enabled items; applyFriendShips marks an item enabled once its
        // relationship data arrives. Both branches set visibility so recycled holders do not keep
        // the previous state.
        if (item.isEnable()) {
            holder.fans.setText(!TextUtils.isEmpty(item.getFans()) ? context.getString(R.string.group_fans_count, item.getFans()) : null);
            holder.fans.setVisibility(View.VISIBLE);
        } else {
            holder.fans.setVisibility(View.GONE);
        }

        // The isEmpty test comes before equals, so a null uid short-circuits and never reaches
        // getUid().equals.
        if (!item.isEnable() || TextUtils.isEmpty(item.getUid()) || "0".equals(item.getUid())
                || item.getUid().equals(UserManager.getInstance(context).getUid())) {
            holder.attentionIcon.setVisibility(View.GONE);// 本人、游客、未检验好友关系
        } else {
            holder.attentionIcon.setVisibility(View.VISIBLE);
            holder.attentionIcon.setImageResource(getAttentionIcon(item.getAttention()));
            holder.attentionIcon.setOnClickListener(attentionClickListener);
        }

        // The follow area is wired even when the icon is hidden, so the profile can still be
        // opened for guests and the current user.
        holder.followArea.setOnClickListener(attentionClickListener);
    }

    /**
     * Same mapping as in AttentionListAdapter: "0" is followed and "1" is mutual. Any other value,
     * including "-1" from CancelAttentionCallback, gives an add icon, highlighted when the user's
     * setting enables it.
     */
    private int getAttentionIcon(String attentionStatus) {
        // 通过item的关注状态设置UI
        if ("0".equals(attentionStatus)) { // 已关注
            return R.drawable.ic_attention_followed;
        }
        if ("1".equals(attentionStatus)) {
            return R.drawable.ic_attention_mutual;
        }
        // 未关注
        return UserManager.getInstance(context).isHighlightEnabled() ? R.drawable.ic_attention_add_highlight : R.drawable.ic_attention_add;
    }

    /**
     * Only uids recorded by the last buildUidList are updated, and unknown uids are ignored. No
     * redraw happens here, so callers must notify the adapter afterwards.
     */
    public void updateAttention(String uid, String status) {
        Item item = itemsByUid.get(uid);
        if (item != null) {
            item.setAttention(status);
        }
    }

    public GroupViewHolder inflateHolder(Context context, ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_recommend, parent, false));
    }

    /**
     * Rebuilds itemsByUid from the current items and returns their uids joined by commas, skipping
     * uid "0". For example, uids "12", "0", "34" give "12,34". The trailing comma is cut only when
     * something was appended, so a list of only "0" uids returns an empty string.
     */
    public String buildUidList() {
        StringBuffer buffer = new StringBuffer();
        itemsByUid.clear();
        for (Item item : items) {
            if (!"0".equals(item.getUid())) {
                itemsByUid.put(item.getUid(), item);
                buffer.append(item.getUid());
                buffer.append(",");
            }
        }
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    public void setRequestTag(Object requestTag) {
        this.requestTag = requestTag;
    }

    public Object getRequestTag() {
        return requestTag;
    }

    class AttentionClickListener implements View.OnClickListener {

        private Item item;

        public AttentionClickListener(Item item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            // by_uid is the followArea view and tv_follow_flag is the attentionIcon view, as set
            // up in GroupViewHolder.
            switch (v.getId()) {
                case R.id.by_uid:
                    UserActivity.start(context, item.getUid(), item.getAttention());
                    break;
                case R.id.tv_follow_flag:
                    Analytics.onEvent(context, "quan_ownquan_attention");
                    // Guests are sent to login and no request starts. The analytics event above
                    // fires in either case.
                    if (!UserManager.getInstance(context).isLogin()) {
                        LoginActivity.start(context);
                        return;
                    }
                    // The updating flag blocks repeat taps until the request callback's onFinish()
                    // clears it.
                    if (!item.isUpdating()) {
                        item.setUpdating(true);
                        // UserCenterBean.isAttention picks the direction: an item it reports as
                        // followed gets a cancel request, and any other item gets an add request.
                        if (UserCenterBean.isAttention(item.getAttention())) {
                            unfollowUser(item);
                        } else {
                            followUser(item);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sends tuid to ADD_ATTENTION, with the params passed through UrlBuilder.buildParams.
     * AddAttentionCallback then sets status "0", redraws and reloads the fans.
     */
    private void followUser(Item targetUser) {
        Map<String, Object> params = new HashMap<>();
        params.put("tuid", targetUser.getUid());
        params = UrlBuilder.buildParams(params);
        JsonRequest2<AddAttentionBean> request = new JsonRequest2<AddAttentionBean>(true, ApiUrls.ADD_ATTENTION, AddAttentionBean.class,
                new AddAttentionCallback(this, context, targetUser));
        request.setParams(params);
        RequestManager.getInstance(context).addRequest(request, getRequestTag());
    }

    /**
     * Mirrors followUser against CANCEL_ATTENTION. On success, CancelAttentionCallback sets status
     * "-1" and reloads the fans.
     */
    private void unfollowUser(Item targetUser) {
        Map<String, Object> params = new HashMap<>();
        params.put("tuid", targetUser.getUid());
        params = UrlBuilder.buildParams(params);
        JsonRequest2<CancelAttentionBean> request = new JsonRequest2<CancelAttentionBean>(true, ApiUrls.CANCEL_ATTENTION, CancelAttentionBean.class,
                new CancelAttentionCallback(this, context, targetUser));
        request.setParams(params);
        RequestManager.getInstance(context).addRequest(request, getRequestTag());
    }

    /**
     * Queries FRIENDSHIP for this single uid, passed as friend_uids in a URL built by UrlBuilder.
     * FriendShipCallback reads the fan count from the first entry of the reply. Both follow
     * callbacks call this after a success.
     */
    final void loadFriendShips(@NonNull Item item) {
        Map<String, Object> params = new HashMap<>();
        params.put("friend_uids", item.getUid());
        String url = UrlBuilder.buildUrl(ApiUrls.FRIENDSHIP, params);
        JsonRequest2<FriendShipList> request = new JsonRequest2<>(url, FriendShipList.class, new FriendShipCallback(this, context, item));
        RequestManager.getInstance(context).addRequest(request, getRequestTag());
    }

    /**
     * Copies status and fans onto the mapped item for each entry and marks it enabled, which lets
     * bindItem show the fans and follow icon. Entries whose uid is not in itemsByUid are skipped,
     * and the caller must trigger the redraw.
     */
    public void applyFriendShips(@NonNull List<FriendShip> friendShips) {
        for (FriendShip friendShip : friendShips) {
            Item item = itemsByUid.get(friendShip.getUid());
            if (item != null) {
                item.setAttention(friendShip.getAttention_status());
                item.setFans(friendShip.getFans());
                item.setEnable(true);
            }
        }
    }

    /**
     * Looks up the row's views once when the holder is created. attentionIcon is tv_follow_flag
     * and followArea is by_uid, the two ids AttentionClickListener switches on.
     */
    static class GroupViewHolder extends BaseViewHolder {
        TextView title;
        TextView username;
        TextView threads;
        TextView fans;
        ImageView attentionIcon;
        TextView subject;
        TextView message;
        HttpImageView avatar;
        View followArea;

        public GroupViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            username = (TextView) itemView.findViewById(R.id.username);
            threads = (TextView) itemView.findViewById(R.id.tv_club_count);
            fans = (TextView) itemView.findViewById(R.id.fans_count);
            attentionIcon = (ImageView) itemView.findViewById(R.id.tv_follow_flag);
            subject = (TextView) itemView.findViewById(R.id.subject);
            message = (TextView) itemView.findViewById(R.id.desc);
            avatar = (HttpImageView) itemView.findViewById(R.id.icon);
            followArea = itemView.findViewById(R.id.by_uid);
        }
    }
}
