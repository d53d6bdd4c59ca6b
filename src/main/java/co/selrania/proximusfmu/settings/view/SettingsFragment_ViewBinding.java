/*
 * Binds the two settings switches from an inflated view into the fragment's fields when
 * constructed, and clears them on unbind. Each binding can be unbound only once.
 */
package co.selrania.proximusfmu.settings.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.selrania.proximusfmu.R;

public class SettingsFragment_ViewBinding<T extends SettingsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SettingsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used to describe the failure if the view is missing or is not a
    // SwitchCompat.
    target.mBeepSwitch = Utils.findRequiredViewAsType(source, R.id.settings_btn_beep, "field 'mBeepSwitch'", SwitchCompat.class);
    target.mStatusSwitch = Utils.findRequiredViewAsType(source, R.id.settings_btn_status, "field 'mStatusSwitch'", SwitchCompat.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call lands here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBeepSwitch = null;
    target.mStatusSwitch = null;

    this.target = null;
  }
}
