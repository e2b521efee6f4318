/*
 * Lets the user change the text of one message. onCreate binds the views, sets up the toolbar,
 * reads the message id, old text and chat id from the launching intent, and then fills the entry
 * field and raises the soft keyboard. The save button's onSaveClicked passes the chat id, the
 * message id and the current text to EditMessageTask. A back press reports RESULT_CANCELED. The
 * extras have to be read before showKeyboard runs, because showKeyboard uses oldText.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.cyvidex.messenger.R;

public class EditMessageActivity extends AppCompatActivity {

    @Bind(R.id.message_entry)
    public EditText editText;
    @Bind(R.id.edit_msg_toolbar)
    public Toolbar toolbar;
    @BindString(R.string.edit_message_title)
    String TITLE;
    private String messageId;
    private String oldText;
    private String chatId;

    /**
     * Fills the field with oldText, so readIntentExtras must already have run; if the "oldtext"
     * extra is missing, the field starts empty.
     */
    private void showKeyboard() {
        this.editText.setText(this.oldText);
        this.editText.requestFocus();
        // The window flag asks for the keyboard whenever the window takes focus, and showSoftInput
        // asks for it now, for the field that was just focused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        this.messageId = intent.getStringExtra("messageId");
        this.oldText = intent.getStringExtra("oldtext");
        this.chatId = intent.getStringExtra("chatId");
    }

    @Override
    public void onBackPressed() {
        // Tells the starting activity that nothing was saved before this one closes.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_msg);
        ButterKnife.bind(this);
        this.toolbar.setTitle(this.TITLE);
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.btn_goback_up);
        this.toolbar.setNavigationOnClickListener(new EditMessageBackListener(this));
        readIntentExtras();
        showKeyboard();
    }

    public void onSaveClicked(View v) {
        // Takes the text as it is at click time, together with the ids from the intent; if an id
        // extra was missing, null is passed on.
        new EditMessageTask(this, this.chatId, this.messageId, this.editText.getText().toString()).execute();
    }
}
