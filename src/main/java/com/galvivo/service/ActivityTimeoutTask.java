/*
 * A Runnable held by ActivityRecognizer. When run, it logs and calls stopRecognition(false), but
 * only while updates are still requested.
 */
package com.galvivo.service;

import com.galvivo.logging.PairLog;

final class ActivityTimeoutTask implements Runnable
{
    private ActivityRecognizer recognizer;

    ActivityTimeoutTask(ActivityRecognizer monitor)
    {
        recognizer = monitor;
    }


    @Override
    public final void run()
    {
        if (recognizer.updatesRequested)
        {
            PairLog.addPair("GAR", "Nothing received, stop looking");
            recognizer.stopRecognition(false);
        }
    }

}
