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

    public TaskDeleteDialog() {
    }

    /**
     * Taking the task through the constructor is why the ValidFragment lint check is suppressed; it
     * keeps a copy in the arguments, which a framework-recreated fragment gets back.
     */
    public TaskDeleteDialog(Task task) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("task", task.copy());
        setArguments(arguments);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        task = getArguments().getParcelable("task");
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
