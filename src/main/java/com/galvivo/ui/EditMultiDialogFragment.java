/*
 * Lets the user set place, room, primary activity and secondary activity at once for several
 * timeslots picked in a TimelineAdapter's multi-edit mode. setData hands over the adapter and the
 * slots before the view is built. onCreateView then folds the slots into one shared value per
 * field, fills the rows and creates the picker dialogs. Each row's click handler opens a picker
 * seeded from the current choice or the first slot, and stores the pick in a selection field.
 * applyChange writes the non-null selections into every slot, logs and saves each one, then hands
 * control back to the adapter; clickCancel only leaves multi-edit mode and closes.
 */
package com.galvivo.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galvivo.R;
import com.galvivo.adapters.AppCheckListener;
import com.galvivo.adapters.OnItemChangedListener;
import com.galvivo.adapters.PlaceSelectListener;
import com.galvivo.adapters.TimelineAdapter;
import com.galvivo.data.DataCache;
import com.galvivo.display.TimeslotSave;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.logging.EditLog;
import com.galvivo.model.Activity2;
import com.galvivo.model.Contact;
import com.galvivo.model.Place;
import com.galvivo.model.TimeSlot;
import com.galvivo.model.util.PlacePredictor;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;
import com.galvivo.ui.activitypicker.PlaceDialog;
import com.galvivo.ui.activitypicker.RoomPickerDialog;

import java.util.ArrayList;

public class EditMultiDialogFragment extends DialogFragment {

    private static String TAG = EditMultiDialogFragment.class.getSimpleName();
     /**
      * ButterKnife fills these view fields in onCreateView and clears them again in onDestroyView,
      * so they are null outside that window.
      */
     @BindView(R.id.tv_input_place_multiedit_timslot)
    TextView tvInputPlace ;
     @BindView(R.id.imageView_room_icon)
    ImageView iconRoom  ;
    @BindView(R.id.tv_input_room_multiedit_timslot)
    TextView tvInputRoom ;
    @BindView(R.id.img_input_activity_icon_multiedit_timslot)
    ImageView imgInputActivityIcon  ;
    @BindView(R.id.tv_input_activity_multiedit_timslot)
    TextView tvInputActivity ;
    @BindView(R.id.img_input_secondary_activity_icon_multiedit_timslot)
    ImageView imgInputSecondaryActivityIcon     ;
    @BindView(R.id.tv_input_secondary_activity_multiedit_timslot)
    TextView tvInputSecondaryActivity;
    @BindView(R.id.img_input_accept_multiedit_timslot)
    ImageView imgValidateChange ;
    @BindView(R.id.img_input_cancel_multiedit_timslot)
    ImageView imgCancelChange;
    /**
     * True when any slot has a room or, after a place pick, when that place has rooms; it drives
     * the room row's visibility and decides in applyChange whether slot rooms are written or
     * cleared.
     */
    boolean hasRoom = false;
    private TimelineAdapter adapter;
    private Unbinder unbinder;

    /**
     * Each id starts at -1, meaning no slot read yet, becomes -2 once two slots disagree, and
     * otherwise holds the value every slot shares; for slots with appId 5, 5, 7, placeId goes -1,
     * 5, 5, -2.
     */
    private long placeId = -1;
    private long roomId = -1;
    private long activityId = -1;
    private long secondaryActivityId = -1;

    /**
     * Replaced by setData; while it stays empty, applyChange closes the dialog without saving.
     */
    private ArrayList<TimeSlot> timeslots = new ArrayList<>();

    /**
     * Current choices for the four fields; null leaves that field as it is on every slot. They are
     * seeded in onCreateView from the shared ids and replaced by picker results.
     */
    Activity2 activity = null;
    Activity2 secondaryActivity = null;
    Place place = null;
    Contact room = null;

    /**
     * Created once per view in onCreateView and reused by every click, so each click replaces the
     * picker's listener.
     */
    private PlaceDialog placePicker;
    private RoomPickerDialog roomPicker;
    private ActivityPickerDialog activityPicker;

    public EditMultiDialogFragment() {}
    /**
     * Must be called before the fragment's view is created, because onCreateView reads both the
     * slots and adapter.activity.
     */
    public final void setData(TimelineAdapter adapter, ArrayList<TimeSlot> timeslots)
    {
        this.timeslots = timeslots;
        this.adapter = adapter;
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.timeslot_multi_edit_full, container, false);
            // Binding has to happen before any view field below is touched; the returned Unbinder
            // is released in onDestroyView.
            unbinder = ButterKnife.bind(this, view);

