// Stand-in for GCM's GcmNetworkManager: the results a task reports.
package com.google.android.gms.gcm;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 2;
}
