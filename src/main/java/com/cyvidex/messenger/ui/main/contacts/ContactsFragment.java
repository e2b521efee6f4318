/*
 * Builds the contacts adapter once the host activity exists and fills it from MsgApp's shared
 * contact list. It keeps the adapter current through the event bus until the fragment is
 * destroyed.
 */
package com.cyvidex.messenger.ui.main.contacts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Filterable;

import com.cyvidex.messenger.MsgApp;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.events.RefreshViewEvent;
import com.cyvidex.messenger.ui.main.BaseListFragment;

import de.greenrobot.event.EventBus;

/**
 * Contacts tab: the device's contacts by name, under initial-letter headers. A tap opens the
 * contact's details.
 */
public class ContactsFragment extends BaseListFragment {
    ContactsAdapter adapter;

    @Override
    protected int getMenuResId() { return R.menu.menu_contacts; }

    @Override
    protected int getLayoutResId() { return R.layout.contacts_fragment; }

    /**
     * Returns null until onActivityCreated has run, so any filtering through it must wait until
     * the adapter exists.
     */
    @Override
    protected Filterable getListAdapter() { return adapter; }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new ContactsAdapter(getActivity());
        adapter.setContacts(MsgApp.getContactList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ContactClickListener(this));

        // Registered last, after the adapter exists, so a refresh event cannot reach a null
        // adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Posted when the contacts have been loaded again.
     */
    public void onEventMainThread(RefreshViewEvent ev) {
        adapter.setContacts(MsgApp.getContactList());
    }
}
