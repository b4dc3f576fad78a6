/*
 * Fills an assistant-list card with phone-usage stats taken from a PhoneStatsCard. bind stores the
 * card and calls refresh. refresh redraws through updateViews in two cases: the card is in state 1
 * and nothing has been drawn yet, or the card flags new data, in which case it then clears that
 * flag. Every refresh also passes the card's remaining milliseconds and the details layout to
 * showCountdown. A click asks the card to refresh if stale, then hands the helper a Runnable,
 * together with 50L, that opens StatsActivity with extras describing the phone stats view.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.PhoneStatsCard;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.StatsActivity;

public class AssistantListHolderPhoneStats extends AssistantListHolderGenericItem {

    /**
     * Current card, set in bind; updateViews, refresh and the click Runnable all read it, so bind
     * must run before any of them or they hit a null.
     */
    PhoneStatsCard phoneStats;

    @BindView TextView phoneScreenOnRowTextLeft;
    @BindView TextView phoneScreenOnRowTextRight;
    @BindView TextView totalTimeRowTextLeft;
    @BindView TextView totalTimeRowTextRight;
    @BindView ImageView mostPopularAppRowIcon;
    @BindView TextView mostPopularAppRowTextLeft;
    @BindView TextView mostPopularAppRowTextRight;
    @BindView View mostPopularAppLayout;
    @BindView ImageView secondPopularAppRowIcon;
    @BindView TextView secondPopularAppRowTextLeft;
    @BindView TextView secondPopularAppRowTextRight;
    @BindView View secondPopularAppLayout;
    @BindView TextView periodText;
    @BindView View detailsLayout;

    public AssistantListHolderPhoneStats(AssistantListAdapter assistantListAdapter, View inflate) {
        super(assistantListAdapter, inflate);
        ButterKnife.bind(this, inflate);
    }


    @Override
    protected final int getIconResId() {
        return R.drawable.ic_smartphone_grey_24dp;
    }

    @Override
    final void prepareData() {
        // Nothing to do
    }

    @Override
    final void bind(AssistantItem item, int pos) {
        super.bind(item, pos);
        // The cast throws ClassCastException for any item that is not a PhoneStatsCard, and it
        // must be stored before refresh, which reads phoneStats.
        this.phoneStats = (PhoneStatsCard) item;
        refresh();
    }

    @Override
    final void updateViews() {
        // Title and label texts come from static PhoneStatsCard methods and are the same for every
        // card; only the right-hand values are read from this card.
        periodText.setText(PhoneStatsCard.getPhoneStatsTitle());
        phoneScreenOnRowTextLeft.setText(PhoneStatsCard.getWelcomeScreenOnTitle());
        phoneScreenOnRowTextRight.setText(phoneStats.getPhoneScreenCountText());
        totalTimeRowTextLeft.setText(PhoneStatsCard.getTotalPhoneUsageLabel());
        totalTimeRowTextRight.setText(phoneStats.getTotalPhoneUsageText());

        ActivityIconManager.bindIcon(mostPopularAppRowIcon, phoneStats.getMostPopularAppActivityId(), null, true, false, 1, 0L);
        mostPopularAppRowTextLeft.setText(phoneStats.getMostPopularAppText());
        mostPopularAppRowTextRight.setText(phoneStats.getMostPopularAppDurationText());
        // An activity id of 0 or below hides the whole row: id 0 gives GONE, id 5 gives VISIBLE,
        // whatever text was set above.
        mostPopularAppLayout.setVisibility(phoneStats.getMostPopularAppActivityId() > 0 ? View.VISIBLE : View.GONE);

        ActivityIconManager.bindIcon(secondPopularAppRowIcon, phoneStats.getSecondPopularAppActivityId(), null, true, false, 1, 0L);
        secondPopularAppRowTextLeft.setText(phoneStats.getSecondPopularAppText());
        secondPopularAppRowTextRight.setText(phoneStats.getSecondPopularAppDurationText());
        secondPopularAppLayout.setVisibility(phoneStats.getSecondPopularAppActivityId() > 0 ? View.VISIBLE : View.GONE);

        // Marks the card as drawn so the state-1 branch in refresh does not redraw it again; later
        // redraws need isDataReady to return true.
        routeDrawn = true;
    }

    @Override
    final void refresh() {
        // Example: a first refresh with state 1 and routeDrawn false draws; a second refresh draws
        // only if isDataReady is true, since routeDrawn is now true.
        if ((!routeDrawn && phoneStats.getState() == 1) || phoneStats.isDataReady()) {
            updateViews();
            // Clearing the flag right after drawing consumes it, so the same data is not redrawn
            // on every following refresh.
            phoneStats.setDataReady(false);
        }
        // Runs on every refresh, whether or not the views were redrawn above.
        showCountdown(phoneStats.getRemainingMillis(), detailsLayout, "Your stats will start appearing here in about ");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        phoneStats.refreshIfStale();
        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
            // Captures the outer holder so the delayed Runnable reads the card current when it
            // runs, not when the click happened.
            private AssistantListHolderPhoneStats holder = AssistantListHolderPhoneStats.this;

            @Override
            public final void run() {
                // A remaining time of -1 or less counts as enough data; 0 or any positive value
                // sends false to StatsActivity.
                boolean enoughData = holder.phoneStats.getRemainingMillis() <= -1;
                Intent statsIntent = new Intent(holder.context, StatsActivity.class);
                statsIntent.putExtra("INTENT_ENOUGH_DATA", enoughData);
                statsIntent.putExtra("INTENT_ASSISTANT_PHONE", true);
                statsIntent.putExtra("INTENT_PERIOD_MODE", 7);
                statsIntent.putExtra("INTENT_DATA_MODE", 6);
                // The same card id is sent as both start and end of the period.
                statsIntent.putExtra("INTENT_PERIOD_START", PhoneStatsCard.getCardId());
                statsIntent.putExtra("INTENT_PERIOD_END", PhoneStatsCard.getCardId());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when holder.context is not an
                // Activity context.
                statsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                holder.context.startActivity(statsIntent);
            }
        }, 50L);
    }

    @Override
    public String toString() {
        // Prints only some of the bound views, and routeDrawn appears under the label initialized.
        return "AssistantListHolderPhoneStats{" +
            "assistantItemPhoneStats=" + this.phoneStats +
            ", position=" + this.position +
            ", initialized=" + this.routeDrawn +
            ", phoneScreenOnRowTextLeft=" + this.phoneScreenOnRowTextLeft +
            ", phoneScreenOnRowTextRight=" + this.phoneScreenOnRowTextRight +
            ", totalTimeRowTextLeft=" + this.totalTimeRowTextLeft +
            ", totalTimeRowTextRight=" + this.totalTimeRowTextRight +
            ", mostPopularAppRowIcon=" + this.mostPopularAppRowIcon +
            ", mostPopularAppRowTextLeft=" + this.mostPopularAppRowTextLeft +
            ", mostPopularAppRowTextRight=" + this.mostPopularAppRowTextRight +
            ", periodText=" + this.periodText +
            '}';
    }
}
