/*
 * Posts a notification for a package through a_2.appNotifier and opens MainActivity on request.
 * The three confirm methods post with different allowed and enabled flags, and skip the post when
 * the same package and flags were applied last. isShowing() hides the notification and clears that
 * remembered state; accept() goes straight to today's edit page when a MainActivity is registered
 * and otherwise starts one with edit_current set.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.support.design.b.a_2;

import com.galvivo.ActivityRegistry;
import com.galvivo.question.QuestionView;

public class WhitelistController
  implements QuestionView
{
  private static final String TAG = WhitelistController.class.getSimpleName();
  /**
   * Last applied request; all four are null until the first post and again after isShowing().
   */
  private Boolean lastAllowed;
  private Boolean lastEnabled;
  private String lastPackage;
  private Boolean lastSilent;
  
  private void rememberState(String paramString, Boolean paramBoolean1, Boolean paramBoolean2, Boolean paramBoolean3)
  {
    lastPackage = paramString;
    lastAllowed = paramBoolean1;
    lastEnabled = paramBoolean2;
    lastSilent = paramBoolean3;
  }
  
  private boolean applyWhitelist(String paramString, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
    // Skip the call when the same request was already applied.
    boolean changed;
    // Example: confirmPlace("p") twice posts once and returns false the second time; a following
    // confirmSavePlace("p") differs in the enabled flag and posts again.
    if ((lastPackage != null) && (lastPackage.equals(paramString)) && (lastAllowed != null) && (lastAllowed.booleanValue() == paramBoolean1) && (lastEnabled != null) && (lastEnabled.booleanValue() == paramBoolean2) && (lastSilent != null) && (!lastSilent.booleanValue())) {
      changed = false;
    } else {
      changed = true;
    }
    if (changed) {
      // Recorded before posting, so after a failed post an identical request is also skipped.
      rememberState(paramString, Boolean.valueOf(paramBoolean1), Boolean.valueOf(paramBoolean2), Boolean.valueOf(false));
    }
    if (!changed) {
      return false;
    }
    try
    {
      a_2.appNotifier.postNotification(paramString, paramBoolean1, paramBoolean2, false);
    }
    catch (final Error error)
    {
      error.printStackTrace();
      return false;
    }
    return true;
  }
  
  @Override
  public final boolean confirmPlace(String paramString)
  {
    return applyWhitelist(paramString, true, false, false);
  }
  
  @Override
  public final boolean confirmSavePlace(String paramString)
  {
    return applyWhitelist(paramString, true, true, false);
  }
  
  @Override
  public final boolean confirmReturn(String paramString)
  {
    return applyWhitelist(paramString, false, false, false);
  }
  
  @Override
  public final boolean isShowing()
  {
    try
    {
      a_2.appNotifier.hideNotification();
      // Cleared so the next confirm call posts even for the same package and flags.
      rememberState(null, null, null, null);
      return true;
    }
    catch (final Error localError)
    {
      localError.printStackTrace();
    }
    return false;
  }
  
  @Override
  public final void dismiss()
  {
    Intent localIntent = new Intent(a_2.appContext, MainActivity.class);
    localIntent.addFlags(268435456);
    a_2.appContext.startActivity(localIntent);
  }
  
  @Override
  public final void accept()
  {
    // Set in both branches, before any navigation starts.
    CurrentFragment.pendingRefresh = true;
    if (ActivityRegistry.mainActivity != null)
    {
      ActivityRegistry.mainActivity.goToToday();
      ActivityRegistry.mainActivity.goToEditPage();
    }
    else
    {
      Intent localIntent = new Intent(a_2.appContext, MainActivity.class);
      localIntent.putExtra("edit_current", true);
      localIntent.addFlags(268435456);
      a_2.appContext.startActivity(localIntent);
    }
  }
}
