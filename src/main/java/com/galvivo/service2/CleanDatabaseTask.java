/*
 * Removes data older than the cutoff from the activity, place-suggestion and calendar stores and
 * clears RoomCache; onNewDay runs it on its own thread, and the closing timestamp under key 48
 * decides when the next run may start.
 */
package com.galvivo.service2;

import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.CalendarCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;

final class CleanDatabaseTask implements Runnable {
	private long cutoff;

	CleanDatabaseTask(long cutoff) {
		this.cutoff = cutoff;
	}

	@Override
	public final void run() {
		ActivityCache.discardActivity(cutoff);
		PlaceStore.dropSuggestionsFor(cutoff);
		CalendarCache.archiveCalendar(cutoff);
		RoomCache.clearAll();
		// Time of the last database clean
		AppPreferences.setLong(48, System.currentTimeMillis());
	}
}
