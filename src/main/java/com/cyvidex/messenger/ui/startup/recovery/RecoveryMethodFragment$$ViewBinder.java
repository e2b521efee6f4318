/*
 * Butter Knife binder for RecoveryMethodFragment: bind looks up the email field and the submit
 * button in the inflated view and casts them to the field types, and unbind clears both
 * references. findRequiredView fails if either id is absent from the layout.
 */
package com.cyvidex.messenger.ui.startup.recovery;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvidex.messenger.R;

public class RecoveryMethodFragment$$ViewBinder implements ViewBinder<RecoveryMethodFragment> {
  @Override public void bind(Finder finder, RecoveryMethodFragment target, Object source) {
    target.emailET = finder.castView(finder.findRequiredView(source, R.id.recovery_method_email_entry, "field 'emailET'"), R.id.recovery_method_email_entry, "field 'emailET'");
    target.submitBtn = finder.castView(finder.findRequiredView(source, R.id.recovery_method_submit_btn, "field 'submitBtn'"), R.id.recovery_method_submit_btn, "field 'submitBtn'");
  }

  @Override public void unbind(RecoveryMethodFragment target) {
    target.emailET = null;
    target.submitBtn = null;
  }
}
