/*
 * Tests for the main pager screen, plus shared set-up that other test classes use. signedIn gives
 * a fresh stub server and a signed-in phone, openPager loads contacts and opens the pager on a
 * given page, and shown finds the page on screen. The tests check page choice by extra and by tab
 * click, the tab strip's default labels, and the toolbar menu's do-not-disturb toggle and logout.
 */
package com.cyvidex.messenger.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvidex.messenger.MsgApp;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.ui.main.contacts.ContactsFragment;
import com.cyvidex.messenger.ui.main.favorites.FavoritesFragment;
import com.cyvidex.messenger.ui.main.messages.MessageFragment;
import com.cyvidex.messenger.ui.main.slidingtab.SlidingTabLayout;
import com.cyvidex.messenger.ui.startup.StartActivity;
import com.cyvidex.messenger.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.MessengerServer;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {
    /**
     * The signed-in user's number in every test that calls signedIn.
     */
    public static final String ME = "15551230000";

    /** A fresh phone whose user has signed in, and a fresh server. */
    public static MessengerServer signedIn() throws Exception {
        // The server starts first so that the sign-in has a server to reach. It is returned so
        // that tests can inspect what it stored.
        MessengerServer server = TestHost.startServer();
        TestHost.grantStartPermissions();
        TestHost.signIn(ME, "pw");
        return server;
    }

    /** The main screen as start-up opens it for a signed-in user. */
    static PagerActivity openPager(int page) {
        // Contacts load before the activity is built. page is the index the pager opens on; the
        // tab test shows 0 is messages, 1 is contacts and 2 is favourites.
        MsgApp.loadContacts();
        Intent intent = new Intent(TestHost.context(), PagerActivity.class).putExtra("frag_type", page);
        PagerActivity activity = Robolectric.buildActivity(PagerActivity.class, intent).setup().get();
        // The toolbar menu fills only once the shown page adds its items, so a non-empty menu
        // marks the screen as ready.
        TestHost.idleUntil(() -> menu(activity).size() > 0);
        return activity;
    }

    static Menu menu(PagerActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.pager_toolbar)).getMenu();
    }

    @Test
    public void opensOnNamedPageAndTabsSwitchPages() throws Exception {
        signedIn();
        PagerActivity activity = openPager(2);
        assertTrue(shown(activity) instanceof FavoritesFragment);

        // The tab layout's first child is the strip that holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_tabs)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        assertTrue(shown(activity) instanceof ContactsFragment);
        tabs.getChildAt(0).performClick();
        assertTrue(shown(activity) instanceof MessageFragment);
        tabs.getChildAt(2).performClick();
        assertTrue(shown(activity) instanceof FavoritesFragment);
    }

    @Test
    public void defaultTabsShowThePageTitles() {
        // A bare two-page adapter without instantiateItem is enough, because the tabs read only
        // getPageTitle.
        ViewPager pager = new ViewPager(TestHost.context());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "Page " + position;
            }
        });
        SlidingTabLayout tabs = new SlidingTabLayout(TestHost.context());
        tabs.setViewPager(pager);
        // With no custom tab view, each tab is a TextView that shows the adapter's title: position
        // 0 gives "Page 0".
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals("Page 0", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Page 1", ((TextView) strip.getChildAt(1)).getText().toString());
    }

    /** The page on screen: the pager gives only it the menu. */
    static Fragment shown(PagerActivity activity) {
        // Only the current page has its menu visible, so the first fragment with a visible menu is
        // the one on screen. The method returns null when none has one.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isMenuVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void menuTogglesDoNotDisturbAndLogsOut() throws Exception {
        MessengerServer server = signedIn();
        // A registration id is stored so that logout has a token on the server to remove.
        Preferences.setGcmRegistrationId(TestHost.context(), "token-" + ME);
        PagerActivity activity = openPager(0);

        // The same item is performed twice, which shows it toggles the setting rather than only
        // setting it.
        menu(activity).performIdentifierAction(R.id.menu_item_do_not_disturb, 0);
        assertTrue(Preferences.isDoNotDisturb(activity));
        menu(activity).performIdentifierAction(R.id.menu_item_do_not_disturb, 0);
        assertFalse(Preferences.isDoNotDisturb(activity));

        menu(activity).performIdentifierAction(R.id.menu_item_logout, 0);
        // The activity finishes once logout has completed, so the wait comes before the preference
        // and server checks.
        TestHost.idleUntil(activity::isFinishing);
        assertEquals(StartActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Preferences.isLoggedIn(activity));
        // After logout the server must hold no push tokens for ME.
        assertTrue(server.tokens(ME).isEmpty());
    }
}
