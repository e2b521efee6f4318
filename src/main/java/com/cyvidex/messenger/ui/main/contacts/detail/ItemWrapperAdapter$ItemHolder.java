package com.cyvidex.messenger.ui.main.contacts.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvidex.messenger.R;

/**
 * Row view for one phone or email entry. It reads hasDivider, dividerPosition and favorite from
 * the owning adapter.
 */
class ItemWrapperAdapter$ItemHolder extends RowHolder {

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

    public ItemWrapperAdapter$ItemHolder(ItemWrapperAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        ButterKnife.bind(this, v);
    }

    @Override
    public int getType() {
        return ITEM;
    }

    public void bind(ContactRow row, int position) {
        if (row != null) {
            title.setText(row.getTitle());
            label.setText(row.getTypeLabel());
            int type = row.getItemType();
            if (type == ContactRow.PHONE) {
                // The phone icon marks only the first row, which starts the phone group.
                phoneIcon.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
                emailIcon.setVisibility(View.INVISIBLE);
            } else {
                phoneIcon.setVisibility(View.INVISIBLE);
                // The email icon marks only the first email row, right after the divider. With no
                // divider, no email icon is shown.
                if (adapter.hasDivider) {
                    emailIcon.setVisibility(position == adapter.dividerPosition + 1 ? View.VISIBLE : View.INVISIBLE);
                } else {
                    emailIcon.setVisibility(View.INVISIBLE);
                }
            }
            // toggle
            favIcon.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            // Starts from the favorite flag passed to the adapter; later taps flip the view's own
            // selected state.
            favIcon.setSelected(adapter.favorite);
            favIcon.setOnClickListener(new FavClickListener(this));
        }
    }
}
