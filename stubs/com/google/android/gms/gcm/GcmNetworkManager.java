// Stand-in for GCM's GcmNetworkManager: the results a task reports, and the scheduler, which keeps
// the tasks it is given (by tag, a later one replacing an earlier one) and never runs them here; a
// test runs one by calling its service's onRunTask.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;

    public final Map<String, Task> scheduled = new LinkedHashMap<>();

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager();
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        scheduled.put(task.getTag(), task);
    }
}
