/*
 * Tests for the favourites page. setUp signs in, registers two of the four address-book contacts
 * on the stub server, and marks contacts 1 to 3 as favourites for the signed-in user. The tests
 * cover the grid, search, a tap that starts a chat, removal by long press, the number choice for a
 * contact with two numbers, the progress bar during a reload, and that favourites belong to one
 * user. grid, name, dialogShown and chatOpened are static helpers that other test classes reuse.
 */
package com.cyvidex.messenger.ui.main;

import static com.cyvidex.messenger.ui.main.ChatListTest.BOB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvidex.messenger.FakeContactsProvider;
import com.cyvidex.messenger.MsgApp;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.contacts.ContactsHelper;
import com.cyvidex.messenger.contacts.FavoriteStore;
import com.cyvidex.messenger.models.ChatMember;
import com.cyvidex.messenger.network.chat.ChatMessageApi;
import com.cyvidex.messenger.ui.chat.ChatActivity;
import com.cyvidex.messenger.ui.main.favorites.FavoritesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * This is the second of Carol's two address-book numbers reduced to digits, "+1 555 765 1111",
     * so only that number belongs to a registered user.
     */
    public static final String CAROL = "15557651111";

    @Before
    public void setUp() throws Exception {
        PagerTest.signedIn();
        TestHost.registerOnServer(BOB, "pw", "Bob", "Stone", "bob@example.com");
        TestHost.registerOnServer(CAROL, "pw", "Carol", "King", "carol@example.com");
        FakeContactsProvider.install()
                .add(1, "Bob Stone", "+1 555 765 4321")
                .add(2, "Carol King", Arrays.asList("+1 555 000 9999", "+1 555 765 1111"))
                .add(3, "Dan Fox", "+1 555 000 8888")
                .add(4, "Eve Moss", "+1 555 000 7777");
        // Ids 1 to 3 become favourites; id 4 stays out and is used by the per-user test.
        for (long id = 1; id <= 3; id++) {
            FavoriteStore.addFavorite(TestHost.context(), id);
        }
    }

    /**
     * Finds the favourites fragment among those the pager has added and returns its view, or null
     * when the fragment is absent. Callers dereference the result, so the pager must already be
     * open.
     */
    static View favourites(PagerActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FavoritesFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The favourites grid once it holds this many contacts. */
    static RecyclerView grid(PagerActivity activity, int count) {
        RecyclerView grid = (RecyclerView) favourites(activity).findViewById(R.id.recycler_view);
        // Waits for both the adapter's count and the laid-out children to reach count, because the
        // adapter can hold new data before the RecyclerView has laid it out.
        TestHost.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count
                && grid.getChildCount() == count);
        return grid;
    }

    /**
     * Reads the name label of a laid-out cell by child index, so the cell must be on screen. The
     * grid shows first names only: contact "Bob Stone" reads "Bob".
     */
    static String name(RecyclerView grid, int cell) {
        return ((TextView) grid.getChildAt(cell).findViewById(R.id.name)).getText().toString();
    }

    /**
     * Waits until the latest dialog is showing and then returns it; a dialog that was created but
     * not yet shown does not end the wait.
     */
    public static Dialog dialogShown() {
        TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the chat screen the app opens and checks the server made the chat with those users. */
    public static Intent chatOpened(Activity activity, String... with) {
        // Peeking does not consume the intent, so the wait can test for it and the next line can
        // still take it.
        TestHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        List<String> members = new ArrayList<>();
        // Asks the stub server for the chat named by the chatId extra. containsAll lets the member
        // list also hold the signed-in user.
        for (ChatMember m : ChatMessageApi.getChat(activity, intent.getStringExtra("chatId"), 0, 0).getParticipants()) {
            members.add(m.getUsername());
        }
        assertTrue(members.containsAll(Arrays.asList(with)));
        return intent;
    }

    @Test
    public void gridSearchTapStartsChatAndLongPressRemoves() {
        PagerActivity activity = PagerTest.openPager(2);
        RecyclerView grid = grid(activity, 3);
        assertEquals("Bob", name(grid, 0));
        assertEquals("Dan", name(grid, 2));
        // The lower-case "carol" finds "Carol", and clearing the search brings back all three
        // cells.
        ChatListTest.search(activity, "carol");
        assertEquals("Carol", name(grid(activity, 1), 0));
        ChatListTest.search(activity, "");
        grid(activity, 3);

        // Bob has one registered number, so the tap opens the chat at once, with the contact's
        // full name as the title.
        grid.getChildAt(0).performClick();
        assertEquals("Bob Stone", chatOpened(activity, BOB).getStringExtra("title"));

        // A long press asks for confirmation. The positive button removes the favourite, so Carol
        // moves up to cell 0 and the store no longer holds id 1.
        grid.getChildAt(0).performLongClick();
        ((android.support.v7.app.AlertDialog) dialogShown()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Carol", name(grid(activity, 2), 0));
        assertFalse(FavoriteStore.isFavorite(activity, 1));
    }

    @Test
    public void severalNumbersOfferAChoiceAndUnregisteredIsRefused() {
        PagerActivity activity = PagerTest.openPager(2);
        // Cell 1 is Carol, whose two numbers make the app offer a choice.
        View carol = grid(activity, 3).getChildAt(1);
        carol.performClick();
        AlertDialog choice = (AlertDialog) dialogShown();
        assertEquals(2, choice.getListView().getCount());
        // Confirming without picking an item keeps the first number, which no user has registered,
        // so the app answers with the unregistered-contact message.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String refusal = activity.getString(R.string.error_unregistered_contact);
        // The refusal comes in a new dialog, so the wait keeps polling the latest dialog until its
        // message is the refusal text.
        TestHost.idleUntil(() -> refusal.equals(String.valueOf(shadowOf((AlertDialog) dialogShown()).getMessage())));
        dialogShown().dismiss();

        carol.performClick();
        choice = (AlertDialog) dialogShown();
        // Item 1 is the registered number, so confirming it opens a chat with that user.
        shadowOf(choice).clickOnItem(1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        chatOpened(activity, CAROL);
    }

    @Test
    public void reloadShowsProgressUntilTheGridIsReady() {
        PagerActivity activity = PagerTest.openPager(2);
        RecyclerView grid = grid(activity, 3);
        View progress = favourites(activity).findViewById(R.id.progress_bar);
        // Right after the reload starts, and before the looper runs, the progress bar shows and
        // the grid is hidden; the two swap once the grid is ready.
        MsgApp.loadContacts();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.INVISIBLE, grid.getVisibility());
        TestHost.idleUntil(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    @Test
    public void anotherUsersFavouriteIsNotOurs() throws Exception {
        // Another user marks contact 4 as a favourite. In the signed-in user's list, entry index 3
        // is contact 4, and it must not appear as a favourite there.
        TestHost.as(CAROL, () -> { FavoriteStore.addFavorite(TestHost.context(), 4); return null; });
        assertFalse(ContactsHelper.loadAllContacts(TestHost.context()).get(3).isFavorite());
    }
}