            // A single pass folds all slots into the four shared ids; once an id is -2 it is final
            // and later slots are no longer compared.
            if(timeslots!=null && !timeslots.isEmpty()) {
                for(TimeSlot timeslot : timeslots) {
                    // Set by any slot with a room, even when the slots' rooms differ.
                    if(timeslot.titleId>0) hasRoom=true;
                    //place
                    if(placeId != -2)
                    {
                        if(placeId == -1) placeId = timeslot.appId;
                        else if(timeslot.appId!=placeId) placeId=-2;
                    }
                    //room
                    if(roomId != -2)
                    {
                        if(roomId == -1) roomId = timeslot.titleId;
                        else if(timeslot.titleId!=roomId) roomId=-2;
                    }
                    //activity
                    if (activityId != -2) {
                        if (activityId == -1) {
                            activityId = timeslot.labelId;
                        } else if (timeslot.labelId != activityId) {
                            activityId = -2;
                        }
                    }
                    //secondaryActivity
                    if (secondaryActivityId != -2) {
                        if (secondaryActivityId == -1) {
                            secondaryActivityId = timeslot.secondLabelId;
                        } else if (timeslot.secondLabelId != secondaryActivityId) {
                            secondaryActivityId = -2;
                        }
                    }
                }
            }
        if(hasRoom) {

            tvInputRoom.setVisibility(View.VISIBLE);
            iconRoom.setVisibility(View.VISIBLE);
        } else {
            tvInputRoom.setVisibility(View.GONE);
            iconRoom.setVisibility(View.GONE);
        }
        // Lookups run only for a positive shared id, so a mixed -2 or a missing entry leaves the
        // row's text as the layout gives it.
        if(placeId > 0){
            place = PlaceStore.getPlace(placeId);
            if(place!=null) {tvInputPlace.setText(place.name);}

        }
        if(roomId > 0) {
            room = RoomCache.getRoom(roomId);
            if (room != null) {   tvInputRoom.setText(room.name); }
        }

