/*
 * Feeds the calendar checkbox list on the tracking settings screen straight from the shared
 * CalendarStatus.calendars list, building one ticked or unticked row per calendar and wiring each
 * row to a CalendarCheckListener that holds this adapter, so the listener can reach the owning
 * fragment.
 */
package com.galvivo.ui.settings;

import android.content.Context;
import android.support.design.b.a_2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.galvivo.R;
import com.galvivo.location.CalendarStatus;
import com.galvivo.model.Tag2;

final class CalendarAdapter extends ArrayAdapter<Tag2> {

   final TrackingSettingsFragment fragment;

   public CalendarAdapter(TrackingSettingsFragment fragment, Context context) {
      super(context, R.layout.calendar_checkbox, CalendarStatus.calendars);
      this.fragment = fragment;
   }

   @Override
   public final int getCount() {
      return CalendarStatus.calendars.size();
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View view = a_2.layoutInflater.inflate(R.layout.calendar_checkbox, parent, false);
      CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkBoxCalendar);
      Tag2 tag2 = CalendarStatus.calendars.get(position);
      checkbox.setText(tag2.text);
      checkbox.setChecked(tag2.selected);
      // The state is set before the listener is attached, so filling a row does not fire a change.
      checkbox.setOnCheckedChangeListener(new CalendarCheckListener(this, tag2, checkbox));
      return view;
   }
}
