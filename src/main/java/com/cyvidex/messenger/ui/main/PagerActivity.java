/*
 * Hosts the main ViewPager with its icon tabs and handles the toolbar menu. onCreate attaches the
 * adapter and the tabs to the pager, then jumps to the page the intent asks for. The menu mirrors
 * the do-not-disturb preference and can start a logout. LogoutTask reports back through
 * onComplete, which restarts start-up in a new task.
 */
package com.cyvidex.messenger.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.network.tasks.LogoutCallback;
import com.cyvidex.messenger.network.tasks.LogoutTask;
import com.cyvidex.messenger.ui.main.slidingtab.SlidingTabLayout;
import com.cyvidex.messenger.ui.startup.StartActivity;
import com.cyvidex.messenger.utils.Preferences;

/**
 * Main screen: chats, contacts and favorites pages under a row of icon tabs, opening on the page
 * the "frag_type" extra names.
 */
public class PagerActivity extends AppCompatActivity implements LogoutCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);

        setSupportActionBar((Toolbar) findViewById(R.id.pager_toolbar));

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // Keeps every page alive: the pages register on the bus once and unregister only in
        // onDestroy, so a re-created page would register twice.
        viewPager.setOffscreenPageLimit(2);

        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.pager_tabs);
        // Icon-only tabs: the layout has no title view.
        tabs.setTabViewIds(R.layout.tab_indicator, 0);
        tabs.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.accent));
        tabs.setViewPager(viewPager);

        // Without the extra, or with 0, the messages page shows; 1 is contacts and 2 is favorites,
        // in MainPagerAdapter's order.
        viewPager.setCurrentItem(getIntent().getIntExtra("frag_type", 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pager, menu);
        // The check state is read from Preferences each time the menu is built, so it reflects the
        // stored value.
        menu.findItem(R.id.menu_item_do_not_disturb).setChecked(Preferences.isDoNotDisturb(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_do_not_disturb:
                // The checkbox is flipped first and the new state is then stored, so the
                // preference matches what the menu shows.
                item.setChecked(!item.isChecked());
                Preferences.setDoNotDisturb(this, item.isChecked());
                return true;
            case R.id.menu_item_logout:
                // The activity serves as both the Context and the LogoutCallback that receives
                // onComplete.
                new LogoutTask(this, this).execute();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The stored user is cleared by now; start-up begins again with a fresh task.
     */
    @Override
    public void onComplete() {
        Intent intent = new Intent(this, StartActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this activity and everything under it, so Back
        // from StartActivity cannot return to the main screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
