/*
 * English strings bundle whose rows are built once, at class load, by nested concatContents calls
 * over four key/value groups. Both this class and the base bundle return this same array.
 */
package com.galvivo.localization;

import java.util.ListResourceBundle;

public class LocalizationStrings_en extends ListResourceBundle {
	/**
	 * The innermost call joins 3 and 10 rows into 13, the next adds 3 to make 16, and the outer
	 * call adds 1, giving 17 rows in group order. Values with %1$s or %1$d placeholders are meant
	 * for ResourceStrings.getFormatted, which passes them to String.format.
	 */
	private static final Object[][] contents = ResourceStrings.concatContents(
			ResourceStrings.concatContents(
					ResourceStrings.concatContents(
							new Object[][] {
									{"HELLO_USER", "hello %1$s!" },
									{"HELLO", "hello" },
									{"PRICE", "price" },
							},				
							new Object[][] {
									{"ASSISTANT_PLUS_VERSION_POPUP_DESCRIPTION", "You use Chronotrack Lite Version. You have reached free assistant items limit. Please upgrade to Plus version or delete some assistant items." },
									{"ASSISTANT_WELCOME_TITLE", "Welcome to your personal assistant" },
									{"ASSISTANT_WELCOME_DESCRIPTION", "Click me to see more details" },
									{"ASSISTANT_WELCOME_INFO", "Your assistant will look like this." },
									{"ASSISTANT_WELCOME_DELETE_CARD", "By clicking trash icon you can remove assistant items.\nYou can delete me. Try it." },
									{"ASSISTANT_PHONE_STATS_CARD_TITLE", "My phone usage today" },
									{"ASSISTANT_WELCOME_SCREEN_ON", "Screen On" },
									{"ASSISTANT_PHONE_STATS_TOTAL_PHONE_USAGE", "Total Phone Usage" },
									{"ASSISTANT_PHONE_STATS_APP_USAGE_COUNT", "(%1$dx) %2$s" },
									{"ASSISTANT_PHONE_STATS_PHONE_SCREEN_COUNT", "%1$d x" },

							}),
							 new Object[][] {
									{"CLEAR_DATABASE", "Clear database" },
									{"RESET_ALL_YOUR_PERSONAL_DATA", "This will reset all your personal data, including ALL BACKUPS, and restart the application in a fresh state." },
									{"I_UNDERSTAND", "I UNDERSTAND." },
									
							}
			 		),
			 		  new Object[][] {
							{"INVITE_FRIENDS", "Invite friends" },
			 		  }
	 		);
	
	/**
	 * Package-private hook through which the base bundle shares this array.
	 */
	static Object[][] loadContents() { return contents; }
	
	@Override protected Object[][] getContents() { return contents; }
}
