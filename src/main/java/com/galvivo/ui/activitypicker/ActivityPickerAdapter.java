/*
 * Keeps a list of Labeled suggestions, namely activities and calendar events, for a picker list,
 * and narrows what is shown by typed text and by category. It holds two lists: allItems is the
 * full source and visibleItems is what the rows display. add, insert and clear change both lists.
 * applyFilter rebuilds only visibleItems from allItems and then notifies the list. getCount and
 * getView read visibleItems alone, so positions always refer to the filtered list.
 */
package com.galvivo.ui.activitypicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Labeled;
import com.galvivo.ui.ActivityIconManager;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityPickerAdapter extends ArrayAdapter {
    private static final int layoutId = R.layout.input_list_line_image_right;
    private ArrayList<Labeled> allItems;
    /**
     * Category id that applyFilter requires of an activity; 0 lets every category through.
     * applyFilter reads it, so set it before calling applyFilter.
     */
    public long categoryFilter;
    /**
     * This is the very list passed to the constructor, so filtering empties and refills the
     * caller's list as well.
     */
    public ArrayList<Labeled> visibleItems;

    public ActivityPickerAdapter(Context context, ArrayList<Labeled> suggestions) {
        super(context, layoutId, R.id.row_text, suggestions);
        ActivityPickerAdapter.class.getSimpleName();
        this.visibleItems = suggestions;
        this.allItems = new ArrayList<>(suggestions);
        this.allItems.addAll(suggestions);
    }

    /**
     * A null object is ignored. Anything that is not a Labeled fails the cast with a
     * ClassCastException.
     */
    @Override // android.widget.ArrayAdapter
    public void add(Object object) {
        if (object == null) {
            return;
        }
        Labeled obj = (Labeled) object;
        this.visibleItems.add(obj);
        this.allItems.add(obj);
    }

    @Override // android.widget.ArrayAdapter
    public int getCount() {
        return this.visibleItems.size();
    }

    /**
     * The same index is used in both lists, so it must be in range for each, or add throws
     * IndexOutOfBoundsException.
     */
    @Override // android.widget.ArrayAdapter
    public void insert(Object object, int index) {
        if (object == null) {
            return;
        }
        Labeled obj = (Labeled) object;
        this.visibleItems.add(index, obj);
        this.allItems.add(index, obj);
    }

    @Override
    public String toString() {
        return System.identityHashCode(this) + " " + this.allItems.toString();
    }

    @Override // android.widget.ArrayAdapter
    public void clear() {
        this.visibleItems.clear();
        this.allItems.clear();
    }

    /**
     * Rebuilds visibleItems from allItems. An activity is kept when it has a non-null name, its
     * category matches (unless categoryFilter is 0), and the normalized filter occurs in its
     * normalized name or alias string. A calendar event is kept when its normalized title contains
     * the filter. Other Labeled types are dropped.
     */
    public final void applyFilter(String filter) {
        String normalizedNameFilter = StringMathUtil.normalizeForSearch(filter);
        this.visibleItems.clear();
        Iterator it = this.allItems.iterator();
        while (it.hasNext()) {
            Object labeled = it.next();
            if (labeled instanceof Activity2) {
                Activity2 activity2 = (Activity2) labeled;
                // The contains check keeps an item from being listed twice when allItems holds it
                // more than once.
                if ((activity2.name != null && (this.categoryFilter == 0 || activity2.category == this.categoryFilter)) && (activity2.normalizeName.contains(normalizedNameFilter) || activity2.aliasString.contains(normalizedNameFilter)) && !this.visibleItems.contains(activity2)) {
                    this.visibleItems.add(activity2);
                }
            } else if (labeled instanceof CalendarEventInstance) {
                CalendarEventInstance calendarEventInstance = (CalendarEventInstance) labeled;
                // Event titles are normalized before being compared against the normalized
                // filter.
                if (calendarEventInstance.eventTitle != null && StringMathUtil.normalizeForSearch(calendarEventInstance.eventTitle).contains(normalizedNameFilter) && !this.visibleItems.contains(calendarEventInstance)) {
                    this.visibleItems.add(calendarEventInstance);
                }
            }
        }
        // Nothing matched: offer the typed text as a new activity
        if (this.visibleItems.size() == 0) {
            // The fallback entry is built from the normalized filter, not from the raw text that
            // was typed.
            Activity2 activity2n = new Activity2(normalizedNameFilter);
            this.visibleItems.add(activity2n);
        }
        notifyDataSetChanged();
    }

    @Override // android.widget.ArrayAdapter
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new row is inflated only when convertView is null.
        View view = convertView == null ? android.support.design.b.a_2.layoutInflater.inflate(layoutId, parent, false) : convertView;
        TextView textView = (TextView) view.findViewById(R.id.row_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.row_image_right);
        Labeled labeled = this.visibleItems.get(position);
        // A null entry hides both the text and the icon, so a recycled row shows nothing stale.
        if (labeled != null) {
            textView.setVisibility(0);
            String text = StringMathUtil.capitalize(labeled.getLabel());
            // An item whose getTimeMs() is 0 is labelled as an offer to add a new activity. Other
            // items show their capitalized label alone.
            if (labeled.getTimeMs() == 0) {
                textView.setText("Add new activity : " + text);
            } else {
                textView.setText(text);
            }
            imageView.setVisibility(0);
            ActivityIconManager.bindIcon(imageView, labeled.getTimeMs(), null, false, false, 1, 0L);
        } else {
            textView.setVisibility(8);
            imageView.setVisibility(8);
        }
        return view;
    }
}
