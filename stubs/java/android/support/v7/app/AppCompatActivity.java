/*
 * Stand-in for the Android support library's AppCompatActivity, which is only served on Google's
 * repository. The framework's Activity does the work: the support fragment manager wraps its fragment
 * manager, and the support action bar is its action bar (the theme is a NoActionBar one).
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
