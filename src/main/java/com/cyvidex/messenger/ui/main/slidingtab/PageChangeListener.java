/*
 * Passes ViewPager page events to the sliding tab layout, moving its indicator and scroll position
 * as the pager moves, then hands each event to the listener stored on the layout. It records the
 * pager's scroll state so that a page selection snaps the tabs only when no drag or settle is in
 * progress.
 */
package com.cyvidex.messenger.ui.main.slidingtab;

import android.support.v4.view.ViewPager;
import android.view.View;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final SlidingTabLayout layout;
    private int scrollState;

    PageChangeListener(SlidingTabLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int tabStripChildCount = layout.tabStrip.getChildCount();
        // Events for positions outside the current tab children are dropped, and the layout's own
        // listener is then not called either.
        if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
            return;
        }

        layout.tabStrip.setIndicatorPosition(position, positionOffset);

        View selectedTitle = layout.tabStrip.getChildAt(position);
        // Extra scroll follows the fraction dragged: offset 0.5 on a 200 px tab scrolls 100 px
        // past that tab's left edge.
        int extraOffset = (selectedTitle != null)
                ? (int) (positionOffset * selectedTitle.getWidth())
                : 0;
        layout.scrollToTab(position, extraOffset);

        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While dragging or settling, onPageScrolled already moves the indicator and scroll, so
        // this only snaps when the state is idle.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            layout.tabStrip.setIndicatorPosition(position, 0);
            layout.scrollToTab(position, 0);
        }

        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageSelected(position);
        }
    }
}
