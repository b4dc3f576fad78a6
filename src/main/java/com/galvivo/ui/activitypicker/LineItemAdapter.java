/*
 * Shows a list of Category entries, each row with the capitalized name drawn in the category's own
 * color. It keeps allItems beside visibleItems, which is the list it was built with. add, insert
 * and clear change both lists, while getCount and getView read only visibleItems.
 */
package com.galvivo.ui.activitypicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.Category;

import java.util.ArrayList;

public class LineItemAdapter extends ArrayAdapter {
    private static final int layoutId = R.layout.input_list_line;
    public ArrayList<Category> allItems;
    /**
     * This is the list passed to the constructor itself, so any code that edits it changes which
     * rows appear.
     */
    public ArrayList<Category> visibleItems;

    public LineItemAdapter(Context context, ArrayList<Category> categories) {
        super(context, layoutId, R.id.row_text, categories);
        LineItemAdapter.class.getSimpleName();
        this.visibleItems = categories;
        this.allItems = new ArrayList<>(categories);
        this.allItems.addAll(categories);
    }

    /**
     * A null object is ignored. A non-Category object fails the cast with a ClassCastException.
     */
    @Override // android.widget.ArrayAdapter
    public void add(Object object) {
        if (object == null) {
            return;
        }
        Category obj = (Category) object;
        this.visibleItems.add(obj);
        this.allItems.add(obj);
    }

    @Override // android.widget.ArrayAdapter
    public int getCount() {
        return this.visibleItems.size();
    }

    /**
     * The same index is used in both lists, so it must be in range for each.
     */
    @Override // android.widget.ArrayAdapter
    public void insert(Object object, int index) {
        if (object == null) {
            return;
        }
        Category obj = (Category) object;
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

    @Override // android.widget.ArrayAdapter
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new row is inflated only when convertView is null.
        View view = convertView == null ? android.support.design.b.a_2.layoutInflater.inflate(layoutId, parent, false) : convertView;
        TextView textView = (TextView) view.findViewById(R.id.row_text);
        Category category = this.visibleItems.get(position);
        textView.setVisibility(0);
        textView.setText(StringMathUtil.capitalize(category.name));
        // category.color is used directly as an ARGB color int, so a zero alpha byte makes the
        // text invisible.
        textView.setTextColor(category.color);
        return view;
    }
}
