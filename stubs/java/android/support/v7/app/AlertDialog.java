/*
 * Stand-in for the Android support library's AlertDialog, which is only served on Google's repository.
 * The framework's android.app.AlertDialog does the work.
 */
package android.support.v7.app;

import android.content.Context;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context mContext;
        private View mView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog(mContext);
            dialog.setView(mView);
            dialog.show();
            return dialog;
        }
    }
}
