// Stand-in for SquiDB's AndroidLogger (com.yahoo.squidb.android): the library's
// messages to android.util.Log.
package com.yahoo.squidb.android;

import android.util.Log;

import com.yahoo.squidb.utility.Logger;

public class AndroidLogger extends Logger {
    @Override
    protected void log(String message, Throwable error) {
        Log.e("squidb", message, error);
    }
}
