/*
 * Turns a text spec into a reminder with validated start and end times; the constructor is
 * private, so parse is the only way in. parse returns null for null or empty input, a part count
 * other than four, or a time that lacks exactly one colon. Non-numeric parts throw
 * NumberFormatException, and a frequency other than 1 or an out-of-range time throws
 * RuntimeException from the constructor.
 */
package com.galvivo.model;

import android.support.design.b.a_2;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.StringMathUtil;
import java.text.ParseException;

public final class Reminder{
	private int frequency; // only 1 is supported
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;
	private int expiryMinutes;

	private static ErrorLogger mLog = a_2.crashLogger.a(StringMathUtil.class.getSimpleName());

    private Reminder(int freq, int expiry, int startH, int startM, int endH, int endM) {
    	if (freq != 1)
    		throw new RuntimeException("Reminder not supporting frequency: " + freq);

    	// Expiry is not range-checked; only the four time parts are.
    	if (!isValidHour(startH) || !isValidMinute(startM) || !isValidHour(endH) || !isValidMinute(endM))
    		throw new RuntimeException("Reminder inputs inconsistent with times");

    	this.frequency = freq;
    	this.expiryMinutes = expiry;
    	this.startHour = startH;
    	this.startMinute = startM;
    	this.endHour = endH;
    	this.endMinute = endM;
	}

    // Format: FREQUENCY-HH:MM-HH:MM-EXPIRYMINS
    public static Reminder parse(String reminder) throws ParseException {
    	if (reminder == null || "".equals(reminder))
    		return null;

    	// "1-08:30-09:00-15" gives frequency 1, start 8:30, end 9:00 and expiry 15.
    	String[] rems = reminder.split("-");
    	if (rems.length != 4)
    		return null;

	    // Integer.decode also accepts hex such as "0x1" and treats a leading zero as octal, while
	    // the times use decimal parseInt.
	    int freq = Integer.decode(rems[0]);
	    int expiry = Integer.decode(rems[3]);

    	String[] startTime_s = rems[1].split(":");
    	String[] endTime_s = rems[2].split(":");

    	if (startTime_s.length != 2 || endTime_s.length != 2) {
		    return null;
	    }

    	int startHour = Integer.parseInt(startTime_s[0]);
    	int startMin = Integer.parseInt(startTime_s[1]);
    	int endHour = Integer.parseInt(endTime_s[0]);
    	int endMin = Integer.parseInt(endTime_s[1]);

    	return new Reminder(freq, expiry, startHour, startMin, endHour, endMin);
    }

	@Override
	public boolean equals(Object o) {
		if (o instanceof Reminder) {
			Reminder r = (Reminder) o;
			// Equal only when all six fields match.
			return
			  r.frequency == frequency &&
			  r.startHour == startHour &&
			  r.startMinute == startMinute &&
			  r.endHour == endHour &&
			  r.endMinute == endMinute &&
			  r.expiryMinutes == expiryMinutes;
		}
		return false;
	}

	@Override
	public String toString() {
		// The end time is labelled "Event" and the start "Reminder"; values are not zero-padded,
		// so 8:05 prints as "8:5".
		return "Reminder :\n" +
				"frequency type " + frequency + "\n" +
				"Event " + String.format("%s:%s", endHour, endMinute) + "\n" +
				"Reminder " +String.format("%s:%s", startHour, startMinute) + "\n" +
				"expiry mins " + expiryMinutes;
	}

	private static boolean isValidHour(int hours) {
		// Accepts 0 through 23.
		return hours < 24 && hours >= 0;
	}
	private static boolean isValidMinute(int minutes) {
		// Accepts 0 through 59.
		return minutes >= 0 && minutes < 60;
	}
}
