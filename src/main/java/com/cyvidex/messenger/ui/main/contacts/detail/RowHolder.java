/*
 * Base holder whose getType lets the adapter tell detail rows from the divider row.
 */
package com.cyvidex.messenger.ui.main.contacts.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract class RowHolder extends RecyclerView.ViewHolder {

    public static final int ITEM = 0;

    public static final int DIVIDER = 1;

    public RowHolder(View itemView) {
        super(itemView);
    }

    public abstract int getType();
}
