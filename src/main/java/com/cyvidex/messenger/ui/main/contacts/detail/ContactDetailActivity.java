/*
 * Shows a contact's name, photo and a list of phone and email rows, lets the user toggle its
 * favorite state or edit it, and starts a chat with it. onCreate binds views, reads the contact id
 * from the launch intent, loads the contact and calls refresh, which builds an ItemWrapperAdapter
 * from the rows made by buildRows. The star toggle reaches markFavorite or unmarkFavorite through
 * ToggleListener, and the message action runs StartChatTask directly or after a phone chooser
 * dialog. The contact field is shared state read by those helper classes and is replaced when the
 * edit screen returns.
 */
package com.cyvidex.messenger.ui.main.contacts.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.cyvidex.messenger.MsgApp;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.contacts.ContactsHelper;
import com.cyvidex.messenger.contacts.FavoriteStore;
import com.cyvidex.messenger.events.ChangeType;
import com.cyvidex.messenger.events.ContactChange;
import com.cyvidex.messenger.models.Contact;
import com.cyvidex.messenger.utils.PhoneFormatter;
import com.cyvidex.messenger.utils.ValueHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity displaying details for a contact. Allows editing of favorites and starts conversations.
 */
public class ContactDetailActivity extends AppCompatActivity {

    public static final String TAG = ContactDetailActivity.class.getSimpleName();
    /**
     * Identifies the edit-contact request so onActivityResult can tell its result apart.
     */
    private final static int REQUEST_CODE_EDIT_CONTACT = 1;

    @Bind(R.id.details_toolbar)
    public Toolbar toolbar;
    @Bind(R.id.avatar)
    public ImageView ivAvatar;
    @Bind(R.id.name)
    public TextView tvName;
    @Bind(R.id.recyclerView)
    public RecyclerView recyclerView;
    /**
     * Loaded contact, null if loading fails; refresh and the message and edit actions skip their
     * work while it is null.
     */
    Contact contact;

    @BindString(R.string.sms_invite_message)
    String SMS_MESSAGE;

    /**
     * Builds rows with all phones first and then all emails, so rows of one kind stay contiguous,
     * which the adapter's divider placement relies on. Any exception is printed and the rows built
     * so far are returned; a contact with neither list yields an empty list.
     */
    private List buildRows(Contact contact) {

        List items = new ArrayList();
        try {
            List<Contact.Phone> phones = contact.getPhones();

            if (phones != null) {
                for (Contact.Phone p1 : phones) {
                    ContactRow item = new ContactRow(ContactRow.PHONE, PhoneFormatter.formatPhone(p1
                            .getNumber()), p1.getLabel(), p1.getType());
                    items.add(item);
                }
            }

            List<Contact.Email> emails = contact.getEmails();
            if (emails != null) {
                for (Contact.Email email : emails) {
                    ContactRow item = new ContactRow(ContactRow.MAIL, email.getAddress(), email.getLabel(),
                            email.getType());
                    items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Lists each phone as its formatted number followed by its label in parentheses and asks the
     * user to pick one before starting a chat.
     */
    private void showPhoneChooser() {
        if (contact == null || contact.getPhones() == null) {
            return;
        }
        List<Contact.Phone> phones = contact.getPhones();
        CharSequence[] items = new CharSequence[phones.size()];
        for (int index = 0; index < items.length; index++) {
            Contact.Phone p = phones.get(index);
            items[index] = PhoneFormatter.formatPhone(p.getNumber()) + " (" + p.getLabel() + ")";
        }
        String title = getString(R.string.start);
        // Holds the chosen index; it starts at 0 to match the item preselected below, so pressing
        // start without touching the list uses the first phone.
        ValueHolder choiceHolder = new ValueHolder(0);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(items, 0, new SingleChoiceListener(this, choiceHolder));
        builder.setPositiveButton(title, new PhoneChoiceListener(this, phones, choiceHolder));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    final void showUnregisteredError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = getString(R.string.error_unregistered_contact);
        builder.setMessage(message);
        String buttonTitle = getString(R.string.ok);
        builder.setPositiveButton(buttonTitle, null);
        builder.show();
    }

    /**
     * Does nothing without a contact; otherwise redraws name and avatar and installs a fresh
     * adapter, so the rows and the star reflect the current contact.
     */
    private void refresh() {
        if (contact != null) {
            tvName.setText(contact.getName());
            Uri avatarUri = contact.getPhotoUri();
            Picasso.with(this).load(avatarUri).into(ivAvatar);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(createAdapter());
        }
    }

    private ItemWrapperAdapter createAdapter() {
        return new ItemWrapperAdapter(this, buildRows(contact), contact.isFavorite(), new ToggleListener(this));
    }

    /**
     * Persists the favorite id, re-adds the contact to the shared app list with the flag set, and
     * posts an ADDED change tagged with this screen's TAG so other screens can update.
     */
    final void markFavorite() {
        FavoriteStore.addFavorite(this, contact.getId());
        List contacts = MsgApp.getContactList();

        contacts.remove(contact);
        contact.setFavorite(true);
        contacts.add(contact);

        ContactChange change = new ContactChange(ChangeType.ADDED, contact, TAG);
        de.greenrobot.event.EventBus.getDefault().post(change);
        contact.setFavorite(true);
    }

    /**
     * Mirror of markFavorite: removes the stored favorite and posts a REMOVED change instead.
     */
    final void unmarkFavorite() {
        FavoriteStore.removeFavorite(this, contact);
        List contacts = MsgApp.getContactList();
        contacts.remove(contact);
        contact.setFavorite(false);
        contacts.add(contact);

        ContactChange change = new ContactChange(ChangeType.REMOVED, contact, TAG);
        de.greenrobot.event.EventBus.getDefault().post(change);
        contact.setFavorite(false);
    }

    private void loadContact() {
        Bundle extras = getIntent().getExtras();
        // getLong returns 0 when the extra is absent, so a missing id still leads to a lookup with
        // id 0.
        long contactId = extras.getLong("extra_contact_id");
        contact = ContactsHelper.loadContact(this, contactId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful edit of a loaded contact triggers a reload; if the reload returns null
        // the current contact stays on screen.
        if (requestCode == REQUEST_CODE_EDIT_CONTACT && resultCode == Activity.RESULT_OK && contact != null) {
            Contact c = ContactsHelper.loadContact(this, contact.getId());
            if (c != null) {
                contact = c;
                refresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        // Views must be bound before the toolbar is configured, and the contact must be loaded
        // before refresh draws it.
        ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_goback_selector);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        loadContact();
        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_contact_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * With exactly one phone its normalized number goes straight to StartChatTask; otherwise the
     * user chooses a number in a dialog first.
     */
    public void onMsgClicked(View v) {
        if (contact == null || contact.getPhones() == null) {
            return;
        }
        List phones = contact.getPhones();
        if (phones.size() == 1) {
            String phone = ((Contact.Phone) phones.get(0)).getNumber();
            phone = util.phone.NumberNormalizer.normalize(phone);
            new StartChatTask(this, this, contact, phone).execute();
        } else {
            showPhoneChooser();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.details_edit: {
                if (contact != null) {
                    // The edit intent targets the contact's URI, and the extra asks the contacts
                    // editor to finish after saving so this screen gets its result and reloads.
                    final Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getId());
                    final Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setDataAndType(uri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                    intent.putExtra("finishActivityOnSaveCompleted", true);
                    startActivityForResult(intent, REQUEST_CODE_EDIT_CONTACT);
                }
                // The edit item is reported as handled even when no contact is loaded; other items
                // return false.
                return true;
            }
        }
        return false;
    }
}
