package com.galvivo.ui.debug;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click listener that forwards to restoreFirstInstallTimestamp on the activity. The
 * binding argument is accepted but never stored.
 */
final class DebugUserEngagementActivity_ViewBinding$4 extends DebouncingOnClickListener {
  private DebugUserEngagementActivity activity;

  DebugUserEngagementActivity_ViewBinding$4(DebugUserEngagementActivity_ViewBinding binding, DebugUserEngagementActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void doClick(View view) {
    activity.restoreFirstInstallTimestamp();
  }
}
