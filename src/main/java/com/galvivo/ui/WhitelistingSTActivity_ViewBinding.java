/*
 * Binds the views of a WhitelistingSTActivity: each required view is looked up by id, cast to its
 * field type and stored on the activity, and four of them get debouncing click listeners that call
 * the activity's handler methods. The clickable views are also kept here so unbind() can detach
 * their listeners. unbind() nulls every field it set on the activity and may run only once; a
 * second call throws IllegalStateException.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvivo.R;

public class WhitelistingSTActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a repeated unbind is detected.
   */
  private WhitelistingSTActivity target;

  /**
   * Kept only so unbind() can remove the click listener.
   */
  private View settingsView;

  private View samsungHeaderView;

  private View samsungSettingsView;

  private View feedbackView;

  public WhitelistingSTActivity_ViewBinding(final WhitelistingSTActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method and appears in the error raised when the
    // id is missing from the layout or has the wrong view type.
    view = Utils.findRequiredView(source, R.id.whitelisting_settings_1, "field 'buttonSettings' and method 'onSettingsClicked'");
    target.buttonSettings = Utils.castView(view, R.id.whitelisting_settings_1, "field 'buttonSettings'", Button.class);
    settingsView = view;
    // DebouncingOnClickListener drops a click that arrives right after another accepted one, so a
    // quick double tap calls onSettingsClicked() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.whitelisting_samsung_header, "field 'headerSamsung' and method 'headerSamsungClick'");
    target.headerSamsung = Utils.castView(view, R.id.whitelisting_samsung_header, "field 'headerSamsung'", LinearLayout.class);
    samsungHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.headerSamsungClick();
      }
    });
    // These two views are only stored; they have no click handler, so no reference to them is kept
    // here.
    target.llSamsung = Utils.findRequiredViewAsType(source, R.id.whitelisting_samsung_ll, "field 'llSamsung'", LinearLayout.class);
    target.ivSamsung = Utils.findRequiredViewAsType(source, R.id.whitelisting_samsung_arrow_up, "field 'ivSamsung'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.whitelisting_samsung_settings, "field 'buttonSettingsSamsung' and method 'onSamsungSettingsClicked'");
    target.buttonSettingsSamsung = Utils.castView(view, R.id.whitelisting_samsung_settings, "field 'buttonSettingsSamsung'", Button.class);
    samsungSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSamsungSettingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.whitelisting_feedback, "field 'feedback' and method 'feedbackClick'");
    target.feedback = Utils.castView(view, R.id.whitelisting_feedback, "field 'feedback'", Button.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedbackClick();
      }
    });
  }

  @Override
  public void unbind() {
    WhitelistingSTActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonSettings = null;
    target.headerSamsung = null;
    target.llSamsung = null;
    target.ivSamsung = null;
    target.buttonSettingsSamsung = null;
    target.feedback = null;

    // Listeners are removed so the views no longer reach the activity through their click
    // handlers.
    settingsView.setOnClickListener(null);
    settingsView = null;
    samsungHeaderView.setOnClickListener(null);
    samsungHeaderView = null;
    samsungSettingsView.setOnClickListener(null);
    samsungSettingsView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}
