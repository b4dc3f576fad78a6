/*
 * Wires the views of FeedbackActivity's layout into its fields and later clears them again. The
 * constructor looks up each view by resource id under the given source root and assigns it
 * straight to a field of the target, so those fields must be visible from this package. unbind()
 * drops every reference and can run only once per binding.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind(); a null value is how a second unbind() call is
   * detected.
   */
  private FeedbackActivity target;

  /**
   * Each lookup throws if the id is absent under source or the view is not of the requested class,
   * and the quoted field text only names the field in that error. A layout change that removes or
   * retypes any of these sixteen views therefore fails here, when the binding is created, rather
   * than later at first use.
   */
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    target.logoView = Utils.findRequiredViewAsType(source, R.id.feedback_logoview, "field 'logoView'", LinearLayout.class);
    target.logoText = Utils.findRequiredViewAsType(source, R.id.feedback_logotext, "field 'logoText'", TextView.class);
    target.questionView = Utils.findRequiredViewAsType(source, R.id.feedback_question_view, "field 'questionView'", LinearLayout.class);
    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.feedback_question_text, "field 'questionTextView'", TextView.class);
    target.happyButton = Utils.findRequiredViewAsType(source, R.id.feedback_happy_button, "field 'happyButton'", Button.class);
    target.confusedButton = Utils.findRequiredViewAsType(source, R.id.feedback_confused_button, "field 'confusedButton'", Button.class);
    target.unhappyButton = Utils.findRequiredViewAsType(source, R.id.feedback_unhappy_button, "field 'unhappyButton'", Button.class);
    target.reportButton = Utils.findRequiredViewAsType(source, R.id.feedback_report_button, "field 'reportButton'", Button.class);
    target.feedbackView = Utils.findRequiredViewAsType(source, R.id.feedback_feedback_view, "field 'feedbackView'", LinearLayout.class);
    target.textViewFeedback = Utils.findRequiredViewAsType(source, R.id.feedback_textfeedback, "field 'textViewFeedback'", TextView.class);
    target.rateStoreButton = Utils.findRequiredViewAsType(source, R.id.feedback_rate_button, "field 'rateStoreButton'", Button.class);
    target.faqButton = Utils.findRequiredViewAsType(source, R.id.feedback_faq_button, "field 'faqButton'", Button.class);
    target.writeusButton = Utils.findRequiredViewAsType(source, R.id.feedback_writeus_button, "field 'writeusButton'", Button.class);
    target.tellyourfriendsView = Utils.findRequiredViewAsType(source, R.id.feedback_tellyourfriends_view, "field 'tellyourfriendsView'", LinearLayout.class);
    target.inviteButton = Utils.findRequiredViewAsType(source, R.id.feedback_invite_button, "field 'inviteButton'", Button.class);
    target.tweetButton = Utils.findRequiredViewAsType(source, R.id.feedback_tweet_button, "field 'tweetButton'", Button.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // Clearing this.target before touching the fields means a repeated call stops here with an
    // exception instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity outlive its view tree without keeping those views
    // reachable.
    target.logoView = null;
    target.logoText = null;
    target.questionView = null;
    target.questionTextView = null;
    target.happyButton = null;
    target.confusedButton = null;
    target.unhappyButton = null;
    target.reportButton = null;
    target.feedbackView = null;
    target.textViewFeedback = null;
    target.rateStoreButton = null;
    target.faqButton = null;
    target.writeusButton = null;
    target.tellyourfriendsView = null;
    target.inviteButton = null;
    target.tweetButton = null;
  }
}
