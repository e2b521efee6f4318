/*
 * Collects favorite contacts from the app's contact list off the main thread, sorts them and hands
 * them to the fragment. The grid is hidden and the progress bar shown before the query, and they
 * are swapped back once a list arrives.
 */
package com.cyvidex.messenger.ui.main.favorites;

import android.os.AsyncTask;
import android.view.View;

import com.cyvidex.messenger.MsgApp;
import com.cyvidex.messenger.models.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LoadFavoritesTask extends AsyncTask {
    final FavoritesFragment fragment;

    LoadFavoritesTask(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns favorites in Contact's natural order. Any exception, for example from a null contact
     * list, yields null instead.
     */
    protected List queryFavorites(Void... args) {
        List result = null;
        try {
            result = new ArrayList();
            List<Contact> contacts = MsgApp.getContacts();
            for (Contact contact : contacts) {
                if (contact.isFavorite()) {
                    System.out.println(contact.getName() + " is a favorite");
                    result.add(contact);
                    System.out.println("there are now " + result.size());
                }
            }
            Collections.sort(result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The first load creates the adapter and attaches it, and later loads replace its data, which
     * also clears any search filter. A null list changes nothing, so the progress bar stays
     * visible.
     */
    protected void applyFavorites(List contacts) {
        try {
            if (contacts != null) {
                if (this.fragment.adapter == null) {
                    this.fragment.adapter = this.fragment.createAdapter(contacts);
                    this.fragment.recyclerView.swapAdapter(this.fragment.adapter, true);
                } else {
                    this.fragment.adapter.setContacts(contacts);
                }
                this.fragment.progressBar.setVisibility(View.INVISIBLE);
                this.fragment.recyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryFavorites((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyFavorites((List) result);
    }

    @Override
    protected void onPreExecute() {
        this.fragment.recyclerView.setVisibility(View.INVISIBLE);
        this.fragment.progressBar.setVisibility(View.VISIBLE);
    }
}
