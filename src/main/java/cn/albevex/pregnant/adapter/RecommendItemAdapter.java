/*
 * Shows recommendation slots as an icon and a title, using the BaseItemAdapter create and bind
 * hooks. A slot whose title equals the join-or-create string resource shows a local flag icon
 * instead of the remote avatar. Every other slot loads its icon URL through the shared image
 * loader.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.TuijianBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;

/**
 * 用于推荐位上的信息（图标、标题）显示的adapter
 *
 */
public class RecommendItemAdapter extends BaseItemAdapter {

    private int imageSize;

    public RecommendItemAdapter(Context context) {
        super(context);
        // Half the recommend icon dimension, applied to every avatar as its corner radius.
        imageSize = context.getResources().getDimensionPixelSize(R.dimen.recommend_forum_icon_size) / 2;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        return inflateHolder(context, parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, Object item, int position) {
        bindItem((RecommendViewHolder) holder, (TuijianBean.TuijianBeanItem) item, position);
    }

    public void bindItem(RecommendViewHolder holder, TuijianBean.TuijianBeanItem item, int position) {
        // The special slot is found by comparing title text to a localized resource string, so
        // only an exact match of the current locale's text shows the flag. Both branches set both
        // visibilities so a recycled holder never keeps the other slot's state.
        if (context.getString(R.string.group_manage_join_create).equals(item.getTitle())) {
            holder.flagIcon.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.GONE);
        } else {
            holder.flagIcon.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatar.setImageUrl(item.getIcon(), RequestManager.getInstance(context).getImageLoader());
        }
        // The radius is set even when the avatar is hidden, so a holder later reused for a normal
        // slot already has it.
        holder.avatar.setCornerRadius(imageSize);
        holder.title.setText(item.getTitle());
    }

    public RecommendViewHolder inflateHolder(Context context, ViewGroup parent, int viewType) {
        return new RecommendViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_forum, parent, false));
    }

    static class RecommendViewHolder extends BaseViewHolder {
        HttpImageView avatar;
        TextView title;
        ImageView flagIcon;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            avatar = (HttpImageView) itemView.findViewById(R.id.tuijian_img);
            title = (TextView) itemView.findViewById(R.id.tuijian_title);
            flagIcon = (ImageView) itemView.findViewById(R.id.hot_flag_icon);
        }
    }
}
