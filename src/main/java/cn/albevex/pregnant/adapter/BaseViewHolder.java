/*
 * Keeps one row's root view; BaseItemAdapter tags that view with this holder.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

public class BaseViewHolder {

    public final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
