package com.galvivo.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Spinner;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;

/**
 * Privacy tab: private activities (260), online place look-up (23), usage statistics (33, read
 * when the app starts) and how many months of data are kept (183, 0 keeps everything; the daily
 * batch removes what is older).
 */
public final class PrivacySettingsFragment extends android.support.v4.app.Fragment {
   // Month counts offered for preference 183, in the order of the spinner's labels.
   private static final int[] KEEP_MONTHS = {0, 3, 6, 12, 24};
   private static final String[] KEEP_LABELS = {"Never", "After 3 months", "After 6 months", "After 12 months", "After 24 months"};

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.settings_privacy, container, false);
      bindCheckBox(view, R.id.checkBoxPrivateActivities, 260);
      bindCheckBox(view, R.id.checkBoxOnlinePlaces, 23);
      bindCheckBox(view, R.id.checkBoxAnalytics, 33);

      Spinner removeData = (Spinner)view.findViewById(R.id.spinnerRemoveData);
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, KEEP_LABELS);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      removeData.setAdapter(adapter);
      int stored = AppPreferences.getInt(183);
      int selection = 0;
      for (int i = 0; i < KEEP_MONTHS.length; i++) {
         if (KEEP_MONTHS[i] == stored) {
            selection = i;
         }
      }
      removeData.setSelection(selection);
      removeData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
            AppPreferences.setInt(183, KEEP_MONTHS[position]);
         }

         @Override
         public void onNothingSelected(AdapterView<?> parent) {
         }
      });
      return view;
   }

   private static void bindCheckBox(View root, int viewId, final int key) {
      CheckBox checkBox = (CheckBox)root.findViewById(viewId);
      checkBox.setChecked(AppPreferences.getBoolean(key));
      checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AppPreferences.setBoolean(key, isChecked);
         }
      });
   }

   @Override
   public final String toString() {
      return "PrivacySettingsFragment " + super.toString();
   }
}
