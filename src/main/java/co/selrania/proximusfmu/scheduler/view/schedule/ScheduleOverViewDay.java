/*
 * Draws a vertical bar of 24 one-hour blocks, coloured by the status of each TimeSchedule window.
 * The constructor builds the blocks. refresh chooses a shrunk range (hours 8 to 20) or the full
 * range, and drawSlots resizes the blocks, with an optional 750 ms animation, then repaints them.
 * setTimeWindows swaps in a new list and redraws without animation, keeping the range set by the
 * last refresh.
 */
package co.selrania.proximusfmu.scheduler.view.schedule;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.core.database.entity.TimeSchedule;

import java.util.ArrayList;
import java.util.List;

public class ScheduleOverViewDay extends LinearLayout {

	private static final boolean DEBUG = false;

	@BindDimen(R.dimen.schedule_content_height_large) int largeDimen;
	@BindDimen(R.dimen.schedule_content_height_small) int smallDimen;

	private int                         mMinimum;
	private int                         mMaximum;
	/**
	 * The list is stored by reference, and drawSlots reads it on every redraw.
	 */
	private List<TimeSchedule> mWindows = new ArrayList<>();
	private boolean mIsShrunk;

	public ScheduleOverViewDay(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Binding must happen before createRange, because createRange sizes the blocks from
		// largeDimen.
		ButterKnife.bind(this);

		createRange();
	}

	/**
	 * Until refresh has run, mMinimum and mMaximum are both zero, so only child 0 keeps a height
	 * in this redraw.
	 */
	public void setTimeWindows(List<TimeSchedule> timeSchedules) {
		mWindows = timeSchedules;
		refreshInternal(false);
	}

	/**
	 * Works in two passes. First every block is reset to the private colour and resized, then each
	 * window repaints the blocks it covers.
	 */
	public void drawSlots(boolean shouldAnimate) {
		for (int i = 0; i < getChildCount(); i++) {
			final View v = getChildAt(i);
			// Resetting every block first clears colours left by windows from an earlier list.
			v.setBackgroundResource(R.color.schedule_private);
			// Slot view
			if (i >= mMinimum-1 && i <= mMaximum) {
				// Heights make the visible blocks fill the content height. Shrunk mode shows
				// children 7 to 20, which is fourteen blocks at smallDimen/14. Full mode's range
				// of -1 to 24 covers every index, so all 24 blocks get largeDimen/24.
				int height = 0;
				if (mIsShrunk) {
					height = smallDimen/14;
				} else {
					height = largeDimen/24;
				}

				final LayoutParams params = (LayoutParams) v.getLayoutParams();
				if (shouldAnimate) {
					ValueAnimator animator = ValueAnimator.ofFloat(v.getHeight(), height);
					animator.setDuration(750).setInterpolator(new FastOutSlowInInterpolator());
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
							params.height = (int) ((Float) valueAnimator.getAnimatedValue()).floatValue();
							v.setLayoutParams(params);
						}
					});
					animator.start();
				} else {
					params.height = height;
					v.setLayoutParams(params);
				}
			} else {
				// Blocks outside the range collapse to zero height instead of being removed, so
				// indices still line up with hours.
				final LayoutParams params = (LayoutParams) v.getLayoutParams();
				if (shouldAnimate) {
					ValueAnimator animator =  ValueAnimator.ofFloat(v.getHeight(), 0);
					animator.setDuration(750).setInterpolator(new FastOutSlowInInterpolator());
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
							params.height = (int) ((Float) valueAnimator.getAnimatedValue()).floatValue();
							v.setLayoutParams(params);
						}
					});
					animator.start();
				} else {
					params.height = 0;
					v.setLayoutParams(params);
				}
			}
		}

		for (TimeSchedule window : mWindows) {
			// The end hour is exclusive, and full mode shifts the range down by one. A window from
			// 9 to 12 paints children 8, 9 and 10 in full mode, but 9, 10 and 11 when shrunk.
			for (int i = window.startTime.hour - (mIsShrunk ? 0 : 1); i < window.endTime.hour - (mIsShrunk ? 0 : 1); i++) {
				View v = getChildAt(i);
				// getChildAt returns null for an index outside 0 to 23, so hours past either end
				// of the bar are skipped.
				if (v != null) {
					// Statuses "PROFESSIONAL" and "ON_DUTY" get their own colours, and any other
					// status gets the private colour.
					v.setBackgroundResource(window.status.equals("PROFESSIONAL") ? R.color.schedule_professional : window.status.equals("ON_DUTY") ? R.color.schedule_onduty: R.color.schedule_private);

					if (!mIsShrunk) {
						// Give the last slot the same colour as the one before it
						if (i == getChildCount() - 2) {
							// In full mode a window ending at hour 24 paints only up to child 22,
							// so child 23 would otherwise keep the private colour.
							getChildAt(getChildCount() - 1).setBackgroundResource(window.status.equals("PROFESSIONAL") ? R.color.schedule_professional : window.status.equals("ON_DUTY") ? R.color.schedule_onduty: R.color.schedule_private);
						}
					}
				}
			}
		}
	}

	private void createRange() {
		removeAllViews();
		for (int i = 0; i < 24; i++) {
			View hour = new View(getContext());
			// The initial height matches full mode, and the 1 pixel bottom margin leaves a thin
			// gap between hour blocks.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, largeDimen/24);
			params.bottomMargin = 1;
			hour.setBackgroundColor(getResources().getColor(R.color.schedule_private));
			hour.setLayoutParams(params);
			addView(hour);
		}
	}

	public void refresh(boolean isShrunk, boolean shouldAnimate) {
		mIsShrunk = isShrunk;
		if (isShrunk) {
			mMinimum = 8;
			mMaximum = 20;
		} else {
			mMinimum = 0;
			mMaximum = 24;
		}
		refreshInternal(shouldAnimate);
	}

	private void refreshInternal(boolean shouldAnimate) {
		drawSlots(shouldAnimate);
	}
}
