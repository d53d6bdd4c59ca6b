/*
 * Binds a MainActivity to the views under a source view. The constructor looks up the toolbar, the
 * drawer and five menu rows, where each row is a clickable view plus its text and image. It sends
 * every row's clicks to one debounced handler on the activity and loads the selected and
 * unselected background drawables and text colors. unbind reverses this by clearing the activity's
 * view fields and removing the listeners. It works once per binding and throws on a second call.
 */
package co.selrania.proximusfmu.main.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.selrania.proximusfmu.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled as the last step of unbind; its null state is what makes a
   * second unbind call throw.
   */
  protected T target;

  /**
   * The five clickable rows are kept here so that unbind can still remove their listeners after
   * the activity's own fields have been nulled.
   */
  private View view2131558589;

  private View view2131558595;

  private View view2131558592;

  private View view2131558598;

  private View view2131558601;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitleTextView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitleTextView'", TextView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerlayout, "field 'mDrawerLayout'", DrawerLayout.class);
    // The local view is reused for each clickable row so the same object can go to both the
    // activity field and this binding's field.
    view = Utils.findRequiredView(source, R.id.menu_btn_home, "field 'mHomeBtn' and method 'onMenuItemClicked'");
    target.mHomeBtn = view;
    view2131558589 = view;
    // A debounced listener ignores further debounced clicks until the main thread handles its next
    // posted task, so a quick double tap reaches the activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five rows call the same method with the clicked view, so onMenuItemClicked must tell
        // the rows apart by the view it receives.
        target.onMenuItemClicked(p0);
      }
    });
    target.mHomeBtnText = Utils.findRequiredViewAsType(source, R.id.menu_btn_home_text, "field 'mHomeBtnText'", TextView.class);
    target.mHomeImageView = Utils.findRequiredViewAsType(source, R.id.menu_btn_home_image, "field 'mHomeImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.menu_btn_faq, "field 'mFaqBtn' and method 'onMenuItemClicked'");
    target.mFaqBtn = view;
    view2131558595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClicked(p0);
      }
    });
    target.mFaqBtnText = Utils.findRequiredViewAsType(source, R.id.menu_btn_faq_text, "field 'mFaqBtnText'", TextView.class);
    target.mFaqImageView = Utils.findRequiredViewAsType(source, R.id.menu_btn_faq_image, "field 'mFaqImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.menu_btn_scheduler, "field 'mSchedulerBtn' and method 'onMenuItemClicked'");
    target.mSchedulerBtn = view;
    view2131558592 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClicked(p0);
      }
    });
    target.mSchedulerBtnText = Utils.findRequiredViewAsType(source, R.id.menu_btn_scheduler_text, "field 'mSchedulerBtnText'", TextView.class);
    target.mSchedulerImageView = Utils.findRequiredViewAsType(source, R.id.menu_btn_scheduler_image, "field 'mSchedulerImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.menu_btn_settings, "field 'mSettingsBtn' and method 'onMenuItemClicked'");
    target.mSettingsBtn = view;
    view2131558598 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClicked(p0);
      }
    });
    target.mSettingsBtnText = Utils.findRequiredViewAsType(source, R.id.menu_btn_settings_text, "field 'mSettingsBtnText'", TextView.class);
    target.mSettingsImageView = Utils.findRequiredViewAsType(source, R.id.menu_btn_settings_image, "field 'mSettingsImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.menu_btn_debug, "field 'mDebugBtn' and method 'onMenuItemClicked'");
    target.mDebugBtn = view;
    view2131558601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClicked(p0);
      }
    });
    target.mDebugBtnText = Utils.findRequiredViewAsType(source, R.id.menu_btn_debug_text, "field 'mDebugBtnText'", TextView.class);
    target.mDebugImageView = Utils.findRequiredViewAsType(source, R.id.menu_btn_debug_image, "field 'mDebugImageView'", ImageView.class);
    // Drawables and colors are resolved through the source view's context theme, so
    // theme-dependent resources match the activity's current theme.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.mSelectedBackgroundDrawable = Utils.getDrawable(res, theme, R.drawable.menu_item_selected_background);
    target.mUnSelectedBackgroundDrawable = Utils.getDrawable(res, theme, R.drawable.menu_item_unselected_background);
    target.mSelectedTextColor = Utils.getColor(res, theme, R.color.menu_item_selected_textcolor);
    target.mUnSelectedTextColor = Utils.getColor(res, theme, R.color.menu_item_unselected_textcolor);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's view fields means the activity no longer refers to views that may
    // outlive the bound layout.
    target.mToolbar = null;
    target.mToolbarTitleTextView = null;
    target.mDrawerLayout = null;
    target.mHomeBtn = null;
    target.mHomeBtnText = null;
    target.mHomeImageView = null;
    target.mFaqBtn = null;
    target.mFaqBtnText = null;
    target.mFaqImageView = null;
    target.mSchedulerBtn = null;
    target.mSchedulerBtnText = null;
    target.mSchedulerImageView = null;
    target.mSettingsBtn = null;
    target.mSettingsBtnText = null;
    target.mSettingsImageView = null;
    target.mDebugBtn = null;
    target.mDebugBtnText = null;
    target.mDebugImageView = null;

    // Each anonymous listener captures target, so it has to be removed or the views would keep the
    // activity reachable.
    view2131558589.setOnClickListener(null);
    view2131558589 = null;
    view2131558595.setOnClickListener(null);
    view2131558595 = null;
    view2131558592.setOnClickListener(null);
    view2131558592 = null;
    view2131558598.setOnClickListener(null);
    view2131558598 = null;
    view2131558601.setOnClickListener(null);
    view2131558601 = null;

    // Cleared last so that the fields above are reset before the guard starts rejecting further
    // calls.
    this.target = null;
  }
}
