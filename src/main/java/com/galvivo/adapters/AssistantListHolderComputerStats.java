/*
 * Renders a card of computer usage stats from a ComputerStatsItem: a total-time row, up to two
 * top-activity rows with icons, and a period title. bind stores the item and calls refresh.
 * refresh runs updateViews only on the first drawing in state 1 or when the item reports new data,
 * and then updates the countdown over detailsLayout. updateViews also records in hasComputer
 * whether any usage exists. A click uses that flag either to open StatsActivity for the computer
 * data or to point the user to the device drawer with a dialog.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.ComputerStatsItem;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.StatsActivity;
import android.support.design.b.a_2;

public class AssistantListHolderComputerStats extends AssistantListHolderGenericItem {

    @BindView
    TextView totalTimeRowTextLeft;
    @BindView
    TextView totalTimeRowTextRight;

    @BindView
    View mostPopularAppLayout;
    @BindView
    TextView mostPopularAppRowTextLeft;
    @BindView
    TextView mostPopularAppRowTextRight;
    @BindView
    ImageView mostPopularAppRowIcon;

    @BindView
    View secondPopularAppLayout;
    @BindView
    TextView secondPopularAppRowTextLeft;
    @BindView
    TextView secondPopularAppRowTextRight;
    @BindView
    ImageView secondPopularAppRowIcon;

    @BindView
    TextView periodText;

    @BindView
    View detailsLayout;

    /**
     * Written by updateViews from hasUsage and read inside the click Runnable; it stays true until
     * the first updateViews.
     */
    boolean hasComputer = true;

    /**
     * Set on each bind. updateViews and refresh dereference it, so neither may run before bind.
     */
    ComputerStatsItem statsItem;

    public AssistantListHolderComputerStats(AssistantListAdapter a, View view) {
        super(a, view);
        ButterKnife.bind(this, view);
    }

    @Override
    final void prepareData() {

    }

    @Override
    final void bind(AssistantItem item, final int position) {
        super.bind(item, position);
        statsItem = (ComputerStatsItem)item;

        refresh();
    }

    @Override
    final void updateViews() {
        // The period title comes from a static getter, not from the bound item.
        periodText.setText(ComputerStatsItem.getTitle2());

        // An activity id of 0 or below hides the whole row instead of showing empty text.
        if(statsItem.getMostPopularActivityId() > 0) {
            mostPopularAppLayout.setVisibility(View.VISIBLE);
            ActivityIconManager.bindIcon(mostPopularAppRowIcon, statsItem.getMostPopularActivityId(), null, true, false, 1, 0L);
            mostPopularAppRowTextLeft.setText(statsItem.getMostPopularText());
            mostPopularAppRowTextRight.setText(statsItem.getMostPopularDurationText());
        } else {
            mostPopularAppLayout.setVisibility(View.GONE);
        }

        if(statsItem.getSecondActivityId() > 0) {
            secondPopularAppLayout.setVisibility(View.VISIBLE);
            ActivityIconManager.bindIcon(secondPopularAppRowIcon, statsItem.getSecondActivityId(), null, true, false, 1, 0L);
            secondPopularAppRowTextLeft.setText(statsItem.getSecondText());
            secondPopularAppRowTextRight.setText(statsItem.getSecondDurationText());
        } else {
            secondPopularAppLayout.setVisibility(View.GONE);
        }

        // Without usage, the total row becomes a prompt and the right cell is blanked so that no
        // earlier total remains.
        if(statsItem.hasUsage()) {
            hasComputer = true;
            totalTimeRowTextLeft.setText(ComputerStatsItem.getTotalTitle());
            totalTimeRowTextRight.setText(statsItem.getTotalUsageText());
        } else {
            hasComputer = false;
            totalTimeRowTextLeft.setText("Click to connect your computer");
            totalTimeRowTextRight.setText("");
        }

        // Marks the card as drawn, so later refreshes redraw only when the item flags new data.
        routeDrawn = true;
    }

    @Override
    final void refresh() {
        // This parses as (not drawn and state 1) or data ready, because && binds tighter than ||;
        // the ready flag is cleared once it is consumed.
        if (!routeDrawn && statsItem.getState() == 1 || statsItem.isDataReady()) {
            updateViews();
            statsItem.setDataReady(false);
        }
        showCountdown(statsItem.getRemainingMillis(), detailsLayout, "Your stats will start appearing here in about ");
    }

    @Override
    protected final int getIconResId() {
        return R.drawable.ic_computer_white_24dp;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // refreshIfStale is called before the Runnable is handed over; the branch below still uses
        // hasComputer from the last updateViews.
        statsItem.refreshIfStale();

        // The Runnable is handed to deviceProvider along with 50L and reads hasComputer when it
        // runs, not when the click happens.
        a_2.deviceProvider.a(new Runnable() {
            @Override
            public void run() {
                if (hasComputer) {
                    // Data counts as enough when the top activity has any use count or entriesById
                    // on v holds any entry.
                    boolean hasEnoughData = statsItem.getMostPopularUseCount() > 0
                            || android.arch.lifecycle.v.entriesById.size() > 0;

                    Intent intent = null;
                    intent = new Intent(context, StatsActivity.class);
                    intent.putExtra("INTENT_ENOUGH_DATA", hasEnoughData);
                    intent.putExtra("INTENT_ASSISTANT_COMPUTER", true);
                    // Both mode extras are 7, and the period start and end extras are both set
                    // from ComputerStatsItem.getIconResource().
                    intent.putExtra("INTENT_PERIOD_MODE", 7);
                    intent.putExtra("INTENT_DATA_MODE", 7);
                    intent.putExtra("INTENT_PERIOD_START", ComputerStatsItem.getIconResource());
                    intent.putExtra("INTENT_PERIOD_END", ComputerStatsItem.getIconResource());

                    // NEW_TASK lets the start succeed from a non-Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // Without usage, the drawer opens only when the host is a MainActivity; the
                    // dialog is shown either way.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).openDrawer();
                    }

                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    builder.setTitle("Connect your computer");
                    builder.setMessage("Click on 'My Devices' to add a computer");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }, 50L);
    }

    @Override
    public String toString() {
        // routeDrawn is printed under the key initialized, and the second-row views are left out
        // of the text.
        return "AssistantListHolderPhoneStats{" +
                "assistantItemComputerStats=" + statsItem +
                ", position=" + position +
                ", initialized=" + routeDrawn +
                ", totalTimeRowTextLeft=" + totalTimeRowTextLeft +
                ", totalTimeRowTextRight=" + totalTimeRowTextRight +
                ", mostPopularAppRowIcon=" + mostPopularAppRowIcon +
                ", mostPopularAppRowTextLeft=" + mostPopularAppRowTextLeft +
                ", mostPopularAppRowTextRight=" + mostPopularAppRowTextRight +
                ", periodText=" + periodText +
                '}';
    }
}
