package android.support.customtabs;

/**
 * Stands in for the support library's CustomTabsSession (customtabs, not on the class path) under
 * the name CustomTabsBuilder's constructor takes; no member of it is used.
 */
public final class TabSession {
}
