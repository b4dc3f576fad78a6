/*
 * Shows a dialog that asks for the user's mood and routes each answer. Confused and unhappy start
 * FeedbackActivity with a mood code, happy cross-fades to rating and sharing actions, and Ask Me
 * Later just closes. show() attaches the dialog only when two stored timestamps allow it, and
 * dismiss() writes one of them, so together the two overrides throttle how often the prompt
 * appears. The question text depends on preference 136, which only the happy path sets here.
 * Activities are started from a_2.appContext, which must be available before the fragment is
 * constructed because animDuration reads it during field initialization.
 */
package com.galvivo.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.ui.debug.AppInvitActivity;
import com.galvivo.ui.debug.DatabaseDebugHelper;

/**
 * Feedback prompt asking how the user feels about the app.
 * Confused or unhappy answers open FeedbackActivity; a happy answer
 * shows options to rate and share the app.
 */
public class FeedbackDialogFragment extends android.support.v4.app.DialogFragment {

    private static String TAG = "FeedbackDialogFragment";

    @BindView(R.id.textview_feedback_question_timeslot)
    TextView tvQuestion;

    @BindView (R.id.text_rate)
    TextView tvTextRate;

    @BindView(R.id.btn_feedback_timeslot_happy_rate)
    Button feedbackRateBtn;

    @BindView(R.id.icon_star)
    ImageView iconStarImageView;

    @BindView(R.id.share_layout_btn)
    LinearLayout sharedBtnLayout;

    @BindView(R.id.btn_share_twitter)
    ImageView btnShareTwitter;

    @BindView(R.id.btn_share_facebook)
    ImageView btnShareFacebook;

    @BindView(R.id.btn_share_gplus)
    ImageView btnShareGplus;

    @BindView(R.id.btn_share)
    ImageView btnShare;

    @BindView(R.id.tv_ask_me_later)
    TextView tvAskMeLater;

    @BindView(R.id.background_icon_view)
    View backgroundIconView;

    @BindView(R.id.imageview_feedback_pop_icon)
    ImageView imageviewFeedbackPopIcon;

    @BindView(R.id.layout_feedback_timeslot)
    LinearLayout layoutFeedbackTimeslot;

    @BindView(R.id.question_layout)
    RelativeLayout questionLayout;

    @BindView(R.id.background_icon_view_happy)
    View backgroundIconViewHappy;

    @BindView(R.id.imageview_pop_timeslot_icon_happy)
    ImageView imageviewPopTimeslotIconHappy;

    @BindView(R.id.happy_layout)
    RelativeLayout happyLayout;

    @BindView(R.id.item_pop_feedback)
    RelativeLayout itemPopFeedback;

    private Unbinder unbinder;
    private static boolean sInitialized;

    private String questionText;
    /**
     * Preference 136 as read in onViewCreated: 0 gives the open question, 1 and 3 name happy and
     * confused, and any other value is worded as unhappy.
     */
    private int mood;
    /**
     * dismiss() stores the close time only while this is not 0; it starts at -1.
     */
    private int popState = -1;
    /**
     * Read once per instance from the platform's medium animation time and used for both halves of
     * the happy cross-fade.
     */
    private int animDuration = a_2.appContext.getResources().getInteger(android.R.integer.config_mediumAnimTime);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Unbinder is kept so that onDestroyView() can release the bindings made against this root.
        View root = inflater.inflate(R.layout.fragment_dialog_feedback, container);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mood = AppPreferences.getInt(136);
        if (mood == 0) {
            questionText = "How do you feel about Hourglass?";
        } else {
            // Example: a stored 3 selects "confused", while a stored 2, or any value other than 0,
            // 1 and 3, falls through to "unhappy".
            questionText = "Do you still feel " + (mood == 1 ? "happy" : mood == 3 ? "confused" : "unhappy") + " about Hourglass?";
        }

