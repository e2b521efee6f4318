/*
 * Tests the chat list page of `PagerActivity`: paging, pull-to-refresh, swipe-to-delete, and
 * search. Other users' chats are seeded on the server through `chatFrom`. Background loads are
 * observed through private `MessageFragment` flags, read by reflection. `awaitLoad` sleeps the
 * main thread until a flag clears, so results are known to have arrived but not yet to be applied.
 * The next `idleUntil` then lets the main thread put them in the adapter. Touch gestures are
 * synthesised with `drag`, and the swipe menu's Delete is tapped through the latest popup window.
 */
package com.cyvidex.messenger.ui.main;

import static com.cyvidex.messenger.ui.main.PagerTest.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidex.messenger.ChatCreator;
import com.cyvidex.messenger.MessageSender;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.models.ChatPreview;
import com.cyvidex.messenger.network.chat.ChatsLogApi;
import com.cyvidex.messenger.ui.chat.ChatActivity;
import com.cyvidex.messenger.ui.main.messages.MessageAdapter;
import com.cyvidex.messenger.ui.main.messages.MessageFragment;
import com.cyvidex.messenger.ui.start_chat.StartChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {
    /**
     * Phone numbers of the two other users registered in `setUp`.
     */
    public static final String BOB = "15557654321", ANN = "15557650000";

    @Before
    public void setUp() throws Exception {
        PagerTest.signedIn();
        TestHost.registerOnServer(BOB, "pw", "Bob", "Stone", "bob@example.com");
        TestHost.registerOnServer(ANN, "pw", "Ann", "Lee", "ann@example.com");
    }

    /** Another phone's user (same password) starts a chat with this phone's user and writes in it. */
    static void chatFrom(String user, String text) throws Exception {
        Context context = TestHost.context();
        // Runs as `user`. The created chat's `getMessage()` is used as the chat id for the first
        // message.
        TestHost.as(user, () -> new MessageSender(context,
                new ChatCreator(context, Arrays.asList(ME)).create().getMessage()).sendText(text));
    }

    static ListView chatList(PagerActivity activity) {
        ListView list = ((BaseListFragment) PagerTest.shown(activity)).listView;
        // Waits until the fragment has an adapter with at least one row.
        TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    static String text(ListView list, int row, int id) {
        // `getChildAt` counts views on screen, so `row` is a visible position, not an adapter
        // index.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        // Sends a down event, ten moves 10 ms apart at even fractions of the path, and an up at
        // 110 ms. For example, dragging from y 20 to 400 puts move 5 at y 210.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static void search(PagerActivity activity, String text) {
        MenuItem item = PagerTest.menu(activity).findItem(R.id.menu_search);
        // The action view is expanded before the query is set. Passing false sets the text without
        // submitting it.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
    }

    /** Holds the main thread until the chat list's background load that sets this flag is done. */
    static void awaitLoad(PagerActivity activity, String flag) throws Exception {
        Field field = MessageFragment.class.getDeclaredField(flag);
        field.setAccessible(true);
        Object fragment = PagerTest.shown(activity);
        // The flag must already be set, which proves the load started. The loop then sleeps
        // without idling the looper, so nothing is applied while it waits.
        assertTrue(field.getBoolean(fragment));
        while (field.getBoolean(fragment)) {
            Thread.sleep(20);
        }
    }

    /** Taps Delete in the row's swipe menu. */
    static void tapDelete() {
        // The swipe menu shows as the latest popup window, and its first child is Delete.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(0).performClick();
    }

    @Test
    public void loadsPagesRefreshesDeletesAndStartsNewChat() throws Exception {
        // Sixteen chats are one more than the 15 the first page holds.
        for (int i = 1; i <= 16; i++) {
            chatFrom(BOB, "hello " + i);
        }
        PagerActivity activity = PagerTest.openPager(0);
        ListView list = chatList(activity);
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        assertEquals(15, adapter.getChatCount());
        assertEquals("Bob Stone", text(list, 0, R.id.name));
        assertEquals("hello 16", text(list, 0, R.id.msg_content));

        // scrolling to the loading row fetches the next page; the main thread is held until it has
        // arrived, and only the main thread puts it in the list
        list.setSelection(15);
        // Laying the list out makes the loading row visible, and that starts the next page.
        TestHost.layOut(list, list.getWidth(), list.getHeight());
        awaitLoad(activity, "loadingMore");
        // Still 15, because the page has arrived but the main thread has not yet added it.
        assertEquals(15, adapter.getChatCount());
        TestHost.idleUntil(() -> adapter.getChatCount() == 16);

        // pulling the list down reloads it: the spinner shows, and the listener the layout
        // calls when the spinner has settled (an animation Robolectric never ends) reloads
        chatFrom(ANN, "news");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        list.setSelection(0);
        // Scrolled to the top and idled, so the downward drag from y 20 to 400 is read as a pull.
        shadowOf(Looper.getMainLooper()).idle();
        drag(refresh, 100, 20, 100, 400);
        assertTrue(refresh.isRefreshing());
        // The refresh listener is held in a private field, so it is read by reflection and called
        // directly.
        Field settled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        settled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) settled.get(refresh)).onRefresh();
        awaitLoad(activity, "refreshing");
        // The count is unchanged while the main thread is held.
        assertEquals(16, adapter.getChatCount());
        TestHost.idleUntil(() -> list.getChildCount() > 0 && text(list, 0, R.id.msg_content).equals("news"));

        // swiping a row left offers Delete, which hides the chat on the server
        View row = list.getChildAt(0);
        // Drags left from x 300 to 50 through the row's vertical centre to open its swipe menu.
        drag(list, 300, row.getTop() + row.getHeight() / 2f, 50, row.getTop() + row.getHeight() / 2f);
        tapDelete();
        TestHost.idleUntil(() -> !text(list, 0, R.id.msg_content).equals("news"));
        // Reloaded from the server, the first chat is the one reading "hello 16", so the "news"
        // chat is no longer listed.
        assertEquals("hello 16", ((ChatPreview) new ChatsLogApi(activity).loadChats(15, 1).get(0)).getLastMessage());

        PagerTest.menu(activity).performIdentifierAction(R.id.menu_item_add_msg, 0);
        assertEquals(StartChatActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapDuringSearchOpensTheChatShown() throws Exception {
        chatFrom(ANN, "pears");
        chatFrom(BOB, "apples");
        PagerActivity activity = PagerTest.openPager(0);
        ListView list = chatList(activity);
        search(activity, "pears");
        TestHost.idleUntil(() -> list.getAdapter().getCount() == 1);
        // Idling lays out the filtered rows, so `getChildAt(0)` is the single match.
        shadowOf(Looper.getMainLooper()).idle();

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // The title is the full name Ann registered with.
        assertEquals("Ann Lee", intent.getStringExtra("title"));
    }

    @Test
    public void deleteDuringSearchRemovesTheChatShown() throws Exception {
        chatFrom(ANN, "pears");
        chatFrom(BOB, "apples");
        PagerActivity activity = PagerTest.openPager(0);
        ListView list = chatList(activity);
        search(activity, "pears");
        TestHost.idleUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();

        list.getChildAt(0).performLongClick();
        tapDelete();
        // After the delete, only the "apples" chat remains in both the adapter and the server's
        // list.
        TestHost.idleUntil(() -> ((MessageAdapter) list.getAdapter()).getChatCount() == 1);
        List chats = new ChatsLogApi(activity).loadChats(15, 1);
        assertEquals(1, chats.size());
        assertEquals("apples", ((ChatPreview) chats.get(0)).getLastMessage());
    }
}
