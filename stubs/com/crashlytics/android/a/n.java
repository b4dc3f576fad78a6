// Stand-in for Crashlytics Answers' CustomEvent (answers.CustomEvent, obfuscated a.n).
package com.crashlytics.android.a;

public class n {
    final String name;

    public n(String name) {
        this.name = name;
    }
}
