package com.cyvidex.messenger.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides progress when the Eula page is fully loaded.
 */
class EulaWebClient extends WebViewClient {

    /** Activity, whose progress based on page status. */
    final EulaActivity activity;

    /**
     * Constructor.
     *
     * @param activity
     *          Activity, whose progress based on page status.
     */
    EulaWebClient(EulaActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // May run more than once for one load, such as after redirects; hiding an already hidden
        // view has no further effect.
        activity.progressBar.setVisibility(View.GONE);
    }
}
