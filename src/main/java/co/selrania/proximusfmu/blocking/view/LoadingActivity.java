/*
 * Loading screen that waits for a refresh result and cannot be left with back. A first null result
 * triggers exactly one more refresh. A second null result opens the generic blocking error screen.
 * Any non-null response, cached or not, stores the current time through UpdateUtil and closes the
 * screen.
 */
package co.selrania.proximusfmu.blocking.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.view.CoreActivity;
import co.selrania.proximusfmu.home.UpdateUtil;

public class LoadingActivity extends CoreActivity {

    /**
     * Limits automatic retries to one per activity instance.
     */
    private boolean mHasTriedRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocking_activity_loading);
        setDelay(1000);
    }

    @Override
    public void onRefresh(final boolean cached, final @Nullable ApiResponse apiResponse) {
        if (apiResponse == null) {
            if (mHasTriedRefresh) {
                // This activity is not finished here, so it stays under the error screen.
                startActivity(
                        BlockingErrorActivity.buildIntent(
                                this,
                                getString(R.string.general_error_generic_title),
                                getString(R.string.general_error_generic_info),
                                getString(R.string.general_error_generic_cta)
                        )
                );
            } else {
                // Set before calling refresh so that a second null result takes the error branch
                // instead of looping.
                mHasTriedRefresh = true;
                refresh();
            }
        } else {
            UpdateUtil.setDate(this, System.currentTimeMillis());
            finish();
        }
    }

    /**
     * Back navigation is disabled while loading.
     */
    @Override
    public void onBackPressed() {
    }
}
