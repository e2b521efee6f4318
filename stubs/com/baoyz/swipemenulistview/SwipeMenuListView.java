// Stands in for com.baoyz.swipemenulistview.SwipeMenuListView (not served by any registry): a
// ListView whose row, swiped in the set direction or opened with smoothOpenMenu, shows the menu
// its SwipeMenuCreator builds, in a PopupWindow over the row's end. A tap on an item reports the
// row's position to the OnMenuItemClickListener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        // returning true closes the menu
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private int swipeDirection = DIRECTION_LEFT;
    private PopupWindow menuWindow;
    private float downX;
    private float downY;
    private int touchPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        this.swipeDirection = direction;
    }

    // Opens the menu of the row at this adapter position if the row is on screen.
    public void smoothOpenMenu(final int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || menuCreator == null) {
            return;
        }
        closeMenu();

        final SwipeMenu menu = new SwipeMenu();
        menuCreator.create(menu);
        LinearLayout layout = new LinearLayout(getContext());
        int menuWidth = 0;
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView itemView = new TextView(getContext());
            itemView.setBackgroundDrawable(item.background);
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(item.title);
            itemView.setTextSize(item.titleSize);
            itemView.setTextColor(item.titleColor);
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the menu when there is no listener or the listener returns true; in
                    // SwipeMenuListView it is the other way round, where returning false closes
                    // the menu and true keeps it open.
                    if (menuItemClickListener == null || menuItemClickListener.onMenuItemClick(position, menu, index)) {
                        closeMenu();
                    }
                }
            });
            layout.addView(itemView, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            menuWidth += item.width;
        }

        // The menu is a focusable popup laid over the row's end, where SwipeMenuListView slides
        // the row's content aside to reveal the menu.
        menuWindow = new PopupWindow(layout, menuWidth, row.getHeight(), true);
        menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        row.getLocationOnScreen(location);
        int x = swipeDirection == DIRECTION_LEFT ? location[0] + row.getWidth() - menuWidth : location[0];
        menuWindow.showAtLocation(row, Gravity.NO_GRAVITY, x, location[1]);
    }

    private void closeMenu() {
        if (menuWindow != null) {
            menuWindow.dismiss();
            menuWindow = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchPosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = (downX - ev.getX()) * swipeDirection;
                if (touchPosition != INVALID_POSITION && distance > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && distance > Math.abs(ev.getY() - downY)) {
                    smoothOpenMenu(touchPosition);
                    touchPosition = INVALID_POSITION;
                    // the row gets no click or long press from this gesture
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        closeMenu();
        super.onDetachedFromWindow();
    }
}
