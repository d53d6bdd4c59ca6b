/*
 * Shows an indefinite red error snackbar on the given view, with up to three message lines and an
 * OK action that dismisses it; the string-resource overload resolves the text and delegates.
 */
package co.selrania.proximusfmu.core.util;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.internal.SnackbarContentLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.FrameLayout;

import co.selrania.proximusfmu.R;

public class SnackbarUtil {

	private SnackbarUtil() {
	}

	public static void showErrorSnackbar(@NonNull View v, @StringRes int msg) {
		showErrorSnackbar(v, v.getResources().getString(msg));
	}

	public static void showErrorSnackbar(@NonNull View v, @NonNull String msg) {
		final Snackbar errorSnackbar = Snackbar.make(v, msg, Snackbar.LENGTH_INDEFINITE);
		// The casts assume the snackbar view is a FrameLayout whose first child is the design
		// library's SnackbarContentLayout; any other layout throws ClassCastException here.
		SnackbarContentLayout contentLayout = (SnackbarContentLayout) ((FrameLayout) errorSnackbar.getView()).getChildAt(0);
		contentLayout.getMessageView().setMaxLines(3);
		errorSnackbar.setActionTextColor(v.getResources().getColor(R.color.primary_text_color));
		errorSnackbar.setAction("OK", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				errorSnackbar.dismiss();
			}
		});
		errorSnackbar.getView().setBackgroundColor(v.getResources().getColor(R.color.schedule_timepicker_error_color));
		errorSnackbar.show();
	}
}
