/*
 * Wires the phone stats holder's view fields to views inside the inflated card layout, and clears
 * them again on unbind. The constructor first lets the parent binding handle its own fields. It
 * then looks up each child by resource id and assigns it straight into the holder's
 * package-visible fields. findRequiredView fails when an id is absent, and findRequiredViewAsType
 * also fails when the view has another type; both quote the field name in the message. unbind
 * reverses this: it nulls every field it set, then hands off to the parent's unbind.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.R;

public class AssistantListHolderPhoneStats_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
    /**
     * Holder being bound; it goes to null in unbind, which is how a second unbind is detected.
     */
    private AssistantListHolderPhoneStats target;

    public AssistantListHolderPhoneStats_ViewBinding(AssistantListHolderPhoneStats assistantListHolderPhoneStats, View inflate) {
        super(assistantListHolderPhoneStats, inflate);
        this.target = assistantListHolderPhoneStats;
        // A layout lacking any of these ids makes construction throw, so the layout and these
        // lookups must change together.
        assistantListHolderPhoneStats.phoneScreenOnRowTextLeft = Utils.findRequiredViewAsType(inflate, R.id.phone_stats_screen_on_row_text_left, "field 'phoneScreenOnRowTextLeft'", TextView.class);
        assistantListHolderPhoneStats.phoneScreenOnRowTextRight = Utils.findRequiredViewAsType(inflate, R.id.phone_stats_screen_on_row_text_right, "field 'phoneScreenOnRowTextRight'", TextView.class);
        assistantListHolderPhoneStats.totalTimeRowTextLeft = Utils.findRequiredViewAsType(inflate, R.id.phone_stats_total_time_row_text_left, "field 'totalTimeRowTextLeft'", TextView.class);
        assistantListHolderPhoneStats.totalTimeRowTextRight = Utils.findRequiredViewAsType(inflate, R.id.phone_stats_total_time_row_text_right, "field 'totalTimeRowTextRight'", TextView.class);
        assistantListHolderPhoneStats.mostPopularAppRowIcon = Utils.findRequiredViewAsType(inflate, R.id.phone_stats_most_popular_app_row_icon, "field 'mostPopularAppRowIcon'", ImageView.class);
        assistantListHolderPhoneStats.mostPopularAppRowTextLeft = Utils.findRequiredViewAsType(inflate, R.id.phone_stats_most_popular_app_row_text_left, "field 'mostPopularAppRowTextLeft'", TextView.class);
        assistantListHolderPhoneStats.mostPopularAppRowTextRight = Utils.findRequiredViewAsType(inflate, R.id.phone_stats_most_popular_app_row_text_right, "field 'mostPopularAppRowTextRight'", TextView.class);
        // This container is declared as a plain View field, so the untyped lookup is enough; the
        // same holds for the other two containers below.
        assistantListHolderPhoneStats.mostPopularAppLayout = Utils.findRequiredView(inflate, R.id.phone_stats_most_popular_app_layout, "field 'mostPopularAppLayout'");
        assistantListHolderPhoneStats.secondPopularAppRowIcon = Utils.findRequiredViewAsType(inflate, R.id.phone_stats_second_popular_app_row_icon, "field 'secondPopularAppRowIcon'", ImageView.class);
        assistantListHolderPhoneStats.secondPopularAppRowTextLeft = Utils.findRequiredViewAsType(inflate, R.id.phone_stats_second_popular_app_row_text_left, "field 'secondPopularAppRowTextLeft'", TextView.class);
        assistantListHolderPhoneStats.secondPopularAppRowTextRight = Utils.findRequiredViewAsType(inflate, R.id.phone_stats_second_popular_app_row_text_right, "field 'secondPopularAppRowTextRight'", TextView.class);
        assistantListHolderPhoneStats.secondPopularAppLayout = Utils.findRequiredView(inflate, R.id.phone_stats_second_popular_app_layout, "field 'secondPopularAppLayout'");
        assistantListHolderPhoneStats.periodText = Utils.findRequiredViewAsType(inflate, R.id.phone_stats_period_text, "field 'periodText'", TextView.class);
        assistantListHolderPhoneStats.detailsLayout = Utils.findRequiredView(inflate, R.id.assistant_phone_stats_details_layout, "field 'detailsLayout'");
    }

    @Override
    public final void unbind() {
        AssistantListHolderPhoneStats assistantListHolderPhoneStats = this.target;
        if(assistantListHolderPhoneStats == null) {
            // A second unbind throws here instead of nulling fields of a holder that was already
            // cleared.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first means any later unbind call reaches the exception above.
            this.target = null;
            assistantListHolderPhoneStats.phoneScreenOnRowTextLeft = null;
            assistantListHolderPhoneStats.phoneScreenOnRowTextRight = null;
            assistantListHolderPhoneStats.totalTimeRowTextLeft = null;
            assistantListHolderPhoneStats.totalTimeRowTextRight = null;
            assistantListHolderPhoneStats.mostPopularAppRowIcon = null;
            assistantListHolderPhoneStats.mostPopularAppRowTextLeft = null;
            assistantListHolderPhoneStats.mostPopularAppRowTextRight = null;
            assistantListHolderPhoneStats.mostPopularAppLayout = null;
            assistantListHolderPhoneStats.secondPopularAppRowIcon = null;
            assistantListHolderPhoneStats.secondPopularAppRowTextLeft = null;
            assistantListHolderPhoneStats.secondPopularAppRowTextRight = null;
            assistantListHolderPhoneStats.secondPopularAppLayout = null;
            assistantListHolderPhoneStats.periodText = null;
            assistantListHolderPhoneStats.detailsLayout = null;
            // The parent unbinds last, after this subclass has released its own fields.
            super.unbind();
        }
    }
}
