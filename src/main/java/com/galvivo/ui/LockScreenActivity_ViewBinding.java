/*
 * Copies views out of an inflated layout into fields of a LockScreenActivity and later clears
 * those fields again. The constructor looks up each view by its resource id under the given source
 * view and stores it on the target, failing at once if an id is absent or names a view of the
 * wrong class. unbind reverses this by nulling the same fields and may run once per binding; a
 * second call throws. Field names and ids are paired only in these lookup calls, so adding a bound
 * view means editing both the constructor and unbind.
 */
package com.galvivo.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.galvivo.R;
import com.galvivo.ui.customUI.AnimatedExpandableListView;

/**
 * Implements the Butterknife Unbinder interface, so the owner can release all bound views through
 * one call without knowing the field list.
 */
public class LockScreenActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; it stays non-null from construction until unbind, and its null
     * state is how unbind detects a repeat call.
     */
    private LockScreenActivity target;

    /**
     * source is the view whose descendants are searched by id, so a view outside that subtree
     * cannot be bound and makes its lookup fail.
     */
    public LockScreenActivity_ViewBinding(LockScreenActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the quoted field, when the
        // id is not found or when the view found is not of the given class. A layout change that
        // drops or retypes any of these views therefore fails here, during construction, rather
        // than later as a null or a cast error.
        target.textViewRowTextPercent = Utils.findRequiredViewAsType(source, R.id.row_text_percent, "field 'textViewRowTextPercent'", TextView.class);
        target.textViewRowTextLeft = Utils.findRequiredViewAsType(source, R.id.row_text_left, "field 'textViewRowTextLeft'", TextView.class);
        target.textViewMessage = Utils.findRequiredViewAsType(source, R.id.textViewMessage, "field 'textViewMessage'", TextView.class);
        target.textViewContinue = Utils.findRequiredViewAsType(source, R.id.textViewContinue, "field 'textViewContinue'", TextView.class);
        target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textViewTime, "field 'textViewTime'", TextView.class);
        target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textViewDate, "field 'textViewDate'", TextView.class);
        // findRequiredView returns a plain View with no cast, so for the row_bottom_color and
        // row_bottom_grey views only their presence is checked, and the matching fields must
        // accept a View.
        target.viewGoalProgressColor = Utils.findRequiredView(source, R.id.row_bottom_color, "field 'viewGoalProgressColor'");
        target.viewGreyColor = Utils.findRequiredView(source, R.id.row_bottom_grey, "field 'viewGreyColor'");
        target.checkBoxLockScreen = Utils.findRequiredViewAsType(source, R.id.checkBoxLockScreen, "field 'checkBoxLockScreen'", CheckBox.class);
        target.uncheckMessage = Utils.findRequiredViewAsType(source, R.id.uncheckMessage, "field 'uncheckMessage'", TextView.class);
        target.cardViewSettings = Utils.findRequiredViewAsType(source, R.id.cardViewSettings, "field 'cardViewSettings'", CardView.class);
        target.cardViewPhoneTime = Utils.findRequiredViewAsType(source, R.id.cardViewPhoneTime, "field 'cardViewPhoneTime'", CardView.class);
        target.imageViewSettings = Utils.findRequiredViewAsType(source, R.id.imageViewSettings, "field 'imageViewSettings'", ImageView.class);
        target.imageViewHelpIcon = Utils.findRequiredViewAsType(source, R.id.help_icon, "field 'imageViewHelpIcon'", ImageView.class);
        target.layoutCurrentHelp = Utils.findRequiredViewAsType(source, R.id.layoutCurrentHelp, "field 'layoutCurrentHelp'", LinearLayout.class);
        target.layoutShortcutHelp = Utils.findRequiredViewAsType(source, R.id.layoutShortcutHelp, "field 'layoutShortcutHelp'", LinearLayout.class);
        target.layoutPhoneHelp = Utils.findRequiredViewAsType(source, R.id.layoutPhoneHelp, "field 'layoutPhoneHelp'", LinearLayout.class);
        target.cardCurrent = Utils.findRequiredViewAsType(source, R.id.cardCurrent, "field 'cardCurrent'", CardView.class);
        target.layoutCurrent = Utils.findRequiredViewAsType(source, R.id.layoutCurrent, "field 'layoutCurrent'", RelativeLayout.class);
        target.currentImage = Utils.findRequiredViewAsType(source, R.id.currentImage, "field 'currentImage'", ImageView.class);
        target.currentText = Utils.findRequiredViewAsType(source, R.id.currentText, "field 'currentText'", TextView.class);
        // currentSpacer1 is bound without a type, like the progress-row views, so any view class
        // with this id passes.
        target.currentSpacer1 = Utils.findRequiredView(source, R.id.currentSpacer1, "field 'currentSpacer1'");
        target.currentEdit = Utils.findRequiredViewAsType(source, R.id.currentEdit, "field 'currentEdit'", ImageView.class);
        target.linearLayoutShortcuts = Utils.findRequiredViewAsType(source, R.id.linearLayoutShortcuts, "field 'linearLayoutShortcuts'", LinearLayout.class);
        // The shortcut icons are nine separate fields with ids numbered 1 to 9. Each lookup is
        // required, so the layout must define all nine even if fewer are shown.
        target.imageViewShortcut1 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut1, "field 'imageViewShortcut1'", ImageView.class);
        target.imageViewShortcut2 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut2, "field 'imageViewShortcut2'", ImageView.class);
        target.imageViewShortcut3 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut3, "field 'imageViewShortcut3'", ImageView.class);
        target.imageViewShortcut4 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut4, "field 'imageViewShortcut4'", ImageView.class);
        target.imageViewShortcut5 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut5, "field 'imageViewShortcut5'", ImageView.class);
        target.imageViewShortcut6 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut6, "field 'imageViewShortcut6'", ImageView.class);
        target.imageViewShortcut7 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut7, "field 'imageViewShortcut7'", ImageView.class);
        target.imageViewShortcut8 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut8, "field 'imageViewShortcut8'", ImageView.class);
        target.imageViewShortcut9 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut9, "field 'imageViewShortcut9'", ImageView.class);
        // The field holds the ViewStub itself, not what it inflates. Once a ViewStub is inflated
        // it replaces itself in its parent, so from then on this reference points at a view that
        // is no longer in the hierarchy.
        target.stub_line = Utils.findRequiredViewAsType(source, R.id.stub_line, "field 'stub_line'", ViewStub.class);
        // Two goal cards follow, each binding the card plus seven views: an icon, left, right and
        // percent texts, colour and grey views, and a start-now layout. Ids and fields differ only
        // in the goal1 or goal2 prefix.
        target.cardGoal1 = Utils.findRequiredViewAsType(source, R.id.cardGoal1, "field 'cardGoal1'", CardView.class);
        target.goal1_icon_activity = Utils.findRequiredViewAsType(source, R.id.goal1_icon_activity, "field 'goal1_icon_activity'", ImageView.class);
        target.goal1_text_left = Utils.findRequiredViewAsType(source, R.id.goal1_text_left, "field 'goal1_text_left'", TextView.class);
        target.goal1_text_right = Utils.findRequiredViewAsType(source, R.id.goal1_text_right, "field 'goal1_text_right'", TextView.class);
        target.goal1_text_percent = Utils.findRequiredViewAsType(source, R.id.goal1_text_percent, "field 'goal1_text_percent'", TextView.class);
        target.goal1_bottom_color = Utils.findRequiredView(source, R.id.goal1_bottom_color, "field 'goal1_bottom_color'");
        target.goal1_bottom_grey = Utils.findRequiredView(source, R.id.goal1_bottom_grey, "field 'goal1_bottom_grey'");
        target.goal1_start_now = Utils.findRequiredViewAsType(source, R.id.goal1_start_now, "field 'goal1_start_now'", LinearLayout.class);
        target.cardGoal2 = Utils.findRequiredViewAsType(source, R.id.cardGoal2, "field 'cardGoal2'", CardView.class);
        target.goal2_icon_activity = Utils.findRequiredViewAsType(source, R.id.goal2_icon_activity, "field 'goal2_icon_activity'", ImageView.class);
        target.goal2_text_left = Utils.findRequiredViewAsType(source, R.id.goal2_text_left, "field 'goal2_text_left'", TextView.class);
        target.goal2_text_right = Utils.findRequiredViewAsType(source, R.id.goal2_text_right, "field 'goal2_text_right'", TextView.class);
        target.goal2_text_percent = Utils.findRequiredViewAsType(source, R.id.goal2_text_percent, "field 'goal2_text_percent'", TextView.class);
        target.goal2_bottom_color = Utils.findRequiredView(source, R.id.goal2_bottom_color, "field 'goal2_bottom_color'");
        target.goal2_bottom_grey = Utils.findRequiredView(source, R.id.goal2_bottom_grey, "field 'goal2_bottom_grey'");
        target.goal2_start_now = Utils.findRequiredViewAsType(source, R.id.goal2_start_now, "field 'goal2_start_now'", LinearLayout.class);
        target.cardViewToday = Utils.findRequiredViewAsType(source, R.id.cardViewToday, "field 'cardViewToday'", CardView.class);
        // PieChart is the MPAndroidChart chart class, so the layout must declare that class or a
        // subclass for the cast check to pass.
        target.pieChart = Utils.findRequiredViewAsType(source, R.id.pieChart, "field 'pieChart'", PieChart.class);
        target.pieBack = Utils.findRequiredViewAsType(source, R.id.pieBack, "field 'pieBack'", ImageView.class);
        target.pieCenter = Utils.findRequiredViewAsType(source, R.id.pieCenter, "field 'pieCenter'", RelativeLayout.class);
        target.pieCenterImage = Utils.findRequiredViewAsType(source, R.id.pieCenterImage, "field 'pieCenterImage'", ImageView.class);
        target.pieText = Utils.findRequiredViewAsType(source, R.id.pieText, "field 'pieText'", TextView.class);
        // pieList is bound with the project's own AnimatedExpandableListView class, so the
        // activity can call its methods without a cast.
        target.pieList = Utils.findRequiredViewAsType(source, R.id.pieList, "field 'pieList'", AnimatedExpandableListView.class);
        // Two app rows follow, numbered 1 and 2, each binding a main layout, an icon, name and
        // time-spent texts, and add and ignore wrappers. The row number sits in the middle of each
        // id, as in linearLayout1AddWrapper and linearLayout2AddWrapper.
        target.linearLayout1Main = Utils.findRequiredViewAsType(source, R.id.linearLayout1Main, "field 'linearLayout1Main'", LinearLayout.class);
        target.imageView1AppIconActivity = Utils.findRequiredViewAsType(source, R.id.imageView1AppIconActivity, "field 'imageView1AppIconActivity'", ImageView.class);
        target.textViewAppName1 = Utils.findRequiredViewAsType(source, R.id.textViewAppName1, "field 'textViewAppName1'", TextView.class);
        target.textViewApp1TimeSpent = Utils.findRequiredViewAsType(source, R.id.textViewApp1TimeSpent, "field 'textViewApp1TimeSpent'", TextView.class);
        target.linearLayout1AddWrapper = Utils.findRequiredViewAsType(source, R.id.linearLayout1AddWrapper, "field 'linearLayout1AddWrapper'", LinearLayout.class);
        target.linearLayout1IgnoreWrapper = Utils.findRequiredViewAsType(source, R.id.linearLayout1IgnoreWrapper, "field 'linearLayout1IgnoreWrapper'", LinearLayout.class);
        target.linearLayout2Main = Utils.findRequiredViewAsType(source, R.id.linearLayout2Main, "field 'linearLayout2Main'", LinearLayout.class);
        target.imageView2AppIconActivity = Utils.findRequiredViewAsType(source, R.id.imageView2AppIconActivity, "field 'imageView2AppIconActivity'", ImageView.class);
        target.textViewAppName2 = Utils.findRequiredViewAsType(source, R.id.textViewAppName2, "field 'textViewAppName2'", TextView.class);
        target.textViewApp2TimeSpent = Utils.findRequiredViewAsType(source, R.id.textViewApp2TimeSpent, "field 'textViewApp2TimeSpent'", TextView.class);
        target.linearLayout2AddWrapper = Utils.findRequiredViewAsType(source, R.id.linearLayout2AddWrapper, "field 'linearLayout2AddWrapper'", LinearLayout.class);
        target.linearLayout2IgnoreWrapper = Utils.findRequiredViewAsType(source, R.id.linearLayout2IgnoreWrapper, "field 'linearLayout2IgnoreWrapper'", LinearLayout.class);
    }

    /**
     * Releases every view reference set by the constructor, so the activity no longer holds the
     * old view tree.
     */
    @Override
    public final void unbind() {
        // Copies target to a local so that this.target can be cleared before the fields are nulled
        // through the local.
        LockScreenActivity target = this.target;
        // A repeat call finds this.target already null and throws, which turns a double unbind in
        // the owner's lifecycle into an immediate error instead of a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is nulled here in the same order. A field added there
        // but not here would keep its view referenced after unbind.
        target.textViewRowTextPercent = null;
        target.textViewRowTextLeft = null;
        target.textViewMessage = null;
        target.textViewContinue = null;
        target.textViewTime = null;
        target.textViewDate = null;
        target.viewGoalProgressColor = null;
        target.viewGreyColor = null;
        target.checkBoxLockScreen = null;
        target.uncheckMessage = null;
        target.cardViewSettings = null;
        target.cardViewPhoneTime = null;
        target.imageViewSettings = null;
        target.imageViewHelpIcon = null;
        target.layoutCurrentHelp = null;
        target.layoutShortcutHelp = null;
        target.layoutPhoneHelp = null;
        target.cardCurrent = null;
        target.layoutCurrent = null;
        target.currentImage = null;
        target.currentText = null;
        target.currentSpacer1 = null;
        target.currentEdit = null;
        target.linearLayoutShortcuts = null;
        target.imageViewShortcut1 = null;
        target.imageViewShortcut2 = null;
        target.imageViewShortcut3 = null;
        target.imageViewShortcut4 = null;
        target.imageViewShortcut5 = null;
        target.imageViewShortcut6 = null;
        target.imageViewShortcut7 = null;
        target.imageViewShortcut8 = null;
        target.imageViewShortcut9 = null;
        // Nulling stub_line drops only the reference to the stub; any view already inflated from
        // it is not touched.
        target.stub_line = null;
        target.cardGoal1 = null;
        target.goal1_icon_activity = null;
        target.goal1_text_left = null;
        target.goal1_text_right = null;
        target.goal1_text_percent = null;
        target.goal1_bottom_color = null;
        target.goal1_bottom_grey = null;
        target.goal1_start_now = null;
        target.cardGoal2 = null;
        target.goal2_icon_activity = null;
        target.goal2_text_left = null;
        target.goal2_text_right = null;
        target.goal2_text_percent = null;
        target.goal2_bottom_color = null;
        target.goal2_bottom_grey = null;
        target.goal2_start_now = null;
        target.cardViewToday = null;
        target.pieChart = null;
        target.pieBack = null;
        target.pieCenter = null;
        target.pieCenterImage = null;
        target.pieText = null;
        target.pieList = null;
        target.linearLayout1Main = null;
        target.imageView1AppIconActivity = null;
        target.textViewAppName1 = null;
        target.textViewApp1TimeSpent = null;
        target.linearLayout1AddWrapper = null;
        target.linearLayout1IgnoreWrapper = null;
        target.linearLayout2Main = null;
        target.imageView2AppIconActivity = null;
        target.textViewAppName2 = null;
        target.textViewApp2TimeSpent = null;
        target.linearLayout2AddWrapper = null;
        // After this line all bound fields are null, so a callback that reaches the activity after
        // unbind and reads them will see null.
        target.linearLayout2IgnoreWrapper = null;
    }
}
