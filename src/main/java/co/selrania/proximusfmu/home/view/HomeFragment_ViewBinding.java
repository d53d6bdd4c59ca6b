/*
 * Attaches a HomeFragment's view fields and click handlers to views found under a layout root, and
 * later detaches them. The constructor looks up each view by id under `source` and assigns it to
 * the matching `target` field. For each clickable view it also keeps a private reference and
 * installs a listener that calls one of the fragment's handler methods. `unbind` reverses this and
 * may run only once: it nulls the fragment's fields, clears every listener and then drops
 * `target`.
 */
package co.selrania.proximusfmu.home.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.scheduler.view.schedule.ScheduleView;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
    /**
     * Non-null from construction until `unbind`; `unbind` treats null as proof that the bindings
     * were already cleared.
     */
    protected T target;

    /**
     * These private references exist only so `unbind` can remove listeners, including those on the
     * two info buttons that have no field on `target`.
     */
    private View statusPrivateView;
    private View statusProfessionalView;
    private View statusOnDutyView;
    private View scheduleContainerView;
    private View statusInfoView;
    private View schedulerInfoView;

    @UiThread
    public HomeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // The description string names the field, and the method where there is one, for the error
        // raised when the id is not found under `source`.
        target.mScheduleView = Utils.findRequiredViewAsType(source, R.id.schedulePreview, "field 'mScheduleView'", ScheduleView.class);
        target.mUpdateTextView = Utils.findRequiredViewAsType(source, R.id.home_update_textview, "field 'mUpdateTextView'", TextView.class);
        target.mStatusContainer = Utils.findRequiredView(source, R.id.container_status, "field 'mStatusContainer'");

        // One local is reused for each clickable view so that it can be stored in both the target
        // field and the private field before the listener is attached.
        View view;
        view = Utils.findRequiredView(source, R.id.btn_status_private, "field 'mBtnStatusPrivate' and method 'onStatusPrivateClicked'");
        target.mBtnStatusPrivate = view;
        statusPrivateView = view;
        // The debouncing listener filters out rapid repeated taps, so a double tap calls the
        // fragment's handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStatusPrivateClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_status_professional, "field 'mBtnStatusProfessional' and method 'onStatusProfessionalClicked'");
        target.mBtnStatusProfessional = view;
        statusProfessionalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStatusProfessionalClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_status_onduty, "field 'mBtnStatusOnDuty' and method 'onStatusOnDutyClicked'");
        target.mBtnStatusOnDuty = view;
        statusOnDutyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStatusOnDutyClicked();
            }
        });

        target.mScheduleLockView = Utils.findRequiredView(source, R.id.home_schedule_lock, "field 'mScheduleLockView'");
        target.mStatusLockView = Utils.findRequiredView(source, R.id.home_status_lock, "field 'mStatusLockView'");
        target.mScheduleSwitch = Utils.findRequiredViewAsType(source, R.id.home_schedule_switch, "field 'mScheduleSwitch'", SwitchCompat.class);

        view = Utils.findRequiredView(source, R.id.home_schedule_container, "field 'mScheduleContainer' and method 'onScheduleContainerClicked'");
        target.mScheduleContainer = view;
        this.scheduleContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScheduleContainerClicked();
            }
        });

        target.mScheduleNextUpTextView = Utils.findRequiredViewAsType(source, R.id.home_schedule_next_up, "field 'mScheduleNextUpTextView'", TextView.class);
        target.mMsisdnTextview = Utils.findRequiredViewAsType(source, R.id.home_status_btn_info, "field 'mMsisdnTextview'", TextView.class);

        // This view is bound only for its click handler; the fragment gets no reference to it.
        view = Utils.findRequiredView(source, R.id.home_phone_btn_info, "method 'onStatusInfoClicked'");
        statusInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStatusInfoClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.home_scheduler_btn_info, "method 'onSchedulerInfoClicked'");
        this.schedulerInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSchedulerInfoClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second `unbind` lands here because `target` is nulled at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // Nulling the fragment's fields stops it from holding views of a layout that is being
        // discarded.
        target.mScheduleView = null;
        target.mUpdateTextView = null;
        target.mStatusContainer = null;
        target.mBtnStatusPrivate = null;
        target.mBtnStatusProfessional = null;
        target.mBtnStatusOnDuty = null;
        target.mScheduleLockView = null;
        target.mStatusLockView = null;
        target.mScheduleSwitch = null;
        target.mScheduleContainer = null;
        target.mScheduleNextUpTextView = null;
        target.mMsisdnTextview = null;

        // Each listener is removed before its reference is dropped, because the anonymous
        // listeners capture `target` and would keep the fragment reachable from the views.
        statusPrivateView.setOnClickListener(null);
        statusPrivateView = null;
        statusProfessionalView.setOnClickListener(null);
        statusProfessionalView = null;
        statusOnDutyView.setOnClickListener(null);
        statusOnDutyView = null;
        scheduleContainerView.setOnClickListener(null);
        scheduleContainerView = null;
        statusInfoView.setOnClickListener(null);
        statusInfoView = null;
        schedulerInfoView.setOnClickListener(null);
        schedulerInfoView = null;

        // This is done last so that a second call fails at the check above instead of
        // dereferencing already-nulled view fields.
        this.target = null;
    }
}
