/*
 * Holds process-wide device state in static fields: the current Wi-Fi scan, a connectivity level,
 * the session start and the hash of the connected access point, plus two lookup caches. parseHexId
 * turns colon-separated hex ids into longs and isComputerName classifies a network title, each
 * caching by key until clearCaches empties both maps. The connectivity value drives the Wi-Fi and
 * signal checks and refreshIfNotWifi, which asks a_2.deviceProvider for a scan.
 */
package com.galvivo.location;

import android.support.design.b.a_2;

import com.galvivo.history.WifiScan;

import java.util.HashMap;
import java.util.Locale;

public final class DeviceState2 {

	public static WifiScan wifiScan;
	
	public static boolean isFirstRun;

	public static boolean hasHotspotLoc;

	/**
	 * Set on every scan broadcast; with fast save on it makes the next refresh forced.
	 */
	public static boolean isRestricted;

	/**
	 * Hash of the access point the phone is connected to, 0 when not connected.
	 */
	private static long lastBssid;

	private static long sessionStart;

	static {
		// Created once, when the class loads, stamped with that moment's time.
		wifiScan = new WifiScan(System.currentTimeMillis());
	}

	public static boolean reported;

	public static long lastSeen = -1, lastTime = -1;

	public static int sampleRate = -1;

	public static boolean ready;

	/** Set once AppInitializer has run in this process. */
	public static boolean appStarted;

	private static HashMap<String, Long> idCache = new HashMap<String, Long>(128);
	private static HashMap<Long, Boolean> computerCache = new HashMap<Long, Boolean>(128);

	/**
	 * Values 0, 1 and 6 are kept as they are, which covers both states isWifiConnected reports as
	 * connected. Any other state maps the level to 5 (level 5 or more), 4 (1 to 4) or 3 (0 or
	 * less); for example, level 3 gives 4.
	 */
	public static void updateLevel(int initialLevel) {
		if (connectivity == 0) return;
		if (connectivity == 1) return;
		if (connectivity == 6) return;
		if (initialLevel >= 5) {
			connectivity = 5;
		} else if (initialLevel > 0) {
			connectivity = 4;
		} else {
			connectivity = 3;
		}
	}

	public static int connectivity;

	// reads the hex digits of the id, skipping the separator after every pair
	public static long parseHexId(String mac) {
		if (mac == null) return 0l;
		long result = 0;
		Long ll = idCache.get(mac);
		if(ll!=null) return ll.longValue();
		// Example "0a:1b": the digits at indexes 0 and 1 give 0xA, index 2 is skipped, and the
		// digits at 3 and 4 give 0xA1B = 2587. The cache is keyed by the exact string, and null
		// returns 0 without caching.
		for (int i = 0, l = mac.length(); i < l; i++){
			result <<= 4;
			result += Character.digit(mac.charAt(i), 16);
			if((i%3)==1) i++;
		}
		idCache.put(mac, result);
		return result;
	}

	public static boolean isComputerName(long macHex, String title) {
		// The answer is cached per macHex, so a later call with a different title for the same id
		// returns the first result. On a cache miss, title must be non-null.
		Boolean b = computerCache.get(macHex);
		if (b != null) return b;
		title = title.toLowerCase(Locale.US);
		b = title.contains("android") || title.contains("macbook") || title.contains("iphone");
		computerCache.put(macHex, b);
		return b;
	}

	public static void clearCaches() {
		idCache.clear();
		computerCache.clear();
	}

	public static boolean isWifiConnected() {
		return connectivity == 1
				|| connectivity == 6;
	}
	
	public static boolean isStrongSignal(){
		return connectivity == 5;
	}

	public static int getConnectivity(){ return connectivity; }

	public static boolean isTestMode(){
		return false;
	}

	public static void refreshIfNotWifi(String tag){
		// Only value 1 skips the scan; value 6, which isWifiConnected also counts as connected,
		// still triggers one.
		if (DeviceState2.connectivity != 1){
			a_2.deviceProvider.scanWifi();
		}
	}

	public static void flushScheduler() {
		a_2.deviceProvider.stopMonitoring();
	}

	public static void setSessionStart(long sessionStart){
		DeviceState2.sessionStart = sessionStart;
	}

	public static long getSessionStart() {
		return sessionStart;
	}

	public static void setLastBssid(long bssid) {
		lastBssid = bssid;
	}

	public static long getLastBssid() {
		return lastBssid;
	}
}
