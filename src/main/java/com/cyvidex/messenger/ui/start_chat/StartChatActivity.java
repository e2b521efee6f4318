/*
 * A screen for choosing contacts to chat with: on creation it binds views, attaches a
 * SearchTextWatcher to the search field and loads contacts in the background. A search button
 * toggles between the title and the search field while showing or hiding the keyboard, and the
 * start button runs SendChatTask once at least one contact is selected.
 */
package com.cyvidex.messenger.ui.start_chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvidex.messenger.R;

public class StartChatActivity extends AppCompatActivity {

    @Bind(R.id.title_contact)
    public View titleContact;

    @Bind(R.id.message_entry)
    public EditText editText;

    @Bind(R.id.list)
    public ListView listView;

    ContactAdapter contactAdapter;
    private InputMethodManager inputMethodManager;

    private void setupSearchInput() {
        inputMethodManager = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);

        editText.addTextChangedListener(new SearchTextWatcher(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_chat);
        // Binding has to come before setupSearchInput, which uses editText.
        ButterKnife.bind(this);

        setupSearchInput();

        // contactAdapter stays unset until the load finishes, so onStartClicked checks it for
        // null.
        new LoadContactsTask(this).execute();
    }


    public void onGoBackClicked(View view) {
        finish();
    }

    public void onSearchClicked(View view) {
        if (editText.getVisibility() == View.VISIBLE) {
            // Clearing the text notifies the search watcher with an empty query before the field
            // is hidden.
            editText.setText("");
            editText.setVisibility(View.INVISIBLE);
            titleContact.setVisibility(View.VISIBLE);

            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else {
            editText.setVisibility(View.VISIBLE);
            titleContact.setVisibility(View.INVISIBLE);

            // Focus comes first so the keyboard targets the now visible field; SHOW_IMPLICIT lets
            // the input method decline.
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void onStartClicked(View view) {
        // getSelectedContacts never returns null and scans the whole list on each call, so the
        // null check never fails and the list is built twice here.
        if (contactAdapter != null &&
                contactAdapter.getSelectedContacts() != null &&
                !contactAdapter.getSelectedContacts().isEmpty()) {
            new SendChatTask(this, this).execute();
        } else {
            Toast.makeText(this, R.string.error_no_selected_contacts, Toast.LENGTH_SHORT).show();
        }

    }
}
