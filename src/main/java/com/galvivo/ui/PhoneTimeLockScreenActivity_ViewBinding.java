/*
 * Links each @BindView field of PhoneTimeLockScreenActivity to its view inside a source view, and
 * clears those links again. The constructor looks up every field by its resource id. Typed fields
 * go through Utils.findRequiredViewAsType, and the two plain View fields go through
 * Utils.findRequiredView. Each call gets a description of the field, which ButterKnife puts in the
 * error it raises when the id is missing or the view has the wrong type. unbind can run only once
 * per binding.
 */
package com.galvivo.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;

/**
 * The same 32 fields are set in the constructor and cleared in unbind, so a field added to one
 * list must be added to the other.
 */
public class PhoneTimeLockScreenActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind uses this to detect a second call.
   */
  private PhoneTimeLockScreenActivity target;

  /**
   * Every id is searched in source. The lookups are independent, so their order does not matter,
   * but the first missing view stops the constructor.
   */
  public PhoneTimeLockScreenActivity_ViewBinding(PhoneTimeLockScreenActivity target, View source) {
    this.target = target;

    target.imageViewHelpIcon = Utils.findRequiredViewAsType(source, R.id.help_icon, "field 'imageViewHelpIcon'", ImageView.class);
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textViewTime, "field 'textViewTime'", TextView.class);
    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textViewDate, "field 'textViewDate'", TextView.class);
    target.imageViewSettings = Utils.findRequiredViewAsType(source, R.id.imageViewSettings, "field 'imageViewSettings'", ImageView.class);
    target.cardViewSettings = Utils.findRequiredViewAsType(source, R.id.cardViewSettings, "field 'cardViewSettings'", CardView.class);
    target.checkBoxLockScreen = Utils.findRequiredViewAsType(source, R.id.checkBoxLockScreen, "field 'checkBoxLockScreen'", CheckBox.class);
    target.uncheckMessage = Utils.findRequiredViewAsType(source, R.id.uncheckMessage, "field 'uncheckMessage'", TextView.class);
    target.cardViewPhoneTime = Utils.findRequiredViewAsType(source, R.id.cardViewPhoneTime, "field 'cardViewPhoneTime'", CardView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'textTime'", TextView.class);
    target.textOpens = Utils.findRequiredViewAsType(source, R.id.textOpens, "field 'textOpens'", TextView.class);
    target.layoutGoal = Utils.findRequiredViewAsType(source, R.id.layoutGoal, "field 'layoutGoal'", RelativeLayout.class);
    // These two fields are plain View, so no type check or cast is needed.
    target.viewRowBottomColor = Utils.findRequiredView(source, R.id.row_bottom_color, "field 'viewRowBottomColor'");
    target.viewRowBottomGrey = Utils.findRequiredView(source, R.id.row_bottom_grey, "field 'viewRowBottomGrey'");
    target.textViewRowTextPercent = Utils.findRequiredViewAsType(source, R.id.row_text_percent, "field 'textViewRowTextPercent'", TextView.class);
    target.linearLayoutBar = Utils.findRequiredViewAsType(source, R.id.linearLayoutBar, "field 'linearLayoutBar'", LinearLayout.class);
    target.textGoal = Utils.findRequiredViewAsType(source, R.id.textGoal, "field 'textGoal'", TextView.class);
    target.popular1 = Utils.findRequiredViewAsType(source, R.id.popular1, "field 'popular1'", RelativeLayout.class);
    target.icon1 = Utils.findRequiredViewAsType(source, R.id.icon1, "field 'icon1'", ImageView.class);
    target.name1 = Utils.findRequiredViewAsType(source, R.id.name1, "field 'name1'", TextView.class);
    target.opens1 = Utils.findRequiredViewAsType(source, R.id.opens1, "field 'opens1'", TextView.class);
    target.time1 = Utils.findRequiredViewAsType(source, R.id.time1, "field 'time1'", TextView.class);
    target.popular2 = Utils.findRequiredViewAsType(source, R.id.popular2, "field 'popular2'", RelativeLayout.class);
    target.icon2 = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'", ImageView.class);
    target.name2 = Utils.findRequiredViewAsType(source, R.id.name2, "field 'name2'", TextView.class);
    target.opens2 = Utils.findRequiredViewAsType(source, R.id.opens2, "field 'opens2'", TextView.class);
    target.time2 = Utils.findRequiredViewAsType(source, R.id.time2, "field 'time2'", TextView.class);
    target.popular3 = Utils.findRequiredViewAsType(source, R.id.popular3, "field 'popular3'", RelativeLayout.class);
    target.icon3 = Utils.findRequiredViewAsType(source, R.id.icon3, "field 'icon3'", ImageView.class);
    target.name3 = Utils.findRequiredViewAsType(source, R.id.name3, "field 'name3'", TextView.class);
    target.opens3 = Utils.findRequiredViewAsType(source, R.id.opens3, "field 'opens3'", TextView.class);
    target.time3 = Utils.findRequiredViewAsType(source, R.id.time3, "field 'time3'", TextView.class);
    target.textViewContinue = Utils.findRequiredViewAsType(source, R.id.textViewContinue, "field 'textViewContinue'", TextView.class);
  }

  @Override
  public final void unbind() {
    PhoneTimeLockScreenActivity target = this.target;
    // A second call fails here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so even a partial unbind counts as done.
    this.target = null;

    // After this, listeners that read these fields, such as uncheckMessage in the checkbox
    // listener, would see null.
    target.imageViewHelpIcon = null;
    target.textViewTime = null;
    target.textViewDate = null;
    target.imageViewSettings = null;
    target.cardViewSettings = null;
    target.checkBoxLockScreen = null;
    target.uncheckMessage = null;
    target.cardViewPhoneTime = null;
    target.textTime = null;
    target.textOpens = null;
    target.layoutGoal = null;
    target.viewRowBottomColor = null;
    target.viewRowBottomGrey = null;
    target.textViewRowTextPercent = null;
    target.linearLayoutBar = null;
    target.textGoal = null;
    target.popular1 = null;
    target.icon1 = null;
    target.name1 = null;
    target.opens1 = null;
    target.time1 = null;
    target.popular2 = null;
    target.icon2 = null;
    target.name2 = null;
    target.opens2 = null;
    target.time2 = null;
    target.popular3 = null;
    target.icon3 = null;
    target.name3 = null;
    target.opens3 = null;
    target.time3 = null;
    target.textViewContinue = null;
  }
}
