/*
 * Binds SchedulerFragment's RecyclerView from R.id.schedule_list and releases it on unbind. unbind
 * may run only once; a second call throws.
 */
package co.selrania.proximusfmu.scheduler.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.selrania.proximusfmu.R;

public class SchedulerFragment_ViewBinding<T extends SchedulerFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SchedulerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing or wrongly typed schedule_list view makes this constructor throw.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.schedule_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
