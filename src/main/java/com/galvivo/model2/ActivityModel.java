/*
 * Lazily created singleton model that adds no instance state or behaviour to BaseModel, with a
 * class-wide logger created once.
 */
package com.galvivo.model2;

import android.support.design.b.a_2;
import com.galvivo.logging2.ErrorLogger;

public class ActivityModel extends BaseModel {
    private static String tag = "d";
    private static ErrorLogger log = a_2.crashLogger.forTag(tag);
    private static ActivityModel instance;

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized ActivityModel getInstance() {
        if (instance == null)
            instance = new ActivityModel();
        return instance;
    }

    private ActivityModel() {
    }
}
