/*
 * Shows a timeline card that asks how the user feels about the app and handles each answer. bind
 * builds the question from the answer stored under preference key 136. If the static shouldAsk
 * flag is set, it stores the current time under key 167; if not, it sets controller.type to 0. The
 * happy button keeps the card and cross-fades to a panel of rate and share buttons. Every other
 * handler ends with finishFeedback, which clears key 175, resets controller.type and schedules
 * controller.onGroupAdded for this card.
 */
package com.galvivo.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.b.a_2;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.TimeSlot;
import com.galvivo.ui.FeedbackActivity;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.debug.DatabaseDebugHelper;
import com.galvivo.ui.debug.InviteHelper;

import java.sql.Date;

public class ListHolderTimeslotFeedback extends RecyclerView.ViewHolder {

    public static String logTag = "TimeslotFeedBack" ;

    public static boolean askEnabled ;
    /**
     * Read once when the class loads, so the writes to key 175 in shouldAskFeedback and
     * finishFeedback do not change what bind sees until the next load.
     */
    private static boolean shouldAsk = AppPreferences.getBoolean(175);
    private static boolean happyClicked ;

    @BindView
    LinearLayout layoutFeedBack;
    @BindView
    RelativeLayout happyRelativeLayout;
    @BindView
    LinearLayout sharedBtnLayout;

    @BindView
    ImageView btnShare;
    @BindView
    ImageView btnShareFacebook;
    @BindView
    ImageView btnShareTwitter;
    @BindView
    ImageView btnShareGplus;

    @BindView
    Button feedbackRateBtn;
    @BindView
    TextView tvTextRate;
    @BindView
    TextView tvAskMeLater;
    @BindView
    ImageView iconImageView;
    @BindView
    ImageView iconStarImageView;
    @BindView
    View backgroundIcon;
    @BindView
    TextView tvQuestion;

    @BindView
    RelativeLayout itemTimeslotFeedback;
    TimelineAdapter controller ;
    TimeSlot feedbackItem;
    private int feedbackState;
    private String questionText;

    /**
     * The platform's medium animation time is used for both halves of the cross-fade.
     */
    private int animDuration = a_2.appContext.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    private Activity activity;

    public ListHolderTimeslotFeedback(TimelineAdapter controller, View itemView, ColorFadeRecyclerView recyclerView , Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.controller = controller;
        this.activity = activity;
    }

    public final void bind(TimelineAdapter controller, TimeSlot feedbackItem, int index, boolean firstBind) {
        this.controller = controller;
        this.feedbackItem = feedbackItem;
        // 0 means no answer yet; the click handlers store 1 for happy, 2 for unhappy and 3 for
        // confused.
        feedbackState = AppPreferences.getInt(136);

        if (feedbackState == 0) {
            questionText = "How do you feel about Example App?";
        } else {
            // Any stored value other than 1 or 3 reads as unhappy, so a stored 2 gives "Do you
            // still feel unhappy about Example App?".
            questionText = "Do you still feel " + (feedbackState == 1 ? "happy" : (feedbackState == 3 ? "confused" : "unhappy"))
                    + " about Example App?";
        }

        tvQuestion.setText(questionText);

        // happyClicked is static, so one happy tap on any instance makes every later bind restore
        // the happy panel.
        if (happyClicked) crossFade(happyRelativeLayout, layoutFeedBack, animDuration, animDuration);

        if (shouldAsk) {
            // Key 167 holds the time the question was last shown.
            AppPreferences.setLong(167, System.currentTimeMillis());

                    a_2.analyticsEvents.a("APP_NAV", "feedback_"+"slot");


        } else {
            controller.type = 0;


        }
    }

    /**
     * Unlike the other answers, this keeps the card, hides the question, swaps the answer row for
     * the happy panel and stores 1 under key 136 without calling finishFeedback.
     */
    @OnClick
    public void onClickBtnHappy(View view) {
        happyClicked = true ;

        // Do crossFade animation here when Happy button is clicked
        if (!DatabaseDebugHelper.isDebugBuild) a_2.analyticsEvents.a("APP_NAV", "feedback_timeline_happy");

        tvQuestion.setVisibility(View.GONE);
        crossFade(happyRelativeLayout, layoutFeedBack, animDuration, animDuration);

        AppPreferences.setInt(136, 1);
    }

