/*
 * French bundle with 3 rows (three plus an empty group). When ResourceBundle loads it with the
 * base class as parent, keys absent here are answered by the base bundle's English rows.
 */
package com.galvivo.localization;

import java.util.ListResourceBundle;

public class LocalizationStrings_fr extends ListResourceBundle {
	private static final Object[][] contents = ResourceStrings.concatContents(
			new Object[][] {
				{"HELLO_USER", "bonjour %1$s !" },
				{"HELLO", "bonjour" },
				{"PRICE", "prix" },
			}, 
			new Object[][] {}
		);
	@Override protected Object[][] getContents() { return contents; }	
}
