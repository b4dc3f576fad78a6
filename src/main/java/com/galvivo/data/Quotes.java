/*
 * Holds a fixed list of quotes and hands them out in two ways. takeDailyQuote advances a counter
 * kept under preference 132 and returns the next quote, but only on its first call while the class
 * stays loaded. getQuoteOfDay picks a quote from the day key by modulo, so repeated calls on the
 * same key agree and nothing is stored.
 */
package com.galvivo.data;

import android.support.design.b.a_2;
import com.galvivo.model.Quote;

import java.util.Arrays;
import java.util.List;

public final class Quotes {
    private static final List<Quote> quotes = Arrays.asList(

            new Quote("Time is what we want most, but what we use worst ", " William Penn"),
            new Quote("The way to get started is to quit talking and begin doing ", " Walt Disney"),
            new Quote("Lost time is never found again ", " Benjamin Franklin"),
            new Quote("The only reason for time is so that everything doesn\u2019t happen at once ", " Albert Einstein"),
            new Quote("It\u2019s not that we have little time, but more that we waste a good deal of it ", " Seneca"),
            new Quote("Plans are nothing; planning is everything ", " Dwight D. Eisenhower"),
            new Quote("If you can not measure it, you can not improve it ", " Kelvin"),
            new Quote("Learning never exhausts the mind ", " Leonardo da Vinci"),
            new Quote("Time is elastic. It stretches to accommodate what we need or want to do with it ", " Laura Vanderkam"),
            new Quote("By failing to prepare, you are preparing to fail ", " Benjamin Franklin"),
            new Quote("Never waste any time you can spend sleeping ", " Frank Knight"),
            new Quote("Always in motion is the future ", " Master Yoda"),
            new Quote("Progress only starts when you get clear on where you are right now ", " Michael Hyatt"),
            new Quote("We are time\u2019s subjects, and time bids be gone ", " William Shakespeare"),
            new Quote("Time you enjoy wasting is not wasted time ", " Marthe Troly-Curtin"),
            new Quote("Seize the day, then let it go ", " Marty Rubin"));

    /**
     * Set on the first takeDailyQuote call and never cleared here, so every later call returns
     * null.
     */
    private static boolean quoteShown;

    public static Quote takeDailyQuote() {
        if (quoteShown) {
            return null;
        }
        quoteShown = true;
        int index = AppPreferences.getInt(132);
        index++;
        // Wraps past the last quote: with 16 quotes, a stored 15 becomes 16 and resets to 0.
        if (index >= quotes.size()) {
            index = 0;
        }
        AppPreferences.setInt(132, index);
        return quotes.get(index);
    }

    public static Quote getQuoteOfDay() {
        // The modulo keeps the index within the list; a key of 20 with 16 quotes selects index 4.
        int index = a_2.todayKey % quotes.size();
        return quotes.get(index);
    }
}
