/*
 * Connects StartActivity's animation label for ButterKnife. bind finds the view with id animation,
 * failing if it is absent, casts it and stores it in tvAnimation. unbind clears that field.
 */
package com.cyvidex.messenger.ui.startup;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvidex.messenger.R;

public class StartActivity$$ViewBinder implements ButterKnife.ViewBinder<StartActivity> {
  @Override
  public void bind(ButterKnife.Finder finder, StartActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.animation, "field 'tvAnimation'");
    target.tvAnimation = finder.castView(view, R.id.animation, "field 'tvAnimation'");
  }

  @Override
  public void unbind(StartActivity target) {
    target.tvAnimation = null;
  }
}
