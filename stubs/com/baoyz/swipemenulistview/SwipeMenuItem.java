// Stands in for com.baoyz.swipemenulistview.SwipeMenuItem (SwipeMenuListView, not served by any
// registry): one button of a row's menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private final Context context;
    Drawable background;
    int width;
    String title;
    int titleSize;
    int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    // in pixels
    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(int resId) {
        this.title = context.getString(resId);
    }

    // in sp
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
