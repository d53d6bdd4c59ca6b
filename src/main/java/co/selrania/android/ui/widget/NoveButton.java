package co.selrania.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The Button of the Nove design.
 */
public class NoveButton extends Button {

    public NoveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
