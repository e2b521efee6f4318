/*
 * Supplies the three main pages to the ViewPager. FragmentPagerAdapter calls getItem only for a
 * position it has not created yet, so each page fragment is normally built once.
 */
package com.cyvidex.messenger.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvidex.messenger.ui.main.contacts.ContactsFragment;
import com.cyvidex.messenger.ui.main.favorites.FavoritesFragment;
import com.cyvidex.messenger.ui.main.messages.MessageFragment;

/**
 * The main screen's pages, in the order of SlidingTabLayout's tab icons.
 */
class MainPagerAdapter extends FragmentPagerAdapter {

    MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new ContactsFragment();
            case 2:
                return new FavoritesFragment();
            // Position 0 and any other value fall back to the messages page, so getItem never
            // returns null.
            default:
                return new MessageFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
