/*
 * Shows favorite contacts as grid cells with an avatar and a first name, and lets the user filter
 * them by name or remove one. The full list is kept in contacts and the displayed copy in
 * filteredContacts, and every position the RecyclerView sees indexes the copy. Each cell holder
 * sends a tap to the ContactSelectionListener. A long press opens a confirmation dialog whose
 * confirm button removes the contact from both lists and from FavoriteStore, then announces the
 * removal on the event bus.
 */
package com.cyvidex.messenger.ui.main.favorites;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.contacts.FavoriteStore;
import com.cyvidex.messenger.events.ChangeType;
import com.cyvidex.messenger.events.ContactChange;
import com.cyvidex.messenger.models.Contact;
import com.cyvidex.messenger.utils.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter {
    public static final String TAG = FavoritesAdapter.class.getSimpleName();

    Context context;
    /**
     * Full favorites list; setContacts replaces it and removeFavorite removes entries from it in
     * place.
     */
    List contacts;
    /**
     * Subset shown in the grid, always held in its own list so filtering never changes contacts;
     * positions given to the RecyclerView refer to this list.
     */
    List filteredContacts;
    ContactSelectionListener listener;

    private Transformation avatarOptions;
    private final Object lock = new Object();

    private LayoutInflater inflater;

    public FavoritesAdapter(final Context context, List contacts, ContactSelectionListener listener) {
        this.context = context;
        this.contacts = contacts;
        this.filteredContacts = new ArrayList<>(this.contacts);
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds the Picasso avatar transformation on first use and reuses it for every cell.
     */
    final Transformation getAvatarOptions() {
        if (this.avatarOptions == null) {
            synchronized (this.lock) {
                this.avatarOptions = ImageOptions.buildDisplayOptions();
            }
        }
        return this.avatarOptions;
    }

    /**
     * Keeps, in their original order, contacts whose name contains the query ignoring case; for
     * example "an" keeps "Ana" and "Juan" but drops "Bob". Null names never match, and a null or
     * empty query shows a copy of the full list.
     */
    public void filter(String name) {
        if (name != null && !name.isEmpty()) {
            filteredContacts = new ArrayList<>();

            for (Contact contact : (List<Contact>) this.contacts) {
                final String contactName = contact.getName();
                if (contactName != null) {
                    if (contactName.toLowerCase().contains(name.toLowerCase())) {
                        filteredContacts.add(contact);
                    }
                }
            }
        } else {
            this.filteredContacts = new ArrayList<>(this.contacts);
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces the data and clears any active filter by copying the new list.
     */
    public void setContacts(List contacts) {
        this.contacts = contacts;
        this.filteredContacts = new ArrayList<>(this.contacts);
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return filteredContacts == null ? 0 : filteredContacts.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Contact contact = (Contact) filteredContacts.get(position);
        ((CustomHolder) holder).bindContact(contact);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.favorite_grid_item, parent, false);
        RecyclerView.ViewHolder holder = new CustomHolder(this, view);
        return holder;
    }

    static class CustomHolder extends RecyclerView.ViewHolder {
        final FavoritesAdapter adapter;

        @Bind(R.id.avatar)
        ImageView ivAvatar;
        @Bind(R.id.name)
        TextView tvName;

        public CustomHolder(FavoritesAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;

            // Fills ivAvatar and tvName through the generated binder; bindContact relies on both
            // being set.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Returns the index of a specified element on a list or -1 if it's not found
         * @param contacts The list where we are going to look for
         * @param contact The contact to find
         * @return index if found, -1 otherwise
         */
        private int indexOf(List contacts, Contact contact) {
            if (contact != null && contacts != null) {
                for (int i = 0; i < contacts.size(); i++) {
                    if (contact.equals(contacts.get(i))) {
                        return i;
                    }
                }
            }

            return -1;
        }

        /**
         * Returns the text before the first space, so "Ana Maria" becomes "Ana"; null or empty
         * input gives an empty string.
         */
        private String firstWord(String phrase) {
            String result = phrase;

            try {
                if (phrase != null && phrase.isEmpty() == false) {
                    result = phrase.split(" ")[0];
                } else {
                    result = "";
                }
            } catch (Exception ignored){}
            return result;
        }

        /**
         * Asks for confirmation using the contact's first name; only the positive button acts,
         * through RemoveConfirmListener, while Cancel just closes the dialog.
         */
        final void showRemoveDialog(Contact contact) {
            if (contact != null) {
                new android.support.v7.app.AlertDialog.Builder(this.adapter.context)
                    .setMessage(String.format(this.adapter.context.getString(R.string.remove_favorite_confirmation), firstWord(contact.getName())))
                    .setPositiveButton(R.string.remove, new RemoveConfirmListener( this, contact))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            }
        }

        /**
         * Does nothing unless the contact is currently displayed.
         */
        final void removeFavorite(Contact contact) {
            if (contact != null) {
                // The index is taken before removal because notifyItemRemoved needs the position
                // the row had in the displayed list.
                int idx = indexOf(this.adapter.filteredContacts, contact);
                if (idx >= 0) {
                    contact.setFavorite(false);
                    this.adapter.filteredContacts.remove(contact);
                    this.adapter.contacts.remove(contact);
                    this.adapter.notifyItemRemoved(idx);

                    FavoriteStore.removeFavorite(this.adapter.context, contact);

                    // Labelling the event with the adapter's TAG lets FavoritesFragment skip a
                    // reload for a removal this adapter has already applied to its rows.
                    final ContactChange change = new ContactChange(ChangeType.REMOVED, contact, TAG);
                    de.greenrobot.event.EventBus.getDefault().post(change);
                }
            }
        }

        /**
         * Called for each visible position; listeners are recreated every time so a recycled cell
         * acts on its current contact and not on the one it showed before.
         */
        public void bindContact(Contact contact) {
            if (contact != null) {
                // Picasso shows the placeholder until the avatar loads, then applies the shared
                // transformation.
                Picasso.with(this.adapter.context).load(contact.getAvatar()).placeholder(R.drawable.no_pic_avatar).transform(this.adapter.getAvatarOptions()).into(this.ivAvatar);

                this.tvName.setText(firstWord(contact.getName()));

                this.itemView.setOnClickListener(new ItemClickListener(this, contact));

                this.itemView.setOnLongClickListener(new ItemLongClickListener(this, contact));
            }
        }
    }
}
