/*
 * Declares the contract for a place provider: lifecycle calls, listener-based place requests at
 * coordinates, query suggestions, calendar event instances in a time range, task posting, lookup
 * and naming helpers, and loading, saving and resetting its data. No behaviour is defined here;
 * implementations decide threading and order.
 */
package com.galvivo.location;

import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Place;

import java.util.ArrayList;

public interface PlaceSource {
    void start();
    void stop();

    ArrayList<String> suggestionsFor(String query);

    void addListener(PlacesListener listener);
    void requestPlaces(PlacesListener listener, double lat, double lon);

    void clear();
    void sync();
    void refresh();
    void pause();
    void resume();

    PlaceSource copy();

    ArrayList<CalendarEventInstance> eventsBetween(long from, long to);

    void runOnQueue(Runnable task);
    void post(Runnable task);
    void postDelayed(Runnable task, long ms);

    ArrayList<String> names();

    String lookup(String key);

    int count();

    ArrayList<Place> findNear(double lat, double lon, int metres);

    void load();
    void save();
    void reset();
    boolean isReady();
    int priority();
    int size();

    String previousName();
    String currentName();
    String describe();
    String nameFor(double lat, double lon);

    void flush();
}
