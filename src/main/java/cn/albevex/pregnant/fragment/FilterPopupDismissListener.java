/*
 * Rotates the owner's arrow view from -180 back to 0 degrees whenever the filter popup is
 * dismissed, whatever closed it.
 */
package cn.albevex.pregnant.fragment;

import android.widget.PopupWindow;

import cn.albevex.pregnant.utils.AnimUtil;

/**
 * Turns the filter arrow back when the filter popup closes.
 */
class FilterPopupDismissListener implements PopupWindow.OnDismissListener {

    final DiscussFragment owner;

    FilterPopupDismissListener(DiscussFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        AnimUtil.rotate(owner.arrowView, -180.0F, 0.0F);
    }
}
