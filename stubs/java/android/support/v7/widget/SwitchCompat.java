/*
 * Stand-in for the Android support library's SwitchCompat, which is only served on Google's repository.
 * The framework's android.widget.Switch does the work.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchCompat extends Switch {

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
