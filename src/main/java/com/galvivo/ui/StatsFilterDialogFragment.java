/*
 * Shows a dialog that lists filter entries for the statistics screen in a RecyclerView.
 * newInstance packs the selected ids and a single-day period from a TimeSlot into the arguments
 * bundle, which survives recreation. onCreateView inflates the layout, binds mRecyclerView through
 * ButterKnife and gives an adapter a reference to this fragment. onStart widens the dialog window,
 * and onDestroyView releases the binding. hasActivityHistory is a static check that needs no
 * instance.
 */
package com.galvivo.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;

public class StatsFilterDialogFragment extends DialogFragment {
    public static String TAG = "StatsFilterDialogFragment";
    private static boolean enabled = false;
    private static ErrorLogger logger = a_2.crashLogger.a(StatsFilterDialogFragment.class.getSimpleName());
    private Unbinder unbinder;
    /**
     * StatsFilterDialogFragment_ViewBinding fills this during onCreateView and nulls it in
     * onDestroyView, so it is usable only between those two callbacks.
     */
    @BindView
    RecyclerView mRecyclerView;

    /**
     * A value of -1 for activityId or categoryId selects a fallback from timeSlot: labelId for the
     * activity and getTimeValue() for the category. For example, newInstance(slot, 5, -1) stores 5
     * and slot.getTimeValue().
     */
    public static StatsFilterDialogFragment newInstance(TimeSlot timeSlot, long activityId, long categoryId) {
        StatsFilterDialogFragment frag = new StatsFilterDialogFragment();
        Bundle args = new Bundle();
        if (activityId != -1) {
            args.putLong("ACTIVITY_ID_KEY", activityId);
        } else {
            args.putLong("ACTIVITY_ID_KEY", timeSlot.labelId);
        }
        if (categoryId != -1) {
            args.putLong("CATEGORY_ID_KEY", categoryId);
        } else {
            args.putLong("CATEGORY_ID_KEY", timeSlot.getTimeValue());
        }
        // Start and end both take timeSlot.day, so the filter covers exactly one day.
        args.putInt("INTENT_PERIOD_START", timeSlot.day);
        args.putInt("INTENT_PERIOD_END", timeSlot.day);
        args.putLong("ROOM_ID_KEY", timeSlot.titleId);
        args.putLong("PLACE_ID_KEY", timeSlot.appId);
        args.putLong("DEVICE_ID_KEY", timeSlot.processId);
        args.putLong("MOVES_ID_KEY", timeSlot.moveType);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The built message is not used any further
        new StringBuilder().append(TAG).append(" ").append(getArguments().getLong("ACTIVITY_ID_KEY"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_stats_filter, container);
        this.unbinder = ButterKnife.bind(this, rootView);
        // Lets the RecyclerView skip re-measuring itself when the adapter's contents change.
        this.mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.mRecyclerView.setLayoutManager(layoutManager);
        StatsFilterAdapter statsFilterAdapter = new StatsFilterAdapter(this);
        this.mRecyclerView.setAdapter(statsFilterAdapter);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width
            // while its height follows its content.
            dialog.getWindow().setLayout(-1, -2);
        }
    }

    /**
     * True once at least two days separate the stored first day and a_2.today.
     */
    public static boolean hasActivityHistory() {
        CalendarDate firstDay = new CalendarDate(AppPreferences.getInt(207));
        if (CalendarDate.daysBetween(a_2.today, firstDay) >= 2) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // unbinder is assigned only in onCreateView. Each onCreateView creates a fresh binding,
        // and unbind() throws if called twice on the same one.
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
        super.onDestroyView();
    }
}
