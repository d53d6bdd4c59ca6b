/*
 * Converts density-independent pixels to pixels with the context's display metrics. For example,
 * 10dp at density 2.0 gives 20px.
 */
package co.selrania.android.application.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;

public class ScreenUtils {

    public static float dp2px(@NonNull Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
