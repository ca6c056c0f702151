/*
 * Shows a private message thread as an expandable list. Each MessageBlock is a group drawn as a
 * disabled date header, and the items in its info list are its children. A child is drawn on the
 * current user's side when the session uid equals the item's author id, and on the other side
 * otherwise; both sides get an avatar and tag-aware rendered content. Group and child views record
 * their group and child positions as view tags, with -1 as the child position of a header, so code
 * holding only the view can tell which entry it shows.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.MessageDetailBean;
import cn.albevex.pregnant.content.PostContentRenderer;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.DateUtils2;

import java.util.List;

public class MessageDetailAdapter extends BaseExpandableListAdapter {

    Context context;
    private List<MessageDetailBean.MessageBlock> blocks;

    public MessageDetailAdapter(Context context, List<MessageDetailBean.MessageBlock> blocks) {
        this.blocks = blocks;
        this.context = context;
    }

    /**
     * Loads the avatar from the url through the shared image loader and rounds its corners by the
     * user_image_size dimension.
     */
    private void loadAvatar(HttpImageView avatar, String url) {
        avatar.setImageUrl(url, RequestManager.getInstance(this.context).getImageLoader());
        avatar.setCornerRadius(this.context.getResources().getDimensionPixelSize(R.dimen.user_image_size));
    }

    /**
     * Counts one header row plus every child for each block; blocks holding 2 and 3 messages give
     * 3 + 4 = 7.
     */
    public int getTotalItemCount() {
        int count = 0;
        for (MessageDetailBean.MessageBlock block : this.blocks) {
            count = count + 1 + block.getInfo().size();
        }
        return count;
    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        return this.blocks.get(groupPos).getInfo().get(childPos);
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so ids are not kept across data
     * changes.
     */
    @Override
    public long getChildId(int groupPos, int childPos) {
        return childPos;
    }

    // Long-click listener that does not consume the event
    private class NoopLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    @Override
    public View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.message_detail_item, null);
        }

        HttpImageView own_avatar = (HttpImageView) ViewFinder.findCachedView(convertView, R.id.a_icon);
        HttpImageView other_avatar = (HttpImageView) ViewFinder.findCachedView(convertView, R.id.b_icon);
        LinearLayout own_layout = (LinearLayout) ViewFinder.findCachedView(convertView, R.id.view_user_content_selectable);
        LinearLayout other_layout = (LinearLayout) ViewFinder.findCachedView(convertView, R.id.b_layout);
        RelativeLayout other_tip = (RelativeLayout) ViewFinder.findCachedView(convertView, R.id.b_tip);
        RelativeLayout puser_tip = (RelativeLayout) ViewFinder.findCachedView(convertView, R.id.puser_tip);
        TextView own_time = (TextView) ViewFinder.findCachedView(convertView, R.id.b_uname);
        // Setting a long-click listener also makes the layout long-clickable, while the false
        // return leaves the event unhandled.
        own_layout.setOnLongClickListener(new NoopLongClickListener());
        other_layout.setOnLongClickListener(new NoopLongClickListener());

        PostContentRenderer renderer = new PostContentRenderer(false);
        List<MessageDetailBean.MessageDetailBeanItem> info = this.blocks.get(groupPos).getInfo();
        UserManager session = UserManager.getInstance(this.context);
        // Own messages show puser_tip and hide other_tip, and other people's messages do the
        // reverse, so a recycled row never shows both sides.
        if (session.getUid().equals(info.get(childPos).getAuthorid())) {
            puser_tip.setVisibility(View.VISIBLE);
            other_tip.setVisibility(View.GONE);
            // The layout is emptied before rendering so that views from the row's earlier binding
            // do not pile up under the new message.
            own_layout.removeAllViews();
            loadAvatar(own_avatar, info.get(childPos).getIcon());
            own_time.setText(DateUtils2.formatDateTime(info.get(childPos).getDateline()));
            own_layout.removeAllViews();
            renderer.renderContentWithTags(this.context, info.get(childPos)
                    .getMessage(), own_layout, groupPos, childPos);
        } else {
            puser_tip.setVisibility(View.GONE);
            other_tip.setVisibility(View.VISIBLE);
            loadAvatar(other_avatar, info.get(childPos).getIcon());
            // Emptied for the same reason as the own side: a recycled row would otherwise keep its
            // old content views.
            other_layout.removeAllViews();
            renderer.renderContentWithTags(this.context, info.get(childPos)
                    .getMessage(), other_layout, groupPos, childPos);
        }
        // The listener holds this block's info list and child index, and reads the author id only
        // when tapped.
        other_avatar.setOnClickListener(new ProfileClickListener(this, info, childPos));
        // These tags let code that holds only the row view map it back to its block and message.
        convertView.setTag(R.id.tag_group_pos, groupPos);
        convertView.setTag(R.id.tag_child_pos, childPos);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPos) {
        return this.blocks.get(groupPos).getInfo().size();
    }

    @Override
    public Object getGroup(int groupPos) {
        return this.blocks.get(groupPos);
    }

    @Override
    public int getGroupCount() {
        return this.blocks.size();
    }

    @Override
    public long getGroupId(int groupPos) {
        return groupPos;
    }

    // Group headers; data has dates
    @Override
    public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.card_header, parent, false);
        }
        // The header view is disabled; headers only show the block's date.
        convertView.setEnabled(false);
        if (this.blocks.size() >= groupPos) {
            TextView time = (TextView) convertView.findViewById(R.id.time_stamp);
            time.setText(this.blocks.get(groupPos).getDateline_dp());
            time.setTag(R.id.tag_group_pos, groupPos);
            // A child position of -1 marks this view as a header rather than a message.
            time.setTag(R.id.tag_child_pos, -1);
            convertView.setTag(R.id.tag_group_pos, groupPos);
            convertView.setTag(R.id.tag_child_pos, -1);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children are not selectable; getChildView sets its own avatar and long-click listeners
     * instead.
     */
    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {
        return false;
    }
}
