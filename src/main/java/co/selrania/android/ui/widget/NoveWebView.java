package co.selrania.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the Nove design.
 */
public class NoveWebView extends WebView {

    public NoveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
