/*
 * Assigns TermsActivity's accept button from the source view on construction and sets it back to
 * null on unbind. A second unbind throws IllegalStateException.
 */
package co.selrania.proximusfmu.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.selrania.proximusfmu.R;

public class TermsActivity_ViewBinding<T extends TermsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TermsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if btn_terms_accept is absent from the layout or is not a Button.
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btn_terms_accept, "field 'btnAccept'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnAccept = null;

    this.target = null;
  }
}
