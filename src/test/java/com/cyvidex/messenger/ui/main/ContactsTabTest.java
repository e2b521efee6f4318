/*
 * Robolectric tests for the contacts page of the main pager. After sign-in, a fake address book
 * with three entries is installed. The tests check that contacts are sorted with letter headers,
 * that search filters them, that a tap opens a contact's detail screen, and that one contacts
 * reload reaches both the contacts and favourites pages. The static helpers wait for the list to
 * settle and then read its rows.
 */
package com.cyvidex.messenger.ui.main;

import static com.cyvidex.messenger.ui.main.ChatListTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyvidex.messenger.FakeContactsProvider;
import com.cyvidex.messenger.MsgApp;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.contacts.FavoriteStore;
import com.cyvidex.messenger.ui.main.contacts.detail.ContactDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {
    /**
     * Kept so that a test can add entries after the pages have already loaded.
     */
    FakeContactsProvider contacts;

    @Before
    public void setUp() throws Exception {
        PagerTest.signedIn();
        contacts = FakeContactsProvider.install()
                .add(1, "Bob Stone", "+1 555 765 4321")
                .add(2, "alice Grey", "+1 555 000 1111")
                .add(3, "Anna Lee", "+1 555 000 2222");
    }

    /**
     * Returns the visible page's list once exactly rows children are laid out. Callers pass the
     * count they expect, so the wait ends only when loading or filtering has finished.
     */
    static ListView list(PagerActivity activity, int rows) {
        ListView list = ((BaseListFragment) PagerTest.shown(activity)).listView;
        TestHost.idleUntil(() -> list.getChildCount() == rows);
        return list;
    }

    /**
     * Gives a row's letter header, or "" when the row's initial view is not visible, which is how
     * a row shows that shares the previous row's initial. For example, "alice Grey" and "Anna Lee"
     * both start with A, so row 0 gives "A" and row 1 gives "".
     */
    static String header(ListView list, int row) {
        View initial = list.getChildAt(row).findViewById(R.id.initial);
        return initial.getVisibility() == View.VISIBLE ? text(list, row, R.id.initial) : "";
    }

    @Test
    public void listsContactsUnderInitialsSearchesAndOpensDetail() {
        PagerActivity activity = PagerTest.openPager(1);
        ListView list = list(activity, 3);
        // Sorting ignores case: lower-case "alice" comes first and sits under the header "A".
        assertEquals("alice Grey", text(list, 0, R.id.name));
        assertEquals("A", header(list, 0));
        assertEquals("", header(list, 1));
        assertEquals("Bob Stone", text(list, 2, R.id.name));
        assertEquals("B", header(list, 2));

        // The upper-case "STONE" still matches, so filtering also ignores case, and the single
        // remaining row gets its own header again.
        ChatListTest.search(activity, "STONE");
        list(activity, 1);
        assertEquals("B", header(list, 0));
        // The click must start the detail screen with the contact's id as a long extra; the -1
        // default makes a missing extra fail the check.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("extra_contact_id", -1));
    }

    @Test
    public void reloadedContactsReachContactsAndFavouritesTabs() {
        PagerActivity activity = PagerTest.openPager(1);
        ListView list = list(activity, 3);
        // Contact 4 is added and made a favourite before the reload, so a single loadContacts call
        // has to refresh both pages.
        contacts.add(4, "Carl Dunn", "+1 555 000 3333");
        FavoriteStore.addFavorite(activity, 4);
        MsgApp.loadContacts();
        list(activity, 4);
        assertEquals("Carl Dunn", text(list, 3, R.id.name));
        assertEquals("Carl", FavoritesTest.name(FavoritesTest.grid(activity, 1), 0));
    }
}
