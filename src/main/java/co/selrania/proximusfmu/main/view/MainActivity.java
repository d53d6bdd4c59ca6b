/*
 * Main screen with a navigation drawer that swaps five content fragments in and out of one
 * container. On first startup it hands off to the tutorial and finishes. Otherwise it binds views,
 * wires the drawer toggle, hides the debug entry and opens either home or the page saved before
 * recreation. Drawer clicks, `navigate` and the back button all end in one of the `openX` methods.
 * Each of these clears the menu styling, records the selected menu id, sets the title, highlights
 * its entry and replaces the container with a cached fragment. The recorded id is saved across
 * recreation and stops a drawer click from reloading the page already shown.
 */
package co.selrania.proximusfmu.main.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.selrania.android.proximus.auth.ProximusConnectClient;
import co.selrania.android.utils.network.ConnectivityUtils;
import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.blocking.view.BlockingErrorActivity;
import co.selrania.proximusfmu.core.app.ApplicationController;
import co.selrania.proximusfmu.core.app.NavigationListener;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.view.CoreActivity;
import co.selrania.proximusfmu.debug.view.DebugFragment;
import co.selrania.proximusfmu.faq.view.FaqFragment;
import co.selrania.proximusfmu.home.view.HomeFragment;
import co.selrania.proximusfmu.scheduler.view.SchedulerFragment;
import co.selrania.proximusfmu.settings.view.SettingsFragment;
import co.selrania.proximusfmu.welcome.WelcomeActivity;

import javax.inject.Inject;

public class MainActivity extends CoreActivity implements NavigationListener {

    private static final String PREVIOUS_PAGE = "previous_page";

