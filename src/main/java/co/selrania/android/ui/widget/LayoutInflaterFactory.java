package co.selrania.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates the TextView and Button tags of layouts as their Nove widgets; other tags are left to the default.
 */
public class LayoutInflaterFactory implements LayoutInflater.Factory2 {

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        switch (name) {
            case "TextView":
                return new NoveTextView(context, attrs);
            case "Button":
                return new NoveButton(context, attrs);
            default:
                return null;
        }
    }
}
