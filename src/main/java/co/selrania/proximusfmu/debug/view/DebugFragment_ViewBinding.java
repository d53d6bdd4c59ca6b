/*
 * Binds a DebugFragment's views by id from a source view: the API EditText, the save button and
 * the mock switch. Clicks on the save button are routed to onSaveClicked. Binding must run on the
 * UI thread, and unbind clears every field and the listener; it can succeed only once.
 */
package co.selrania.proximusfmu.debug.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.selrania.proximusfmu.R;

public class DebugFragment_ViewBinding<T extends DebugFragment> implements Unbinder {
  protected T target;

  private View saveBtnView;

  @UiThread
  public DebugFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The description string names the field and method to report if the view is absent.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.debug_api_edittext, "field 'mEditText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.debug_btn_save, "field 'mSaveBtn' and method 'onSaveClicked'");
    target.mSaveBtn = view;
    // The button is kept here too, so unbind can remove its listener after the target's field is
    // nulled.
    saveBtnView = view;
    // The debouncing listener drops a click that follows another too closely, so rapid taps call
    // onSaveClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    target.mMockSwitch = Utils.findRequiredViewAsType(source, R.id.debug_switch_mock, "field 'mMockSwitch'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one ends by nulling target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEditText = null;
    target.mSaveBtn = null;
    target.mMockSwitch = null;

    // Removing the listener stops the button from holding the anonymous listener and through it
    // the fragment.
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;

    this.target = null;
  }
}
