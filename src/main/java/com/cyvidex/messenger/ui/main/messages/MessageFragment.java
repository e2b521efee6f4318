/*
 * Sets up the chat list screen and drives its loading. onActivityCreated wires the swipe delete
 * menu and the click, long-press, scroll and pull-to-refresh listeners, builds the adapter over
 * chats and starts the first load. refresh starts an InitialLoader thread and loadMore starts a
 * LoadTask thread for the next page; each posts its UI changes back to the main thread. EventBus
 * events redraw the rows or reload the list, and the fragment unregisters in onDestroy.
 */
package com.cyvidex.messenger.ui.main.messages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.events.ReloadChatsEvent;
import com.cyvidex.messenger.events.RefreshViewEvent;
import com.cyvidex.messenger.models.ChatPreview;
import com.cyvidex.messenger.ui.main.BaseListFragment;
import com.cyvidex.messenger.ui.start_chat.StartChatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Chat list screen. chats is shared with the adapter; background loaders that hold lock fetch the
 * pages, which the UI thread puts in chats. loadedChats lets later pages skip chats already added.
 */
public class MessageFragment extends BaseListFragment {
    /**
     * Both loader threads hold it for their whole run, so a page load and a full reload never
     * overlap.
     */
    final Object lock = new Object();
    SwipeRefreshLayout refreshLayout;
    MessageAdapter adapter;

    List chats = new ArrayList();
    /**
     * Cleared by every full reload; LoadTask checks it so that chats already added are not added
     * again.
     */
    Set loadedChats = new HashSet();

    /**
     * Set by DeleteClickListener before a removal and read by DeleteCallback when it succeeds.
     */
    ChatPreview selectedChat;
    /**
     * Set by loadMore and cleared when its LoadTask ends; ScrollListener skips loadMore while it
     * is set.
     */
    boolean loadingMore = false;
    /**
     * Set by refresh and cleared at the end of InitialLoader; loadMore does nothing while it is
     * set.
     */
    boolean refreshing = false;
    /**
     * The server's count from the last full reload, lowered by one for each successful delete.
     */
    int totalChats = 0;
    ProgressDialog progressDialog;

    @Override
    protected int getMenuResId() { return R.menu.menu_msg; }

    @Override
    protected int getLayoutResId() { return R.layout.message_fragment; }

    @Override
    protected Filterable getListAdapter() { return adapter; }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstance) {
        super.onActivityCreated(savedInstance);

        // The listeners reach the adapter through the fragment's field, which is still null here;
        // ScrollListener checks for that.
        setupSwipeMenu();
        setupListeners();

        // The adapter wraps this fragment's own chats list, so the loaders' pages are put in it in
        // place instead of handing over a new list.
        adapter = new MessageAdapter(getActivity(), chats);
        listView.setAdapter(adapter);

        // isTriggered is false here, so no spinner is shown; the load runs on a new thread.
        refresh(false);

        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    /**
     * Each call starts a new InitialLoader thread; if one is already running, the new one waits on
     * lock and then reloads again.
     */
    final void refresh(boolean isTriggered) {
        if(isTriggered) {
            // refresh triggered by user
            refreshLayout.post(new ShowRefreshing(this));
        }

        // Set before the thread starts, so a scroll in the meantime cannot start a page load.
        refreshing = true;
        new Thread(new InitialLoader(this)).start();
    }

    private void setupSwipeMenu() {
        DeleteMenuCreator menuCreator = new DeleteMenuCreator(this);

        // set creator
        ((SwipeMenuListView) listView).setMenuCreator(menuCreator);
        ((SwipeMenuListView) listView).setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    private void setupListeners() {
        listView.setOnItemLongClickListener(new LongClickListener(this));
        ((SwipeMenuListView) listView).setOnMenuItemClickListener(new DeleteClickListener(this));
        listView.setOnItemClickListener(new ChatClickListener(this));
        listView.setOnScrollListener(new ScrollListener(this));
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Looked up here because onActivityCreated, which runs after this, attaches the refresh
        // listener to it.
        refreshLayout = (SwipeRefreshLayout) view.findViewById( R.id.swipe_layout );
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.GRAY, Color.BLUE, Color.GRAY);
        return view;
    }

    @Override
    public void onDestroy() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    public void onEventMainThread(RefreshViewEvent ev) {
        // Only redraws from the current lists, with no fetch; events can arrive before the adapter
        // exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(ReloadChatsEvent ev) {
        // Full reload with no spinner shown.
        refresh(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // Only the add-message item is handled; any other item returns false.
        switch(item.getItemId()) {
            case R.id.menu_item_add_msg:
                final Intent chatIntent = new Intent(getActivity(), StartChatActivity.class);
                getActivity().startActivity(chatIntent);
                handled = true;
                break;
        }

        return handled;
    }

    final void loadMore() {
        // Nothing happens while a full reload runs or once all totalChats are loaded.
        if(!refreshing) {
            int count = adapter.getChatCount();

            if(count < totalChats) {
                // Set on the calling thread before the LoadTask starts, so the next scroll
                // callback already sees it.
                loadingMore = true;
                int m1 = count % 15;
                int m2 = 15 - (m1 == 0 ? 15 : m1);
                // The loaded count is rounded up to a multiple of 15 and the page after it is
                // requested: 30 loaded gives page 3, and 20 loaded rounds to 30 and also gives
                // page 3.
                int page = ((count + m2) / 15) + 1;

                Log.d("MessageActivity", "Loading more data, adapter count: " + count +
                    ", total Chats: " + totalChats +
                        ", page: " + page);
                new Thread(new LoadTask(this, page)).start();
            }
        }
    }
}
