package com.cyvidex.messenger.ui.main.slidingtab;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidex.messenger.R;

/**
 * Horizontally scrolling row of tabs that follows a ViewPager. Its only child is a SlidingTabStrip
 * holding one tab view per adapter page.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private int tabScrollOffset;
    private int tabTitleId; // tab title view id in layout
    private int tabViewLayoutId; // tab view layout id
    private View selectedTab = null;

    ViewPager.OnPageChangeListener pageChangeListener; // on page changed listener
    final SlidingTabStrip tabStrip; // tab strip view
    ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // Space in pixels kept to the left of a tab when scrolling to it. It is 24dp, so 72px at
        // density 3.0.
        tabScrollOffset = (int) (24f * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        // The strip must be the only child, since HorizontalScrollView accepts exactly one. Tab
        // views are added to the strip instead.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Populate tabs pager
     */
    private void populateTabs() {
        // Precondition: viewPager and its adapter are non-null, and setViewPager has already
        // emptied the strip. The old selection is dropped, so the next settled scrollToTab selects
        // afresh.
        clearSelection();
        selectedTab = null;
        final PagerAdapter adapter = viewPager.getAdapter();
        // All tabs share one listener, which finds the tab index by identity in the strip.
        final TabClickListener tabClickListener = new TabClickListener(this);

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null; // custom tab view
            TextView titleView = null; // custom title view

            // With a custom layout, tabTitleId must name a TextView in it or the cast throws. A
            // missing id leaves titleView null.
            if (tabViewLayoutId != 0) {
                // Load custom tab layout from id
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                // Get custom title view from inflated tab view
                titleView = (TextView) tabView.findViewById(tabTitleId);
            }

            if (tabView == null) {
                // Create the tab view
                tabView = createDefaultTabView(getContext());
            }

            if (titleView == null && TextView.class.isInstance(tabView)) {
                titleView = (TextView) tabView;
            }

            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }

            // Only the first three tabs get an icon, and only when the tab view contains
            // R.id.tabimage.
            setTabIcon(tabView, i);

            tabView.setOnClickListener(tabClickListener);

            // Add tab view to tab strip
            tabView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            // Width 0 with weight 1 makes every tab an equal share of the strip. Because of
            // setFillViewport, the strip spans at least the visible width.
            tabStrip.addView(tabView);
        }
    }

    /**
     * Set tab icon
     */
    private void setTabIcon(final View tabView, final int index) {
        final ImageView icon = (ImageView) tabView.findViewById(R.id.tabimage);
        if (icon == null) {
            return;
        }
        // Tabs past index 2 keep whatever image their layout defines.
        switch (index) {
            case 0:
                icon.setImageResource(R.drawable.btn_tabmsg_selector);
                break;
            case 1:
                icon.setImageResource(R.drawable.btn_tabcontacts_selector);
                break;
            case 2:
                icon.setImageResource(R.drawable.btn_tabfavorites_selector);
                break;
        }
    }

    /**
     * Deselect tab strip
     */
    private void clearSelection() {
        if (selectedTab != null)
            selectedTab.setSelected(false);
    }

    /**
     * Selects the tab at the given index when it is settled and scrolls it into view.
     */
    final void scrollToTab(int tabIndex, int positionOffset) {
        // An empty strip or an out-of-range index is ignored. positionOffset is in pixels, and
        // selection changes only when it is 0, i.e. when the pager has settled on tabIndex.
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        final View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // The identity check stops clearSelection from deselecting the tab that was just
            // selected.
            if (positionOffset == 0 && selectedChild != selectedTab) {
                selectedChild.setSelected(true);
                clearSelection();
                selectedTab = selectedChild;
            }

            // Example: tab left 300px, half-way offset 150px, tabScrollOffset 72px gives
            // scrollTo(378). Tab 0 with no offset scrolls to its left edge.
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= tabScrollOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Create default tab view
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // If we're running on Honeycomb or newer, then we can use the Theme's
            // selectableItemBackground to ensure that the View has a pressed state
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // If we're running on ICS or newer, enable all-caps to match the Action Bar tab style
            textView.setAllCaps(true);
        }

        // 16dp of padding on every side, e.g. 48px at density 3.0.
        int padding = (int) (16f * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    /**
     * Tabs are built only in setViewPager, so call this first. A layoutId of 0 gives the default
     * TextView tabs.
     */
    public void setTabViewIds(final int layoutId, final int titleId) {
        this.tabViewLayoutId = layoutId;
        this.tabTitleId = titleId;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // scroll view after scroll state restored
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }


    /**
     * Set the custom {@link TabColorizer} to be used.
     * <p/>
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)} to achieve
     * similar effects.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomColorizer(tabColorizer);
    }

    /**
     * Sets the colors to be used for the dividers between tabs. Removes any custom
     * {@link TabColorizer}.
     */
    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using {@link SlidingTabLayout} you are
     * required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
     * that the layout
     * can update it's scroll position correctly.
     *
     * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only PageChangeListener forwards to this listener. A listener set directly on the pager
        // replaces the internal one, and the strip stops following.
        pageChangeListener = listener;
    }

    /**
     * Sets the colors to be used for indicating the selected tab. They will be used in the order
     * with
     * each subsequent tab reusing the previous entry if not enough colors are provided.
     * Removes any custom {@link TabColorizer}.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number
     * of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(ViewPager viewPager) {
        // Remove all tabs in tab strip
        tabStrip.removeAllViews();
        // With null, the strip stays empty and no tabs are built.
        this.viewPager = viewPager;
        if (viewPager != null) {
            // Replaces any listener already on the pager. Outside listeners have to go through
            // setOnPageChangeListener.
            viewPager.setOnPageChangeListener(new PageChangeListener(this));
            // Tabs are built once, so a later change in the adapter's page count is not shown.
            populateTabs();
        }
    }

}
