/*
 * ButterKnife binder for the timeslot feedback row. The constructor looks up each required child
 * of the row view and assigns it to the matching package-visible field on the holder. It also
 * attaches debounced click listeners that forward to the holder's handler methods. It keeps a
 * reference to every clickable view so unbind can later detach those listeners and null the
 * holder's fields. Construction must come before unbind, and unbind may run only once per
 * instance.
 */
package com.galvivo.adapters;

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

/**
 * Implements Unbinder so whoever keeps this object can release all view references with a single
 * unbind call.
 */
public class ListHolderTimeslotFeedback_ViewBinding implements Unbinder {
    /**
     * Holder being populated. Unbind sets it to null, which is how a repeated unbind is detected.
     */
    private ListHolderTimeslotFeedback target;
    /**
     * Each of these fields holds one clickable view, kept only so unbind can remove the listener
     * set on it.
     */
    private View viewRate;
    private View viewShareTwitter;
    private View viewShareFacebook;
    private View viewShareGplus;
    private View viewShare;
    private View viewAskMeLater;
    private View viewHappy;
    private View viewConfused;
    private View viewUnhappy;

    /**
     * Each lookup throws if the id is absent from source. The typed variants also throw if the
     * view has the wrong class. The quoted string names the field or method for that error
     * message. target is final so the anonymous listeners can capture it.
     */
    public ListHolderTimeslotFeedback_ViewBinding(final ListHolderTimeslotFeedback target, View source) {
        this.target = target;
        target.itemTimeslotFeedback = Utils.findRequiredViewAsType(source, R.id.layout_item_feedback_timeslot, "field 'itemTimeslotFeedback'", RelativeLayout.class);
        // backgroundIcon is looked up without a type check, so any View subclass is accepted.
        target.backgroundIcon = Utils.findRequiredView(source, R.id.background_icon_view, "field 'backgroundIcon'");
        target.iconImageView = Utils.findRequiredViewAsType(source, R.id.imageview_feedback_timeslot_icon, "field 'iconImageView'", ImageView.class);
        target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.textview_feedback_question_timeslot, "field 'tvQuestion'", TextView.class);
        target.layoutFeedBack = Utils.findRequiredViewAsType(source, R.id.layout_feedback_timeslot, "field 'layoutFeedBack'", LinearLayout.class);
        target.happyRelativeLayout = Utils.findRequiredViewAsType(source, R.id.layout_happy, "field 'happyRelativeLayout'", RelativeLayout.class);
        target.tvTextRate = Utils.findRequiredViewAsType(source, R.id.text_rate, "field 'tvTextRate'", TextView.class);
        // A view that is both a field and a click target is fetched once, then cast for the field,
        // stored for unbind and given the listener, so one instance serves all three uses.
        View view = Utils.findRequiredView(source, R.id.btn_feedback_timeslot_happy_rate, "field 'feedbackRateBtn' and method 'onClickBtnRate'");
        target.feedbackRateBtn = Utils.castView(view, R.id.btn_feedback_timeslot_happy_rate, "field 'feedbackRateBtn'", Button.class);
        this.viewRate = view;
        // DebouncingOnClickListener ignores further clicks from any debounced view until the
        // current click has been handled, so a double tap reaches onClickBtnRate once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBtnRate(clicked);
            }
        });
        target.iconStarImageView = Utils.findRequiredViewAsType(source, R.id.icon_star, "field 'iconStarImageView'", ImageView.class);
        target.sharedBtnLayout = Utils.findRequiredViewAsType(source, R.id.share_layout_btn, "field 'sharedBtnLayout'", LinearLayout.class);
        // The share buttons follow the same fetch, cast, store and listen sequence, each cast to
        // ImageView.
        View view2 = Utils.findRequiredView(source, R.id.btn_share_twitter, "field 'btnShareTwitter' and method 'onClickBtnTwitte'");
        target.btnShareTwitter = Utils.castView(view2, R.id.btn_share_twitter, "field 'btnShareTwitter'", ImageView.class);
        this.viewShareTwitter = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBtnTwitte(clicked);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.btn_share_facebook, "field 'btnShareFacebook' and method 'onClickBtnFacebook'");
        target.btnShareFacebook = Utils.castView(view3, R.id.btn_share_facebook, "field 'btnShareFacebook'", ImageView.class);
        this.viewShareFacebook = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBtnFacebook(clicked);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.btn_share_gplus, "field 'btnShareGplus' and method 'onClickBtnGplus'");
        target.btnShareGplus = Utils.castView(view4, R.id.btn_share_gplus, "field 'btnShareGplus'", ImageView.class);
        this.viewShareGplus = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBtnGplus(clicked);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onClickBtnShare'");
        target.btnShare = Utils.castView(view5, R.id.btn_share, "field 'btnShare'", ImageView.class);
        this.viewShare = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBtnShare(clicked);
            }
        });
        // The ask-me-later target is a TextView that acts as a clickable label.
        View view6 = Utils.findRequiredView(source, R.id.tv_ask_me_later, "field 'tvAskMeLater' and method 'onClickBtnAskMeLater'");
        target.tvAskMeLater = Utils.castView(view6, R.id.tv_ask_me_later, "field 'tvAskMeLater'", TextView.class);
        this.viewAskMeLater = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBtnAskMeLater(clicked);
            }
        });
        // The three mood buttons have no holder field, so only the raw view is kept, and only for
        // removing its listener in unbind.
        View view7 = Utils.findRequiredView(source, R.id.btn_feedback_timeslot_happy, "method 'onClickBtnHappy'");
        this.viewHappy = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBtnHappy(clicked);
            }
        });
        View view8 = Utils.findRequiredView(source, R.id.btn_feedback_timeslot_confused, "method 'onClickBtnConfused'");
        this.viewConfused = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBtnConfused(clicked);
            }
        });
        View view9 = Utils.findRequiredView(source, R.id.btn_feedback_timeslot_unhappy, "method 'onClickBtnunhappy'");
        this.viewUnhappy = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBtnunhappy(clicked);
            }
        });
    }

    @Override
    public final void unbind() {
        // Reads target into a local before clearing the field. The nulling below still reaches the
        // holder, while a second unbind sees null and throws.
        ListHolderTimeslotFeedback target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // After these lines the holder's fields are null, so holder code that touches these views
        // would fail until it is bound again.
        target.itemTimeslotFeedback = null;
        target.backgroundIcon = null;
        target.iconImageView = null;
        target.tvQuestion = null;
        target.layoutFeedBack = null;
        target.happyRelativeLayout = null;
        target.tvTextRate = null;
        target.feedbackRateBtn = null;
        target.iconStarImageView = null;
        target.sharedBtnLayout = null;
        target.btnShareTwitter = null;
        target.btnShareFacebook = null;
        target.btnShareGplus = null;
        target.btnShare = null;
        target.tvAskMeLater = null;
        // The listeners capture target, so removing them breaks the link from each view back to
        // the holder. The stored view references are then dropped as well.
        this.viewRate.setOnClickListener(null);
        this.viewRate = null;
        this.viewShareTwitter.setOnClickListener(null);
        this.viewShareTwitter = null;
        this.viewShareFacebook.setOnClickListener(null);
        this.viewShareFacebook = null;
        this.viewShareGplus.setOnClickListener(null);
        this.viewShareGplus = null;
        this.viewShare.setOnClickListener(null);
        this.viewShare = null;
        this.viewAskMeLater.setOnClickListener(null);
        this.viewAskMeLater = null;
        this.viewHappy.setOnClickListener(null);
        this.viewHappy = null;
        this.viewConfused.setOnClickListener(null);
        this.viewConfused = null;
        this.viewUnhappy.setOnClickListener(null);
        this.viewUnhappy = null;
    }
}
