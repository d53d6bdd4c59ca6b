/*
 * Looks up the five views of a schedule list row by id and stores them in a ScheduleAdapter list
 * holder. findRequiredView fails at once if the layout lacks any of them. unbind nulls those
 * fields and the target, so a second unbind throws IllegalStateException instead of running twice.
 */
package co.selrania.proximusfmu.scheduler.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.selrania.proximusfmu.R;

public class ScheduleAdapter$ListViewHolder_ViewBinding<T extends ScheduleAdapter.ListViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ScheduleAdapter$ListViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // container and actionBtn stay plain View with no cast, while the three text fields below are
    // checked to be TextView.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.actionBtn = Utils.findRequiredView(source, R.id.action_btn, "field 'actionBtn'");
    target.title = Utils.findRequiredViewAsType(source, R.id.schedule_cell_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.schedule_cell_subtitle, "field 'subtitle'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.schedule_cell_status, "field 'status'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.actionBtn = null;
    target.title = null;
    target.subtitle = null;
    target.status = null;

    this.target = null;
  }
}
