/*
 * Feeds a pager three fixed tutorial pages. getCount reports the rows of PAGES. instantiateItem
 * inflates one page layout for a position, fills its two text views from that row and attaches it
 * to the container. isViewFromObject matches the pager's key object to a view, because the
 * inflated view itself is returned as the key.
 */
package co.selrania.proximusfmu.tutorial;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.selrania.proximusfmu.R;

/**
 * The pages of the tutorial, a title and a text each.
 */
public class TutorialAdapter extends PagerAdapter {

    /**
     * Each row holds a title string resource, then a text string resource; the page position
     * indexes the row, so reordering rows reorders the pages.
     */
    private static final int[][] PAGES = {
            {R.string.tutorial_page_status_title, R.string.tutorial_page_status_text},
            {R.string.tutorial_page_schedule_title, R.string.tutorial_page_schedule_text},
            {R.string.tutorial_page_start_title, R.string.tutorial_page_start_text},
    };

    private final Context mContext;

    public TutorialAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false, so inflate returns the page itself, and the addView call below
        // attaches it exactly once.
        View page = LayoutInflater.from(mContext).inflate(R.layout.tutorial_page, container, false);
        ((TextView) page.findViewById(R.id.tutorial_page_title)).setText(PAGES[position][0]);
        ((TextView) page.findViewById(R.id.tutorial_page_text)).setText(PAGES[position][1]);
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
