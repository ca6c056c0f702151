/*
 * Lists message conversations, one row per item. Each row shows the other user's name and avatar,
 * the formatted date, the message rendered as HTML, and an unread badge. Views inside a row are
 * found through ViewFinder.findCachedView on the row itself, so no holder class is kept. Tapping
 * the avatar opens that user's profile through OpenProfileClickListener, which reads this
 * adapter's item list.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.MessageBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.utils.HtmlImageGetter;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    /**
     * Package-private, like items, so OpenProfileClickListener can build its intent from them.
     */
    Context context;
    List<MessageBean.MessageBeanItem> items;
    private LayoutInflater inflater;

    public MessageAdapter(Context context, List<MessageBean.MessageBeanItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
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

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.message_badge_item, null);
        }

        TextView authorTextView = (TextView) ViewFinder.findCachedView(convertView, R.id.message_username);
        TextView timeTextView = (TextView) ViewFinder.findCachedView(convertView, R.id.uptime);
        TextView infoTextView = (TextView) ViewFinder.findCachedView(convertView, R.id.message_content);
        HttpImageView avatarImageView = (HttpImageView) ViewFinder.findCachedView(convertView, R.id.message_avatar);
        TextView unread = (TextView) ViewFinder.findCachedView(convertView, R.id.unread);

        MessageBean.MessageBeanItem item = this.items.get(position);

        // Badge example: an unread count of 5 shows "5"; 150 first sets "150", which is then
        // replaced by "99+" at a smaller size; 0 or less hides the badge.
        int unreadNum = AppUtils.toInt(item.getUnread());
        if (unreadNum >= 1) {
            unread.setVisibility(View.VISIBLE);
            unread.setText("" + unreadNum);
            if (unreadNum > 99) {
                unread.setText("99+");
                unread.setTextSize(12);
            }
        } else {
            unread.setVisibility(View.GONE);
        }

        // HtmlImageGetter is given the target view so that images in the message markup are
        // supplied for that view; no tag handler is passed.
        infoTextView.setText(Html.fromHtml(item.getMessage(), new HtmlImageGetter(infoTextView, context), null));
        timeTextView.setText(DateUtils2.formatDate(item.getDateline()));
        authorTextView.setText(item.getTousername());
        avatarImageView.setImageUrl(item.getToicon(), RequestManager.getInstance(context).getImageLoader());
        avatarImageView.setCornerRadius(this.context.getResources().getDimensionPixelSize(R.dimen.user_image_size));
        // A fresh listener on each bind carries this row's position for the tap.
        avatarImageView.setOnClickListener(new OpenProfileClickListener(this, position));
        return convertView;
    }
}
