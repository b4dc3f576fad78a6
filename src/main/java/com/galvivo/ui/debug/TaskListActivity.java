/*
 * Lists Task rows from the Galvivo database through a SquidCursorLoader built from TaskDao's
 * query, swapping each loaded cursor into TaskListAdapter. Tapping a row opens TaskDeleteDialog
 * for that task, and a button opens NewTaskDialog. A data-changed notifier registered in onCreate
 * restarts loader 0 on every database change, onResume restarts loader 1, and onDestroy
 * unregisters the notifier. Both loader ids go through the same onCreateLoader, so each one runs
 * the same query.
 */
package com.galvivo.ui.debug;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvivo.R;
import com.galvivo.data.squidb.dao.TaskDao;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.Task;
import com.yahoo.squidb.android.SquidCursorLoader;
import com.yahoo.squidb.data.SimpleDataChangedNotifier;
import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.sql.Query;

public class TaskListActivity extends Activity implements LoaderManager.LoaderCallbacks<SquidCursor<Task>> {

    private ListView taskList;
    TaskListAdapter taskAdapter;
    /**
     * This field is static, so the DAO is fetched once when the class loads and shared by all
     * instances.
     */
    static TaskDao taskStore = TaskDao.getInstance();
    private SimpleDataChangedNotifier dataChangedNotifier;

    @Override
    public void onLoadFinished(Loader<SquidCursor<Task>> loader, SquidCursor<Task> data) {
        taskAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Passing null makes the adapter stop using the cursor that is being released.
        taskAdapter.swapCursor(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);

        taskList = (ListView) findViewById(R.id.task_list);
        taskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the clicked position is cast to Task and handed to the
                // delete dialog.
                DialogFragment dialog = new TaskDeleteDialog((Task) taskAdapter.getItem(position));
                dialog.show(getFragmentManager(), "EditTask");
            }
        });
        taskAdapter = new TaskListAdapter(this, new Task());
        taskList.setAdapter(taskAdapter);

        View button = findViewById(R.id.create_new_task);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment dialog = new NewTaskDialog();
                dialog.show(getFragmentManager(), "NewTask");
            }
        });

        // Requery whenever the database reports a change
        GalvivoDatabase.getInstance().registerDataChangedNotifier(dataChangedNotifier = new SimpleDataChangedNotifier() {
                    @Override
                    protected void onDataChanged() {
                        // restartLoader discards the previous load and calls onCreateLoader again,
                        // so each change triggers a fresh query.
                        getLoaderManager().restartLoader(0, null, TaskListActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the database from keeping this activity reachable through the
        // notifier and restarting loaders after the activity is gone.
        GalvivoDatabase.getInstance().unregisterDataChangedNotifier(dataChangedNotifier);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requerying on every resume keeps the list current after returning from another screen.
        getLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public Loader<SquidCursor<Task>> onCreateLoader(int id, Bundle args) {
        Query query = taskStore.getTasksQuery();
        // The loader is bound to the Task class, so the adapter receives typed SquidCursor<Task>
        // results.
        return new SquidCursorLoader<>(this, GalvivoDatabase.getInstance(), Task.class, query);
    }
}
