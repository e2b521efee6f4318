/*
 * Loads contacts off the main thread behind a spinner that can be cancelled, keeps those marked
 * registered, and on completion installs a new ContactAdapter on the activity's list. Cancelling
 * the dialog cancels this task through CancelListener.
 */
package com.cyvidex.messenger.ui.start_chat;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.contacts.ContactsHelper;
import com.cyvidex.messenger.models.ContactItemRegister;

import java.util.ArrayList;
import java.util.List;

class LoadContactsTask extends AsyncTask<Void, Void, List> {
    final StartChatActivity activity;
    private ProgressDialog progressDialog;

    LoadContactsTask(StartChatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List doInBackground(Void... params) {
        return loadContacts(params);
    }

    protected List loadContacts(Void... params) {
        // Any exception is logged and whatever was gathered so far is returned, so the result is
        // never null.
        List list = new ArrayList<>();
        try {
            List all = ContactsHelper.loadRegisteredContactItems(activity);
            Log.d("StartChatActivity", "total: " + all.size());
            for (ContactItemRegister item : (List<ContactItemRegister>) all) {
                if (item.isRegistered()) {
                    list.add(item);
                }
            }
            Log.d("StartChatActivity", "total registered: " + list.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    protected void onPostExecute(List result) {
        showContacts(result);
    }

    protected void showContacts(List result) {
        try {
            progressDialog.dismiss();
            // The dialog is dismissed on every path first; a cancelled or empty result sets no
            // adapter, leaving activity.contactAdapter unset so onStartClicked reports no
            // selection.
            if (isCancelled() || result == null || result.isEmpty()) {
                return;
            }
            activity.contactAdapter = new ContactAdapter(activity, result);
            activity.listView.setAdapter(activity.contactAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Runs on the main thread before doInBackground, so the dialog exists by the time
        // showContacts dismisses it.
        progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // The back key can cancel the dialog, but a touch outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new CancelListener(this));
        progressDialog.show();
    }
}