    @BindView(R.id.drawerlayout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    // Drawer menu:
    @BindView(R.id.menu_btn_home)
    View mHomeBtn;
    @BindView(R.id.menu_btn_home_text)
    TextView mHomeBtnText;
    @BindView(R.id.menu_btn_home_image)
    ImageView mHomeImageView;
    @BindView(R.id.menu_btn_scheduler)
    View mSchedulerBtn;
    @BindView(R.id.menu_btn_scheduler_text)
    TextView mSchedulerBtnText;
    @BindView(R.id.menu_btn_scheduler_image)
    ImageView mSchedulerImageView;
    @BindView(R.id.menu_btn_faq)
    View mFaqBtn;
    @BindView(R.id.menu_btn_faq_text)
    TextView mFaqBtnText;
    @BindView(R.id.menu_btn_faq_image)
    ImageView mFaqImageView;
    @BindView(R.id.menu_btn_settings)
    View mSettingsBtn;
    @BindView(R.id.menu_btn_settings_text)
    TextView mSettingsBtnText;
    @BindView(R.id.menu_btn_settings_image)
    ImageView mSettingsImageView;
    @BindView(R.id.menu_btn_debug)
    View mDebugBtn;
    @BindView(R.id.menu_btn_debug_text)
    TextView mDebugBtnText;
    @BindView(R.id.menu_btn_debug_image)
    ImageView mDebugImageView;

    // Menu resources:
    @BindDrawable(R.drawable.menu_item_selected_background)
    Drawable mSelectedBackgroundDrawable;
    @BindDrawable(R.drawable.menu_item_unselected_background)
    Drawable mUnSelectedBackgroundDrawable;
    @ColorInt
    @BindColor(R.color.menu_item_selected_textcolor)
    int mSelectedTextColor;
    @ColorInt
    @BindColor(R.color.menu_item_unselected_textcolor)
    int mUnSelectedTextColor;

    // Toolbar:
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitleTextView;

    private HomeFragment mHomeFragment;
    private SchedulerFragment mSchedulerFragment;
    private FaqFragment mFaqFragment;
    private SettingsFragment mSettingsFragment;
    private DebugFragment mDebugFragment;

    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Holds the R.id of the selected menu entry; -1 means nothing is selected yet, so the first
     * call to `onMenuItemClicked` always passes its check.
     */
    private int mPreviousSelectedPosition = -1;

    @Inject
    ProximusConnectClient mProximusConnectClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationController.from(this).inject(this);
        SharedPreferences prefs = getSharedPreferences("appConfig", MODE_PRIVATE);
        // The flag defaults to true, so a missing preference is treated as a first startup; this
        // method only reads it.
        boolean firstStartup = prefs.getBoolean("first_startup", true);

        // If first startup
        if(firstStartup) {
            //Show Tutorial
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.putExtra(WelcomeActivity.SHOULD_LAUNCH_TUTORIAL, true);
            startActivity(intent);
            // Finishing here means the content view and bindings are never set up on this path.
            finish();
        } else {
            setContentView(R.layout.main_activity_main);
            ButterKnife.bind(this);
            setSupportActionBar(mToolbar);
            setupActionBarDrawerToggle();
            // The debug entry is always hidden here, so it is reachable only through
            // `navigate(ApplicationController.DEBUG)`.
            mDebugBtn.setVisibility(View.GONE);

            if (savedInstanceState == null) {
                openHome();
            } else {
                // The saved value is a menu id, for example R.id.menu_btn_faq, which reopens FAQ.
                // A saved -1 or the default 0 falls to the switch's default case and opens home.
                onMenuItemClicked(savedInstanceState.getInt(PREVIOUS_PAGE, 0));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If no connection, navigate user to blocking activity
        if (!ConnectivityUtils.hasNetworkConnection(this)) {
            Intent intent = BlockingErrorActivity.buildIntent(this, getString(R.string.general_error_no_internet_title), getString(R.string.general_error_no_internet_info), getString(R.string.general_error_no_internet_cta));
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(boolean isCached, ApiResponse apiResponse) {
         // Settings is hidden only when a response exists and both notification options are off; a
         // null response leaves the entry visible.
         if (apiResponse != null && !apiResponse.notificationBeepEnabled && !apiResponse.notificationStatusChangeEnabled) {
             mSettingsBtn.setVisibility(View.GONE);
         } else {
             mSettingsBtn.setVisibility(View.VISIBLE);
         }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(PREVIOUS_PAGE, mPreviousSelectedPosition);
        super.onSaveInstanceState(outState);
    }

    private void setupActionBarDrawerToggle() {
        if(getSupportActionBar() != null) {
            // The title display is turned off because titles are shown in `mToolbarTitleTextView`
            // instead (see `setTitle`).
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // No Toolbar is passed to the toggle, so taps on the home icon reach it through
        // `onOptionsItemSelected`.
        mDrawerToggle =
                new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_lbl_open_drawer, R.string.drawer_lbl_close_drawer);

        mDrawerToggle.syncState();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing again after creation aligns the indicator with the drawer's open or closed state
        // once it has been restored.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home item to open or close the drawer; all other items fall
        // through to the default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.menu_btn_home, R.id.menu_btn_scheduler, R.id.menu_btn_faq, R.id.menu_btn_settings, R.id.menu_btn_debug})
    public void onMenuItemClicked(View view) {
        if(view != null) {
            onMenuItemClicked(view.getId());
        }
    }

    private void onMenuItemClicked(int id) {
        // Choosing the page already shown skips the fragment transaction, but the drawer is still
        // closed below.
        if(id != mPreviousSelectedPosition) {
            switch(id) {
                case R.id.menu_btn_home:
                    openHome();
                    break;
                case R.id.menu_btn_scheduler:
                    openScheduler();
                    break;
                case R.id.menu_btn_faq:
                    openFaq();
                    break;
                case R.id.menu_btn_settings:
                    openSettings();
                    break;
                case R.id.menu_btn_debug:
                    openDebug();
                    break;
                // Also reached for ids that match no entry, such as the 0 or -1 restored in
                // `onCreate`.
                default:
                    openHome();
                    break;
            }
        }

        mDrawerLayout.closeDrawers();
    }

    /**
     * Returns all five entries to the unselected look; each `openX` method then highlights only
     * its own entry. The settings and debug icons are never tinted, so for them clearing the
     * filter has no visible effect.
     */
    private void resetMenu() {
        // Home button
        mHomeBtn.setBackground(mUnSelectedBackgroundDrawable);
        mHomeBtnText.setTextColor(mUnSelectedTextColor);
        mHomeImageView.setColorFilter(null);

        // Faq button
        mFaqBtn.setBackground(mUnSelectedBackgroundDrawable);
        mFaqBtnText.setTextColor(mUnSelectedTextColor);
        mFaqImageView.setColorFilter(null);

        // Scheduler button
        mSchedulerBtn.setBackground(mUnSelectedBackgroundDrawable);
        mSchedulerBtnText.setTextColor(mUnSelectedTextColor);
        mSchedulerImageView.setColorFilter(null);

        // Settings button
        mSettingsBtn.setBackground(mUnSelectedBackgroundDrawable);
        mSettingsBtnText.setTextColor(mUnSelectedTextColor);
        mSettingsImageView.setColorFilter(null);

        // Debug button
        mDebugBtn.setBackground(mUnSelectedBackgroundDrawable);
        mDebugBtnText.setTextColor(mUnSelectedTextColor);
        mDebugImageView.setColorFilter(null);
    }

    private void openDebug() {
        resetMenu();
        mPreviousSelectedPosition = R.id.menu_btn_debug;
        setTitle(R.string.menu_item_debug);
        mDebugBtn.setBackground(mSelectedBackgroundDrawable);
        mDebugBtnText.setTextColor(mSelectedTextColor);
        // Debug fragment
        if(mDebugFragment == null) {
            mDebugFragment = DebugFragment.createInstance();
        }
        // `replace` removes whatever fragment is currently in `main_content_fragment`; `commit`
        // schedules the change rather than applying it immediately.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content_fragment, mDebugFragment).commit();
    }

    private void openSettings() {
        resetMenu();
        mPreviousSelectedPosition = R.id.menu_btn_settings;
        setTitle(R.string.menu_item_settings);
        mSettingsBtn.setBackground(mSelectedBackgroundDrawable);
        mSettingsBtnText.setTextColor(mSelectedTextColor);

        // Settings fragment
        if(mSettingsFragment == null) {
            mSettingsFragment = SettingsFragment.createInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content_fragment, mSettingsFragment).commit();
    }

    private void openFaq() {
        resetMenu();
        mPreviousSelectedPosition = R.id.menu_btn_faq;
        setTitle(R.string.menu_item_faq);
        mFaqBtn.setBackground(mSelectedBackgroundDrawable);
        mFaqBtnText.setTextColor(mSelectedTextColor);
        mFaqImageView.setColorFilter(mSelectedTextColor, PorterDuff.Mode.SRC_ATOP);

        if(mFaqFragment == null) {
            mFaqFragment = FaqFragment.createInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content_fragment, mFaqFragment).commit();
    }

    private void openScheduler() {
        resetMenu();
        mPreviousSelectedPosition = R.id.menu_btn_scheduler;
        setTitle(R.string.menu_item_scheduler);
        mSchedulerBtn.setBackground(mSelectedBackgroundDrawable);
        mSchedulerBtnText.setTextColor(mSelectedTextColor);
        mSchedulerImageView.setColorFilter(mSelectedTextColor, PorterDuff.Mode.SRC_ATOP);

        // Scheduler fragment
        if(mSchedulerFragment == null) {
            mSchedulerFragment = SchedulerFragment.createInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content_fragment, mSchedulerFragment).commit();
    }

    private void openHome() {
        resetMenu();
        mPreviousSelectedPosition = R.id.menu_btn_home;
        setTitle(R.string.menu_item_home);
        mHomeBtn.setBackground(mSelectedBackgroundDrawable);
        mHomeBtnText.setTextColor(mSelectedTextColor);
        mHomeImageView.setColorFilter(mSelectedTextColor, PorterDuff.Mode.SRC_ATOP);

        // Home fragment
        if(mHomeFragment == null) {
            mHomeFragment = HomeFragment.createInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content_fragment, mHomeFragment).commit();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The toolbar's own title is disabled in `setupActionBarDrawerToggle`, so the text is also
        // copied into the custom title view. `onBackPressed` relies on the title string to tell
        // which page is shown.
        super.setTitle(title);
        mToolbarTitleTextView.setText(title);
    }

    @Override
    public void navigate(int location) {
        switch (location) {
            case ApplicationController.HOME:
                openHome();
                break;
            case ApplicationController.SCHEDULE:
                openScheduler();
                break;
            case ApplicationController.FAQ:
                openFaq();
                break;
            case ApplicationController.SETTINGS:
                openSettings();
                break;
            case ApplicationController.DEBUG:
                openDebug();
                break;
            default:
                //do nothing
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The current page is identified by its title text: any page other than home goes back to
        // home, and only from home does back take its default action.
        if (!getTitle().equals(getString(R.string.menu_item_home))) {
            navigateTo(ApplicationController.HOME);
        } else {
            super.onBackPressed();
        }
    }
}
