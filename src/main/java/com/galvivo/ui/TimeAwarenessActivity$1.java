package com.galvivo.ui;

import android.content.Intent;
import android.view.View;

import com.galvivo.assistant.TimeAwarenessCard;

/**
 * Opens stats details for the current task. Type 0 filters by activity (filter_type 2), type 1 by
 * category (filter_type 1). Type 2 and any other type do nothing.
 */
final class TimeAwarenessActivity$1 implements View.OnClickListener {

    private TimeAwarenessActivity activity;

    TimeAwarenessActivity$1(TimeAwarenessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TimeAwarenessCard task = activity.awarenessManager.getTask();
        switch (task.getType2()) {
            case 0 : {
                Intent intent = new Intent(activity.context, StatsDetailsActivity.class);
                intent.putExtra("filter_type", 2);
                intent.putExtra("activity", task.getActivityId());
                activity.context.startActivity(intent);
                break;
            }
            case 1: {
                Intent intent = new Intent(activity.context, StatsDetailsActivity.class);
                intent.putExtra("filter_type", 1);
                intent.putExtra("category", task.getCategoryId());
                activity.context.startActivity(intent);
                break;
            }
            case 2: {
                break;
            }
            default:
                break;
        }
    }
}
