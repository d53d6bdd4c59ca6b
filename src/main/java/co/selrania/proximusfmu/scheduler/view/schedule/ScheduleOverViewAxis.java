/*
 * Shows a vertical column of 25 hour labels, "00.00" to "24.00", and displays only some of them.
 * The constructor builds every label at zero height. update then chooses a compact or full hour
 * range and a step, and updateTimeSlots sizes each label either at once or through a 750 ms
 * animation. notifyAnimationStart runs the sizing again with animation, using the range stored by
 * the last update.
 */
package co.selrania.proximusfmu.scheduler.view.schedule;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import co.selrania.android.application.util.TypefaceUtils;
import co.selrania.android.ui.widget.NoveTextView;
import co.selrania.proximusfmu.R;

import java.util.Locale;

public class ScheduleOverViewAxis extends LinearLayout {
	private static final boolean DEBUG = false;

	/**
	 * These pixel sizes are filled in by ScheduleOverViewAxis_ViewBinding during ButterKnife.bind,
	 * and the visible labels split one of them evenly.
	 */
	@BindDimen(R.dimen.schedule_content_height_large) int largeDimen;
	@BindDimen(R.dimen.schedule_content_height_small) int smallDimen;

	private int      mMinimum = 8;
	private int      mMaximum = 20;
	/**
	 * mSkip starts at zero, so update must run before notifyAnimationStart; otherwise the modulo
	 * in updateTimeSlots divides by zero as soon as a child index reaches mMinimum.
	 */
	private int      mSkip;
	private boolean  mIsSmall;

	public ScheduleOverViewAxis(Context context, AttributeSet attrs) {
		super(context, attrs);
		ButterKnife.bind(this);
		setOrientation(VERTICAL);

		// Each child index equals the hour in its label, and updateTimeSlots relies on this when
		// it compares indices with the hour range.
		View[] viewArray = new View[] {
				createTimeSlot(0), createTimeSlot(1), createTimeSlot(2), createTimeSlot(3), createTimeSlot(4), createTimeSlot(5),
				createTimeSlot(6), createTimeSlot(7), createTimeSlot(8), createTimeSlot(9), createTimeSlot(10), createTimeSlot(11),
				createTimeSlot(12), createTimeSlot(13), createTimeSlot(14), createTimeSlot(15), createTimeSlot(16), createTimeSlot(17),
				createTimeSlot(18), createTimeSlot(19), createTimeSlot(20), createTimeSlot(21), createTimeSlot(22), createTimeSlot(23),
				createTimeSlot(24)
		};
		for (View view : viewArray) {
			addView(view);
		}
	}

	private void updateTimeSlots(boolean shouldAnimate) {
		for (int i = 0; i < getChildCount(); i++) {
			final View v = getChildAt(i);
			// Slot view
			if (i >= mMinimum && i <= mMaximum && (i % mSkip) == 0) {
				int height = 0;
				// Heights are chosen so the visible labels fill the content height. Small mode
				// shows hours 8, 10, ..., 20, which is seven labels at smallDimen/7 each. Large
				// mode shows 0, 2, ..., 24, where hour 0 gets no height and the other twelve get
				// largeDimen/12 each.
				if (mIsSmall) {
					height = smallDimen/7;
				} else {
					if (i == 0) {
						height = 0;
					} else {
						height = largeDimen/12;
					}
				}

				// The same params object is edited on every animation frame and reapplied with
				// setLayoutParams, which requests a new layout so the height change appears.
				final LayoutParams params = (LayoutParams) v.getLayoutParams();
				if (shouldAnimate) {
					// The animation starts from the label's last laid-out height, so a label
					// continues from its current size.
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
				// Labels outside the range or off the step collapse to zero height instead of
				// being removed, so child indices keep matching hours.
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
	}

	/**
	 * isSmall chooses hours 8 to 20 or 0 to 24. Both modes use a step of 2, so only even hours are
	 * shown.
	 */
	public void update(boolean isSmall, boolean shouldAnimate) {
		mIsSmall = isSmall;
		if (isSmall) {
			mMinimum = 8;
			mMaximum = 20;
			mSkip = 2;
		} else {
			mMinimum = 0;
			mMaximum = 24;
			mSkip = 2;
		}
		updateTimeSlots(shouldAnimate);
	}

	public void notifyAnimationStart() {
		updateTimeSlots(true);
	}

	/**
	 * The label starts at zero height and stays hidden until updateTimeSlots gives it a height.
	 * For example, i = 9 produces the text "09.00".
	 */
	public View createTimeSlot(int i) {
		NoveTextView v = new NoveTextView(getContext());
		v.setText(String.format(Locale.getDefault(), "%02d.00", i));
		v.setTypeface(TypefaceUtils.load(getContext(), getContext().getString(R.string.font_proximus_light)));
		v.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		v.setTextColor(getResources().getColor(android.R.color.black));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		v.setLayoutParams(params);
		// The size is read as whole pixels and applied with COMPLEX_UNIT_PX, so the dimension is
		// not scaled a second time.
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.scheduler_axis_textsize));
		return v;
	}
}