    @OnClick
    public void onClickBtnConfused(View view) {
        happyClicked = true;

        if (!DatabaseDebugHelper.isDebugBuild) a_2.analyticsEvents.a("APP_NAV", "feedback_timeline_confused");

        // FLAG_ACTIVITY_NEW_TASK lets the start succeed through a_2.appContext even though the
        // intent is built from controller.activity.
        Intent i = new Intent(controller.activity, FeedbackActivity.class);
        // Type 3 matches the confused value stored under key 136 below.
        i.putExtra(FeedbackActivity.EXTRA_FEEDBACK_TYPE, 3);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        a_2.appContext.startActivity(i);
        recordFeedbackSlot();
        AppPreferences.setInt(136, 3);

        finishFeedback();
    }

    @OnClick
    public void onClickBtnunhappy(View view) {
        happyClicked = true ;

        if (!DatabaseDebugHelper.isDebugBuild) a_2.analyticsEvents.a("APP_NAV", "feedback_timeline_unhappy");

        Intent i = new Intent(controller.activity, FeedbackActivity.class);
        // Type 2 matches the unhappy value stored under key 136 below.
        i.putExtra(FeedbackActivity.EXTRA_FEEDBACK_TYPE, 2);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        a_2.appContext.startActivity(i);
        recordFeedbackSlot();
        AppPreferences.setInt(136, 2);

        finishFeedback();
    }

    @OnClick
    public void onClickBtnRate(View view) {
        if (!DatabaseDebugHelper.isDebugBuild) a_2.analyticsEvents.a("APP_NAV", "feedback_timeline_rate");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The market scheme with ACTION_VIEW opens the app's store listing.
        intent.setData(Uri.parse("market://details?id=com.galvivo"));
        a_2.appContext.startActivity(intent);
        recordFeedbackSlot();

        finishFeedback();
    }

    @OnClick
    public void onClickBtnShare(View view) {
        if (!DatabaseDebugHelper.isDebugBuild) a_2.analyticsEvents.a("APP_NAV", "feedback_timeline_invite");

        InviteHelper.sendInvite(activity);
        recordFeedbackSlot();
        finishFeedback();
    }

