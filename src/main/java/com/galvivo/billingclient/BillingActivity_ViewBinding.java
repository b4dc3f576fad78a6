/*
 * Connects a BillingActivity to the views of its inflated layout. The constructor looks up each
 * required view by resource id inside source, casts it and stores it in a field of the activity.
 * For thirteen of them it also installs a click listener that calls a matching method on the
 * activity. Those clickable views are kept in fields here as well, so that unbind can later detach
 * their listeners. unbind must run at most once after construction, and it clears both the
 * activity's view fields and these listeners.
 */
package com.galvivo.billingclient;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvivo.R;

public class BillingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields receive the views; it is set to null by unbind, which is how a second
   * unbind call is detected.
   */
  private BillingActivity target;

  /**
   * Clickable views are held separately from the activity's fields so unbind can still remove
   * their listeners after those activity fields have been set to null.
   */
  private View startBillingView;

  private View queryDetailsView;

  private View postStSubscribeView;

  private View getStSubscribeView;

  private View loadDataView;

  private View changeSubView;

  private View subscribeView;

  private View loginView;

  private View cancelSubscribeView;

  private View computerCardView;

  private View roomCardView;

  private View statsCardView;

  private View dataCardView;

  /**
   * source is the root view searched for every id. A missing id, or a view that is not of the
   * requested class, makes the lookup throw rather than leave a field null, so a layout lacking
   * one of these ids fails here at binding time. The quoted text names the field and method and
   * goes into that error message.
   */
  public BillingActivity_ViewBinding(final BillingActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: the found view is cast into the activity's field, remembered
    // in this binding and given its listener before the next lookup overwrites it.
    View view;
    target.tvBillingData = Utils.findRequiredViewAsType(source, R.id.tv_debug_billing, "field 'tvBillingData'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_start_billing, "field 'startPSBilling' and method 'startBilling'");
    target.startPSBilling = Utils.castView(view, R.id.btn_start_billing, "field 'startPSBilling'", Button.class);
    startBillingView = view;
    // DebouncingOnClickListener forwards clicks to doClick but drops a click that arrives before
    // the previous one has been processed, so a fast double tap calls startBilling once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Captures the final target parameter rather than the field, so this listener holds a
        // reference to the activity until unbind removes it from the view.
        target.startBilling();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_query_details, "field 'btnQueryDetails' and method 'queryDetails'");
    target.btnQueryDetails = Utils.castView(view, R.id.btn_query_details, "field 'btnQueryDetails'", Button.class);
    queryDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.queryDetails();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_post_st_subscription, "field 'btnPostStSubscribe' and method 'postStSubscribe'");
    target.btnPostStSubscribe = Utils.castView(view, R.id.btn_post_st_subscription, "field 'btnPostStSubscribe'", Button.class);
    postStSubscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.postStSubscribe();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_get_st_subscription, "field 'btnGetStSubscribe' and method 'getStSubscribe'");
    target.btnGetStSubscribe = Utils.castView(view, R.id.btn_get_st_subscription, "field 'btnGetStSubscribe'", Button.class);
    getStSubscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getStSubscribe();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_load_local_billing_debug, "field 'btnLoadData' and method 'displayBillingStatus'");
    target.btnLoadData = Utils.castView(view, R.id.btn_load_local_billing_debug, "field 'btnLoadData'", Button.class);
    loadDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.displayBillingStatus();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change_sub, "field 'btnChangeSubscribe' and method 'changeSub'");
    target.btnChangeSubscribe = Utils.castView(view, R.id.btn_change_sub, "field 'btnChangeSubscribe'", Button.class);
    changeSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeSub();
      }
    });
    // Views that need only a field and no click handler use findRequiredViewAsType, which does the
    // lookup and cast in one step and fails the same way when the id is missing.
    target.layoutDebug = Utils.findRequiredViewAsType(source, R.id.layoutDebug, "field 'layoutDebug'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_billing_debug, "field 'tvTitle'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price_billing_debug, "field 'tvPrice'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description_billing_debug, "field 'tvDescription'", TextView.class);
    target.textSubscription = Utils.findRequiredViewAsType(source, R.id.textSubscription, "field 'textSubscription'", TextView.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.textStatus, "field 'textStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buttonSubscribe, "field 'buttonSubscribe' and method 'prodSubscription'");
    target.buttonSubscribe = Utils.castView(view, R.id.buttonSubscribe, "field 'buttonSubscribe'", Button.class);
    subscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.prodSubscription();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonLogin, "field 'buttonLogin' and method 'gotoLogin'");
    target.buttonLogin = Utils.castView(view, R.id.buttonLogin, "field 'buttonLogin'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_subscribe, "field 'btnCancelSubscription' and method 'cancelSubscribe'");
    target.btnCancelSubscription = Utils.castView(view, R.id.btn_cancel_subscribe, "field 'btnCancelSubscription'", Button.class);
    cancelSubscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelSubscribe();
      }
    });
    // No listener is attached to this layout, so unbind only has to clear its field.
    target.internetIssueLayout = Utils.findRequiredViewAsType(source, R.id.billing_internet_issue, "field 'internetIssueLayout'", LinearLayout.class);
    // The four cards follow the same pattern as the buttons, except that the cast is to CardView,
    // so the layout must declare these ids as CardView or a subclass.
    view = Utils.findRequiredView(source, R.id.cardComputer, "field 'cardComputer' and method 'showComputerPopup'");
    target.cardComputer = Utils.castView(view, R.id.cardComputer, "field 'cardComputer'", CardView.class);
    computerCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showComputerPopup();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardRoom, "field 'cardRoom' and method 'showRoomPopup'");
    target.cardRoom = Utils.castView(view, R.id.cardRoom, "field 'cardRoom'", CardView.class);
    roomCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRoomPopup();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardStats, "field 'cardStats' and method 'showStatsPopup'");
    target.cardStats = Utils.castView(view, R.id.cardStats, "field 'cardStats'", CardView.class);
    statsCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showStatsPopup();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardData, "field 'cardData' and method 'showDataPopup'");
    target.cardData = Utils.castView(view, R.id.cardData, "field 'cardData'", CardView.class);
    dataCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDataPopup();
      }
    });
    // cardAds gets no listener and is not kept among the views above, so unbind clears only the
    // activity field for it.
    target.cardAds = Utils.findRequiredViewAsType(source, R.id.cardAds, "field 'cardAds'", CardView.class);
  }

  @Override
  public final void unbind() {
    BillingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to views of a layout that is being torn
    // down; any activity code that reads them afterwards sees null.
    target.tvBillingData = null;
    target.startPSBilling = null;
    target.btnQueryDetails = null;
    target.btnPostStSubscribe = null;
    target.btnGetStSubscribe = null;
    target.btnLoadData = null;
    target.btnChangeSubscribe = null;
    target.layoutDebug = null;
    target.tvTitle = null;
    target.tvPrice = null;
    target.tvDescription = null;
    target.textSubscription = null;
    target.textStatus = null;
    target.buttonSubscribe = null;
    target.buttonLogin = null;
    target.btnCancelSubscription = null;
    target.internetIssueLayout = null;
    target.cardComputer = null;
    target.cardRoom = null;
    target.cardStats = null;
    target.cardData = null;
    target.cardAds = null;

    // Removing each listener breaks the listener-to-activity reference captured in the
    // constructor; the view field is then cleared so this binding holds no views either.
    startBillingView.setOnClickListener(null);
    startBillingView = null;
    queryDetailsView.setOnClickListener(null);
    queryDetailsView = null;
    postStSubscribeView.setOnClickListener(null);
    postStSubscribeView = null;
    getStSubscribeView.setOnClickListener(null);
    getStSubscribeView = null;
    loadDataView.setOnClickListener(null);
    loadDataView = null;
    changeSubView.setOnClickListener(null);
    changeSubView = null;
    subscribeView.setOnClickListener(null);
    subscribeView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    cancelSubscribeView.setOnClickListener(null);
    cancelSubscribeView = null;
    computerCardView.setOnClickListener(null);
    computerCardView = null;
    roomCardView.setOnClickListener(null);
    roomCardView = null;
    statsCardView.setOnClickListener(null);
    statsCardView = null;
    dataCardView.setOnClickListener(null);
    dataCardView = null;
  }
}
