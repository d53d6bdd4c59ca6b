/*
 * Stand-in for the Android support library's ViewPager, which is only served on Google's repository.
 * Every page is laid out side by side, one page wide each; a horizontal swipe moves to the next or the
 * previous page and tells the listeners.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    private PagerAdapter mAdapter;
    private int mCurrentItem;
    private float mDownX;
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The limit is ignored in this stub: setAdapter creates every page at once. The support
     * library's ViewPager keeps only this many pages on each side of the current one.
     */
    public void setOffscreenPageLimit(int limit) {
        // Every page is kept.
    }

    public void setAdapter(PagerAdapter adapter) {
        removeAllViews();
        mAdapter = adapter;
        mCurrentItem = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.instantiateItem(this, i);
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    /**
     * This method is private in this stub and jumps without animation. It sends only
     * onPageSelected, never onPageScrolled or onPageScrollStateChanged, which the support
     * library's ViewPager also calls while a page moves.
     */
    private void setCurrentItem(int item) {
        if (item < 0 || item >= getChildCount() || item == mCurrentItem) {
            return;
        }
        mCurrentItem = item;
        scrollTo(item * getWidth(), 0);
        for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPageSelected(item);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (isSwipe(event)) {
                    setCurrentItem(mCurrentItem + (event.getX() < mDownX ? 1 : -1));
                }
                return true;
            default:
                return true;
        }
    }

    private boolean isSwipe(MotionEvent event) {
        return Math.abs(event.getX() - mDownX) > getWidth() / 4f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, bottom - top);
        }
        scrollTo(mCurrentItem * width, 0);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
