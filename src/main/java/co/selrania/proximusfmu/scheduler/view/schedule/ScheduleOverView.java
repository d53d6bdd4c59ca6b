/*
 * Shows a week of time schedules as a row of equal-width day columns, one per entry of
 * TimeSchedule.DAYS, each given only the schedules that start on that day. setTimeSchedules
 * replaces the list and rebuilds every column, while setRange records the shrunk or expanded state
 * and refreshes the existing columns in place. createRange reads that stored state, so columns
 * rebuilt after a setRange call come up in the same state.
 */
package co.selrania.proximusfmu.scheduler.view.schedule;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.core.database.entity.TimeSchedule;

import java.util.ArrayList;
import java.util.List;

public class ScheduleOverView extends FrameLayout {

	/**
	 * Bound only when the constructor's inflater is found, so it stays null otherwise.
	 */
	@BindView(R.id.weekView) LinearLayout             weekView;

	/**
	 * Holds the very list passed to setTimeSchedules, not a copy, so later changes made by the
	 * caller to that list show up on the next rebuild.
	 */
	private List<TimeSchedule> mTimeSchedules = new ArrayList<>();
	/**
	 * False until setRange is first called.
	 */
	private boolean                            mIsShrunk;

	public ScheduleOverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			View view = inflater.inflate(R.layout.view_schedule_overview, this);
			ButterKnife.bind(this, view);
		}
	}

	public void setTimeSchedules(List<TimeSchedule> timeSchedules) {
		mTimeSchedules = timeSchedules;
		createRange();
	}

	public List<TimeSchedule> getTimeWindows(@NonNull String day) {
		List<TimeSchedule> filteredWindows = new ArrayList<>();
		for (TimeSchedule tw : mTimeSchedules) {
			// Compared on the caller's day, so a schedule whose startDayOfWeek is null is simply
			// left out, and the day argument itself must not be null.
			if (day.equals(tw.startDayOfWeek)) {
				filteredWindows.add(tw);
			}
		}
		return filteredWindows;
	}

	public void createRange() {
		// Clearing first keeps repeated calls from piling a second set of columns onto the first.
		weekView.removeAllViews();
		for (int i = 0; i < TimeSchedule.DAYS.length; i++) {
			String                     day             = TimeSchedule.DAYS[i];
			ScheduleOverViewDay overviewDay = new ScheduleOverViewDay(getContext());
			overviewDay.setTimeWindows(getTimeWindows(day));
			overviewDay.refresh(mIsShrunk, false);

			// Zero width with weight 1 splits the row evenly, so seven days each get one seventh
			// of the width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			// Adds a half-dp gap on the right of each column, converted to whole pixels by the
			// cast.
			params.setMargins(0, 0, (int) ScreenUtils.dp2px(getContext(), 0.5f), 0);
			overviewDay.setLayoutParams(params);
			weekView.addView(overviewDay);
		}
	}

	public void setRange(boolean isShrunk, boolean shouldAnimate) {
		mIsShrunk = isShrunk;
		for (int i = 0; i < weekView.getChildCount(); i++) {
			// Children that are not day columns are skipped rather than cast.
			if (weekView.getChildAt(i) instanceof ScheduleOverViewDay) {
				((ScheduleOverViewDay) weekView.getChildAt(i)).refresh(mIsShrunk, shouldAnimate);
			}
		}
	}
}
