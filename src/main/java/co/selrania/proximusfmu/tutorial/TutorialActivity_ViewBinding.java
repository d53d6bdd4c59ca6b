/*
 * Finds a TutorialActivity's next button, view pager and dot indicator under a source view and
 * stores them in the activity's fields. Clicks on the button go to onNextBtnClicked through a
 * debouncing listener. The constructor does all lookups and wiring. unbind reverses it and clears
 * the target, so it can succeed only once.
 */
package co.selrania.proximusfmu.tutorial;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.selrania.proximusfmu.R;

import com.symetec.sliding_intro_screen_library.DotIndicator;

public class TutorialActivity_ViewBinding<T extends TutorialActivity> implements Unbinder {
  protected T target;

  private View view2131558680;

  @UiThread
  public TutorialActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method, so a missing tutorial_next_btn is
    // reported against both.
    view = Utils.findRequiredView(source, R.id.tutorial_next_btn, "field 'mNextBtn' and method 'onNextBtnClicked'");
    target.mNextBtn = Utils.castView(view, R.id.tutorial_next_btn, "field 'mNextBtn'", TextView.class);
    // Keeps the button so unbind can detach its click listener.
    view2131558680 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextBtnClicked();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tutorial_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mDotIndicator = Utils.findRequiredViewAsType(source, R.id.tutorial_indicator, "field 'mDotIndicator'", DotIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNextBtn = null;
    target.mViewPager = null;
    target.mDotIndicator = null;

    view2131558680.setOnClickListener(null);
    view2131558680 = null;

    this.target = null;
  }
}
