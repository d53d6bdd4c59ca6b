/*
 * Stand-in for the Android design library's Snackbar, which is only served on Google's repository.
 * It shows a message with an optional action at the bottom of the screen's content view until it is
 * dismissed.
 */
package android.support.design.widget;

import android.support.design.internal.SnackbarContentLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public final class Snackbar {

    public static final int LENGTH_INDEFINITE = -2;

    private final ViewGroup mParent;
    private final FrameLayout mView;
    private final SnackbarContentLayout mContentLayout;

    private Snackbar(ViewGroup parent, CharSequence text) {
        mParent = parent;
        mView = new FrameLayout(parent.getContext());
        mContentLayout = new SnackbarContentLayout(parent.getContext());
        mContentLayout.getMessageView().setText(text);
        mView.addView(mContentLayout);
    }

    /**
     * The duration is ignored in this stub, so the bar stays until dismiss is called. The design
     * library's Snackbar instead hides itself after LENGTH_SHORT or LENGTH_LONG.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(findParent(view), text);
    }

    /** The screen's content view, or the top of the view's hierarchy. */
    private static ViewGroup findParent(View view) {
        ViewGroup parent = view instanceof ViewGroup ? (ViewGroup) view : null;
        ViewParent current = view.getParent();
        while (current instanceof ViewGroup) {
            parent = (ViewGroup) current;
            if (parent.getId() == android.R.id.content) {
                break;
            }
            current = current.getParent();
        }
        return parent;
    }

    public View getView() {
        return mView;
    }

    public Snackbar setActionTextColor(int color) {
        mContentLayout.getActionView().setTextColor(color);
        return this;
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        mContentLayout.getActionView().setText(text);
        mContentLayout.getActionView().setOnClickListener(listener);
        mContentLayout.getActionView().setVisibility(View.VISIBLE);
        return this;
    }

    public void show() {
        if (mView.getParent() == null) {
            if (mParent instanceof FrameLayout) {
                mParent.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            } else {
                mParent.addView(mView);
            }
        }
    }

    public void dismiss() {
        if (mView.getParent() != null) {
            mParent.removeView(mView);
        }
    }
}
