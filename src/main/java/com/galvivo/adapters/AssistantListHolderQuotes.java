/*
 * Shows the quote of the day on an assistant card. bind stores the item as a TimelineCard and
 * fills the author and the quoted content from the static TimelineCard.getTimeline, so the text
 * does not depend on which item was passed. A click opens a dialog whose button asks the view
 * model to remove items of type 17.
 */
package com.galvivo.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.assistant.TimelineCard;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.model.Quote;

public class AssistantListHolderQuotes extends AssistantListHolderGenericItem {
    @BindView TextView authorTextView;
    @BindView TextView contentTextView;
    private TimelineCard quoteCard;

    AssistantListHolderQuotes(AssistantListAdapter assistantListAdapter, View inflate) {
        super(assistantListAdapter, inflate);
    }

    @Override
    final void prepareData() {
    }

    @Override
    final void bind(AssistantItem item, int pos) {
        super.bind(item, pos);
        // The cast throws ClassCastException for any item that is not a TimelineCard.
        this.quoteCard = (TimelineCard) item;
        updateViews();
    }

    @Override
    final void updateViews() {
        Quote daily = TimelineCard.getTimeline();
        this.authorTextView.setText(daily.getAuthor());
        // Wraps the content in double quotes, so content Be kind is shown as "Be kind".
        this.contentTextView.setText(String.format("\"%s\"", daily.getContent()));
    }

    @Override
    final void refresh() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        v.getContext();

        AlertDialog.Builder infoDialog = new AlertDialog.Builder(v.getContext());
        infoDialog.setTitle("Quote of the day");
        infoDialog.setPositiveButton("Delete card", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Removal is requested from the AssistantViewModel singleton by the type code 17,
                // not by this card's position.
                AssistantViewModel.getInstance().removeItemOfType(17);
            }
        });
        AlertDialog dialog = infoDialog.create();
        dialog.show();
    }
}
