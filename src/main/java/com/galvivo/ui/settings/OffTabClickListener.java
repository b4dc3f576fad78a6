/*
 * Before tracking is turned off, a click shows a four-item list of restart choices.
 * RestartChoiceListener turns the chosen index into values for long preferences 80 and 100. It
 * then calls a_2.setTrackingOff, stops GalviVoService, adds a StopEvent(3) to TimeslotHistory and
 * refreshes the owning fragment.
 */
package com.galvivo.ui.settings;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import com.galvivo.R;

import android.content.DialogInterface;
import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.place.event.StopEvent;
import com.galvivo.service.GalviVoService;

final class OffTabClickListener
implements View.OnClickListener {
    final TrackingSettingsFragment owner;

    OffTabClickListener(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    /**
     * The order of these labels must match the indexes 0 to 3 handled in
     * RestartChoiceListener.
     */
    public final void onClick(View view) {
        String[] items = new String[]{"When plugged in", "In 24h", "In 48h", "I will restart manually later"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.owner.getActivity(), R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getActivity());
        builder.setTitle("Restart Smarter Time automatically later ?");
        builder.setAdapter(adapter, new RestartChoiceListener(this));
        builder.create().show();
    }

    static final class RestartChoiceListener
    implements DialogInterface.OnClickListener {
        private OffTabClickListener owner;

        RestartChoiceListener(OffTabClickListener listener) {
            this.owner = listener;
        }

        /**
         * Each choice sets one of the two keys to 0, and every choice writes both keys before the
         * stop calls run.
         */
        public final void onClick(DialogInterface dialogInterface, int which) {
            StringBuilder stringBuilder = new StringBuilder("item = ");
            stringBuilder.append(which);
            // Index 0 stores -1 under key 100 instead of a time; indexes 1 and 2 store now plus
            // 86,400,000 or 172,800,000 ms, that is 24 or 48 hours.
            if (which == 0) {
                AppPreferences.setLong(80, 0L);
                AppPreferences.setLong(100, -1L);
            } else if (which == 1) {
                AppPreferences.setLong(80, 0L);
                AppPreferences.setLong(100, System.currentTimeMillis() + 86400000L);
            } else if (which == 2) {
                AppPreferences.setLong(80, 0L);
                AppPreferences.setLong(100, System.currentTimeMillis() + 172800000L);
            } else {
                AppPreferences.setLong(80, System.currentTimeMillis() + 172800000L);
                AppPreferences.setLong(100, 0L);
            }
            a_2.setTrackingOff();
            GalviVoService.forceStop();
            TimeslotHistory.addEvent(new StopEvent(3), true);
            this.owner.owner.refreshState();
        }
    }
}
