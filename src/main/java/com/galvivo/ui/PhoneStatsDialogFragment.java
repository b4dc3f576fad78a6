/*
 * Shorter form of the usage-access prompt: both clickable areas open usage settings via
 * UsageTracker and dismiss the dialog. An analytics event is recorded whenever an instance is
 * constructed, and onResume() sizes the window to screen width less dp24 by content height less
 * dp48.
 */
package com.galvivo.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.galvivo.R;
import com.galvivo.apptracking.UsageTracker;

public final class PhoneStatsDialogFragment
  extends android.support.v4.app.DialogFragment
{
  public PhoneStatsDialogFragment()
  {
    // Runs on every construction, including when the framework recreates the fragment after a
    // configuration change, so one visible dialog can log more than one event.
    a_2.analyticsEvents.trackEvent("APP_NAV", "phone_stats_dialog");
  }
  
  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View view = paramLayoutInflater.inflate(R.layout.dialog_fragment_permission_short, paramViewGroup, false);
    ((FrameLayout)view.findViewById(R.id.layoutClickSettings)).setOnClickListener(new View.OnClickListener() {
      public final void onClick(View paramAnonymousView)
      {
        UsageTracker.openUsageSettings(getActivity());
        getDialog().dismiss();
      }
    });
    ((FrameLayout)view.findViewById(R.id.layoutClickSettings2)).setOnClickListener(new View.OnClickListener() {
      public final void onClick(View paramAnonymousView)
      {
        UsageTracker.openUsageSettings(getActivity());
        getDialog().dismiss();
      }
    });
    return view;
  }
  
  @Override
  public final void onViewCreated(android.view.View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
  }
  
  @Override
  public final Dialog onCreateDialog(Bundle paramBundle)
  {
    return super.onCreateDialog(paramBundle);
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    // Recomputed on every resume from the activity's current screen and content sizes.
    Window window = getDialog().getWindow();
    if (window != null)
    {
      window.setLayout(ActivityIconManager.getScreenWidth(getActivity()) - ActivityIconManager.dp24, ActivityIconManager.getContentHeight(getActivity()) - ActivityIconManager.dp48);
      window.setGravity(17);
    }
  }
}
