/*
 * Stand-in for the Android support library's PagerAdapter, which is only served on Google's repository:
 * it supplies the pages of a ViewPager.
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    /**
     * Abstract here; the library's default throws UnsupportedOperationException.
     */
    public abstract int getCount();

    /** Adds the page at the position to the container and returns it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Whether the view is the page that instantiateItem returned as the object. */
    public abstract boolean isViewFromObject(View view, Object object);
}
