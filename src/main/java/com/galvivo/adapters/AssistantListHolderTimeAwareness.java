/*
 * Shows an assistant card with a question and a title from a TimeAwarenessCard and opens
 * TimeAwarenessActivity when clicked. bind stores the card and calls refresh, which redraws only
 * on first display of a state-1 card or when the card flags new data, and then clears that flag.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.TimeAwarenessCard;
import com.galvivo.ui.TimeAwarenessActivity;

public class AssistantListHolderTimeAwareness extends AssistantListHolderGenericItem {
  /**
   * Card set in bind; refresh, updateViews and the text reads all depend on it.
   */
  private TimeAwarenessCard item4;

  @BindView(R.id.assistant_time_awareness_question)
  TextView tvQuestion;
  @BindView(R.id.assistant_time_awareness_title)
  TextView tvTitle;

  static {
    android.support.design.b.a_2.crashLogger.a(AssistantListHolderTimeAwareness.class.getSimpleName());
  }


  @Override
  final protected int getIconResId() {
    return R.drawable.ic_access_time_grey600_24dp;
  }


  public AssistantListHolderTimeAwareness(AssistantListAdapter assistantListAdapter, View view) {
    super(assistantListAdapter, view);
  }


  @Override
  final void bind(AssistantItem item, int position) {
    super.bind(item, position);
    item4 = (TimeAwarenessCard) item;
    refresh();
  }


  @Override
  final void updateViews() {
    // The title color comes from the card, so it can change between redraws.
    tvQuestion.setText(item4.getCardQuestion());
    tvTitle.setText(item4.getCardTitle());
    tvTitle.setTextColor(item4.getTitleColor());
    routeDrawn = true;
  }

  @Override
  final void refresh() {
    // Unlike the stats card, the data-ready flag is cleared here in refresh, after the views are
    // drawn.
    if (
        (!routeDrawn && item4.getState() == 1) ||
            item4.isDataReady()
        ) {
      updateViews();
      item4.setDataReady(false);
    }
  }

  @Override public void onClick(View view) {
    super.onClick(view);

    Intent intent = new Intent(context, TimeAwarenessActivity.class);

    context.startActivity(intent);
  }

  @Override
  final void prepareData() {

  }
}
