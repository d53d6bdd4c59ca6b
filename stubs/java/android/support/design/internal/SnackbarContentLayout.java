/*
 * Stand-in for the Android design library's SnackbarContentLayout, which is only served on Google's
 * repository: a snackbar's row with its message and its action button.
 */
package android.support.design.internal;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnackbarContentLayout extends LinearLayout {

    private final TextView mMessageView;
    private final Button mActionView;

    public SnackbarContentLayout(Context context) {
        super(context);
        mMessageView = new TextView(context);
        mActionView = new Button(context);
        mActionView.setVisibility(View.GONE);
        addView(mMessageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mActionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getMessageView() {
        return mMessageView;
    }

    public Button getActionView() {
        return mActionView;
    }
}
