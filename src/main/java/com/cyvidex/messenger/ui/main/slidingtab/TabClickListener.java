/*
 * Finds the clicked view's index in the tab strip by identity and switches the layout's ViewPager
 * to that page; a view not in the strip changes nothing.
 */
package com.cyvidex.messenger.ui.main.slidingtab;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final SlidingTabLayout layout;

    TabClickListener(SlidingTabLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < layout.tabStrip.getChildCount(); i++) {
            if (v == layout.tabStrip.getChildAt(i)) {
                layout.viewPager.setCurrentItem(i);
                break;
            }
        }
    }
}
