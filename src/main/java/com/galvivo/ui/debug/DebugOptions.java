package com.galvivo.ui.debug;

import com.galvivo.location.Subscription;

/**
 * Debug switches of the maker's devices, read once when the class loads like the other debug
 * flags (InviteHelper, BillingManager).
 */
public final class DebugOptions {

	/** A contacts grant also schedules the device task at once (MainActivity). */
	public static boolean contactsDebug = Subscription.isSyncing;

	private DebugOptions() {
	}
}
