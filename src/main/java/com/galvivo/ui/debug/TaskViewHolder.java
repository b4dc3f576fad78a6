/*
 * Caches a row's title and tags views so TaskListAdapter looks them up once per inflated row.
 */
package com.galvivo.ui.debug;

import android.view.View;
import android.widget.TextView;

import com.galvivo.R;

final class TaskViewHolder {
    TextView titleView;
    TextView tagsView;

    public TaskViewHolder(View row) {
        titleView = (TextView) row.findViewById(R.id.task_title);
        tagsView = (TextView) row.findViewById(R.id.task_tags);
    }
}
