/*
 * onCreate loads the piece being edited, if there is one, into the pickers and into the status and
 * day flags. The click handlers change mStatus and mSelectedDays and repaint through showStatus
 * and showDays. onSave checks the input, replaces the stored piece with one TimeSchedule per
 * chosen day, starts mApiManager.updateData and closes the screen. Flag i of mSelectedDays belongs
 * to the i-th view of dayViews and is saved as TimeSchedule.DAYS[i].
 */
package co.selrania.proximusfmu.schedulerdetail.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;
import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.database.entity.Time;
import co.selrania.proximusfmu.core.database.entity.TimeSchedule;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;
import co.selrania.proximusfmu.core.util.SnackbarUtil;
import co.selrania.proximusfmu.core.view.CoreActivity;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Adds a piece to the weekly schedule, or edits the one whose id is given as the extra "ID":
 * its times, its status (professional or on duty) and the days it is set for.
 */
public class ScheduleDetailActivity extends CoreActivity {

    public static final String EXTRA_ID = "ID";

    NoveTimePickerPreview mStartTimePicker;
    NoveTimePickerPreview mEndTimePicker;
    View mBtnStatusProfessional;
    View mBtnStatusOnDuty;
    View mMonday;
    View mTuesday;
    View mWednesday;
    View mThursday;
    View mFriday;
    View mSaturday;
    View mSunday;
    View mSaveButton;
    Toolbar mToolbar;
    TextView mTitleTextView;

    /**
     * Must be injected before onCreate, which reads it to find the edited piece.
     */
    @Inject
    TimeScheduleRepository mTimeScheduleRepository;

    /**
     * Null while a new piece is being added.
     */
    @Nullable
    private TimeSchedule mEditedSchedule;
    private String mStatus = TimeSchedule.PROFESSIONAL;
    /**
     * One flag per day, Monday first, in the order of dayViews.
     */
    private final boolean[] mSelectedDays = new boolean[TimeSchedule.DAYS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_detail_activity_main);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        String id = getIntent().getStringExtra(EXTRA_ID);
        mEditedSchedule = id != null ? mTimeScheduleRepository.findById(id) : null;
        if (mEditedSchedule != null) {
            mTitleTextView.setText(R.string.schedule_detail_title_edit);
            mStatus = mEditedSchedule.status;
            // Only the start day of the stored piece is preselected.
            mSelectedDays[mEditedSchedule.getStartDayNumber()] = true;
            mStartTimePicker.setTime(mEditedSchedule.startTime);
            mEndTimePicker.setTime(mEditedSchedule.endTime);
        } else {
            mTitleTextView.setText(R.string.schedule_detail_title_new);
            // A new piece starts as 08:00 to 17:00.
            mStartTimePicker.setTime(new Time(8, 0));
            mEndTimePicker.setTime(new Time(17, 0));
        }
        // Paints the initial state; each handler repaints after it changes the state.
        showStatus();
        showDays();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen without saving.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setStatusProfessional() {
        mStatus = TimeSchedule.PROFESSIONAL;
        showStatus();
    }

    public void setStatusOnDuty() {
        mStatus = TimeSchedule.ON_DUTY;
        showStatus();
    }

    public void onDaySelected(View view) {
        // The view's position in dayViews is the day index, so tapping mWednesday flips index 2.
        int day = dayViews().indexOf(view);
        mSelectedDays[day] = !mSelectedDays[day];
        showDays();
    }

    public void onSave() {
        Time start = mStartTimePicker.getTime();
        Time end = mEndTimePicker.getTime();
        // An end at 00:00 is the end of the day
        if (end.hour == 0 && end.minute == 0) {
            // As 1440 minutes, 24:00 passes the time check below for any start time.
            end = new Time(24, 0);
        }

        boolean hasDay = false;
        for (boolean selected : mSelectedDays) {
            hasDay |= selected;
        }
        if (!hasDay) {
            SnackbarUtil.showErrorSnackbar(mSaveButton, R.string.schedule_detail_error_days);
            return;
        }
        // Times compare as minutes since midnight and the end must be strictly later: 08:00 to
        // 17:00 gives 480 < 1020, equal times are refused, and 22:00 to 00:00 passes as 1320 <
        // 1440.
        if (end.hour * 60 + end.minute <= start.hour * 60 + start.minute) {
            SnackbarUtil.showErrorSnackbar(mSaveButton, R.string.schedule_detail_error_times);
            return;
        }

        if (mEditedSchedule != null) {
            // The old piece is removed before the new ones are added, so an edit with three days
            // selected leaves three pieces in its place.
            mTimeScheduleRepository.deleteById(mEditedSchedule.getId());
        }
        for (int i = 0; i < mSelectedDays.length; i++) {
            if (mSelectedDays[i]) {
                // Each piece starts and ends on the same day, and gets its own Time copies instead
                // of the objects the pickers returned.
                mTimeScheduleRepository.addOrUpdate(new TimeSchedule(TimeSchedule.DAYS[i], new Time(start.hour, start.minute),
                        TimeSchedule.DAYS[i], new Time(end.hour, end.minute), mStatus));
            }
        }

        // finish does not wait for the update; errors are only logged and the response is ignored.
        mApiManager.updateData().subscribe(new Subscriber<Response<Void>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ServiceProvider.get(LoggingService.class).log(e);
            }

            @Override
            public void onNext(Response<Void> response) {
            }
        });
        finish();
    }

    /**
     * Refresh results are not used on this screen.
     */
    @Override
    public void onRefresh(boolean cached, @Nullable ApiResponse apiResponse) {
    }

    private List<View> dayViews() {
        // Monday to Sunday, so position i matches flag i of mSelectedDays.
        return Arrays.asList(mMonday, mTuesday, mWednesday, mThursday, mFriday, mSaturday, mSunday);
    }

    private void showStatus() {
        // Any status other than ON_DUTY shows the professional button as selected, so one button
        // is highlighted at a time.
        boolean onDuty = TimeSchedule.ON_DUTY.equals(mStatus);
        mBtnStatusOnDuty.setBackgroundResource(onDuty ? R.drawable.home_status_background_selected : R.drawable.home_status_background_unselected);
        mBtnStatusProfessional.setBackgroundResource(onDuty ? R.drawable.home_status_background_unselected : R.drawable.home_status_background_selected);
    }

    private void showDays() {
        for (int i = 0; i < mSelectedDays.length; i++) {
            dayViews().get(i).setBackgroundResource(mSelectedDays[i] ? R.drawable.home_status_background_selected : R.drawable.home_status_background_unselected);
        }
    }
}
