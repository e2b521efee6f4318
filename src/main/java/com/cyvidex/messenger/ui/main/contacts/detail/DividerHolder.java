/*
 * View holder for the separator row drawn between the phone and email groups.
 */
package com.cyvidex.messenger.ui.main.contacts.detail;

import android.view.View;

class DividerHolder extends RowHolder {

    public DividerHolder(View v) {
        super(v);
    }

    @Override
    public int getType() {
        return DIVIDER;
    }
}
