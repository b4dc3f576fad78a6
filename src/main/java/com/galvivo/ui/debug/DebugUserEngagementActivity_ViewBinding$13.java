package com.galvivo.ui.debug;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click listener that forwards to askComputer on the activity. The binding argument is
 * accepted but not kept.
 */
final class DebugUserEngagementActivity_ViewBinding$13 extends DebouncingOnClickListener {
  private DebugUserEngagementActivity activity;

  DebugUserEngagementActivity_ViewBinding$13(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void doClick(View view) {
    activity.askComputer();
  }
}
