/*
 * Keeps the app's language choice in a lazily created singleton. It maps numeric ids 1 and 2 to an
 * en_US and a French Locale, and exposes index-aligned lists of their display names and ids. It
 * also holds the selected id, read from preferences. Changing the selection persists it and makes
 * ResourceStrings reload its bundle for the new Locale. Ids with no map entry resolve to the
 * default id 1.
 */
package com.galvivo.localization;

import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocaleManager {
	private static ErrorLogger logger = android.support.design.b.a_2.crashLogger.a(LocaleManager.class
			.getSimpleName());

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized LocaleManager getInstance() {
		if (instance == null)
			instance = new LocaleManager();
		return instance;
	}
	private static LocaleManager instance;

	/**
	 * The field initializers, though declared below, run before this body, so the map and lists
	 * already exist and selectedLocaleId is already read from preference key 227.
	 */
	private LocaleManager() {
		localesById.put(1, new Locale("en", "US"));
		localesById.put(2, new Locale("fr"));
		// Both lists are filled in the same pass, so position i in each list refers to the same
		// locale.
		for (Map.Entry<Integer, Locale> e : localesById.entrySet()) {
			languageNames.add(languageName((e.getKey())));
			languageIds.add(e.getKey());
		}

		String deviceLocale = Locale.getDefault().getLanguage();
		// Compares the device language code with "en" and then "fr", falling back to 1: a device
		// set to "de" matches neither and gets 1.
		int detectedLocaleId = deviceLocale.equals(localeFor(1).getLanguage()) ? 1
				: deviceLocale.equals(localeFor(2).getLanguage()) ? 2
						: 1;
		String.format("Detected language %s", languageName(detectedLocaleId));
		String.format("User language %s", languageName(selectedLocaleId));
	}


	public final ArrayList<String> getLanguageNames() {
		return languageNames;
	}

	public final ArrayList<Integer> getLanguageIds() {
		return languageIds;
	}

	public final Locale getSelectedLocale() {
		return localeFor(selectedLocaleId);
	}

	public final int getSelectedLocaleId() {
		return selectedLocaleId;
	}

	public final void setSelectedLocaleId(int value) {
		// Only a changed id is written and reloaded. The id is not checked against the map, so 7
		// is stored and returned by getSelectedLocaleId, while localeFor(7) gives the en_US locale
		// of id 1.
		if (value != selectedLocaleId) {
			AppPreferences.setInt(227, value);
			selectedLocaleId = value;
			ResourceStrings.loadBundle(localeFor(value));
		}
	}

	/**
	 * Unknown ids fall back to defaultLocaleId, so the result is non-null while id 1 stays mapped.
	 */
	private Locale localeFor(int locale) {
		Locale l = localesById.get(locale);
		return (l == null) ? localesById.get(defaultLocaleId) : l;
	}

	private static String languageName(int locale) {
		switch (locale) {
		case 1:
			return "English";
		case 2:
			return "Fran\u00e7ais";
		}
		return "Unrecognized language " + locale;
	}

	private Map<Integer, Locale> localesById = new HashMap<Integer, Locale>();
	private ArrayList<String> languageNames = new ArrayList<String>();
	private ArrayList<Integer> languageIds = new ArrayList<Integer>();
	private int defaultLocaleId = 1;
	private int selectedLocaleId = AppPreferences.getInt(227);
}
