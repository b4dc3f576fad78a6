/*
 * Binds FeedbackDialogFragment's fields to the views of its layout and routes clicks on seven
 * views to the fragment's handler methods. The constructor resolves every id under source,
 * assigning fields and attaching listeners in one pass. It keeps each clicked view in a private
 * field so that unbind() can later detach the listeners as well as clear the fragment's
 * references. The three answer buttons get only a listener and no field. unbind() may be called at
 * most once per instance.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvivo.R;

public class FeedbackDialogFragment_ViewBinding implements Unbinder {
  private FeedbackDialogFragment target;

  /**
   * Kept only so that unbind() can remove the listeners; the fragment's own fields are nulled
   * separately.
   */
  private View rateButtonView;
  private View twitterButtonView;
  private View shareButtonView;
  private View askLaterView;
  private View confusedButtonView;
  private View unhappyButtonView;
  private View happyButtonView;

  /**
   * Every lookup throws if an id is missing or the view has the wrong class, so a layout lacking
   * any of these views fails as soon as binding starts.
   */
  public FeedbackDialogFragment_ViewBinding(final FeedbackDialogFragment target, View source) {
    this.target = target;

    View existingView;

    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.textview_feedback_question_timeslot, "field 'tvQuestion'", TextView.class);
    target.tvTextRate = Utils.findRequiredViewAsType(source, R.id.text_rate, "field 'tvTextRate'", TextView.class);
    // The view is fetched untyped first because it serves twice: castView checks its class for the
    // field, and the same instance then receives the listener.
    existingView = Utils.findRequiredView(source, R.id.btn_feedback_timeslot_happy_rate, "field 'feedbackRateBtn' and method 'onClickBtnRate'");
    target.feedbackRateBtn = Utils.castView(existingView, R.id.btn_feedback_timeslot_happy_rate, "field 'feedbackRateBtn'", Button.class);
    rateButtonView = existingView;
    // DebouncingOnClickListener drops clicks on any of its instances until a runnable it posts on
    // the view has run. This way a quick double tap does not, for example, start two activities.
    existingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        target.onClickBtnRate(view);
      }
    });
    target.iconStarImageView = Utils.findRequiredViewAsType(source, R.id.icon_star, "field 'iconStarImageView'", ImageView.class);
    target.sharedBtnLayout = Utils.findRequiredViewAsType(source, R.id.share_layout_btn, "field 'sharedBtnLayout'", LinearLayout.class);
    existingView = Utils.findRequiredView(source, R.id.btn_share_twitter, "field 'btnShareTwitter' and method 'onClickBtnTwitte'");
    target.btnShareTwitter = Utils.castView(existingView, R.id.btn_share_twitter, "field 'btnShareTwitter'", ImageView.class);
    twitterButtonView = existingView;
    existingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        target.onClickBtnTwitte(view);
      }
    });
    target.btnShareFacebook = Utils.findRequiredViewAsType(source, R.id.btn_share_facebook, "field 'btnShareFacebook'", ImageView.class);
    target.btnShareGplus = Utils.findRequiredViewAsType(source, R.id.btn_share_gplus, "field 'btnShareGplus'", ImageView.class);
    existingView = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onClickBtnShare'");
    target.btnShare = Utils.castView(existingView, R.id.btn_share, "field 'btnShare'", ImageView.class);
    shareButtonView = existingView;
    existingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        target.onClickBtnShare(view);
      }
    });
    existingView = Utils.findRequiredView(source, R.id.tv_ask_me_later, "field 'tvAskMeLater' and method 'onClickBtnAskMeLater'");
    target.tvAskMeLater = Utils.castView(existingView, R.id.tv_ask_me_later, "field 'tvAskMeLater'", TextView.class);
    askLaterView = existingView;
    existingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        target.onClickBtnAskMeLater(view);
      }
    });
    // A plain View field needs no class check, so findRequiredView is enough here.
    target.backgroundIconView = Utils.findRequiredView(source, R.id.background_icon_view, "field 'backgroundIconView'");
    target.imageviewFeedbackPopIcon = Utils.findRequiredViewAsType(source, R.id.imageview_feedback_pop_icon, "field 'imageviewFeedbackPopIcon'", ImageView.class);
    target.layoutFeedbackTimeslot = Utils.findRequiredViewAsType(source, R.id.layout_feedback_timeslot, "field 'layoutFeedbackTimeslot'", LinearLayout.class);
    target.questionLayout = Utils.findRequiredViewAsType(source, R.id.question_layout, "field 'questionLayout'", RelativeLayout.class);
    target.backgroundIconViewHappy = Utils.findRequiredView(source, R.id.background_icon_view_happy, "field 'backgroundIconViewHappy'");
    target.imageviewPopTimeslotIconHappy = Utils.findRequiredViewAsType(source, R.id.imageview_pop_timeslot_icon_happy, "field 'imageviewPopTimeslotIconHappy'", ImageView.class);
    target.happyLayout = Utils.findRequiredViewAsType(source, R.id.happy_layout, "field 'happyLayout'", RelativeLayout.class);
    target.itemPopFeedback = Utils.findRequiredViewAsType(source, R.id.item_pop_feedback, "field 'itemPopFeedback'", RelativeLayout.class);
    // The confused, unhappy and happy buttons have no field in the fragment, only a listener, so
    // the lookup text names just the method.
    existingView = Utils.findRequiredView(source, R.id.btn_feedback_timeslot_confused, "method 'onClickBtnConfused'");
    confusedButtonView = existingView;
    existingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        target.onClickBtnConfused(view);
      }
    });
    existingView = Utils.findRequiredView(source, R.id.btn_feedback_timeslot_unhappy, "method 'onClickBtnunhappy'");
    unhappyButtonView = existingView;
    existingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        target.onClickBtnunhappy(view);
      }
    });
    existingView = Utils.findRequiredView(source, R.id.btn_feedback_timeslot_happy, "method 'onClickBtnHappy'");
    happyButtonView = existingView;
    existingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        target.onClickBtnHappy(view);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackDialogFragment target = this.target;
    // this.target is cleared before any other work, so a second call throws here rather than
    // failing with a NullPointerException on the already nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQuestion = null;
    target.tvTextRate = null;
    target.feedbackRateBtn = null;
    target.iconStarImageView = null;
    target.sharedBtnLayout = null;
    target.btnShareTwitter = null;
    target.btnShareFacebook = null;
    target.btnShareGplus = null;
    target.btnShare = null;
    target.tvAskMeLater = null;
    target.backgroundIconView = null;
    target.imageviewFeedbackPopIcon = null;
    target.layoutFeedbackTimeslot = null;
    target.questionLayout = null;
    target.backgroundIconViewHappy = null;
    target.imageviewPopTimeslotIconHappy = null;
    target.happyLayout = null;
    target.itemPopFeedback = null;

    // Detaching each listener drops the anonymous class, and with it the reference to the fragment
    // it holds through the captured target.
    rateButtonView.setOnClickListener(null);
    rateButtonView = null;
    twitterButtonView.setOnClickListener(null);
    twitterButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    askLaterView.setOnClickListener(null);
    askLaterView = null;
    confusedButtonView.setOnClickListener(null);
    confusedButtonView = null;
    unhappyButtonView.setOnClickListener(null);
    unhappyButtonView = null;
    happyButtonView.setOnClickListener(null);
    happyButtonView = null;
  }
}
