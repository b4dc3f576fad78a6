/*
 * Base bundle of the family; it returns the same rows as the English bundle.
 */
package com.galvivo.localization;

import java.util.ListResourceBundle;

public class LocalizationStrings extends ListResourceBundle {
	@Override
	protected Object[][] getContents() {
		return LocalizationStrings_en.loadContents();
	}
}