        tvQuestion.setText(questionText);
        SpannableString spanString = new SpannableString("Ask Me Later");
        // The underline covers the whole string, from index 0 up to its length.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        tvAskMeLater.setText(spanString);
    }

    @OnClick
    public void onClickBtnConfused(View view) {
        if (!DatabaseDebugHelper.isDebugBuild) {
            a_2.analyticsEvents.a("APP_NAV", "feedback_timeline_confused");
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an Activity. dismiss() then closes the prompt and stamps the
        // close time.
        Intent intent = new Intent(a_2.appContext, FeedbackActivity.class);
        intent.putExtra(FeedbackActivity.EXTRA_MOOD, 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        a_2.appContext.startActivity(intent);
        dismiss();
    }

    @OnClick
    public void onClickBtnunhappy(View view) {
        if (!DatabaseDebugHelper.isDebugBuild) {
            a_2.analyticsEvents.a("APP_NAV", "feedback_timeline_unhappy");
        }
        Intent intent = new Intent(a_2.appContext, FeedbackActivity.class);
        // Same flow as the confused handler but with mood code 2, which matches the unhappy
        // wording in onViewCreated. Neither handler writes preference 136.
        intent.putExtra(FeedbackActivity.EXTRA_MOOD, 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        a_2.appContext.startActivity(intent);
        dismiss();
    }

    @OnClick
    public void onClickBtnHappy(View view) {
        if (!DatabaseDebugHelper.isDebugBuild) {
            a_2.analyticsEvents.a("APP_NAV", "feedback_timeline_happy");
        }
        // Unlike the other answer handlers, this one does not call dismiss(); the dialog stays
        // open and now shows the happy layout.
        tvQuestion.setVisibility(View.GONE);
        // Cross-fade from the question layout to the happy layout
        final View fadeInView = happyLayout;
        final View fadeOutView = questionLayout;
        // Alpha is zeroed before the view becomes visible so that it does not flash at full
        // opacity for a frame.
        fadeInView.setAlpha(0.0F);
        fadeInView.setVisibility(View.VISIBLE);
        // setListener(null) clears any listener that an earlier animation left on this view's
        // reused ViewPropertyAnimator.
        fadeInView.animate().alpha(1.0F).setDuration(animDuration).setListener(null);
        fadeOutView.animate().alpha(0.0F).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the layout only at the end keeps it in place while it fades; GONE then
                // frees its space.
                fadeOutView.setVisibility(View.GONE);
            }
        });
        // Stores mood 1, so a later prompt asks whether the user still feels happy.
        AppPreferences.setInt(136, 1);
    }

    @OnClick
    public void onClickBtnRate(View view) {
        if (!DatabaseDebugHelper.isDebugBuild) {
            a_2.analyticsEvents.a("APP_NAV", "feedback_timeline_rate");
        }
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        // The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity; the market:
        // URI is handed to whichever app resolves it.
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        goToMarket.setData(Uri.parse("market://details?id=com.galvivo"));
        a_2.appContext.startActivity(goToMarket);
        dismiss();
    }

    @OnClick
    public void onClickBtnShare(View view){
        if (!DatabaseDebugHelper.isDebugBuild) {
            a_2.analyticsEvents.a("APP_NAV", "feedback_timeline_invite");
        }
        Intent intentInviteFriends = new Intent(a_2.appContext, AppInvitActivity.class);
        intentInviteFriends.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        a_2.appContext.startActivity(intentInviteFriends);
        dismiss();
    }

    @OnClick
    public void onClickBtnTwitte(View view){
        if (!DatabaseDebugHelper.isDebugBuild) {
            a_2.analyticsEvents.a("APP_NAV", "feedback_timeline_tweet");
        }
        try {
            // getPackageInfo throws when the package is not installed, which jumps to the catch
            // block before any intent is built. A failure from startActivity also lands there, and
            // finally closes the dialog in either case.
            a_2.appContext.getPackageManager().getPackageInfo("com.twitter.android", 0);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setClassName("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "via @hourglassapp ");

            a_2.appContext.startActivity(shareIntent);
        } catch (Exception e) {
            new StringBuilder(" ").append(e.getMessage());
            Toast.makeText(a_2.appContext, "Twitter is not installed!", Toast.LENGTH_LONG).show();
        } finally {
            dismiss();
        }
    }

    @OnClick
    public void onClickBtnAskMeLater(View view) {
       // Closing through dismiss() still records the close time, so Ask Me Later also restarts the
       // three-day wait.
       dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Both timestamps are milliseconds from System.currentTimeMillis(), the same scale as
        // currentTime.
        long lastPopupShownTime = AppPreferences.getLong(174);
        long lastActivityRunTime = AppPreferences.getLong(133);
        Long currentTime = System.currentTimeMillis();

        // Shown only if the last popup lies in the past and the popup
        // was last closed more than three days ago
        boolean show = (currentTime - lastPopupShownTime > 0L) &&
                (currentTime - lastActivityRunTime > 259200000L);

        // The threshold 259200000 ms is 3 × 86,400,000 ms, three days. Preference 174 records each
        // showing, and 133 is written on close in dismiss().
        if (show) {
            // Example: if dismiss() last stored a time two days ago, the gap is 172,800,000 ms,
            // below 259,200,000. In that case neither super.show() nor the timestamp write
            // happens, and the call has no effect.
            super.show(manager, tag);
            AppPreferences.setLong(174, System.currentTimeMillis());
            a_2.analyticsEvents.a("APP_NAV", "feedback_pop");
        }
    }

    // Stores the closing time so the popup is not shown again too soon
    @Override
    public void dismiss() {
        // Preference 133 set here is the time that show() measures the three-day gap from.
        super.dismiss();
        // super.dismiss() runs first, and the time is stored afterwards. Every click handler
        // except the happy one ends in this method.
        if (popState != 0) {
            AppPreferences.setLong(133, System.currentTimeMillis());
            a_2.analyticsEvents.a("APP_NAV", "feedback_pop");
        }
    }

    // Releases the view bindings
    @Override
    public void onDestroyView() {
        // unbinder is assigned only in onCreateView, and an Unbinder throws if unbound twice. The
        // null check covers teardown when no view was bound.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
