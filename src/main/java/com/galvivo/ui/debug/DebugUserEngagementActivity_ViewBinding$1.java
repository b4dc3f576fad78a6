package com.galvivo.ui.debug;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click listener for the period field that forwards to the activity; Butter Knife's debouncing
 * base drops rapid repeat clicks.
 */
final class DebugUserEngagementActivity_ViewBinding$1 extends DebouncingOnClickListener {
  private DebugUserEngagementActivity activity;

  DebugUserEngagementActivity_ViewBinding$1(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void doClick(View view) {
    activity.periodClicked();
  }
}
