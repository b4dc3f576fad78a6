package com.galvivo.ui.debug;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galvivo.data.squidb.models.Task;

/**
 * A dialog offering to complete or delete a task.
 */
@SuppressLint("ValidFragment")
public final class TaskDeleteDialog extends DialogFragment {

    Task task;

    /**
     * Taking the task through the constructor is why the ValidFragment lint check is suppressed; a
     * framework-recreated fragment would not go through it.
     */
    public TaskDeleteDialog(Task task) {
        this.task = task.copy();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setMessage(task.getTitle())
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton("complete",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Task task = TaskDeleteDialog.this.task;
                                // "complete" saves the copy with the current time as its
                                // completion date.
                                task.a(Task.COMPLETION_DATE, System.currentTimeMillis());
                                TaskListActivity.taskStore.saveTask(task);
                            }
                        })
                .setPositiveButton("delete",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Task task = TaskDeleteDialog.this.task;
                                TaskListActivity.taskStore.deleteTask(task);
                            }
                        });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
