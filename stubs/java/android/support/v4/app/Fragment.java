/*
 * Stand-in for the Android support library's Fragment (android.support.v4.app), which is only served
 * on Google's repository. It hands all its work on to the framework's android.app.Fragment.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
