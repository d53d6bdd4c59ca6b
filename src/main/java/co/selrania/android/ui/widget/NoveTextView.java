/*
 * A TextView subclass that adds no behaviour. The two-argument constructor is the one that layout
 * inflation calls with the tag's attributes.
 */
package co.selrania.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView of the Nove design.
 */
public class NoveTextView extends TextView {

    public NoveTextView(Context context) {
        super(context);
    }

    public NoveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
