/*
 * Connects the WebView and progress bar of FaqFragment to the views with these ids under the
 * source view, and clears them again on unbind.
 */
package co.selrania.proximusfmu.faq.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.selrania.android.ui.widget.NoveWebView;
import co.selrania.proximusfmu.R;

public class FaqFragment_ViewBinding<T extends FaqFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FaqFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // change shows up here at bind time.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.faq_webview, "field 'mWebView'", NoveWebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.faq_progressbar, "field 'mProgressBar'", ProgressBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, since target is set to null below after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
