/*
 * Star click handler that reports the flipped favorite state to the adapter's listener first, then
 * flips the icon's selected state to match it.
 */
package com.cyvidex.messenger.ui.main.contacts.detail;

import android.view.View;

class FavClickListener implements View.OnClickListener {

    final ItemWrapperAdapter.ItemHolder holder;

    FavClickListener(ItemWrapperAdapter.ItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // call listener first
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onToggle(!holder.favIcon.isSelected());
        }
        // now it's time to update binding
        holder.favIcon.setSelected(!holder.favIcon.isSelected());
    }
}
