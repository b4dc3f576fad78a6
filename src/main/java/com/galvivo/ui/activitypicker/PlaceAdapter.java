/*
 * Backs a list of places that typed text can narrow. Each row shows the place name and, when both
 * the reference point and the place have coordinates, the distance between them. shown is the
 * displayed list and is the same list the caller passed to the superclass. allPlaces holds every
 * place as copies. add, insert, addPlaces and clear change both lists. filter() refills shown from
 * allPlaces and adds an "Add new place" row when nothing matches.
 */
package com.galvivo.ui.activitypicker;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.b.a_2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.Place;

import java.util.ArrayList;

public class PlaceAdapter extends ArrayAdapter {
    private static final int layoutRes = R.layout.input_list_line_text_right;
    private ArrayList<Place> shown;
    private ArrayList<Place> allPlaces;
    private double lat;
    private double lng;

    public void add(Object object) {
        Place place = (Place) object;
        if (null != place) {
            this.shown.add(place);
            this.allPlaces.add(place);
        }
    }

    public void insert(Object object, int index) {
        Place place = (Place) object;
        if (null != place) {
            this.shown.add(index, place);
            this.allPlaces.add(index, place);
        }
    }

    /**
     * lat and lng are the reference point for distances; 0.0, 0.0 turns the distance column off in
     * getView.
     */
    public PlaceAdapter(Context context, ArrayList<Place> debug_allPlaces, double lat, double lng) {
        super(context, layoutRes, R.id.row_text, debug_allPlaces);
        PlaceAdapter.class.getSimpleName();
        this.shown = debug_allPlaces;
        this.allPlaces = new ArrayList(debug_allPlaces);
        this.allPlaces = Place.copyList(debug_allPlaces);
        this.lat = lat;
        this.lng = lng;
    }

    public int getCount() {return this.shown.size();}

    public String toString() {return System.identityHashCode(this) + " " + this.allPlaces.toString();}

    public void clear() {
        this.shown.clear();
        this.allPlaces.clear();
    }

    /**
     * The same copied objects go into both lists, so a place in shown is the very object held in
     * allPlaces.
     */
    public final void addPlaces(ArrayList<Place> items) {
        ArrayList<Place> copy = Place.copyList(items);
        this.shown.addAll(copy);
        this.allPlaces.addAll(copy);
    }

    /**
     * Example: with allPlaces empty, even an empty filter leaves shown empty, so a placeholder
     * with an empty name is added.
     */
    public final void filter(String filterString) {
        filterString = StringMathUtil.normalizeForSearch(filterString).toLowerCase();
        this.shown.clear();
        if (filterString.isEmpty()) {
            this.shown.addAll(this.allPlaces);
        } else {
            for (Place place : this.allPlaces) {
                if (!(place == null || place.name == null)) {
                    // normalizeName is filled in on the first filter that reaches the place and is
                    // kept on it afterwards.
                    if (place.normalizeName == null) {
                        place.setNormalizeName(place.name);
                    }
                    if (place.normalizeName.toLowerCase().contains(filterString) && !this.shown.contains(place)) {
                        this.shown.add(place);
                    }
                }
            }
        }
        if (this.shown.size() == 0) {
            // type -1 marks this placeholder; getView adds the "Add new place" prefix only when
            // its id is also 0.
            Place newPlace = new Place(filterString);
            newPlace.type = -1;
            this.shown.add(newPlace);
        }
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = a_2.layoutInflater.inflate(layoutRes, parent, false);
        }
        TextView text1 = (TextView) convertView.findViewById(R.id.row_text);
        TextView text2 = (TextView) convertView.findViewById(R.id.row_text_right);
        Place place = (Place) this.shown.get(position);
        text1.setVisibility(View.VISIBLE);
        String name = StringMathUtil.capitalize(place.name);
        if (place.id == 0 && place.type == -1) {
            name = "Add new place : " + name;
        }
        text1.setText(name);
        if ((this.lat == 0.0d && this.lng == 0.0d) || (place.latitude == 0.0d && place.longitude == 0.0d)) {
            text2.setVisibility(View.GONE);
        } else {
            long dist = StringMathUtil.haversineMeters(this.lat, this.lng, place.latitude, place.longitude);
            text2.setVisibility(View.VISIBLE);
            // Up to 5000 the value prints in meters. Above that, integer division cuts it to whole
            // km, so 5000 gives "5000m" and 12999 gives "12km".
            if (dist <= 5000) {
                text2.setText(dist + "m");
            } else {
                text2.setText((dist / 1000) + "km");
            }
        }
        // The typeface is set in both branches because a reused convertView keeps the previous
        // row's style. Places with a nonzero id show in bold.
        if (place.id != 0) {
            text1.setTypeface(null, Typeface.BOLD);
            text2.setTypeface(null, Typeface.BOLD);
        } else {
            text1.setTypeface(null, Typeface.NORMAL);
            text2.setTypeface(null, Typeface.NORMAL);
        }
        return convertView;
    }
}
