package com.galvivo.ui.debug;

import android.widget.CompoundButton;

import com.galvivo.data.AppPreferences;

/**
 * Saves the checkbox state straight to preference 44. The activity argument is accepted but not
 * used.
 */
final class EventActivity$1 implements CompoundButton.OnCheckedChangeListener {
  EventActivity$1(EventActivity eventActivity) {
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean checked) {
    AppPreferences.setBoolean(44, checked);
  }
}
