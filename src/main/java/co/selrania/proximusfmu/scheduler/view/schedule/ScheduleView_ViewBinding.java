/*
 * Binds ScheduleView by finding the schedule overview, its axis and the schedule container by id
 * inside the source view, then storing both schedule heights. unbind clears the three view fields
 * and the target reference, but leaves the two heights as they are.
 */
package co.selrania.proximusfmu.scheduler.view.schedule;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.selrania.proximusfmu.R;

public class ScheduleView_ViewBinding<T extends ScheduleView> implements Unbinder {
  protected T target;

  @UiThread
  public ScheduleView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type, and
    // the quoted field name appears in that error message.
    target.mScheduleOverView = Utils.findRequiredViewAsType(source, R.id.scheduleOverview, "field 'mScheduleOverView'", ScheduleOverView.class);
    target.mScheduleOverViewAxis = Utils.findRequiredViewAsType(source, R.id.scheduleOverviewAxis, "field 'mScheduleOverViewAxis'", ScheduleOverViewAxis.class);
    target.mScheduleContainer = Utils.findRequiredViewAsType(source, R.id.scheduleView, "field 'mScheduleContainer'", LinearLayout.class);

    Resources res = source.getResources();
    // getDimension returns an unrounded float in pixels, unlike the getDimensionPixelSize calls in
    // the axis binding.
    target.mScheduleHeightSmall = res.getDimension(R.dimen.schedule_content_height_small);
    target.mScheduleHeightLarge = res.getDimension(R.dimen.schedule_content_height_large);
  }

  @CallSuper
  @Override public void unbind() {
    T target = this.target;
    // This guards against a second unbind, since target is set to null at the end of the first
    // one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScheduleOverView = null;
    target.mScheduleOverViewAxis = null;
    target.mScheduleContainer = null;

    this.target = null;
  }
}
