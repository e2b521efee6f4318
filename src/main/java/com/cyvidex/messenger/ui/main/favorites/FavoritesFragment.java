/*
 * Hosts the favorites grid, loads favorite contacts in the background, filters them from the
 * search box and starts chats. loadFavorites runs on creation, on each RefreshEvent and on contact
 * change events, and LoadFavoritesTask then either creates the adapter or passes it the new list.
 * Tapping a contact calls startChat, which launches StartChatTask right away for a single phone
 * number or shows a chooser first. The fragment stays subscribed to the event bus from
 * onActivityCreated until onDestroy.
 */
package com.cyvidex.messenger.ui.main.favorites;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.events.ContactChange;
import com.cyvidex.messenger.events.RefreshEvent;
import com.cyvidex.messenger.models.Contact;
import com.cyvidex.messenger.utils.PhoneFormatter;
import com.cyvidex.messenger.utils.ValueHolder;

import java.util.List;

public class FavoritesFragment extends Fragment {
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    FavoritesAdapter adapter;

    FavoritesAdapter createAdapter(List contacts) {
        return new FavoritesAdapter(getActivity(), contacts, new ContactSelectionBridge( this ));
    }

    /**
     * Posts to the UI thread because LoadFavoritesTask's onPreExecute runs on the calling thread
     * and changes views. If the fragment has no activity, the exception is swallowed and nothing
     * reloads.
     */
    private void loadFavorites() {
        try {
            this.getActivity().runOnUiThread(new LoadFavoritesRunnable( this ));
        } catch (Exception e) {
        }
    }

    /**
     * Either the menu item or its action view may be absent, and then search is not wired up;
     * otherwise typing filters the adapter through SearchQueryListener.
     */
    private void setupSearch(Menu menu) {
        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        final SearchManager searchManager = (SearchManager) this.getActivity().getSystemService(Context.SEARCH_SERVICE);

        SearchView view = null;
        if (searchItem != null) {
            view = (SearchView) searchItem.getActionView();
        }

        if (view != null) {
            view.setSearchableInfo(searchManager.getSearchableInfo(this.getActivity().getComponentName()));
            view.setOnQueryTextListener(new SearchQueryListener(this));
        }
    }

    /**
     * Exactly one number starts the chat immediately after it is normalized; any other count, zero
     * included, goes to the chooser. Contacts without a phone list are ignored.
     */
    void startChat(Contact contact) {
        if (contact != null && contact.getPhones() != null) {
            List phones = contact.getPhones();
            if (phones.size() == 1) {
                String phone = ((Contact.Phone) phones.get(0)).getNumber();
                phone = util.phone.NumberNormalizer.normalize(phone);
                new StartChatTask(this, this.getActivity(), contact, phone).execute(new Void[0]);
            } else {
                showPhoneChooser(contact);
            }
        }
    }

    private void setupRecyclerView() {
        // Three columns; LoadFavoritesTask attaches the adapter later.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }

    private void showPhoneChooser(Contact contact) {
        if (contact != null && contact.getPhones() != null) {
            List phones = contact.getPhones();

            CharSequence[] items = new CharSequence[phones.size()];

            // Each entry reads as the formatted number followed by its label in parentheses.
            for (int index = 0; index < items.length; ++index) {
                Contact.Phone p = (Contact.Phone) phones.get(index);
                items[index] = PhoneFormatter.formatPhone(p.getNumber()) + " (" + p.getLabel() + ")";
            }

            final String title = getString(R.string.start);
            // Starts at 0 to match the preselected first item, so pressing Start without choosing
            // uses the first number; SingleChoiceListener updates it on each tap.
            final ValueHolder selection = new ValueHolder(0);

            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setSingleChoiceItems(items, 0, new SingleChoiceListener(this, selection));
            builder.setPositiveButton(title, new StartChatClickListener(this, phones, selection, contact));
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        }

    }

    final void showUnregisteredError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.error_unregistered_contact));
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.show();
    }


    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.setHasOptionsMenu(true);
        this.loadFavorites();
        // Paired with unregister in onDestroy; events that arrive in between trigger reloads.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fav, menu);
        setupSearch(menu);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorites_fragment, container, false);
        // Views must be bound before setupRecyclerView uses recyclerView.
        ButterKnife.bind(this, view);
        this.setupRecyclerView();
        return view;
    }

    public void onDestroy() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread. Additions always reload. Removals reload unless
     * they came from FavoritesAdapter, which has already removed the row itself. Other change
     * types are ignored.
     */
    public void onEventMainThread(ContactChange change) {
        if (change != null) {
            switch (change.getType()) {
                case ADDED:
                    loadFavorites();
                    break;
                case REMOVED:
                    if (change.getLabel() == null || change.getLabel().equals(FavoritesAdapter.TAG) == false) {
                        loadFavorites();
                    }
                    break;
            }
        }
    }

    public void onEventMainThread(RefreshEvent refreshEvent) {
        loadFavorites();
    }

}
