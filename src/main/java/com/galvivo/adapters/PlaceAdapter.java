/*
 * Lists the candidate places held by a PlaceFilter. Each row has a name, an optional
 * default-activity line and two buttons. The validate button calls PlaceStore.promoteType for the
 * row's place and then runs the Runnable given to setRefreshListener, which lets the owner rebuild
 * the list. The edit button asks MainActivity to open that place's page. Rows are recycled through
 * PlaceViewHolder tags, and preference 306 switches between a compact row showing only the name
 * and a row with the activity line.
 */
package com.galvivo.adapters;

import android.content.Context;
import android.support.design.b.a_2;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.location.PlaceFilter;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.Place;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.MainActivity;

public final class PlaceAdapter extends BaseAdapter {
    Context context;
    Runnable refreshListener;
    private PlaceFilter places;

    public PlaceAdapter(PlaceFilter places, Context context) {
        this.places = places;
        this.context = context;
    }

    public final int getCount() {
        // Reads the candidate list live, so changes in the PlaceFilter appear after
        // notifyDataSetChanged.
        return this.places.candidates.size();
    }

    public final Object getItem(int position) {
        return this.places.candidates.get(position);
    }

    public final long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position only.
        return 0;
    }

    public final View getView(int position, View row, ViewGroup parent) {
        PlaceViewHolder holder;
        // A recycled row that has no holder tag is treated like a missing row and inflated anew.
        if (row == null || row.getTag() == null) {
            row = a_2.layoutInflater.inflate(R.layout.place_confirm, parent, false);
            holder = new PlaceViewHolder();
            holder.nameView = (TextView) row.findViewById(R.id.placeName);
            holder.activityView = (TextView) row.findViewById(R.id.placeActivity);
            holder.validateView = (ImageView) row.findViewById(R.id.placeValidate);
            holder.editView = (ImageView) row.findViewById(R.id.placeEdit);
            row.setTag(holder);
        } else {
            holder = (PlaceViewHolder) row.getTag();
        }
        // For a null candidate, nothing is rebound, so the row keeps the texts and listeners from
        // its earlier use.
        final Place place = this.places.candidates.get(position);
        if (place != null) {
            holder.nameView.setText(StringMathUtil.capitalize(place.name));
            // Listeners are set on every bind because a recycled row may have shown another place;
            // each one captures this position's place.
            holder.validateView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    PlaceStore.promoteType(place.id);
                    if (refreshListener != null) {
                        refreshListener.run();
                    }
                }
            });
            holder.editView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // The edit button acts only when the adapter was built with a MainActivity
                    // context, and a place whose id is 0 opens nothing.
                    if ((PlaceAdapter.this.context instanceof MainActivity) && place.id != 0) {
                        ((MainActivity) PlaceAdapter.this.context).showPageDelayed(place.id);
                    }
                }
            });
            // When the flag is set, the name gets a 48dp minimum height with equal padding on all
            // sides, and the activity line is hidden.
            if (AppPreferences.getBoolean(306)) {
                holder.nameView.setMinHeight(ActivityIconManager.dp48);
                holder.nameView.setPadding(ActivityIconManager.dp8, ActivityIconManager.dp8, ActivityIconManager.dp8, ActivityIconManager.dp8);
                holder.activityView.setVisibility(8);
            } else {
                holder.nameView.setMinHeight(ActivityIconManager.dp24);
                holder.nameView.setPadding(ActivityIconManager.dp8, ActivityIconManager.dp8, ActivityIconManager.dp8, ActivityIconManager.dp2);
                holder.activityView.setVisibility(0);
                // creationTime is passed to ActivityCache as an activity id, and a value of 0
                // shows the no-default text.
                if (place.creationTime == 0) {
                    holder.activityView.setText("No default activity");
                } else {
                    String actName = ActivityCache.getName(place.creationTime);
                    SpannableStringBuilder stylishName = new SpannableStringBuilder("Default activity: " + actName);
                    // 18 is the length of the "Default activity: " prefix; only the name is styled
                    stylishName.setSpan(new ForegroundColorSpan(ActivityCache.getColor(place.creationTime)), 18, stylishName.length(), 33);
                    // Makes the name bold over the same range as the colour span.
                    stylishName.setSpan(new StyleSpan(1), 18, stylishName.length(), 33);
                    holder.activityView.setText(stylishName);
                }
            }
        }
        return row;
    }

    public final void setRefreshListener(Runnable refreshListener) {
        this.refreshListener = refreshListener;
    }
}
