// Stand-in for Crashlytics under its obfuscated name (com.crashlytics.android.a); the static
// members are those of Crashlytics.
package com.crashlytics.android;

public class a_2 extends Crashlytics {
}
