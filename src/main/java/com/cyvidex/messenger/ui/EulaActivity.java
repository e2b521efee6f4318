package com.cyvidex.messenger.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.cyvidex.messenger.R;

import httplib.util.NetworkUtils;

/**
 * Activity that shows End-User License agreement.
 */
public class EulaActivity extends AppCompatActivity {

    /** Progress shown while Eula is loading. */
    View progressBar = null;

    /**
     * Shows an error and closes if device is not connected,
     * loads the Eula into the WebView otherwise.
     */
    private void loadEula() {
        // When offline, report the error and close the activity instead of showing an empty page.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Show web view with the license page
            WebView webView = (WebView) findViewById(R.id.eula_view);
            webView.setWebViewClient(new EulaWebClient(this));
            webView.loadUrl(getString(R.string.eula_url));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);

        // Must be assigned before loadEula, because EulaWebClient hides it when the page finishes.
        progressBar = findViewById(R.id.eula_progressbar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.eula_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.btn_goback_selector);
        toolbar.setNavigationOnClickListener(new EulaBackListener(this));

        // Runs last so the toolbar and progress bar are set up first.
        loadEula();
    }
}
