/*
 * Connects each @BindView field of AssistantListHolderConcentration to its view inside the item
 * layout, and clears those fields again on unbind. The superclass binding runs first and handles
 * the generic item's fields. Each lookup is a required lookup by resource id, so a layout missing
 * any id, or holding a view of the wrong class, fails here with an exception that names the field.
 * unbind may run only once per binding; it nulls every field it set, then lets the superclass
 * clear its own fields.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.R;

/**
 * ButterKnife.bind on an AssistantListHolderConcentration looks up a class with this name, so this
 * name and the constructor signature have to match that convention.
 */
public class AssistantListHolderConcentration_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
    /**
     * The holder that receives the bound views; once unbind sets it to null, this binding counts
     * as cleared.
     */
    private AssistantListHolderConcentration target;

    public AssistantListHolderConcentration_ViewBinding(AssistantListHolderConcentration target, View source) {
        // Binding the generic superclass fields first means that a missing shared view fails
        // before any field of this class is touched.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType finds the view by id and casts it; the quoted field name appears
        // in the exception message when the view is missing or of another type.
        target.linearLayoutAssistantNoGoalYet = Utils.findRequiredViewAsType(source, R.id.layout_assistant_no_goal_yet, "field 'linearLayoutAssistantNoGoalYet'", RelativeLayout.class);
        target.linearLayoutAssistantTime = Utils.findRequiredViewAsType(source, R.id.layout_assistant_main, "field 'linearLayoutAssistantTime'", RelativeLayout.class);
        target.linearLayoutAssistantScreenOn = Utils.findRequiredViewAsType(source, R.id.layout_assistant_screen_on, "field 'linearLayoutAssistantScreenOn'", RelativeLayout.class);
        target.textViewRowTextRightTimeMax = Utils.findRequiredViewAsType(source, R.id.row_text_right_time_max, "field 'textViewRowTextRightTimeMax'", TextView.class);
        target.textViewRowTextPercent = Utils.findRequiredViewAsType(source, R.id.row_text_percent, "field 'textViewRowTextPercent'", TextView.class);
        // The plain bar views are declared as View, so findRequiredView needs no cast.
        target.viewGreyColor = Utils.findRequiredView(source, R.id.row_bottom_grey, "field 'viewGreyColor'");
        target.viewGoalProgressColor = Utils.findRequiredView(source, R.id.row_bottom_color, "field 'viewGoalProgressColor'");
        target.textViewRowTextRightScreenOn = Utils.findRequiredViewAsType(source, R.id.row_text_right_screen_on, "field 'textViewRowTextRightScreenOn'", TextView.class);
        target.textViewRowTextPercent2 = Utils.findRequiredViewAsType(source, R.id.row_text_percent2, "field 'textViewRowTextPercent2'", TextView.class);
        target.viewGreyColorScreenOn = Utils.findRequiredView(source, R.id.row_bottom_grey_screen_on, "field 'viewGreyColorScreenOn'");
        target.viewGoalProgressColorScreenOn = Utils.findRequiredView(source, R.id.row_bottom_color_screen_on, "field 'viewGoalProgressColorScreenOn'");
        target.textViewNoGoalSet = Utils.findRequiredViewAsType(source, R.id.textViewNoGoalSet, "field 'textViewNoGoalSet'", TextView.class);
        // The two top-app rows take a main layout, an icon, a name, a time and two action wrappers
        // each, matching the views that bindTopApps fills.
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
     * Releases the holder's references to the views, so the holder no longer keeps them after the
     * list is done with it.
     */
    @Override
    public final void unbind() {
        AssistantListHolderConcentration target = this.target;
        // A second call finds target already null and throws instead of clearing anything twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the view fields, so any later call to unbind fails at the
        // check above.
        this.target = null;

        target.linearLayoutAssistantNoGoalYet = null;
        target.linearLayoutAssistantTime = null;
        target.linearLayoutAssistantScreenOn = null;
        target.textViewRowTextRightTimeMax = null;
        target.textViewRowTextPercent = null;
        target.viewGreyColor = null;
        target.viewGoalProgressColor = null;
        target.textViewRowTextRightScreenOn = null;
        target.textViewRowTextPercent2 = null;
        target.viewGreyColorScreenOn = null;
        target.viewGoalProgressColorScreenOn = null;
        target.textViewNoGoalSet = null;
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
        target.linearLayout2IgnoreWrapper = null;

        // The superclass clears its own fields last, after those of this class.
        super.unbind();
    }
}
