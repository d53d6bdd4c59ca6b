/*
 * Composite view that holds its own list of schedules, passes it to the week overview, and
 * switches the schedule container between small and large heights. Each height change first tells
 * the axis and the overview the new state, then either animates the container's height from its
 * measured height or sets it at once. Construction leaves the view empty and shrunk.
 */
package co.selrania.proximusfmu.scheduler.view.schedule;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.core.database.entity.TimeSchedule;

import java.util.ArrayList;
import java.util.List;

public class ScheduleView extends FrameLayout {

	@BindView(R.id.scheduleOverview)     ScheduleOverView mScheduleOverView;
	@BindView(R.id.scheduleOverviewAxis) ScheduleOverViewAxis mScheduleOverViewAxis;
	@BindView(R.id.scheduleView)         LinearLayout     mScheduleContainer;

	@BindDimen(R.dimen.schedule_content_height_small) float mScheduleHeightSmall;
	@BindDimen(R.dimen.schedule_content_height_large) float mScheduleHeightLarge;

	private ArrayList<TimeSchedule> mData;

	public ScheduleView(@NonNull Context context) {
		super(context);
		init();
	}

	public ScheduleView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScheduleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public ScheduleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * Order matters: the layout must be added and bound before any field is used, and the data
	 * list must exist before the first refresh.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching and then added, so the inflated root becomes a direct child
		// of this frame.
		addView(inflater.inflate(R.layout.view_schedule_main, this, false));
		ButterKnife.bind(this);

		mData = new ArrayList<>();
		// Passes mData itself, so the overview shares this list, and later in-place clears and
		// adds take effect when it rebuilds.
		internalRefresh();
		// Without animation the container is set straight to the small height, so the view starts
		// shrunk.
		shrinkSchedule(false);
	}

	private void internalRefresh() {
		mScheduleOverView.setTimeSchedules(mData);
	}

	public void setData(List<TimeSchedule> data) {
		// A null list is ignored and the current data stays as it is.
		if (data != null) {
			mData.clear();
			mData.addAll(data);
			internalRefresh();
		}
	}

	public void addData(TimeSchedule timeSchedule) {
		mData.add(timeSchedule);
		internalRefresh();
	}

	public void clearData() {
		mData.clear();
		internalRefresh();
	}

	public void shrinkSchedule(boolean shouldAnimate) {
		mScheduleOverViewAxis.update(true, shouldAnimate);
		mScheduleOverView.setRange(true, shouldAnimate);
		if (shouldAnimate) {
			// Runs for 750 ms from the last measured height down to the small height.
			ValueAnimator animator = ValueAnimator.ofFloat(mScheduleContainer.getMeasuredHeight(), mScheduleHeightSmall).setDuration(750);
			animator.setInterpolator(new FastOutSlowInInterpolator());
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
					ViewGroup.LayoutParams params = mScheduleContainer.getLayoutParams();
					// The cast truncates, so an animated value of 120.7 becomes a height of 120
					// pixels.
					params.height = (int) ((Float) valueAnimator.getAnimatedValue()).floatValue();
					mScheduleContainer.setLayoutParams(params);
				}
			});
			// The axis is told the animation is starting just before it starts; the expand path
			// does not make this call.
			mScheduleOverViewAxis.notifyAnimationStart();
			animator.start();
		} else {
			ViewGroup.LayoutParams params = mScheduleContainer.getLayoutParams();
			params.height = (int) mScheduleHeightSmall;
			mScheduleContainer.setLayoutParams(params);
		}
	}

	public void expandSchedule(boolean shouldAnimate) {
		mScheduleOverViewAxis.update(false, shouldAnimate);
		mScheduleOverView.setRange(false, shouldAnimate);

		if (shouldAnimate) {
			ValueAnimator animator = ValueAnimator.ofFloat(mScheduleContainer.getMeasuredHeight(), mScheduleHeightLarge).setDuration(750);
			animator.setInterpolator(new FastOutSlowInInterpolator());
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
					ViewGroup.LayoutParams params = mScheduleContainer.getLayoutParams();
					params.height = (int) ((Float) valueAnimator.getAnimatedValue()).floatValue();
					mScheduleContainer.setLayoutParams(params);
				}
			});
			animator.start();
		} else {
			ViewGroup.LayoutParams params = mScheduleContainer.getLayoutParams();
			params.height = (int) mScheduleHeightLarge;
			mScheduleContainer.setLayoutParams(params);
		}
	}

	public boolean isExpanded() {
		// Based on the last measured height, not the target, so while a shrink is still running
		// this stays true until the height reaches the small value.
		return mScheduleContainer.getMeasuredHeight() > mScheduleHeightSmall;
	}
}
