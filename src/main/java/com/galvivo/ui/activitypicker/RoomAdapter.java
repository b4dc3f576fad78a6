/*
 * Backs a list of rooms, held as Contact objects, that typed text can narrow. shown is the
 * caller's list and the one the superclass displays; allRooms holds every room. add, insert and
 * clear change both lists. filter() refills shown from allRooms by substring match on the
 * normalized name. When nothing matches, it adds one new Contact built from locationId and the
 * filter text.
 */
package com.galvivo.ui.activitypicker;

import android.content.Context;
import android.support.design.b.a_2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.Contact;

import java.util.ArrayList;

public class RoomAdapter extends ArrayAdapter {
    private static final int layoutRes = R.layout.input_list_line;
    private ArrayList<Contact> allRooms;
    private long locationId;
    private ArrayList<Contact> shown;

    public void add(Object object) {
        Contact contact = (Contact) object;
        if (null != contact) {
            this.shown.add(contact);
            this.allRooms.add(contact);
        }
    }

    /**
     * The same index is used for both lists.
     */
    public void insert(Object object, int index) {
        Contact contact = (Contact) object;
        if (null != contact) {
            this.shown.add(index, contact);
            this.allRooms.add(index, contact);
        }
    }

    /**
     * shown is the caller's list itself. allRooms gets every room once, as its own copy;
     * the contains check in filter() keeps matches from showing twice.
     */
    public RoomAdapter(Context context, ArrayList<Contact> debugRooms) {
        super(context, layoutRes, R.id.row_text, debugRooms);
        RoomAdapter.class.getSimpleName();
        this.shown = debugRooms;
        this.allRooms = new ArrayList();
        this.allRooms.addAll(debugRooms);
        // locationId is taken from the first room's id, and only here in the constructor. With no
        // rooms it stays 0.
        if (this.allRooms.size() > 0) {
            this.locationId = ((Contact) this.allRooms.get(0)).id;
        }
    }

    public int getCount() {return this.shown.size();}

    public String toString() {return System.identityHashCode(this) + " " + this.allRooms.toString();}

    public void clear() {
        this.shown.clear();
        this.allRooms.clear();
    }

    public final void filter(String filterString) {
        filterString = StringMathUtil.normalizeForSearch(filterString).toLowerCase();
        this.shown.clear();
        // An empty filter shows allRooms, which holds every room once.
        if (filterString.isEmpty()) {
            this.shown.addAll(this.allRooms);
        } else {
            for (Contact position : this.allRooms) {
                // A room is added when it is non-null, has a name, its lowercased normalizedName
                // contains the filter, and it is not already in shown.
                if (!(position == null || position.name == null || !position.normalizedName.toLowerCase().contains(filterString) || this.shown.contains(position))) {
                    this.shown.add(position);
                }
            }
        }
        if (this.shown.size() == 0) {
            // Example: filtering "xyz" with no matching room leaves one row, a Contact built from
            // locationId and "xyz".
            this.shown.add(new Contact(this.locationId, filterString));
        }
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = a_2.layoutInflater.inflate(layoutRes, parent, false);
        }
        TextView text1 = (TextView) convertView.findViewById(R.id.row_text);
        Contact contact = (Contact) this.shown.get(position);
        if (contact != null) {
            text1.setVisibility(View.VISIBLE);
            String name = StringMathUtil.capitalize(contact.name);
            // A contact with parentId 0 is labelled as a room still to be added. A null entry
            // hides the row's text instead.
            if (contact.parentId == 0) {
                name = "Add new room : " + name;
            }
            text1.setText(name);
        } else {
            text1.setVisibility(View.GONE);
        }
        return convertView;
    }
}
