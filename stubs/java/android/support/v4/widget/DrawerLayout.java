/*
 * Stand-in for the Android support library's DrawerLayout, which is only served on Google's repository.
 * A FrameLayout whose drawer children (those with a layout_gravity) show only while the drawer is open.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    private boolean mOpen;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(mOpen ? VISIBLE : GONE);
        }
    }

    public void openDrawer() {
        setOpen(true);
    }

    public void closeDrawers() {
        setOpen(false);
    }

    public boolean isDrawerOpen() {
        return mOpen;
    }

    private void setOpen(boolean open) {
        mOpen = open;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child)) {
                child.setVisibility(open ? VISIBLE : GONE);
                if (open) {
                    child.bringToFront();
                }
            }
        }
    }

    private static boolean isDrawer(View child) {
        return ((LayoutParams) child.getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY;
    }
}
