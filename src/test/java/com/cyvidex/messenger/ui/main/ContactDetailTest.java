/*
 * Tests `ContactDetailActivity` for contact id 1 in `FakeContactsProvider`, whose second number
 * belongs to the registered user `BOB`. It checks the formatted phone and email rows, and that the
 * star on a row adds and removes the contact in `FavoriteStore` and in the favourites grid of the
 * pager's page 2. It also checks that Message asks which number to use before opening a chat, and
 * that the toolbar's edit action starts `ACTION_EDIT` on the contact's URI.
 */
package com.cyvidex.messenger.ui.main;

import static com.cyvidex.messenger.ui.main.ChatListTest.BOB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvidex.messenger.FakeContactsProvider;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.contacts.FavoriteStore;
import com.cyvidex.messenger.ui.main.contacts.detail.ContactDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {

    @Before
    public void setUp() throws Exception {
        PagerTest.signedIn();
        TestHost.registerOnServer(BOB, "pw", "Bob", "Stone", "bob@example.com");
        // "+1 555 765 4321" matches `BOB`'s number, so choosing it leads to a registered user.
        FakeContactsProvider.install().add(1, "Bob Stone",
                Arrays.asList("+1 555 000 9999", "+1 555 765 4321"), "bob@example.com");
    }

    static ContactDetailActivity open(long contactId) {
        Intent intent = new Intent(TestHost.context(), ContactDetailActivity.class).putExtra("extra_contact_id", contactId);
        return Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
    }

    static String title(RecyclerView rows, int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void showsContactAndTheStarReachesFavourites() {
        PagerActivity pager = PagerTest.openPager(2);
        FavoritesTest.grid(pager, 0);
        ContactDetailActivity detail = open(1);
        assertEquals("Bob Stone", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recyclerView);
        // There are four rows: the two numbers at 0 and 1 and the email at 3. Row 2 is not
        // asserted.
        TestHost.idleUntil(() -> rows.getChildCount() == 4);
        assertEquals("1 (555) 000-9999", title(rows, 0));
        assertEquals("1 (555) 765-4321", title(rows, 1));
        assertEquals("bob@example.com", title(rows, 3));

        // Starring marks contact 1 as a favourite, and the grid then shows one entry, named "Bob".
        rows.getChildAt(0).findViewById(R.id.fav_icon).performClick();
        assertTrue(FavoriteStore.isFavorite(detail, 1));
        assertEquals("Bob", FavoritesTest.name(FavoritesTest.grid(pager, 1), 0));
        rows.getChildAt(0).findViewById(R.id.fav_icon).performClick();
        assertFalse(FavoriteStore.isFavorite(detail, 1));
        FavoritesTest.grid(pager, 0);
    }

    @Test
    public void messageStartsChatOnTheChosenNumberAndEditOpensTheEditor() {
        ContactDetailActivity detail = open(1);
        ((ViewGroup) detail.findViewById(R.id.name).getParent()).getChildAt(2).performClick();
        AlertDialog choice = (AlertDialog) FavoritesTest.dialogShown();
        // Item 1 is the second number, which is `BOB`'s, so the chat opens with him.
        shadowOf(choice).clickOnItem(1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Bob Stone", FavoritesTest.chatOpened(detail, BOB).getStringExtra("title"));

        Menu menu = ((Toolbar) detail.findViewById(R.id.details_toolbar)).getMenu();
        // The toolbar menu is filled in after setup, so the test waits before invoking edit.
        TestHost.idleUntil(() -> menu.size() > 0);
        menu.performIdentifierAction(R.id.details_edit, 0);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The edit targets the contacts content URI with id 1 appended.
        assertEquals(ContactsContract.Contacts.CONTENT_URI + "/1", edit.getDataString());
    }
}
