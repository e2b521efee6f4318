/*
 * Butter Knife binder for RecoverySuccessFragment: bind looks up the check mark and the bottom
 * message as plain Views, with no cast, and unbind sets both fields back to null.
 */
package com.cyvidex.messenger.ui.startup.recovery;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvidex.messenger.R;

public class RecoverySuccessFragment$$ViewBinder implements ViewBinder<RecoverySuccessFragment> {
  @Override public void bind(Finder finder, RecoverySuccessFragment target, Object source) {
    target.checkView = finder.findRequiredView(source, R.id.recovery_success_check, "field 'checkView'");
    target.bottomMessageView = finder.findRequiredView(source, R.id.recovery_success_bottom_message, "field 'bottomMessageView'");
  }

  @Override public void unbind(RecoverySuccessFragment target) {
    target.checkView = null;
    target.bottomMessageView = null;
  }
}
