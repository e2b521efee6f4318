// Stands in for com.baoyz.swipemenulistview.SwipeMenuCreator (SwipeMenuListView, not served by
// any registry): fills the menu of a row when it opens.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
