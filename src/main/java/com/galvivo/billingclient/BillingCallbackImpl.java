/*
 * Receives the results of subscription fetch and update calls and passes them on. Successful
 * fetches are stored through BillingStatus and then handed to the activity held by the controller,
 * and successful updates go to that activity as well. Errors are logged, shown on the activity's
 * debug text view only when AppPreferences.debug is set, and passed to a_2.a. Each callback reads
 * controller.activity at call time, so it uses whatever activity the controller holds at that
 * moment.
 */
package com.galvivo.billingclient;

import com.crashlytics.android.a_2;
import com.galvivo.api.models.SubscriptionST;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging.LogCategories;

/**
 * Forwards subscription results from the backend to the billing activity.
 */

final class BillingCallbackImpl implements SubscriptionListener {

  /**
   * Supplied by BillingController, which passes itself in; the callbacks reach the activity
   * through this reference rather than keeping their own copy.
   */
  private BillingController controller;

  BillingCallbackImpl(BillingController controller) {
    this.controller = controller;
  }

  @Override
  // this is when we get subscriptionST
  public void onSubscriptionRefreshed(final SubscriptionST subscriptionST) {
    BillingStatus.getInstance();
    // Stored before the activity is notified, so the saved value is already current when
    // onSubStSuccess runs.
    BillingStatus.saveSubscription(subscriptionST);
    LogCategories.billingLog.log(
        "I/billing controller, :onGetSubStSuccess:  " + subscriptionST.toString());
    controller.activity.onSubStSuccess(subscriptionST);
  }

  @Override
  public void onRefreshError(final String m, final Exception e) {
    LogCategories.billingLog.log(
        "E/billing controller, onGetSubStError:->subscriptionST: " + m + " \n" + e.getMessage());
    BillingActivity activity = controller.activity;
    if (AppPreferences.debug) {
      activity.tvBillingData.setText(m + " \n " + e.getMessage());
    }
    a_2.a(e);
  }

  @Override
  public void onSubscriptionUpdated(final SubscriptionST subscriptionST) {
    LogCategories.billingLog.log(
        "I/billing controller, :onPostStSuccess:  " + subscriptionST.toString());
    controller.activity.onPostSubStSuccess(subscriptionST);
  }

  @Override
  public void onUpdateError(final String m, final Exception e) {
    LogCategories.billingLog.log(
        "E/billing controller, onPostStError:->subscriptionST: " + m + " \n" + e.getMessage());
    BillingActivity activity = controller.activity;
    if (AppPreferences.debug) {
      activity.tvBillingData.setText(m + " \n " + e.getMessage());
    }
    a_2.a(e);
  }

  @Override
  public void onSuccess(final int appStatusCode) {
    LogCategories.billingLog.log("I/billing controller, :onPostStError:  " + 200);
  }

  @Override
  public void onFailure(final int statusCode) {
    LogCategories.billingLog.log("E/billing controller, :onPostApiError:  " + statusCode);
  }
}
