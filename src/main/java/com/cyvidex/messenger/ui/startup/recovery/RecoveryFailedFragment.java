/*
 * Failure screen of account recovery. Its two buttons are wired to listeners that are given this
 * fragment. The host activity is reached through the communications field, which is set while the
 * fragment is attached.
 */
package com.cyvidex.messenger.ui.startup.recovery;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvidex.messenger.R;

/**
 * Shown when the reset request fails. The user can try again or register a new account.
 */
public class RecoveryFailedFragment extends Fragment {

  RecoveryCommunications communications;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement RecoveryCommunications, or attaching throws.
    if (context instanceof RecoveryCommunications) {
      communications = (RecoveryCommunications) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement RecoveryCommunications");
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_recovery_failed, container, false);
    // Each listener receives this fragment, not the activity; communications is non-null only
    // between onAttach and onDetach.
    v.findViewById(R.id.recovery_failed_retry_btn).setOnClickListener(new MethodRetryClickListener(this));
    v.findViewById(R.id.recovery_failed_register_btn).setOnClickListener(new RegisterClickListener(this));
    return v;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared on detach so the fragment does not hold on to an activity it has left.
    communications = null;
  }
}
