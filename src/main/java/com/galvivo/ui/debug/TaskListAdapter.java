/*
 * Cursor-backed list adapter that draws each task row from the task_row layout. Recycled row views
 * are reused together with their TaskViewHolder tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.galvivo.ui.debug;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.R;
import com.galvivo.data.squidb.dao.TaskDao;
import com.galvivo.data.squidb.models.Task;

public final class TaskListAdapter extends com.yahoo.squidb.android.SquidCursorAdapter<Task> {
    private LayoutInflater inflater;

    public TaskListAdapter(Context context, Task item) {
        super(item);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.task_row, parent, false);
            TaskViewHolder viewHolder = new TaskViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
        }

        TaskViewHolder viewHolder = (TaskViewHolder) view.getTag();
        Task rowItem = a(position);
        viewHolder.titleView.setText(rowItem.getTitle());
        // A completion date greater than zero marks the row as done; zero or less shows it as
        // open.
        boolean completed = (rowItem.a(Task.COMPLETION_DATE) > 0);
        if (completed) {
            // The flag is both set and cleared because a recycled view may still carry the
            // strike-through from the task it showed before.
            viewHolder.titleView.setPaintFlags(viewHolder.titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            viewHolder.titleView.setPaintFlags(viewHolder.titleView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
        String taskTags = rowItem.a(TaskDao.tagsConcat);
        viewHolder.tagsView.setText(taskTags);

        return view;
    }
}
