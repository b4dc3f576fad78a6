/*
 * Dialog fragment that collects a title and tags for a new task and hands them to
 * TaskListActivity.taskStore when OK is pressed. The body comes from the new_task_dialog layout,
 * and its two text views are captured as finals so the click listener reads their text at the
 * moment OK is tapped. Cancel has no listener and only dismisses the dialog.
 */
package com.galvivo.ui.debug;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvivo.R;

@SuppressLint("ValidFragment")
public final class NewTaskDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
        builder.setTitle("create new tasks");
        View body = getActivity().getLayoutInflater().inflate(
                R.layout.new_task_dialog, null);
        final TextView titleView =
                (TextView) body.findViewById(R.id.task_title);
        final TextView tagsView =
                (TextView) body.findViewById(R.id.task_tags);
        builder.setView(body);
        builder.setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // The typed title and tags go through unchanged, as one string
                                // each, and every task created here gets 0 and 0L for the other
                                // two arguments.
                                TaskListActivity.taskStore.createTaskWithTags(
                                        titleView.getText().toString(),
                                        0,
                                        0L,
                                        tagsView.getText().toString());
                            }
                        });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
