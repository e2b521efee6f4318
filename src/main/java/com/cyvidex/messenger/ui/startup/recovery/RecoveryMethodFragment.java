/*
 * Email-entry screen of account recovery: it binds its views, wires the submit button and holds
 * the state that the submit listener and the request callback share. The host is captured on
 * attach and cleared on detach, so a null communications means the fragment has left its activity.
 * showProgress stores the dialog it opens so that the callback can dismiss it when the request
 * ends.
 */
package com.cyvidex.messenger.ui.startup.recovery;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.network.tasks.ForgotPasswordCallback;

public class RecoveryMethodFragment extends Fragment {

  @Bind(R.id.recovery_method_email_entry) EditText emailET;
  @Bind(R.id.recovery_method_submit_btn) Button submitBtn;

  RecoveryCommunications communications;
  ProgressDialog progressDialog;

  /**
   * Created once per fragment instance and passed to each request, so results report back to this
   * fragment's fields.
   */
  final ForgotPasswordCallback requestCallback = new RecoveryRequestCallback(this);

  final void showProgress() {
    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setMessage(getString(R.string.please_wait));
    progressDialog.setIndeterminate(true);
    // Non-cancelable, so only the request callback closes it.
    progressDialog.setCancelable(false);
    progressDialog.show();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof RecoveryCommunications) {
      communications = (RecoveryCommunications) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement RecoveryCommunications");
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_recovery_method, container, false);
    ButterKnife.bind(this, view);
    submitBtn.setOnClickListener(new SubmitEmailClickListener(this));
    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    communications = null;
  }
}
