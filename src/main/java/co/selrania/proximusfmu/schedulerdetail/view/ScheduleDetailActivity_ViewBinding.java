/*
 * Wires the views of a ScheduleDetailActivity layout to that activity's fields and routes their
 * clicks to its methods. The constructor looks up each view in source, stores it on target and,
 * for the ten clickable views, attaches a DebouncingOnClickListener and keeps the same view in a
 * field of its own. unbind reverses this: it nulls the target's fields, detaches every listener
 * through those kept references, then drops target. The object must be built once and unbound at
 * most once, because a second unbind throws.
 */
package co.selrania.proximusfmu.schedulerdetail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.selrania.proximusfmu.R;

public class ScheduleDetailActivity_ViewBinding<T extends ScheduleDetailActivity> implements Unbinder {
  /**
   * Stays set from construction until unbind; unbind sets it to null, and that is what makes a
   * repeated unbind fail.
   */
  protected T target;

  /**
   * These view fields keep each clickable view so that unbind can still reach it after the
   * target's own field has been nulled.
   */
  private View view2131558583;

  private View view2131558584;

  private View view2131558668;

  private View view2131558669;

  private View view2131558670;

  private View view2131558671;

  private View view2131558672;

  private View view2131558673;

  private View view2131558674;

  private View view2131558660;

  @UiThread
  public ScheduleDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts the found view to the given class.
    target.mStartTimePicker = Utils.findRequiredViewAsType(source, R.id.start_timepicker, "field 'mStartTimePicker'", NoveTimePickerPreview.class);
    target.mEndTimePicker = Utils.findRequiredViewAsType(source, R.id.end_timepicker, "field 'mEndTimePicker'", NoveTimePickerPreview.class);
    // One local is reused for every clickable view, and each value is also copied into its own
    // field before the next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_status_professional, "field 'mBtnStatusProfessional' and method 'setStatusProfessional'");
    target.mBtnStatusProfessional = view;
    view2131558583 = view;
    // The debouncing listener drops a click that comes before the previous one has been released
    // on the main thread, so a quick double tap runs setStatusProfessional only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setStatusProfessional();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_status_onduty, "field 'mBtnStatusOnDuty' and method 'setStatusOnDuty'");
    target.mBtnStatusOnDuty = view;
    view2131558584 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setStatusOnDuty();
      }
    });
    // All seven day views call the same onDaySelected and pass the clicked view as p0, so the
    // activity can tell which day was tapped.
    view = Utils.findRequiredView(source, R.id.schedule_detail_monday, "field 'mMonday' and method 'onDaySelected'");
    target.mMonday = view;
    view2131558668 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDaySelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.schedule_detail_tuesday, "field 'mTuesday' and method 'onDaySelected'");
    target.mTuesday = view;
    view2131558669 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDaySelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.schedule_detail_wednesday, "field 'mWednesday' and method 'onDaySelected'");
    target.mWednesday = view;
    view2131558670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDaySelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.schedule_detail_thursday, "field 'mThursday' and method 'onDaySelected'");
    target.mThursday = view;
    view2131558671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDaySelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.schedule_detail_friday, "field 'mFriday' and method 'onDaySelected'");
    target.mFriday = view;
    view2131558672 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDaySelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.schedule_detail_saturday, "field 'mSaturday' and method 'onDaySelected'");
    target.mSaturday = view;
    view2131558673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDaySelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.schedule_detail_sunday, "field 'mSunday' and method 'onDaySelected'");
    target.mSunday = view;
    view2131558674 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDaySelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mSaveButton' and method 'onSave'");
    target.mSaveButton = view;
    view2131558660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
    // The toolbar and its title are bound without listeners, so they get no kept field and unbind
    // only nulls them on target.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleTextView'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call this one so that every binding is released.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Reading target into a local lets a second call fail fast before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStartTimePicker = null;
    target.mEndTimePicker = null;
    target.mBtnStatusProfessional = null;
    target.mBtnStatusOnDuty = null;
    target.mMonday = null;
    target.mTuesday = null;
    target.mWednesday = null;
    target.mThursday = null;
    target.mFriday = null;
    target.mSaturday = null;
    target.mSunday = null;
    target.mSaveButton = null;
    target.mToolbar = null;
    target.mTitleTextView = null;

    // Clearing each listener breaks the link from the view to the anonymous listener, which holds
    // the activity through target.
    view2131558583.setOnClickListener(null);
    view2131558583 = null;
    view2131558584.setOnClickListener(null);
    view2131558584 = null;
    view2131558668.setOnClickListener(null);
    view2131558668 = null;
    view2131558669.setOnClickListener(null);
    view2131558669 = null;
    view2131558670.setOnClickListener(null);
    view2131558670 = null;
    view2131558671.setOnClickListener(null);
    view2131558671 = null;
    view2131558672.setOnClickListener(null);
    view2131558672 = null;
    view2131558673.setOnClickListener(null);
    view2131558673 = null;
    view2131558674.setOnClickListener(null);
    view2131558674 = null;
    view2131558660.setOnClickListener(null);
    view2131558660 = null;

    this.target = null;
  }
}
