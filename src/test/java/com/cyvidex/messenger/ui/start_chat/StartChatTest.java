package com.cyvidex.messenger.ui.start_chat;

import static com.cyvidex.messenger.ui.main.ChatListTest.BOB;
import static com.cyvidex.messenger.ui.main.FavoritesTest.CAROL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidex.messenger.FakeContactsProvider;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.ui.main.FavoritesTest;
import com.cyvidex.messenger.ui.main.PagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartChatTest {

    static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_text)).getText().toString();
    }

    @Test
    public void offersRegisteredContactsAndStartsAGroupChat() throws Exception {
        PagerTest.signedIn();
        TestHost.registerOnServer(BOB, "pw", "Bob", "Stone", "bob@example.com");
        TestHost.registerOnServer(CAROL, "pw", "Carol", "King", "carol@example.com");
        FakeContactsProvider.install()
                .add(1, "Bob Stone", "+1 555 765 4321")
                .add(2, "Dan Fox", "+1 555 000 8888")
                .add(3, "Carol King", "+1 555 765 1111");
        StartChatActivity activity = Robolectric.buildActivity(StartChatActivity.class).setup().get();
        ListView list = activity.listView;
        TestHost.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("Bob Stone", name(list, 0));
        assertEquals("Carol King", name(list, 1));

        ViewGroup bar = (ViewGroup) activity.titleContact.getParent().getParent();
        bar.getChildAt(3).performClick();
        assertEquals(activity.getString(R.string.error_no_selected_contacts), ShadowToast.getTextOfLatestToast());

        bar.getChildAt(2).performClick();
        activity.editText.setText("car");
        TestHost.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("Carol King", name(list, 0));
        list.getChildAt(0).performClick();
        activity.editText.setText("");
        TestHost.idleUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();

        bar.getChildAt(3).performClick();
        Intent chat = FavoritesTest.chatOpened(activity, BOB, CAROL);
        assertEquals(activity.getString(R.string.group_title) + " (2)", chat.getStringExtra("title"));
        assertTrue(chat.getBooleanExtra("groupChat", false));
    }
}
