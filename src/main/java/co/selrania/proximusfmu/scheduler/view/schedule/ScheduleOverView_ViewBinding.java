/*
 * Finds the weekView LinearLayout for ScheduleOverView when constructed and nulls the field on
 * unbind. Unbinding twice throws IllegalStateException.
 */
package co.selrania.proximusfmu.scheduler.view.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.selrania.proximusfmu.R;

public class ScheduleOverView_ViewBinding<T extends ScheduleOverView> implements Unbinder {
  protected T target;

  @UiThread
  public ScheduleOverView_ViewBinding(T target, View source) {
    this.target = target;

    // Throws unless R.id.weekView exists under source and is a LinearLayout.
    target.weekView = Utils.findRequiredViewAsType(source, R.id.weekView, "field 'weekView'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.weekView = null;

    this.target = null;
  }
}
