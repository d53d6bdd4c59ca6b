/*
 * Shows the welcome layout, and its button starts the main screen, then optionally the terms and
 * tutorial screens, then finishes itself. The two options come from boolean intent extras read
 * once in onCreate.
 */
package co.selrania.proximusfmu.welcome;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.view.CoreActivity;
import co.selrania.proximusfmu.main.view.MainActivity;
import co.selrania.proximusfmu.onboarding.TermsActivity;
import co.selrania.proximusfmu.tutorial.TutorialActivity;

public class WelcomeActivity extends CoreActivity {

    public static final String SHOULD_LAUNCH_TUTORIAL = "LAUNCH_TUTORIAL";
    public static final String SHOULD_LAUNCH_TERMS = "LAUNCH_TERMS";

    private boolean mShouldLaunchTutorial;
    private boolean mShouldLaunchTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity_main);

        // Defaults differ: an intent with no extras opens the tutorial but not the terms, so the
        // button launches Main then Tutorial.
        mShouldLaunchTutorial = getIntent().getBooleanExtra(SHOULD_LAUNCH_TUTORIAL, true);
        mShouldLaunchTerms = getIntent().getBooleanExtra(SHOULD_LAUNCH_TERMS, false);

        // Binding runs after setContentView so that welcome_btn exists in the inflated layout when
        // it is looked up.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.welcome_btn)
    public void onGetStartedClicked() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);

        // Activities start in the order main, terms, tutorial, each with FLAG_ACTIVITY_NEW_TASK.
        if (mShouldLaunchTerms) {
            Intent intent = new Intent(this, TermsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        if (mShouldLaunchTutorial) {
            Intent intent = new Intent(this, TutorialActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // Finishing removes the welcome screen, so Back from the launched screens does not return
        // to it.
        finish();
    }

    /**
     * Refresh results, cached or fresh, are ignored on this screen.
     */
    @Override
    public void onRefresh(boolean cached, ApiResponse data) {

    }
}
