/*
 * Wires an AppInvitActivity to its inflated layout. The constructor looks up four required views,
 * stores them in the target's fields, attaches debounced click listeners that call appInviteTask
 * and sendInviteFacebook, and copies three string resources into the target. unbind undoes the
 * view and listener part: it nulls the target's view fields and detaches both listeners, but
 * leaves the string fields as they were set. unbind may succeed only once per binding.
 */
package com.galvivo.ui.debug;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvivo.R;

public class AppInvitActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind call is detected.
   */
  private AppInvitActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view object later.
   */
  private View sendAppInviteView;

  private View sendFbInviteView;

  public AppInvitActivity_ViewBinding(AppInvitActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnAppInvite, "field 'btnAppInvite' and method 'appInviteTask'");
    target.btnAppInvite = Utils.castView(view, R.id.btnAppInvite, "field 'btnAppInvite'", Button.class);
    sendAppInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.appInviteTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFbInvite, "field 'btnFbInvite' and method 'sendInviteFacebook'");
    target.btnFbInvite = Utils.castView(view, R.id.btnFbInvite, "field 'btnFbInvite'", Button.class);
    sendFbInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendInviteFacebook();
      }
    });
    target.btnCleanPrefId = Utils.findRequiredViewAsType(source, R.id.btnCleanPrefId, "field 'btnCleanPrefId'", Button.class);
    target.tvDebug = Utils.findRequiredViewAsType(source, R.id.tvDebug, "field 'tvDebug'", TextView.class);

    // The strings are resolved through the source view's context, so they follow that view's
    // resource configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.imageLink = res.getString(R.string.invite_image_link);
    target.callToActionText = res.getString(R.string.custom_invite_body);
    target.customDeelpLink = res.getString(R.string.custom_invite_link);
  }

  @Override
  public final void unbind() {
    AppInvitActivity target = this.target;
    // A repeated call throws instead of returning quietly, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAppInvite = null;
    target.btnFbInvite = null;
    target.btnCleanPrefId = null;
    target.tvDebug = null;

    sendAppInviteView.setOnClickListener(null);
    sendAppInviteView = null;
    sendFbInviteView.setOnClickListener(null);
    sendFbInviteView = null;
  }
}
