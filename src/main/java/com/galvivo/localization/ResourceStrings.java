/*
 * Looks up UI text from one ResourceBundle held in a static field. The base name is fixed at class
 * load from DeviceState.profilingEnabled. The bundle is loaded on first use for LocaleManager's
 * selected Locale and replaced when the language changes.
 */
package com.galvivo.localization;

import com.galvivo.location.DeviceState;
import com.galvivo.logging2.ErrorLogger;

import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceStrings {
	private static ErrorLogger logger = android.support.design.b.a_2.crashLogger.a(ResourceStrings.class
			.getSimpleName());
	private static ResourceBundle bundle;
	private static String bundleName;

	static {
		// With profiling on, the base name is this package's LocalizationStrings class; otherwise
		// the plain string base name below is used.
		if (DeviceState.profilingEnabled) {
			bundleName = LocalizationStrings.class.getCanonicalName();
		} else {
			bundleName = "STLOLocalizationStrings";
		}
	}

	private static final Boolean verbose = false;

	public static synchronized void loadBundle(Locale locale) {
		// Replaces the shared bundle, so every later getString reads the new one.
		bundle = ResourceBundle.getBundle(bundleName, locale);
	}

	/**
	 * Runs the class set-up and loads the bundle ahead of the first getString; MainActivity calls
	 * it off the main thread, as loading is slow.
	 */
	public static synchronized void forceValidateInitializer() {
		if (bundle == null) {
			loadBundle(LocaleManager.getInstance().getSelectedLocale());
		}
	}

	public static String getString(String i) {
		if (verbose) {
			new StringBuilder().append("getting ").append(i);
		}
		if (bundle == null) {
			loadBundle(LocaleManager.getInstance().getSelectedLocale());
		}
		// ResourceBundle.getString throws MissingResourceException when the key is absent from the
		// bundle and all its parents.
		return bundle.getString(i);
	}

	public static String getFormatted(String i, Object... args) {
		// With the English rows, "HELLO_USER" and the argument "World" give "hello World!".
		return String.format(ResourceStrings.getString(i), args);
	}

	/** Concatenates two bundle content arrays. */
	public static Object[][] concatContents(Object[][] a, Object[][] b) {
		int al = a.length;
		int bl = b.length;
		// Copies row references only. With a of length 3 and b of length 10, c has 13 slots and
		// b's rows start at index 3.
		Object[][] c = new Object[al + bl][];
		System.arraycopy(a, 0, c, 0, al);
		System.arraycopy(b, 0, c, al, bl);
		return c;
	}
}
