/*
 * Success screen of account recovery: after binding its views, it makes both the check view and
 * the bottom message close the recovery flow when tapped. The host activity must implement
 * RecoveryCommunications, because attaching anywhere else throws at once, and the reference is
 * dropped on detach.
 */
package com.cyvidex.messenger.ui.startup.recovery;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvidex.messenger.R;

public class RecoverySuccessFragment extends Fragment {

  @Bind(R.id.recovery_success_check) View checkView;
  @Bind(R.id.recovery_success_bottom_message) View bottomMessageView;

  RecoveryCommunications communications;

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
    View v = inflater.inflate(R.layout.fragment_recovery_success, container, false);
    ButterKnife.bind(this, v);
    // One listener instance serves both views, since either tap does the same thing.
    View.OnClickListener listener = new CloseSuccessClickListener(this);
    checkView.setOnClickListener(listener);
    bottomMessageView.setOnClickListener(listener);
    return v;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    communications = null;
  }
}
