/*
 * Shows a swipeable tutorial whose pages come from TutorialAdapter, reporting the screen to
 * analytics once on creation. Each page change relabels the bottom button and moves the dot
 * indicator to match. Pressing the button closes the screen, first clearing the "first_startup"
 * flag in the private "appConfig" preferences unless the launching intent says otherwise.
 */
package co.selrania.proximusfmu.tutorial;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.analytics.AnalyticsService;
import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.view.CoreActivity;

import com.symetec.sliding_intro_screen_library.DotIndicator;

public class TutorialActivity extends CoreActivity {

    /**
     * Boolean intent extra; only an explicit false stops the button from clearing the first-start
     * flag.
     */
    public static final String KEY_OPEN_LOGIN = "key_open_login";

    @BindView(R.id.tutorial_indicator) DotIndicator mDotIndicator;
    @BindView(R.id.tutorial_next_btn) TextView mNextBtn;
    @BindView(R.id.tutorial_viewpager) ViewPager mViewPager;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity_main);
        // Must run before the bound fields below are used, or they are still null.
        ButterKnife.bind(this);

        ServiceProvider.get(AnalyticsService.class).trackScreen("tutorial");

        mDotIndicator.setSelectedDotColor(getResources().getColor(android.R.color.white));
        mDotIndicator.setUnselectedDotColor(getResources().getColor(R.color.indicator_unselected_color));

        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new TutorialAdapter(this));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {

                // The last index is count minus one: with four pages, position 3 shows the
                // continue label and positions 0 to 2 show skip.
                if (position == mViewPager.getAdapter().getCount() - 1) {
                    mNextBtn.setText(getString(R.string.tutorial_btn_continue));

                } else {
                    mNextBtn.setText(getString(R.string.tutorial_btn_skip));
                }

                mDotIndicator.setSelectedItem(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    @OnClick(R.id.tutorial_next_btn) public void onNextBtnClicked() {
        // No extras at all, or extras without the key (default true), both clear the flag; only
        // extras holding false skip it.
        if (getIntent().getExtras() == null || getIntent().getBooleanExtra(KEY_OPEN_LOGIN, true)) {
            SharedPreferences appPrefs = getSharedPreferences("appConfig", MODE_PRIVATE);
            appPrefs.edit().putBoolean("first_startup", false).apply();
        }

        finish();
    }

    @Override public void onRefresh(boolean cached, ApiResponse data) {

    }
}
