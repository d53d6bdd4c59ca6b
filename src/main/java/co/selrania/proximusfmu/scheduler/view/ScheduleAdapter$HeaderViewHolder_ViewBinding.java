/*
 * Binds a ScheduleAdapter header holder to its views. The constructor looks up the schedule
 * preview and the switch in the inflated row, stores them in the holder's fields, and wires a
 * click on the preview to the holder's onScheduleClicked. unbind undoes all of this and can run
 * only once per binding: it clears target, so a second call throws.
 */
package co.selrania.proximusfmu.scheduler.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.scheduler.view.schedule.ScheduleView;

public class ScheduleAdapter$HeaderViewHolder_ViewBinding<T extends ScheduleAdapter.HeaderViewHolder> implements Unbinder {
  protected T target;

  /**
   * Keeps the preview view so unbind can still detach its click listener after the holder's
   * scheduleView field has been nulled.
   */
  private View view2131558579;

  @UiThread
  public ScheduleAdapter$HeaderViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.scheduleView = Utils.castView(view = Utils.findRequiredView(source, R.id.schedulePreview, "field 'scheduleView' and method 'onScheduleClicked'"), R.id.schedulePreview, "field 'scheduleView'", ScheduleView.class);
    view2131558579 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScheduleClicked();
      }
    });
    target.scheduleSwitch = Utils.findRequiredViewAsType(source, R.id.schedule_switch, "field 'scheduleSwitch'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scheduleView = null;
    target.scheduleSwitch = null;

    view2131558579.setOnClickListener(null);
    view2131558579 = null;

    this.target = null;
  }
}
