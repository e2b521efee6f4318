/*
 * Tests for the screen that starts a chat. It lists only the address-book contacts registered on
 * the stub server, filters them by typed text, and starts a group chat from the selected contacts.
 * A second test checks that when a row view is reused, the list adapter keeps the row's running
 * photo load or replaces it.
 */
package com.cyvidex.messenger.ui.start_chat;

import static com.cyvidex.messenger.ui.main.ChatListTest.BOB;
import static com.cyvidex.messenger.ui.main.FavoritesTest.CAROL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidex.messenger.FakeContactsProvider;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.models.Contact;
import com.cyvidex.messenger.models.ContactItem;
import com.cyvidex.messenger.ui.main.FavoritesTest;
import com.cyvidex.messenger.ui.main.PagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartChatTest {

    /**
     * Reads a laid-out row's label by child index.
     */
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
        // Three contacts are installed but only two are registered, so the list settles at two
        // rows.
        TestHost.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("Bob Stone", name(list, 0));
        assertEquals("Carol King", name(list, 1));

        // The bar is the title's grandparent. Child 3 starts the chat, since with nothing selected
        // it shows the no-selection toast. After child 2 is clicked, text typed into editText
        // filters the list.
        ViewGroup bar = (ViewGroup) activity.titleContact.getParent().getParent();
        bar.getChildAt(3).performClick();
        assertEquals(activity.getString(R.string.error_no_selected_contacts), ShadowToast.getTextOfLatestToast());

        bar.getChildAt(2).performClick();
        activity.editText.setText("car");
        TestHost.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("Carol King", name(list, 0));
        // The selection survives a change of filter: Carol is picked while filtered and Bob after
        // clearing, and the chat then holds both.
        list.getChildAt(0).performClick();
        activity.editText.setText("");
        TestHost.idleUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();

        bar.getChildAt(3).performClick();
        Intent chat = FavoritesTest.chatOpened(activity, BOB, CAROL);
        // The group title carries the member count, so two selected contacts give " (2)".
        assertEquals(activity.getString(R.string.group_title) + " (2)", chat.getStringExtra("title"));
        assertTrue(chat.getBooleanExtra("groupChat", false));
    }

    @Test
    public void recycledRowLoadsItsNewContactsPhoto() throws Exception {
        PagerTest.signedIn();
        // The activity supplies only a context and a parent list; the adapter is built by hand
        // from two contacts with their photo URIs.
        StartChatActivity activity = Robolectric.buildActivity(StartChatActivity.class).setup().get();
        Uri bob = Uri.parse("content://com.android.contacts/contacts/1/photo");
        Uri carol = Uri.parse("content://com.android.contacts/contacts/2/photo");
        ContactAdapter adapter = new ContactAdapter(activity, Arrays.asList(
                new ContactItem(new Contact(1, "lookup1", "Bob Stone", new ArrayList<>(), new ArrayList<>(), bob, null, false)),
                new ContactItem(new Contact(2, "lookup2", "Carol King", new ArrayList<>(), new ArrayList<>(), carol, null, false))));
        // A null convertView makes a new row, which starts a load of the first contact's photo.
        View row = adapter.getView(0, null, activity.listView);
        ImageView avatar = (ImageView) row.findViewById(R.id.item_avatar);
        ImageLoadTask bobsLoad = adapter.getAvatarTask(avatar);
        // running is polled so that the load is under way before the row is reused.
        TestHost.idleUntil(() -> bobsLoad.running);

        // the same contact again keeps its running load; another contact gets its own
        adapter.getView(0, row, activity.listView);
        assertSame(bobsLoad, adapter.getAvatarTask(avatar));
        // Reusing the row for contact 2 gives the avatar a new task for that contact's URI.
        adapter.getView(1, row, activity.listView);
        assertEquals(carol, adapter.getAvatarTask(avatar).imageUri);
    }
}