            if (activityId > 0) {
                activity = ActivityCache.getActivity(activityId);
                if (activity != null) {
                    tvInputActivity.setText(activity.name);
                    ActivityIconManager.bindIcon(imgInputActivityIcon, activity.id, null, false, false, 1, 0);
                } else {
                    ActivityIconManager.bindIcon(imgInputActivityIcon, 0, null, true, false, 1, 0);
                }
            } else {
                ActivityIconManager.bindIcon(imgInputActivityIcon, 0, null, true, false, 1, 0);
            }
        // The secondary row is shown when every slot shares a positive secondary activity or when
        // boolean preference 235 is on; otherwise it is GONE and cannot be clicked.
        if (secondaryActivityId > 0 || AppPreferences.getBoolean(235)) {
            tvInputSecondaryActivity.setVisibility(View.VISIBLE);
            imgInputSecondaryActivityIcon.setVisibility(View.VISIBLE);
            secondaryActivity = ActivityCache.getActivity(secondaryActivityId);
            if (secondaryActivity != null) {
                tvInputSecondaryActivity.setText(secondaryActivity.name);
                ActivityIconManager.bindIcon(imgInputSecondaryActivityIcon, secondaryActivity.id, null, false, false, 1, 0);
            } else {
                ActivityIconManager.bindIcon(imgInputSecondaryActivityIcon, 0, null, true, false, 1, 0);
            }
        } else {
            tvInputSecondaryActivity.setVisibility(View.GONE);
            imgInputSecondaryActivityIcon.setVisibility(View.GONE);
        }
        // The pickers are built from the adapter's activity, so the adapter must already be set
        // here.
        placePicker = new PlaceDialog(adapter.activity);
        roomPicker = new RoomPickerDialog(adapter.activity);
        activityPicker = new ActivityPickerDialog(adapter.activity);
        ActivityPickerDialog secondaryActivityPicker = new ActivityPickerDialog(adapter.activity);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears every bound view field and click listener; a second call throws.
        unbinder.unbind();
    }

    @OnClick
    public void clickPlace(final TextView textView)
    {
        placePicker.setSortByDistance();

        // The picker starts from the chosen place, else from the first slot's place even when the
        // slots differ, else 0 when there are no slots.
        long currentPlaceId = 0;
        if (place!=null )  {     currentPlaceId = place.id;  }
        else if(timeslots!=null && !timeslots.isEmpty())    {   currentPlaceId= timeslots.get(0).appId; }
        placePicker.placeId = currentPlaceId;

        placePicker.setSelectionListener(new PlaceSelectListener() {
            @Override
            public final void onPlaceSelected(Place place, boolean isFriend) {
                PlacePredictor.onPlaceAdded(place);
                if (place != null) {
                    EditMultiDialogFragment.this.place = place;
                    tvInputPlace.setText(place.name);


                    // A new place drops the room choice, and the room row follows the new place's
                    // room count; hasRoom set here also decides whether applyChange keeps or
                    // clears slot rooms.
                    EditMultiDialogFragment.this.room = null;
                    tvInputRoom.setText("");
                    hasRoom = (place.rooms > 0);
                    if (hasRoom) {
                        tvInputRoom.setVisibility(View.VISIBLE);
                        iconRoom.setVisibility(View.VISIBLE);
                    }   else {
                        tvInputRoom.setVisibility(View.GONE);
                        iconRoom.setVisibility(View.GONE);
                    }

                }
            }
        });
        placePicker.createDialog();
    }

    @OnClick
    public void clickRoom(final TextView textView) {

        long currentPlaceId = 0;
        long currentRoomId = 0;
        if (place!=null)  {     currentPlaceId = place.id;  }
        else if(timeslots!=null && !timeslots.isEmpty())    {   currentPlaceId= timeslots.get(0).appId; }
        // The current room id is read from the room's parentId, the same field applyChange writes
        // into each slot's titleId; a room whose parentId is 0 falls back to the first slot's
        // room.
        if(room!=null && room.parentId!=0)  {   currentRoomId = room.parentId; }
        else if(timeslots!=null && !timeslots.isEmpty()) {   currentRoomId= timeslots.get(0).titleId; }


        roomPicker.setSelection(PlaceStore.getPlace(currentPlaceId), RoomCache.getRoom(currentRoomId));

        roomPicker.setSelectionListener(new AppCheckListener() {
            @Override
            public final void onAppChecked( Contact room, boolean isFriend) {
                // A null pick keeps the previous room choice.
                if (room != null) {
                    EditMultiDialogFragment.this.room = room;
                    tvInputRoom.setText(room.name);
                }
            }
        });
        roomPicker.show();
    }

    @OnClick
    public void clickActivity(TextView textView)
    {
        long currentPlaceId = 0;
        long currentRoomId = 0;
        if (place!=null)  {     currentPlaceId = place.id;  }
        else if(timeslots!=null && !timeslots.isEmpty())    {   currentPlaceId= timeslots.get(0).appId; }
        if(room!=null && room.parentId!=0)  {   currentRoomId = room.parentId; }
        else if(timeslots!=null && !timeslots.isEmpty()) {   currentRoomId= timeslots.get(0).titleId; }
        // The activity list is filtered by the current place and room, which are resolved the same
        // way as in clickRoom.
        activityPicker.setFilters(PlaceStore.getPlace(currentPlaceId), RoomCache.getRoom(currentRoomId));
        activityPicker.setPrimaryListener(new OnItemChangedListener() {
            @Override
            public final void onItemChanged(Activity2 activity, boolean isFriend) {
                if (activity != null) {
                  EditMultiDialogFragment.this.activity = activity;
                    tvInputActivity.setText(activity.name);

                    ActivityIconManager.bindIcon(imgInputActivityIcon, activity.id, null, false, false, 1, 0);

                }
            }
        });
        activityPicker.show();
    }

    @OnClick
    public void clickSecondaryActivity(final TextView textView) {
        long currentPlaceId = 0;
        long currentRoomId = 0;
        if (place != null) {
            currentPlaceId = place.id;
        } else if (timeslots != null && !timeslots.isEmpty()) {
            currentPlaceId = timeslots.get(0).appId;
        }
        if (room != null && room.parentId != 0) {
            currentRoomId = room.parentId;
        } else if (timeslots != null && !timeslots.isEmpty()) {
            currentRoomId = timeslots.get(0).titleId;
        }
        activityPicker.setFilters(PlaceStore.getPlace(currentPlaceId), RoomCache.getRoom(currentRoomId));
        // This replaces whatever listener clickActivity last set on the shared picker.
        activityPicker.setPrimaryListener(new OnItemChangedListener() {
            @Override
            public final void onItemChanged(final Activity2 secondaryActivity, boolean isFriend) {
                if (secondaryActivity != null) {
                    EditMultiDialogFragment.this.secondaryActivity = secondaryActivity;
                    tvInputSecondaryActivity.setText(secondaryActivity.name);
                    ActivityIconManager.bindIcon(imgInputSecondaryActivityIcon, secondaryActivity.id, null, false, false, 1, 0);
                }
            }
        });
        activityPicker.show();
    }

    @OnClick
    public void applyChange(ImageView imgValidateChange) {
        // With nothing chosen the dialog simply closes. A secondary activity chosen on its own
        // counts as a choice and is saved.
        if(timeslots.isEmpty() || (place == null && room == null && activity==null && secondaryActivity==null)) {
            clickCancel();
            return;
        }
        for(final TimeSlot oneDeepCopiedTs : timeslots) {
            new StringBuilder("applyChange: ").append(oneDeepCopiedTs.labelId);

            // The slot's day is saved before anything on the slot changes.
            TimeslotSave.saveDay(oneDeepCopiedTs.day, "Timeslot edited");

            //save change log
            TimeSlot original = oneDeepCopiedTs.copy();


            // A new pick carries id 0 and is created in storage while the first slot is handled;
            // the returned id is written back into the selection, so later slots reuse it and
            // nothing is created twice.
            if (place != null && place.id == 0 && place.name != null && !place.name.isEmpty()) {
                place.id = PlaceStore.createPlace(place.name, 0.0, 0.0, 0.0F, place.foursquareId, place.foursquareCategory, place.sourceId);
            }
            if (room != null && room.parentId == 0 && room.name != null && !room.name.isEmpty()) {
                // With no chosen place, the new room is created under the slot's own place.
                room.parentId = RoomCache.findOrCreateRoomId(place != null ? place.id : oneDeepCopiedTs.appId, room.name);
            }
            if (activity != null && activity.id == 0 && activity.name != null && !activity.name.isEmpty()) {
                activity.id = ActivityCache.getOrSaveTagId(activity.name, false);
            }
            if (secondaryActivity != null && secondaryActivity.id == 0 && secondaryActivity.name != null && !secondaryActivity.name.isEmpty()) {
                secondaryActivity.id = ActivityCache.getOrSaveTagId(secondaryActivity.name, false);
            }
            if (place!=null) {     oneDeepCopiedTs.appId = place.id; }

            // With hasRoom false, every slot's room is cleared to 0; with hasRoom true but no room
            // picked, each slot keeps its own room.
            if(hasRoom) {
                if(room!=null)   {
                    oneDeepCopiedTs.titleId = room.parentId;
                }
            } else {
                oneDeepCopiedTs.titleId = 0;
            }


            // Only an activity pick touches these flags and the off reason; a place or room pick
            // alone leaves them untouched.
            if (activity != null) {
                oneDeepCopiedTs.labelId = activity.id;
                oneDeepCopiedTs.synced = true;
                oneDeepCopiedTs.unsaved = false;
                oneDeepCopiedTs.isPhone = false;
                oneDeepCopiedTs.isComputer = false;
                oneDeepCopiedTs.setOffReason(0);
                // moveType is recomputed only for weight 3 or 4 while int preference 68 is
                // non-negative; other weights keep the slot's existing moveType.
                if (ActivityCache.getWeight(activity.id) == 3 && AppPreferences.getInt(68) >= 0) {
                    oneDeepCopiedTs.moveType = TimeSlot.getCategoryType(activity.id);
                } else if (ActivityCache.getWeight(activity.id) == 4 && AppPreferences.getInt(68) >= 0) {
                    oneDeepCopiedTs.moveType = 0;
                }
                // Preference 51 gets the chosen activity id once per slot, with the same value
                // each time.
                AppPreferences.setLong(51, activity.id);
            }

            if (secondaryActivity!=null) {
                oneDeepCopiedTs.secondLabelId = secondaryActivity.id;
            }

            // Every saved slot stops being a placeholder and loses its duration-changed mark,
            // whichever fields were picked.
            oneDeepCopiedTs.isPlaceholder = false;
            oneDeepCopiedTs.durationChanged = false;

            EditLog.addEdit("MULTI_EDIT", original, oneDeepCopiedTs);

            // Each slot is saved and cleaned around one at a time, and storage is flushed only
            // once, after the loop.
            DataCache.saveRow(oneDeepCopiedTs, false);
            TimeslotHistory.cleanAround(oneDeepCopiedTs);
        }

        TimeslotHistory.flushStorage();

        // The adapter leaves multi-edit mode and refreshes before the dialog closes, so the
        // timeline shows the saved values.
        adapter.leaveMultiEditMode(null, true);
        adapter.onRefresh(false, null);
        dismiss();
        android.support.design.b.a_2.activityRegistry.c("Timeslots edited");

    }




    @OnClick
    public void clickCancel() {
        // applyChange also comes here when nothing is chosen, so this path never saves.
        adapter.leaveMultiEditMode(null, true);
        dismiss();
    }
}
