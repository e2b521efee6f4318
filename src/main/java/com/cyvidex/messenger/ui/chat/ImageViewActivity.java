/*
 * Shows one image and lets the user save it. onCreate binds the toolbar, copies the URL, size,
 * salt and username from the intent into package-visible fields, and then starts ProgressTask with
 * this activity. The bitmap field is shared state: saving starts only after it is non-null. A back
 * press cancels the load task before the activity closes.
 */
package com.cyvidex.messenger.ui.chat;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvidex.messenger.R;

public class ImageViewActivity extends AppCompatActivity {

    @Bind(R.id.view_image_toolbar)
    public Toolbar toolbar;
    /**
     * Kept so that onBackPressed can cancel the load; it is null until onCreate runs.
     */
    private ProgressTask loadTask;
    Bitmap bitmap;
    int width;
    int height;
    String imageUrl;
    String username;
    byte[] salt;
    ImageSaveRunnable imageSaver;

    private void saveImage() {
        try {
            // While the bitmap is still null, choosing the menu item does nothing at all, not even
            // a toast.
            if (this.bitmap != null) {
                Toast.makeText(this, R.string.saving_image, Toast.LENGTH_SHORT).show();
                // ImageSaveRunnable runs on its own thread, off the UI thread. The catch covers
                // only the toast and the thread start, not the work the runnable does later.
                new Thread(new ImageSaveRunnable(this)).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readIntentExtras() {
        this.imageUrl = getIntent().getStringExtra("imageUrl");
        // A missing width or height extra becomes 1, not 0.
        this.width = getIntent().getIntExtra("width", 1);
        this.height = getIntent().getIntExtra("height", 1);
        this.salt = getIntent().getByteArrayExtra("salt");
        this.username = getIntent().getStringExtra("username");
        Log.d("ImageViewActivity", "");
    }

    @Override
    public void onBackPressed() {
        if (this.loadTask != null) {
            // Passing true lets a task that is already running have its thread interrupted.
            this.loadTask.cancel(true);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        ButterKnife.bind(this);
        this.toolbar.setTitle("");
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.btn_goback_selector);
        this.toolbar.setNavigationOnClickListener(new ImageBackClickListener(this));
        readIntentExtras();
        this.loadTask = new ProgressTask(this, this);
        // With THREAD_POOL_EXECUTOR this load runs alongside other AsyncTasks instead of queuing
        // on the default serial executor.
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.save_img:
                saveImage();
                handled = true;
                break;
            default:
                // Other ids report the item as unhandled, and super is not called.
                handled = false;
                break;
        }
        return handled;
    }
}
