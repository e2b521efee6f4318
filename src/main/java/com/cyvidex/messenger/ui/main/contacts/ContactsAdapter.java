/*
 * Backs the contacts ListView with two lists: contacts, the full copied set the filter searches,
 * and items, the rows on screen. setContacts rebuilds both, while ContactNameFilter replaces only
 * items. getView binds an item to a new or recycled row and starts the avatar load through
 * Picasso, which finishes asynchronously.
 */
package com.cyvidex.messenger.ui.main.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.contacts.ContactsHelper;
import com.cyvidex.messenger.models.Contact;
import com.cyvidex.messenger.models.ContactItem;
import com.cyvidex.messenger.utils.ImageOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are ContactItems built from a copy of the contacts, so sorting never touches the shared
 * list. A filter rebuilds the items from the matches, so each letter group keeps its header.
 */
class ContactsAdapter extends BaseAdapter implements Filterable {
    final Context context;
    /**
     * The full, unfiltered set, which ContactNameFilter reads from a background thread. It is
     * replaced as a whole, never changed in place.
     */
    List<Contact> contacts = new ArrayList<>();
    /**
     * The rows actually displayed; getCount, getItem and getItemId index this list, never
     * contacts.
     */
    List<ContactItem> items = new ArrayList<>();
    /**
     * Created on the first getFilter call and then reused, so a new filter request can supersede a
     * pending one on the same Filter.
     */
    private Filter filter;
    private final LayoutInflater inflater;
    private final Transformation avatarOptions = ImageOptions.buildDisplayOptions();

    ContactsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the contacts and drops any active filter. The shared list is copied under its own
     * lock, as MsgApp fills it, and sorted before a filter can read it.
     */
    void setContacts(List<Contact> list) {
        List<Contact> copy;
        synchronized (list) {
            copy = new ArrayList<>(list);
        }
        items = ContactsHelper.buildContactItems(copy);
        contacts = copy;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContactItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the ContactItem, so each id stays with its contact when filtering moves
        // the rows.
        return items.get(position).getId();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ContactNameFilter(this);
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactRowHolder holder;
        // Child views are inflated and looked up only for a new row; a recycled row already
        // carries its holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_row, parent, false);
            holder = new ContactRowHolder();
            holder.initial = (TextView) convertView.findViewById(R.id.initial);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ContactRowHolder) convertView.getTag();
        }

        ContactItem item = getItem(position);
        holder.initial.setText(item.getInitial());
        // GONE rather than INVISIBLE lets rows without an initial reclaim its space, since a
        // recycled row may have shown one before.
        holder.initial.setVisibility(item.isShowInitial() ? View.VISIBLE : View.GONE);
        holder.name.setText(item.getName());
        // A contact without a photo loads nothing and gets the placeholder.
        Picasso.with(context)
                .load(item.getAvatar())
                .placeholder(R.drawable.no_pic_avatar)
                .transform(avatarOptions)
                .into(holder.avatar);
        return convertView;
    }
}
