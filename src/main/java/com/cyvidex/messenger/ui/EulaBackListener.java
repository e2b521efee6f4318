package com.cyvidex.messenger.ui;

import android.view.View;

/**
 * Closes EulaActivity.
 */
class EulaBackListener implements View.OnClickListener {

    final EulaActivity activity;

    /**
     * Constructor.
     *
     * @param activity
     *          Activity that should be closed when back button clicked.
     */
    EulaBackListener(EulaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The toolbar back arrow closes the EULA screen with no further action.
        activity.finish();
    }
}
