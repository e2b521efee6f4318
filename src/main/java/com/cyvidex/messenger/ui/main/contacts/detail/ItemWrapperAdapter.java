/*
 * Recycler adapter that shows a contact's detail rows and, when the list holds both phones and
 * emails, inserts one divider row between the two groups. The constructor decides whether a
 * divider is needed and where it sits; getItemCount, getItemViewType and getRow then translate
 * adapter positions into list indexes around that extra slot. Item holders read the adapter's
 * favorite flag, divider fields and toggle listener directly when binding.
 */
package com.cyvidex.messenger.ui.main.contacts.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvidex.messenger.R;

import java.util.List;

public class ItemWrapperAdapter extends RecyclerView.Adapter {

    private List items;

    boolean favorite = false;

    /**
     * Adapter position of the divider, equal to the list index of the first row of the second
     * kind; -1 when there is no divider.
     */
    int dividerPosition; // divider position or -1

    OnToggleListener listener;

    private LayoutInflater inflater;

    boolean hasDivider; // true if both mails and phones

    public ItemWrapperAdapter(Context context, List items, boolean favorite, OnToggleListener listener) {
        this.items = items;
        this.favorite = favorite;
        this.listener = listener;

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        updateDivider(items);
        findDividerPosition(items, hasDivider);
    }

    /**
     * Maps an adapter position to a list row; positions after the divider shift back by one.
     * Example: rows phone, phone, mail give dividerPosition 2, so position 3 reads list index 2.
     */
    private ContactRow getRow(int position) {
        if (position < 0) {
            return null;
        }
        if (!hasDivider) {
            return (ContactRow) items.get(position);
        }
        return position <= dividerPosition ? (ContactRow) items.get(position) : (ContactRow) items.get(position - 1);
    }

    private void updateDivider(List<ContactRow> items) {
        if (items == null || items.size() < 2) {
            hasDivider = false;
        } else {
            // Comparing only the first and last rows works because buildRows keeps each kind
            // contiguous.
            hasDivider = items.get(0).getItemType() != items.get(items.size() - 1).getItemType();
        }
    }

    private void findDividerPosition(List<ContactRow> items, boolean hasDivider) {
        if (items == null || items.size() < 2 || !hasDivider) {
            dividerPosition = -1;
            return;
        }
        // Scans for the first row whose kind differs from the first row's; its index becomes the
        // divider position.
        int current = items.get(0).getItemType();
        for (int index = 0; index < items.size(); index++) {
            int type = items.get(index).getItemType();
            if (current != type) {
                dividerPosition = index;
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is counted for the divider, so three rows with a divider report four
        // items.
        return items == null ? 0 : (hasDivider ? items.size() + 1 : items.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null) {
            return super.getItemViewType(position);
        }
        if (position == dividerPosition) {
            return RowHolder.DIVIDER;
        }
        return RowHolder.ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null) {
            return;
        }
        RowHolder rh = (RowHolder) holder;
        // Divider holders have nothing to bind, so only item holders receive a row.
        if (rh.getType() == RowHolder.ITEM) {
            ContactRow row = getRow(position);
            ((ItemHolder) rh).bind(row, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RowHolder holder;
        if (viewType == RowHolder.DIVIDER) {
            View itemView = inflater.inflate(R.layout.contact_detail_row_divider, parent, false);
            holder = new DividerHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.contact_detail_row, parent, false);
            holder = new ItemHolder(this, itemView);
        }
        return holder;
    }

    static class ItemHolder extends RowHolder {

        final ItemWrapperAdapter adapter;

        @Bind(R.id.title)
        TextView title;

        @Bind(R.id.label)
        TextView label;

        @Bind(R.id.fav_icon)
        View favIcon;

        @Bind(R.id.email_icon)
        ImageView emailIcon;

        @Bind(R.id.phone_icon)
        ImageView phoneIcon;

        public ItemHolder(ItemWrapperAdapter adapter, View v) {
            super(v);
            this.adapter = adapter;
            ButterKnife.bind(this, v);
        }

        @Override
        public int getType() {
            return ITEM;
        }

        /**
         * Shows the phone icon only on the row at position 0 and the email icon only on the first
         * mail row after the divider; the star is shown only at position 0 and reflects the
         * adapter's favorite flag.
         */
        public void bind(ContactRow row, int position) {
            if (row != null) {
                title.setText(row.getTitle());
                label.setText(row.getTypeLabel());
                int type = row.getItemType();
                if (type == ContactRow.PHONE) {
                    phoneIcon.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
                    emailIcon.setVisibility(View.INVISIBLE);
                } else {
                    phoneIcon.setVisibility(View.INVISIBLE);
                    if (adapter.hasDivider) {
                        // With a divider at 2, the first mail row sits at position 3, so only that
                        // row gets the email icon; with emails alone no email icon appears.
                        emailIcon.setVisibility(position == adapter.dividerPosition + 1 ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        emailIcon.setVisibility(View.INVISIBLE);
                    }
                }
                // toggle
                favIcon.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
                favIcon.setSelected(adapter.favorite);
                // A new click listener is attached on every bind because holders are recycled
                // across positions.
                favIcon.setOnClickListener(new FavClickListener(this));
            }
        }
    }
}
