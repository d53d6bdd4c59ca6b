/*
 * Binds BlockingErrorFragment's button and two text fields to views under a given root, and routes
 * button clicks to the fragment's retry. unbind reverses this exactly once by clearing the fields,
 * the click listener and the stored target.
 */
package co.selrania.proximusfmu.blocking.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.selrania.android.ui.widget.NoveButton;
import co.selrania.proximusfmu.R;

public class BlockingErrorFragment_ViewBinding<T extends BlockingErrorFragment> implements Unbinder {
  protected T target;

  private View ctaView;

  @UiThread
  public BlockingErrorFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup, so a layout without this id fails here rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.error_cta, "field 'mCtaButton' and method 'retry'");
    target.mCtaButton = Utils.castView(view, R.id.error_cta, "field 'mCtaButton'", NoveButton.class);
    // Kept only so unbind can detach the click listener.
    ctaView = view;
    // The debouncing listener drops rapid repeated taps, so one burst of clicks triggers retry
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.error_title, "field 'mTitle'", TextView.class);
    target.mBody = Utils.findRequiredViewAsType(source, R.id.error_body, "field 'mBody'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Target is nulled at the end of unbind, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCtaButton = null;
    target.mTitle = null;
    target.mBody = null;

    ctaView.setOnClickListener(null);
    ctaView = null;

    this.target = null;
  }
}
