/*
 * Connects WelcomeActivity's welcome button to onGetStartedClicked through a debouncing click
 * listener. The button is kept so unbind can remove that listener. unbind also clears the target,
 * so a second call throws.
 */
package co.selrania.proximusfmu.welcome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.selrania.proximusfmu.R;

public class WelcomeActivity_ViewBinding<T extends WelcomeActivity> implements Unbinder {
  protected T target;

  private View view2131558690;

  @UiThread
  public WelcomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The button is only wired for clicks, so no activity field is assigned.
    view = Utils.findRequiredView(source, R.id.welcome_btn, "method 'onGetStartedClicked'");
    view2131558690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetStartedClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131558690.setOnClickListener(null);
    view2131558690 = null;

    this.target = null;
  }
}
