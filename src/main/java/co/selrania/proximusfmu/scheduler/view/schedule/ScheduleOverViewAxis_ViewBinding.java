/*
 * Binds ScheduleOverViewAxis by copying both schedule height dimensions into its fields as whole
 * pixel sizes. The View-taking constructor only passes the view's Context on to the Context
 * constructor. unbind releases the target, and it clears no view fields because none are bound.
 */
package co.selrania.proximusfmu.scheduler.view.schedule;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import co.selrania.proximusfmu.R;

public class ScheduleOverViewAxis_ViewBinding<T extends ScheduleOverViewAxis> implements Unbinder {
  protected T target;

  @Deprecated
  @UiThread
  public ScheduleOverViewAxis_ViewBinding(T target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public ScheduleOverViewAxis_ViewBinding(T target, Context context) {
    this.target = target;

    Resources res = context.getResources();
    target.largeDimen = res.getDimensionPixelSize(R.dimen.schedule_content_height_large);
    target.smallDimen = res.getDimensionPixelSize(R.dimen.schedule_content_height_small);
  }

  @CallSuper
  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
  }
}
