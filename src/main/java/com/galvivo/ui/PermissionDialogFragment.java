/*
 * Dialog that points the user to the usage settings screen, with an animated GIF read from the app
 * assets. The allow button and the GIF both call UsageTracker.openUsageSettings() and dismiss; the
 * deny button refreshes usage access, calls FeatureFlags.setFlag25(false) and dismisses.
 * onResume() sizes the window from the screen width and content height.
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
import android.widget.Button;

import com.felipecsl.gifimageview.library.GifImageView;
import com.galvivo.R;
import com.galvivo.apptracking.UsageTracker;
import com.galvivo.location.FeatureFlags;

import java.io.IOException;
import java.io.InputStream;

public final class PermissionDialogFragment
  extends android.support.v4.app.DialogFragment {
  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View view = paramLayoutInflater.inflate(R.layout.dialog_fragment_permission, paramViewGroup, false);
    Button allowButton = (Button)view.findViewById(R.id.btn_allow);
    Button localButton = (Button)view.findViewById(R.id.btn_deny);
    allowButton.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View paramAnonymousView)
      {
        UsageTracker.openUsageSettings(getActivity());
        // Dismissing through getDialog() requires this fragment to be shown as a dialog.
        getDialog().dismiss();
      }
    });
    localButton.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View paramAnonymousView)
      {
        UsageTracker.refreshUsageAccess(true);
        FeatureFlags.setFlag25(false);
        getDialog().dismiss();
      }
    });
    GifImageView gifImageView = (GifImageView)view.findViewById(R.id.gifView);
    gifImageView.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View paramAnonymousView)
      {
        UsageTracker.openUsageSettings(getActivity());
        getDialog().dismiss();
      }
    });
    try {
      InputStream stream = a_2.appContext.getAssets().open("tutorial_stats_rights.gif");
      // The buffer is sized from available() and filled by a single read() call.
      byte[] gifBytes = new byte[stream.available()];
      stream.read(gifBytes);
      stream.close();
      gifImageView.setBytes(gifBytes);
      gifImageView.a();
    }
    catch (IOException e)
    {
      // A missing or unreadable asset is only printed; the buttons are still wired and the view is
      // still returned.
      e.printStackTrace();
    }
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
    // The layout is set on each resume, once the dialog window exists; a dialog without a window
    // keeps its default size.
    Window window = getDialog().getWindow();
    if (window != null)
    {
      // The window becomes screen width minus dp24 by content height minus dp48, so dp24 of width
      // and dp48 of height stay outside it.
      window.setLayout(ActivityIconManager.getScreenWidth(getActivity()) - ActivityIconManager.dp24, ActivityIconManager.getContentHeight(getActivity()) - ActivityIconManager.dp48);
      window.setGravity(17);
    }
  }
}
