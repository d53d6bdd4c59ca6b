/*
 * Stand-in for the Android support library's Toolbar, which is only served on Google's repository.
 * The framework's android.widget.Toolbar does the work.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