    @OnClick
    public void onClickBtnTwitte(View view) {
        if (!DatabaseDebugHelper.isDebugBuild) a_2.analyticsEvents.a("APP_NAV", "feedback_timeline_tweet");

        try {

            // getPackageInfo throws NameNotFoundException when the Twitter app is absent, which
            // jumps to the toast in the catch block.
            a_2.appContext.getPackageManager().getPackageInfo("com.twitter.android", 0);

            final Intent tweeIntent = new Intent(Intent.ACTION_SEND);
            tweeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The explicit class name sends the text straight to Twitter's composer, with no
            // chooser.
            tweeIntent.setClassName("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
            tweeIntent.setType("text/plain");
            tweeIntent.putExtra(Intent.EXTRA_TEXT, "via @sampleapp ");
            a_2.appContext.startActivity(tweeIntent);

        } catch (Exception e) {
            new StringBuilder(" ").append( e.getMessage());
            Toast.makeText(controller.activity, "Twitter is not installed!", Toast.LENGTH_LONG).show();

        } finally {
            // This runs whether or not Twitter opened, so the card is dismissed either way.
            recordFeedbackSlot();
            finishFeedback();
        }
    }

    @OnClick
    public void onClickBtnAskMeLater(View view) {

        recordFeedbackSlot();

        finishFeedback();
    }

    /**
     * Asks a_2.shouldAskFeedback for the decision and saves it under key 175, where the static
     * shouldAsk field reads it on the next class load. When the answer is true, it logs the stored
     * timestamps and the launch count.
     */
    public static boolean shouldAskFeedback() {
        boolean shouldAsk = a_2.shouldAskFeedback();
        AppPreferences.setBoolean(175, shouldAsk);
        if (shouldAsk)
            LogCategories.feedbackLog.log(" shouldAsk"
                    + "\nLAST_FEEDBACK_ASKED_TIMELINE " + TimeFormat.format(new Date(AppPreferences.getLong(167)))
                    + "\nLAST_FEEDBACK_INTERACTION " + TimeFormat.format(new Date(AppPreferences.getLong(133)))
                    + "\nCOUNT_APP_LAUNCHED "+ AppPreferences.getLong(134)
                    + "\n FIRST_LAUNCH_TIMESTAMP " + TimeFormat.format(new Date(AppPreferences.getLong(31)))
                    + "\n ------------ ");

        return shouldAsk;
    }

    /**
     * Fades show in from alpha 0 and hide out over the given durations. hide turns GONE only in
     * onAnimationEnd, so it keeps its layout space until the fade ends. Whatever views are passed,
     * the question is hidden and the icon is tinted purple.
     */
    private void crossFade(View show, final View hide, long showDuration, long hideDuration) {

        show.setAlpha(0f);

        show.setVisibility(View.VISIBLE);

        // setListener(null) drops any listener left on this view's animator by an earlier call, so
        // an old end action cannot hide the view just shown.
        show.animate().alpha(1f)
                .setDuration(showDuration)
                .setListener(null);

        tvQuestion.setVisibility(View.GONE);

        iconImageView.setColorFilter(ContextCompat.getColor(a_2.appContext, R.color.galvivo_purple));

        // Fade the other view out and remove it from the layout once the animation ends.
        hide.animate().alpha(0f)
                .setDuration(hideDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hide.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Stores the current time under key 133, which shouldAskFeedback logs as the last feedback
     * interaction.
     */
    private static void recordFeedbackSlot (){
        AppPreferences.setLong(133, System.currentTimeMillis());
        a_2.analyticsEvents.a("APP_NAV", "feedback_"+"slot");
    }

    private void finishFeedback(){
        // With key 175 cleared, the next class load starts with shouldAsk false until
        // shouldAskFeedback saves true again.
        AppPreferences.setBoolean(175, false);

        controller.type = 0;
        // The update is not run here; the Runnable is passed to a_2.deviceProvider.a together with
        // 1L.
        a_2.deviceProvider.a(new Runnable() {
            @Override
            public void run() {
                // RecyclerView does not allow adapter changes during a layout pass, so the update
                // is skipped then, and also when no RecyclerView is attached.
                if (controller.recyclerView != null && !controller.recyclerView.isComputingLayout()) {
                    controller.onGroupAdded(feedbackItem);
                }
            }
        }, 1L);
    }

    @OnClick
    public void onClickBtnGplus(View view) {
        try
        {
            // The share needs the main activity as its context and as the receiver of the result;
            // without it nothing is shown, but finishFeedback still runs.
            if ( ActivityRegistry.mainActivity != null ) {
                Intent shareIntent = new PlusShare.Builder(ActivityRegistry.mainActivity)
                        .setType("text/plain")
                        .setText("")
                        .setContentUrl(Uri.parse("market://details?id=com.galvivo"))
                        .getIntent();
                ActivityRegistry.mainActivity.startActivityForResult(shareIntent, 0);
            }
        }
        catch (Exception e)
        {
            new StringBuilder(" ").append( e.getMessage());
        } finally {
            finishFeedback();
        }
    }

    @OnClick
    public void onClickBtnFacebook(View view) {
        try
        {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl( Uri.parse("market://details?id=com.galvivo") )
                    .build();


            // The dialog also needs the main activity, and the finally block dismisses the card
            // even when sharing throws or is skipped.
            if ( ActivityRegistry.mainActivity != null ) {
                ShareDialog shareDialog = new ShareDialog( ActivityRegistry.mainActivity );
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);

                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse("http://developers.facebook.com/android"))
                            .build();
                    shareDialog.show(content);
                }
            }

        }
        catch (Exception e)
        {
            new StringBuilder(" ").append( e.getMessage() );
        } finally {
            finishFeedback();
        }
    }


}
