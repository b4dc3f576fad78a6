/*
 * Runs the edit panel for one timeslot in the timeline. bind() looks up the row views, wires click
 * listeners to pickers and dialogs, and sets the merge rows, insert rows and shadows from list
 * order and the slot's position. It then fills the rows through bindTimes, bindPlace, bindRoom,
 * needsActivityReplace, guessActivityId and bindCalendar. Picker callbacks write through
 * TrackerAdapter setters and redraw the rows they affect, while save, delete, merge and insert
 * pass finishEdit or refreshSlot as their completion callback. In tutorial mode, scheduleHints
 * chains up to three delayed TapTargetView hints that lead to the place row, the activity row and
 * the accept button.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.CalendarCache;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.FeatureFlags;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Category;
import com.galvivo.model.Flag;
import com.galvivo.model.Place;
import com.galvivo.model.Contact;
import com.galvivo.model.TimeSlot;
import com.galvivo.model.util.PlacePredictor;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.AnimationHelper;
import com.galvivo.ui.LockScreenActivity;
import com.galvivo.ui.PlaceVisitActivity;
import com.galvivo.ui.StatsFilterDialogFragment;
import com.galvivo.ui.TimeslotEditActivity;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;
import com.galvivo.ui.activitypicker.InputListDialog;
import com.galvivo.ui.activitypicker.PlaceDialog;
import com.galvivo.ui.activitypicker.RoomPickerDialog;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.logging2.Tutorial;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * View fields stay null until bind() runs, so bind must come before any bind* method, picker or
 * hint that touches a row. The owner may be null: then the merge rows, the insert rows and the
 * insert button all stay hidden.
 */
public final class DetailRenderer
        extends TrackerAdapter
{
    /**
     * bind gives this view focus, so no row starts out focused when the panel opens.
     */
    private View noFocusView;
    /**
     * The host Android activity, used as the context for dialogs, intents and the keyboard. It is
     * a different thing from the inherited activity field, which holds the slot's Activity2.
     */
    public Activity activity2;
    /**
     * The timeline list that hosts the panel, which may be null. Its newestFirst flag decides
     * whether the upper or the lower row stands for the start. Its firstTimeslot, lastTimeslot and
     * filterActive fields drive which merge and insert rows bind shows.
     */
    public TimelineAdapter owner;
    /**
     * leave() sets this and nothing in this class resets it. The delayed hint runnables in
     * scheduleHints check it, so no hint appears after the panel has closed.
     */
    boolean leaving;
    private FrameLayout layoutUp;
    private TextView textUp;
    private LinearLayout controlsUp;
    private LinearLayout mergeUpLayout;
    private TextView mergeUpText;
    private LinearLayout insertUp;

    /**
     * After a start time is picked, the slot times are set and redrawn.
     * TimeslotHistory.splitTimeslots is then asked for the slots that the new start to end range
     * covers. Their count goes into conflictCount, and the list goes to owner.setSelection when an
     * owner exists.
     */
    private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            setStartTime(hourOfDay, minute);
            bindTimes();
            ArrayList<TimeSlot> selected = TimeslotHistory.splitTimeslots(timeslot, startMillis, endMillis, false);
            conflictCount = selected.size();
            if (owner != null) {
                owner.setSelection(selected);
            }
        }
    };

    /**
     * Besides setting the end, this keeps the tracking pair in preferences 243 and 244 in step.
     * 243 is compared with the clock and 244 with activity ids. A picked end that lies in the
     * future records both, and a past end clears them only if they were live for this activity.
     */
    private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            setEndTime(hourOfDay, minute);
            long activityId = activity.id;
            long trackExpire = AppPreferences.getLong(243);
            long trackActivity = AppPreferences.getLong(244);
            // Computed before any preference is written, so it reflects the tracking state from
            // before this pick.
            boolean wasTracked = trackActivity != 0 && trackActivity == activity.id &&
                    System.currentTimeMillis() <= trackExpire;
            // An end time in the future keeps the activity running until then
            if (activityId != 0) {
                // utcCalendar is a static Calendar. Adding the slot offset moves the end into
                // local wall-clock time, the picked hour and minute are set on that local day, and
                // the offset is subtracted again. Example: offset 3600000 (one hour) and an end at
                // 10:00 UTC show 11:00, and picking 18:30 yields local 18:30, stored as 17:30 UTC.
                CalendarDate.utcCalendar.setTimeInMillis(endMillis + timeslot.offset);
                CalendarDate.utcCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                CalendarDate.utcCalendar.set(Calendar.MINUTE, minute);
                long nextExpire = CalendarDate.utcCalendar.getTimeInMillis() - timeslot.offset;
                // Only an end later than now records tracking. The expiry stored is this
                // recomputed instant, and the activity stored is the primary activity's id.
                if (nextExpire > System.currentTimeMillis()) {
                    AppPreferences.setLong(243, nextExpire);
                    AppPreferences.setLong(244, activityId);
                } else if (wasTracked) {
                    AppPreferences.setLong(243, 0L);
                    AppPreferences.setLong(244, 0L);
                }
            }
            // Redrawn after the preferences change, because bindTimes reads 243 and 244 to decide
            // whether to show the '  Keep activity' label.
            bindTimes();
            ArrayList<TimeSlot> selected = TimeslotHistory.splitTimeslots(timeslot, startMillis, endMillis, false);
            conflictCount = selected.size();
            if (owner != null) {
                owner.setSelection(selected);
            }
        }
    };

    /**
     * Package-visible so that the validate hint can aim at it and click it for the user.
     */
    ImageView acceptButton;
    private LinearLayout insertDown;
    private LinearLayout mergeDownLayout;
    private TextView mergeDownText;
    private FrameLayout layoutDown;
    private TextView textDown;
    private LinearLayout controlsDown;
    private TextView timeUp;
    private TextView timeDown;
    TextView placeText;
    private ImageView plusPlaceButton;
    private ImageView roomImage;
    TextView roomText;
    private ImageView activityImage;
    TextView activityText;
    private ImageView swapSecondaryButton;
    private ImageView addSecondaryButton;
    private RelativeLayout secondaryLayout;
    private ImageView secondaryImage;
    TextView secondaryText;
    private ImageView categoryImage;
    TextView categoryText;
    private ImageView calendarImage;
    private TextView calendarText;
    private ImageView calendarDeleteButton;
    private View calendarSeparator;
    private FrameLayout topShadow;
    private FrameLayout bottomShadow;
    private View topShadowColor;
    private View bottomShadowColor;
    private ImageView statsButton;
    private ViewGroup timeContainer;
    private ViewGroup layout;
    private ImageView deleteButton;
    private ImageView insertButton;
    private ImageView debugButton;
    /**
     * The add-secondary button sets this flag. Once it is true, needsActivityReplace shows the
     * secondary row even while the secondary activity is still empty.
     */
    boolean activityReset;
    /**
     * Holds the tutorial bubble on screen, if any. Each show*Hint method dismisses the current
     * bubble before storing a new one, and leave() dismisses it without clearing the reference.
     */
    com.getkeepsafe.taptargetview.TapTargetView hintBubble;
    /**
     * Tutorial hint progress: the place and activity rows opened and chosen, and the slot
     * validated.
     */
    boolean placeEdited;
    boolean placeChosen;
    boolean roomEdited;
    boolean activityEdited;
    boolean activityChosen;
    /**
     * Set by the accept button. It ends the hint chain, because scheduleHints offers the validate
     * hint only while this is false.
     */
    public boolean validated;
    /**
     * False while bind runs and true only after every row has been filled. onPlaceChanged and
     * onRoomSaved skip redrawing until then, since the row fields are not yet looked up.
     */
    public boolean bound;

    /**
     * Only stores the host and the owner next to the base slot state. No view is touched until
     * bind.
     */
    public DetailRenderer(TimeSlot slot, Activity act, TimelineAdapter listener, boolean isNew) {
        super(slot,isNew);
        this.activity2 = act;
        this.owner = listener;
    }

    /**
     * Can run again on the same instance. It clears bound, replaces timeslot, activity2 and owner
     * with the arguments, and sets every listener again. The tutorial flags, leaving and isNew are
     * not reset here, so they carry over from earlier use of this instance.
     */
    public final void bind(ViewGroup llDetail, final TimeSlot ts, ViewGroup detailBottomSheet, Activity act, TimelineAdapter listener) {
        bound = false;

        this.layout = llDetail;
        layout.setVisibility(View.VISIBLE);
        ((View)layout.getParent()).setVisibility(View.VISIBLE);

        // The bottom sheet passed in is hidden near the end of bind and shown again by
        // refreshSlot.
        timeContainer = detailBottomSheet;

        this.timeslot = ts;
        this.activity2 = act;

        this.owner = listener;

        noFocusView = layout.findViewById(R.id.noFocus);
        layoutUp = (FrameLayout) layout.findViewById(R.id.layout_up);
        timeUp = (TextView) layout.findViewById(R.id.row_time_up);
        textUp = (TextView) layout.findViewById(R.id.row_text_up);
        controlsUp = (LinearLayout) layout.findViewById(R.id.layout_controls_up);
        insertUp = (LinearLayout) layout.findViewById(R.id.layout_insert_up);
        layout.findViewById(R.id.img_insert_up);
        layout.findViewById(R.id.text_insert_up);
        mergeUpLayout = (LinearLayout) layout.findViewById(R.id.layout_merge_up);
        layout.findViewById(R.id.img_merge_up);
        mergeUpText = (TextView) layout.findViewById(R.id.text_merge_up);
        debugButton = (ImageView) layout.findViewById(R.id.edit_debug);
        deleteButton = (ImageView) layout.findViewById(R.id.edit_delete);
        insertButton = (ImageView) layout.findViewById(R.id.edit_insert);
        acceptButton = (ImageView) layout.findViewById(R.id.edit_accept);

        layout.findViewById(R.id.imagePlace);
        placeText = (TextView) layout.findViewById(R.id.textViewPlace);
        plusPlaceButton = (ImageView) layout.findViewById(R.id.imagePlusPlace);
        roomImage = (ImageView) layout.findViewById(R.id.imageRoom);
        roomText = (TextView) layout.findViewById(R.id.textViewRoom);
        activityImage = (ImageView) layout.findViewById(R.id.imageActivty);
        activityText = (TextView) layout.findViewById(R.id.textViewActivity);
        swapSecondaryButton = (ImageView) layout.findViewById(R.id.imageViewSecondaryActivitySwap);
        addSecondaryButton = (ImageView) layout.findViewById(R.id.imageViewSecondaryActivityAdd);
        secondaryLayout = (RelativeLayout) layout.findViewById(R.id.layoutSecondaryActivity);
        secondaryImage = (ImageView) layout.findViewById(R.id.imageSecondaryActivty);
        secondaryText = (TextView) layout.findViewById(R.id.textViewSecondaryActivity);
        categoryImage = (ImageView) layout.findViewById(R.id.imageCategory);
        categoryText = (TextView) layout.findViewById(R.id.textViewCategory);
        calendarImage = (ImageView) layout.findViewById(R.id.imageCalendar);
        calendarText = (TextView) layout.findViewById(R.id.textViewCalendarEvent);
        calendarDeleteButton = (ImageView) layout.findViewById(R.id.imageViewCalendarEventDelete);
        calendarSeparator = layout.findViewById(R.id.separatorCalendarEvent);

        layoutDown = (FrameLayout) layout.findViewById(R.id.layout_down);
        timeDown = (TextView) layout.findViewById(R.id.row_time_down);
        textDown = (TextView) layout.findViewById(R.id.row_text_down);
        controlsDown = (LinearLayout) layout.findViewById(R.id.layout_controls_down);
        insertDown = (LinearLayout) layout.findViewById(R.id.layout_insert_down);
        layout.findViewById(R.id.img_insert_down);
        layout.findViewById(R.id.text_insert_down);
        mergeDownLayout = (LinearLayout) layout.findViewById(R.id.layout_merge_down);
        layout.findViewById(R.id.img_merge_down);
        mergeDownText = (TextView) layout.findViewById(R.id.text_merge_down);

        topShadow = (FrameLayout) layout.findViewById(R.id.top_for_shadow);
        bottomShadow = (FrameLayout) layout.findViewById(R.id.bottom_for_shadow);
        topShadowColor = layout.findViewById(R.id.top_for_shadow_color);
        bottomShadowColor = layout.findViewById(R.id.bottom_for_shadow_color);

        statsButton = (ImageView) layout.findViewById(R.id.edit_goto_stats_btn);

        // The time and the text of a row open the same picker. pickUpTime and pickDownTime decide
        // whether the row means start or end, from the owner's order.
        timeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                pickUpTime();
            }
        });
        textUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                pickUpTime();
            }
        });
        timeDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                pickDownTime();
            }
        });
        textDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                pickDownTime();
            }
        });
        // In newest-first order the upper merge row calls mergeBefore and the lower one calls
        // mergeAfter, and the other order swaps them, matching the labels bind writes. The upper
        // row passes true and the lower row passes false. finishEdit is handed over as the
        // completion callback, and the keyboard is hidden first.
        mergeUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ActivityRegistry.hideKeyboard(activity2);
                if (owner != null && owner.newestFirst) {
                    mergeBefore(true, new Runnable() {
                        @Override
                        public final void run() {
                            finishEdit();
                        }
                    });
                } else {
                    mergeAfter(true, new Runnable() {
                        @Override
                        public final void run() {
                            finishEdit();
                        }
                    });
                }
            }
        });
        mergeDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ActivityRegistry.hideKeyboard(activity2);
                if (owner != null && owner.newestFirst) {
                    mergeAfter(false, new Runnable() {
                        @Override
                        public final void run() {
                            finishEdit();
                        }
                    });
                } else {
                    mergeBefore(false, new Runnable() {
                        @Override
                        public final void run() {
                            finishEdit();
                        }
                    });
                }
            }
        });
        // The owner scrolls with scrollBelowEdit(true) before anything else. The upper insert row
        // inserts before the slot in newest-first order and after it otherwise, the reverse of
        // insertSlot, which the lower row and the insert button use.
        insertUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (owner != null) {
                    owner.scrollBelowEdit(true);
                }
                ActivityRegistry.hideKeyboard(activity2);
                if (owner != null && owner.newestFirst) {
                    insertBefore(timeslot);
                } else {
                    insertAfter(timeslot);
                }
            }
        });
        // The lower row and the standalone insert button share insertSlot, both after
        // scrollBelowEdit(false).
        insertDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (owner != null) {
                    owner.scrollBelowEdit(false);
                }
                insertSlot();
            }
        });
        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (owner != null) {
                    owner.scrollBelowEdit(false);
                }
                insertSlot();
            }
        });
        // The slot goes to TimeslotEditActivity through the static
        // ActivityRegistry.settingsHolder, not through the intent. The list order and add=false
        // travel as extras. The panel then closes through finishEdit with no save call.
        debugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ActivityRegistry.settingsHolder = timeslot;
                Intent intent = new Intent(DetailRenderer.this.activity2, TimeslotEditActivity.class);
                if (owner != null) {
                    owner.scrollBelowEdit(false);
                    intent.putExtra("order", owner.newestFirst);
                }
                intent.putExtra("add", false);
                DetailRenderer.this.activity2.startActivity(intent);
                finishEdit();
            }
        });
        // finishEdit is passed to delete as its completion callback, after the keyboard is hidden.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ActivityRegistry.hideKeyboard(DetailRenderer.this.activity2);
                DetailRenderer.this.delete(new Runnable() {
                    @Override
                    public final void run() {
                        finishEdit();
                    }
                });
            }
        });
        // In tutorial mode this logs the first validation. It then marks the slot validated, tells
        // the owner a slot was added, and saves through requestEdit.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (firstPlace) {
                    com.crashlytics.android.a.b_2.c().a(new com.crashlytics.android.a.n("First edit done"));
                    android.support.design.b.a_2.analyticsEvents.a(Tutorial.category(), "INPUT_VALIDATE");
                }
                validated = true;
                if (owner != null) {
                    owner.hasAddedTimeslot = true;
                }
                // The no-place prompt appears only when the activity row was opened, the place
                // name is empty, the activity type is 0 or 7, its defaultId is not 104, and
                // preference 282 is still false. 282 is set before the dialog shows, so later
                // accepts skip the prompt.
                if (activityEdited && place.name.isEmpty() &&
                        (activity.type == 0 || activity.type == 7) &&
                        activity.defaultId != 104 &&
                        !AppPreferences.getBoolean(282)) {
                    // Alert user
                    AppPreferences.setBoolean(282, true);
                    android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "PLACE_SAVE_ASKED");
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity2);
                    builder.setTitle("Continue without a place ?");
                    builder.setMessage("Saving places will allow Smarter Time to learn your habits and automatically find your activities next time.");
                    // Only 'Continue anyway' saves. The negative button just closes the dialog and
                    // leaves the panel open, so a place can still be entered.
                    builder.setPositiveButton("Continue anyway", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int id) {
                            requestEdit();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("I will enter a place", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    requestEdit();
                }
            }
        });
        // The stats shortcut needs an owner whose type is not 3, and activity history must exist.
        // Otherwise the button is hidden and has no listener from this bind.
        if (owner != null && owner.type != 3 && StatsFilterDialogFragment.hasActivityHistory()) {
            statsButton.setVisibility(View.VISIBLE);
            statsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Saving comes first, so the stats filter opens on the stored values.
                    // hasAddedTimeslot is set on the owner directly, which this branch only
                    // reaches with a non-null owner.
                    requestEdit();
                    owner.hasAddedTimeslot = true;
                    // requestEdit has already started saving and closing. The fragment is not
                    // shown when the host activity is finishing or destroyed.
                    if (activity2.isDestroyed() || activity2.isFinishing()) {
                        return;
                    }
                    StatsFilterDialogFragment f;
                    // An id of 0 turns into -1 in the filter. Example: activity id 12 with
                    // category id 0 leads to the third branch, newInstance(ts, 12, -1).
                    if (activity.id != 0 && category.id != 0) {
                        f = StatsFilterDialogFragment.newInstance(ts, activity.id, category.id);
                    }else if (category.id != 0) {
                        f = StatsFilterDialogFragment.newInstance(ts, -1L, category.id);
                    }else if (activity.id != 0) {
                        f = StatsFilterDialogFragment.newInstance(ts, activity.id, -1L);
                    }else{
                        f = StatsFilterDialogFragment.newInstance(ts, -1L, -1L);
                    }
                    f.show(activity2.getFragmentManager(), StatsFilterDialogFragment.TAG);
                }
            });
        }
        else {
            statsButton.setVisibility(View.GONE);
        }

        // Opens the place dialog sorted by distance, seeded with the current place id and the
        // slot's location fields. In tutorial mode it also asks for the location prompt, and
        // opening it sets placeEdited, which stops the place hint.
        placeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DetailRenderer.this.placeEdited = true;
                scheduleHints();
                final PlaceDialog dialog = new PlaceDialog(activity2);
                dialog.setSortByDistance();
                if (firstPlace)
                    dialog.setShowLocationPrompt();
                dialog.placeId = place.id;
                dialog.setLocation(latitude, longitude, accuracy, hasLocation, editable);
                dialog.setSelectionListener(new PlaceSelectListener() {
                    @Override
                    public final void onPlaceSelected(Place slotPlace, boolean _userChoice) {
                        new StringBuilder("afterPlaceChanged : ").append(slotPlace.name).append(", user input true");
                        // PlacePredictor sees every selection, even one that setPlace reports as
                        // unchanged. Only a change redraws the place row, then the room row
                        // (bindRoom reads the place) and the activity rows.
                        PlacePredictor.onPlaceAdded(slotPlace);
                        if (setPlace(slotPlace)) {
                            AnimationHelper.highlight(placeText);
                            bindPlace();
                            bindRoom();
                            needsActivityReplace();
                            guessActivityId();
                        }
                        // In tutorial mode, a selection or a cancel (through the cancel listener
                        // below) marks placeChosen. scheduleHints then moves on to the activity
                        // hint.
                        if (firstPlace) {
                            android.support.design.b.a_2.analyticsEvents.a(Tutorial.category(), "INPUT_PLACE");
                            placeChosen = true;
                            scheduleHints();
                        }
                    }
                });
                if (firstPlace) {
                    dialog.setCancelListener(new Refreshable() {
                        @Override
                        public final void refresh() {
                            placeChosen = true;
                            scheduleHints();
                        }
                    });
                }
                dialog.createDialog();
            }
        });
        // Clears Tutorial.replaying and calls resolvePlace before PlaceVisitActivity opens with
        // the place id.
        plusPlaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Tutorial.replaying = false;
                resolvePlace();
                final Intent intent = new Intent(DetailRenderer.this.activity2, PlaceVisitActivity.class);
                intent.putExtra("placeId", place.id);
                activity2.startActivity(intent);
            }
        });
        // The room dialog is seeded with the current place and room, and its include-all option
        // follows editable. A changed room redraws the room row and then the activity rows.
        roomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DetailRenderer.this.roomEdited = true;
                resolvePlace();
                final RoomPickerDialog dialog = new RoomPickerDialog(activity2);
                dialog.setSelection(place, room);
                dialog.setIncludeAll(DetailRenderer.this.editable);
                dialog.setSelectionListener(new AppCheckListener() {
                    @Override
                    public final void onAppChecked(Contact room, boolean _userChoice) {
                        if (setRoom(room, true)) {
                            AnimationHelper.highlight(roomText);
                            bindRoom();
                            needsActivityReplace();
                            guessActivityId();
                        }
                    }
                });
                dialog.show();
            }
        });
        // Opens the activity picker for the primary activity, filtered by place and room.
        // timeslot.loadDetails runs before timeslot.apps is read for the picker.
        activityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DetailRenderer.this.activityEdited = true;

                final ActivityPickerDialog picker = new ActivityPickerDialog(activity2);
                picker.setShowArchived(false);
                timeslot.loadDetails();
                picker.setFilters(place, room);
                picker.setCategoryId(activity.id);
                picker.setApps(timeslot.apps);
                // The default checkbox shows only while preference 306 is false and the place
                // exists with type 0. Each change replaces the inherited flag with a new Flag,
                // enabled as the box is.
                if (!AppPreferences.getBoolean(306) && place != null && place.type == 0) {
                    picker.setShowDefault(true);
                    picker.setCheckedListener(new ValueCallback() {
                        @Override
                        public final void onChanged(boolean bedActivity) {
                            flag = new Flag();
                            flag.enabled = bedActivity;
                        }
                    });
                } else {
                    picker.setShowDefault(false);
                }

                if (firstPlace) {
                    picker.showPermissionHeader();
                }

                picker.setPrimaryListener(new OnItemChangedListener() {
                    @Override
                    public final void onItemChanged(Activity2 i, boolean isParent) {
                        ActivityRegistry.hideKeyboard(activity2);
                        final long selectedId = i.id;
                        // The goal dialog for the chosen id opens 200 ms later through
                        // deviceProvider, whether or not setActivity reports a change.
                        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                            @Override
                            public final void run() {
                                android.support.design.b.a_2.activityDialogs.showGoalById(selectedId);
                            }
                        }, 200L);
                        if (setActivity(i, true)) {
                            AnimationHelper.highlight(activityText);
                            needsActivityReplace();
                            guessActivityId();
                        }
                        if (firstPlace) {
                            android.support.design.b.a_2.analyticsEvents.a(Tutorial.category(), "INPUT_ACTIVITY");
                            activityChosen = true;
                            scheduleHints();
                        }
                    }
                });
                // A calendar event picked here goes through setCalendarEvent. When that reports a
                // change, the activity rows and the calendar row are redrawn, and the tutorial
                // step counts as done just as it does for an activity.
                picker.setGroupListener(new AssistantItemListener() {
                    @Override
                    public final void onEventSelected(CalendarEventInstance instance) {
                        ActivityRegistry.hideKeyboard(activity2);
                        if (setCalendarEvent(instance)) {
                            AnimationHelper.highlight(activityText);
                            needsActivityReplace();
                            guessActivityId();
                            bindCalendar();
                        }
                        if (firstPlace) {
                            android.support.design.b.a_2.analyticsEvents.a(Tutorial.category(), "INPUT_ACTIVITY");
                            activityChosen = true;
                            scheduleHints();
                        }
                    }
                });
                // A category picked in the activity picker goes through setCategory, the same way
                // the category row's own dialog does.
                picker.setCategoryListener(new StateChangeListener() {
                    @Override
                    public final void onStateChanged(Category i, boolean isParent, Boolean checkChildStatus) {
                        if (setCategory(i, true)) {
                            AnimationHelper.highlight(categoryText);
                            needsActivityReplace();
                            guessActivityId();
                        }
                    }
                });
                // The picker's secondary callback ignores its arguments and opens the category
                // dialog by clicking categoryText.
                picker.setSecondaryListener(new OnItemChangedListener() {
                    @Override
                    public final void onItemChanged(Activity2 i, boolean isEmpty) {
                        categoryText.performClick();
                    }
                });
                // In tutorial mode, cancelling the picker also counts as a chosen activity, so the
                // validate hint can follow.
                if (firstPlace) {
                    picker.setCancelListener(new Refreshable() {
                        @Override
                        public final void refresh() {
                            activityChosen = true;
                            scheduleHints();
                        }
                    });
                }
                picker.show();
            }
        });
        swapSecondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The swap needs both activities. The category is looked up again from the new
                // primary activity. A Category with an empty name stands in when none is found, so
                // later reads of category.id and category.name do not hit null. categoryId
                // is updated too, so leave() compares against the swapped category.
                if (activity != null && secondaryActivity != null) {
                    forceSave = true;
                    Activity2 previous = activity;
                    activity = secondaryActivity;
                    secondaryActivity = previous;
                    categoryId = ActivityCache.getParentId(activity.id);
                    category = android.support.design.b.a_2.getCategory(categoryId);
                    if (category == null) {
                        category = new Category("");
                    }
                }
                // The rows are redrawn even when the swap was skipped because one of the two
                // activities was null.
                needsActivityReplace();
                guessActivityId();
                AnimationHelper.highlight(activityText);
                AnimationHelper.highlight(secondaryText);
            }
        });
        // Only sets activityReset. needsActivityReplace then shows the empty secondary row, whose
        // text opens the secondary picker.
        addSecondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                activityReset = true;
                needsActivityReplace();
                guessActivityId();
                AnimationHelper.highlight(secondaryText);
            }
        });
        // Same picker as the primary row, but seeded from secondaryActivity and
        // timeslot.secondaryApps, with setToTime given the primary activity's id. A chosen
        // secondary activity goes through setSecondaryActivity and highlights only the secondary
        // row.
        secondaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                final ActivityPickerDialog picker = new ActivityPickerDialog(activity2);
                picker.setShowArchived(false);
                timeslot.loadDetails();
                picker.setFilters(place, room);
                picker.setCategoryId(secondaryActivity.id);
                picker.setApps(timeslot.secondaryApps);
                picker.setToTime(activity.id);
                if (firstPlace) {
                    picker.showPermissionHeader();
                }
                picker.setPrimaryListener(new OnItemChangedListener() {
                    @Override
                    public final void onItemChanged(Activity2 i, boolean isParent) {
                        ActivityRegistry.hideKeyboard(activity2);
                        final long selectedId = i.id;
                        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                            @Override
                            public final void run() {
                                android.support.design.b.a_2.activityDialogs.showGoalById(selectedId);
                            }
                        }, 200L);
                        if (setSecondaryActivity(i)) {
                            if (firstPlace) {
                                android.support.design.b.a_2.analyticsEvents.a(Tutorial.category(), "INPUT_ACTIVITY");
                            }
                            AnimationHelper.highlight(secondaryText);
                            needsActivityReplace();
                            guessActivityId();
                        }
                    }
                });
                // A calendar event picked from the secondary picker still updates the primary
                // activity row and the calendar row, as in the primary picker.
                picker.setGroupListener(new AssistantItemListener() {
                    @Override
                    public final void onEventSelected(CalendarEventInstance instance) {
                        ActivityRegistry.hideKeyboard(activity2);
                        if (setCalendarEvent(instance)) {
                            AnimationHelper.highlight(activityText);
                            needsActivityReplace();
                            guessActivityId();
                            bindCalendar();
                        }
                    }
                });
                picker.setSecondaryListener(new OnItemChangedListener() {
                    @Override
                    public final void onItemChanged(Activity2 i, boolean isEmpty) {
                        categoryText.performClick();
                    }
                });
                picker.show();
            }
        });
        // The category dialog applies its choice through setCategory. A change redraws the
        // activity rows, because guessActivityId colours them from the category.
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                InputListDialog dialog = new InputListDialog(activity2);
                dialog.setListener(new StateChangeListener() {
                    @Override
                    public final void onStateChanged(Category i, boolean isParent, Boolean checkChildStatus) {
                        if (setCategory(i, true)) {
                            AnimationHelper.highlight(categoryText);
                            needsActivityReplace();
                            guessActivityId();
                        }
                    }
                });
                dialog.show();
            }
        });
        // After applyCalendarEvent runs, bindCalendar decides from calendarId and the cached event
        // whether the calendar row stays.
        calendarDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                applyCalendarEvent();
                needsActivityReplace();
                guessActivityId();
                bindCalendar();
            }
        });
        // The debug button, which opens TimeslotEditActivity, shows only when AppPreferences.debug
        // is set.
        if (AppPreferences.debug)
            debugButton.setVisibility(View.VISIBLE);
        else
            debugButton.setVisibility(View.GONE);

        // Delete is offered only for a saved slot with at least one neighbour once the tutorial is
        // complete. scheduleHints also hides it in tutorial mode.
        if (!isNew && Tutorial.isCompleted() &&
                (timeslot.previous != null || timeslot.next != null))
            deleteButton.setVisibility(View.VISIBLE);
        else
            deleteButton.setVisibility(View.GONE);

        noFocusView.requestFocus();

        // firstPlace marks tutorial mode: the slot must be TimeslotHistory.current, the tutorial
        // must be active and an owner must exist. FIRST_EDIT is logged only while the static
        // Tutorial.firstEditLogged is still false.
        if (timeslot == TimeslotHistory.current &&
                Tutorial.isActive() && owner != null) {
            firstPlace = true;
            if (!Tutorial.firstEditLogged) {
                Tutorial.firstEditLogged = true;
                android.support.design.b.a_2.analyticsEvents.a(Tutorial.category(), "FIRST_EDIT", Tutorial.label());
            }
        }else{
            firstPlace = false;
        }
        // A shadow colour stays 0, which is transparent in ARGB, when there is no neighbour on
        // that side. Otherwise it takes getCategoryColor of the neighbour's getTimeValue().
        int colorTopShadow = 0;
        int colorBottomShadow = 0;
        if (timeslot.previous != null) {
            colorTopShadow = android.support.design.b.a_2.getCategoryColor(timeslot.previous.getTimeValue());
        }
        if (timeslot.next != null) {
            colorBottomShadow = android.support.design.b.a_2.getCategoryColor(timeslot.next.getTimeValue());
        }

        // Merge rows, insert rows and shadows depend on the order, on whether the slot is first or
        // last in the owner, and on whether a neighbour falls on the same day. With no owner or an
        // active filter, all of them are hidden and both shadows take the slot's own colour.
        if (owner != null && !owner.filterActive) {
            if (owner != null && owner.newestFirst) {
                mergeUpText.setText("merge before");
                mergeDownText.setText("merge after");
                // A saved slot that is not owner.firstTimeslot gets the upper merge and insert
                // rows. Its top shadow shows only when the previous slot exists and has the same
                // day value.
                if (!isNew && owner.firstTimeslot != timeslot) {
                    mergeUpLayout.setVisibility(View.VISIBLE);
                    insertUp.setVisibility(View.VISIBLE);
                    if (timeslot.previous == null || timeslot.day != timeslot.previous.day)
                        topShadow.setVisibility(View.GONE);
                    else
                        topShadow.setVisibility(View.VISIBLE);
                }else{
                    // With no upper neighbour row, the top band takes the slot's own colour so
                    // that it blends into the panel.
                    colorTopShadow = android.support.design.b.a_2.getCategoryColor(timeslot.getTimeValue());
                    mergeUpLayout.setVisibility(View.GONE);
                    insertUp.setVisibility(View.GONE);
                    topShadow.setVisibility(View.GONE);
                }
                // A new slot only hides the bottom shadow here. The lower merge and insert rows
                // keep their earlier visibility until bindTimes hides them.
                if (isNew) {
                    bottomShadow.setVisibility(View.GONE);
                }
                else if (owner.lastTimeslot == timeslot) {
                    colorBottomShadow = android.support.design.b.a_2.getCategoryColor(timeslot.getTimeValue());

                    layoutDown.setVisibility(View.VISIBLE);

                    mergeDownLayout.setVisibility(View.GONE);
                    insertDown.setVisibility(View.GONE);
                    bottomShadow.setVisibility(View.GONE);
                }else{
                    layoutDown.setVisibility(View.VISIBLE);
                    mergeDownLayout.setVisibility(View.VISIBLE);
                    insertDown.setVisibility(View.VISIBLE);
                    if (timeslot.next == null || timeslot.day != timeslot.next.day)
                        bottomShadow.setVisibility(View.GONE);
                    else
                        bottomShadow.setVisibility(View.VISIBLE);
                }
            }
            else {
                // In reverse order the previous slot is shown below and the next one above
                int swap = colorTopShadow;
                colorTopShadow = colorBottomShadow;
                colorBottomShadow = swap;
                mergeUpText.setText("merge after");
                mergeDownText.setText("merge before");
                // && binds tighter than ||, so this reads as (an owner exists and the slot is its
                // first) or the slot is new.
                if (owner != null && owner.firstTimeslot == timeslot || isNew) {
                    colorBottomShadow = android.support.design.b.a_2.getCategoryColor(timeslot.getTimeValue());
                    mergeDownLayout.setVisibility(View.GONE);
                    insertDown.setVisibility(View.GONE);
                    bottomShadow.setVisibility(View.GONE);
                }
                else {
                    mergeDownLayout.setVisibility(View.VISIBLE);
                    insertDown.setVisibility(View.VISIBLE);
                    // In this order the lower row faces the previous slot, so the bottom shadow
                    // needs a previous slot on the same day.
                    if (timeslot.previous == null || timeslot.day != timeslot.previous.day)
                        bottomShadow.setVisibility(View.GONE);
                    else
                        bottomShadow.setVisibility(View.VISIBLE);
                }

                // A new slot hides the whole upper row in this order. The existing-but-last case
                // keeps the row and drops only its merge and insert parts.
                if (isNew) {
                    layoutUp.setVisibility(View.GONE);
                }
                else if (owner != null && owner.lastTimeslot == timeslot) {

                    colorTopShadow = android.support.design.b.a_2.getCategoryColor(timeslot.getTimeValue());
                    layoutUp.setVisibility(View.VISIBLE);
                    mergeUpLayout.setVisibility(View.GONE);
                    insertUp.setVisibility(View.GONE);
                    topShadow.setVisibility(View.GONE);
                }
                else{
                    layoutUp.setVisibility(View.VISIBLE);
                    mergeUpLayout.setVisibility(View.VISIBLE);
                    insertUp.setVisibility(View.VISIBLE);
                    // The top shadow needs a next slot on the same day, the mirror of the bottom
                    // shadow check above.
                    if (timeslot.next != null && timeslot.day == timeslot.next.day)
                        topShadow.setVisibility(View.VISIBLE);
                    else
                        topShadow.setVisibility(View.GONE);
                }
            }
        }
        else{
            colorTopShadow = android.support.design.b.a_2.getCategoryColor(timeslot.getTimeValue());
            colorBottomShadow = android.support.design.b.a_2.getCategoryColor(timeslot.getTimeValue());
            mergeUpLayout.setVisibility(View.GONE);
            insertUp.setVisibility(View.GONE);
            mergeDownLayout.setVisibility(View.GONE);
            insertDown.setVisibility(View.GONE);
            topShadow.setVisibility(View.GONE);
            bottomShadow.setVisibility(View.GONE);
        }
        // Preference 309 picks the insert style. When it is true, the single insert button hides
        // and the rows chosen above stay. When it is false, all four merge and insert rows hide,
        // and the button shows only with an owner.
        if (AppPreferences.getBoolean(309)) {
            insertButton.setVisibility(View.GONE);
        }else{
            insertUp.setVisibility(View.GONE);
            mergeUpLayout.setVisibility(View.GONE);
            insertDown.setVisibility(View.GONE);
            mergeDownLayout.setVisibility(View.GONE);
            if (owner != null)
                insertButton.setVisibility(View.VISIBLE);
            else
                insertButton.setVisibility(View.GONE);
        }

        // Colours are applied only after every branch above has adjusted them.
        topShadowColor.setBackgroundColor(colorTopShadow);
        bottomShadowColor.setBackgroundColor(colorBottomShadow);

        // The bottom sheet is hidden while the panel is open, and refreshSlot shows it again.
        if (timeContainer != null)
            timeContainer.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);

        // Rows are filled last, once every view is found and every listener is set. bound turns
        // true only after this, so earlier onPlaceChanged or onRoomSaved calls do not redraw.
        bindTimes();
        bindPlace();
        bindRoom();
        needsActivityReplace();
        guessActivityId();
        bindCalendar();
        scheduleHints();
        bound = true;
    }

    /**
     * Puts start and end onto the up and down rows. The upper row shows the start with
     * newest-first order or no owner, and the lower row shows it otherwise. One border and text
     * colour pair serves both times, and each row's message and controls depend on how valid the
     * range is.
     */
    final void bindTimes() {
        TextView firstTime;
        TextView secondTime;
        TextView firstText;
        TextView secondText;
        LinearLayout firstControls;
        LinearLayout secondControls;
        if (owner == null || owner.newestFirst) {
            firstTime = timeUp;
            secondTime = timeDown;
            firstText = textUp;
            secondText = textDown;
            firstControls = controlsUp;
            secondControls = controlsDown;
        } else {
            firstTime = timeDown;
            secondTime = timeUp;
            firstText = textDown;
            secondText = textUp;
            firstControls = controlsDown;
            secondControls = controlsUp;
        }

        // Times moved by ten hours or more from the original ones are highlighted
        long intervalStart = Math.abs(startMillis - originalStart);
        // 36000000 ms is 10 hours. Example: a start moved from 08:00 to 19:00 differs by 39600000,
        // so this is true. A start equal to the end also sets it, whatever the distance.
        boolean secondEqualEnd = startMillis == endMillis || (intervalStart >= 36000000);
        // After the negation, startAtAnother is true when the end moved 10 hours or more from
        // originalEnd.
        boolean startAtAnother = Math.abs(endMillis - originalEnd) < 36000000;
        startAtAnother = !startAtAnother;
        int colorBorder = R.drawable.gradient_spinner_white_noline;
        int colorBack = ActivityIconManager.fontDefaultColor;

        // The yellow warning applies only to a saved, non-editable slot with one of those large
        // shifts.
        if (!isNew && !editable && (secondEqualEnd || startAtAnother)) {
            colorBorder = R.color.yellow;
            colorBack = ActivityIconManager.warningTextColor;
        }
        // Red wins over yellow when the end precedes the start or the start is in the future, and
        // the text colour goes back to the default.
        if (endMillis < startMillis || startMillis > System.currentTimeMillis()) {
            colorBorder = R.color.red;
            colorBack = ActivityIconManager.fontDefaultColor;
        }

        firstTime.setBackgroundResource(colorBorder);
        firstTime.setText(TimeFormat.formatTime(startMillis, timeslot.offset,
                FeatureFlags.isAmPmSetting()));
        firstTime.setTextColor(colorBack);

        // The first row shows at most one message, checked in this order: future start, end before
        // start, zero length. Any message hides the first row's controls. With no problem, a new
        // slot reads ' New timeslot' and a saved one hides the text.
        if (startMillis > System.currentTimeMillis()) {
            firstText.setVisibility(View.VISIBLE);
            firstText.setBackgroundResource(colorBorder);
            firstText.setText("Starts in the future !");
            firstText.setTextColor(colorBack);
            firstControls.setVisibility(View.GONE);
        } else if (endMillis < startMillis) {
            firstText.setVisibility(View.VISIBLE);
            firstText.setBackgroundResource(colorBorder);
            firstText.setText("End before start !");
            firstText.setTextColor(colorBack);
            firstControls.setVisibility(View.GONE);
        } else if (startMillis == endMillis) {
            firstText.setVisibility(View.VISIBLE);
            firstText.setBackgroundResource(colorBorder);
            if (isNew)
                firstText.setText("Please change start time !");
            else
                firstText.setText("Start equals end !");
            firstText.setTextColor(colorBack);
            firstControls.setVisibility(View.GONE);
        } else if (isNew) {
            firstText.setVisibility(View.VISIBLE);
            firstText.setText(" New timeslot");
            firstControls.setVisibility(View.VISIBLE);
        } else {
            firstText.setVisibility(View.GONE);
            firstControls.setVisibility(View.VISIBLE);
        }

        secondTime.setVisibility(View.VISIBLE);

        // bindTimes runs at the end of bind and again after each time pick. For new or editable
        // slots it hides the lower merge and insert rows; otherwise bind's choice stays.
        if (isNew || editable) {
            mergeDownLayout.setVisibility(View.GONE);
            insertDown.setVisibility(View.GONE);
        }
        secondTime.setBackgroundResource(colorBorder);
        secondTime.setTextColor(colorBack);

        // Read here for the '  Keep activity' label below, which the end time listener keeps in
        // step.
        long expireMillis = AppPreferences.getLong(243);
        long trackedAct = AppPreferences.getLong(244);

        // An invalid range shows the raw end with the same message as the first row, hides the
        // second controls and stops.
        if (endMillis < startMillis) {
            secondTime.setText(TimeFormat.formatTime(endMillis, timeslot.offset,
                    FeatureFlags.isAmPmSetting()));
            secondText.setVisibility(View.VISIBLE);
            secondText.setBackgroundResource(colorBorder);
            secondText.setText("End before start !");
            secondText.setTextColor(colorBack);
            secondControls.setVisibility(View.GONE);
            return;

        }
        if (startMillis == endMillis) {
            secondTime.setText(TimeFormat.formatTime(endMillis, timeslot.offset,
                    FeatureFlags.isAmPmSetting()));
            secondText.setVisibility(View.VISIBLE);
            secondText.setBackgroundResource(colorBorder);

            if (isNew)
                secondText.setText("Please change end time !");
            else
                secondText.setText("Start equals end !");

            secondText.setTextColor(colorBack);
            secondControls.setVisibility(View.GONE);
            return;
        }

        // For a new or editable slot, a tracking entry that is live for this activity shows its
        // expiry with '  Keep activity'. Otherwise an end no older than 60 s reads 'now'. Example:
        // an end 30 s ago shows 'now', and one 2 minutes ago shows its clock time.
        if (isNew || editable) {
            if (trackedAct != 0 && trackedAct == activity.id &&
                    System.currentTimeMillis() <= expireMillis) {
                secondTime.setText(TimeFormat.formatTime(expireMillis, timeslot.offset,
                        FeatureFlags.isAmPmSetting()));

                secondText.setVisibility(View.VISIBLE);
                secondText.setText("  Keep activity");
                secondText.setBackgroundResource(R.color.transparent);
                secondText.setTextColor(colorBack);
            }else{
                if (endMillis >= System.currentTimeMillis() - 60000) {
                    secondTime.setText("now");
                    secondText.setVisibility(View.GONE);
                }else{
                    secondTime.setText(TimeFormat.formatTime(endMillis, timeslot.offset,
                            FeatureFlags.isAmPmSetting()));
                    secondText.setVisibility(View.GONE);
                }
            }
        }else{
            // A saved, non-editable slot always shows its end time and keeps the second controls
            // visible.
            secondTime.setText(TimeFormat.formatTime(endMillis, timeslot.offset,
                    FeatureFlags.isAmPmSetting()));
            secondText.setVisibility(View.GONE);
            secondControls.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An unsaved place (id 0) with a name reads ' (public place)' when it carries a non-empty
     * external id or a non-zero sourceId, and ' (new place)' otherwise. A saved place shows its
     * bare name.
     */
    final void bindPlace() {
        if (place.id == 0 && !place.name.isEmpty() &&
                (place.foursquareId != null && !place.foursquareId.isEmpty() || place.sourceId != 0)) {
            placeText.setText(place.name + " (public place)");
        } else if (place.id == 0 && !place.name.isEmpty()) {
            placeText.setText(place.name + " (new place)");
        } else {
            placeText.setText(place.name);
        }
    }

    /**
     * There are three outcomes: the whole room area hidden, the room row shown, or only the plus
     * button possibly shown. The plus button opens PlaceVisitActivity.
     */
    final void bindRoom() {
        if (!hasRoomName && (place == null || place.name.isEmpty())) {
            plusPlaceButton.setVisibility(View.GONE);
            roomImage.setVisibility(View.GONE);
            roomText.setVisibility(View.GONE);
            return;
        }

        // With hasRoomName false, reaching this point means the check above found a non-null place
        // with a name, so place.type can be read here.
        if (hasRoomName || (AppPreferences.getBoolean(19) && place.type > 0)) {
            plusPlaceButton.setVisibility(View.GONE);
            roomImage.setVisibility(View.VISIBLE);
            roomText.setVisibility(View.VISIBLE);

            // A room with parentId 0 and a name reads ' (new room)'.
            if (room.parentId == 0 && !room.name.isEmpty()) {
                roomText.setText(room.name + " (new room)");
            }else{
                roomText.setText(room.name);
            }
            return;
        }

        // The plus button needs DeviceState2.wifiScan with networkCount above 5, preferences 27
        // and 19 on, a completed tutorial, a new or editable slot, and an owner.
        if (DeviceState2.wifiScan != null && DeviceState2.wifiScan.networkCount > 5 && AppPreferences.getBoolean(27) &&
                AppPreferences.getBoolean(19) &&
                Tutorial.isCompleted() && (isNew || editable) && owner != null) {
            plusPlaceButton.setVisibility(View.VISIBLE);
        } else {
            plusPlaceButton.setVisibility(View.GONE);
        }
        roomImage.setVisibility(View.GONE);
        roomText.setVisibility(View.GONE);
    }

    /**
     * Redraws the primary activity label and icon, then decides whether the secondary row shows.
     * An unsaved activity with a name gets ' (new activity)'. The icon is bound with the category
     * id, which leave() relies on when it evicts cached icons.
     */
    public final void needsActivityReplace() {
        if (activity.id == 0 && !activity.fullName.isEmpty()) {
            activityText.setText(StringMathUtil.capitalize(activity.fullName) + " (new activity)");
        } else {
            activityText.setText(StringMathUtil.capitalize(activity.fullName));
        }
        ActivityIconManager.bindIcon(activityImage, activity.id, null, true, true,
                1, category.id);

        // The secondary row and the swap button stay hidden while activityReset is false, the
        // secondary activity has id 0 and an empty name, and preference 235 is false.
        if (!activityReset && secondaryActivity.id == 0 &&
                secondaryActivity.name.isEmpty() && !AppPreferences.getBoolean(235)) {
            if (AppPreferences.getBoolean(235)) {
                addSecondaryButton.setVisibility(View.VISIBLE);
            } else {
                addSecondaryButton.setVisibility(View.GONE);
            }

            secondaryLayout.setVisibility(View.GONE);
            swapSecondaryButton.setVisibility(View.GONE);
            return;
        }

        // Past that check, the add button hides and the row shows. Swap is offered only when the
        // secondary activity has a name, and the text takes that activity's own colour from
        // ActivityCache.
        addSecondaryButton.setVisibility(View.GONE);

        if (secondaryActivity != null && !secondaryActivity.name.isEmpty()) {
            swapSecondaryButton.setVisibility(View.VISIBLE);
        } else {
            swapSecondaryButton.setVisibility(View.GONE);
        }

        secondaryLayout.setVisibility(View.VISIBLE);

        ActivityIconManager.bindIcon(secondaryImage, secondaryActivity.id, null, true, true,
                1, 0L);

        secondaryText.setText(StringMathUtil.capitalize(secondaryActivity.fullName));

        int color = ActivityCache.getColor(secondaryActivity.id);
        secondaryText.setTextColor(color);
    }

    /**
     * Colours the activity text and both time bands with the category colour, then decides whether
     * the category row shows. Example: a saved, unsynced, non-forced activity with a non-zero
     * category hides the row on a non-editable slot. The same activity with forced set shows it.
     */
    public final void guessActivityId() {
        int color = android.support.design.b.a_2.getCategoryColor(category.id);

        activityText.setTextColor(color);
        layoutUp.setBackgroundColor(color);
        layoutDown.setBackgroundColor(color);

        boolean updateCategory = true;
        // An unsaved activity shows the category row only when it has a name and the tutorial is
        // complete.
        if (activity != null && activity.id != 0) {
            if (!activity.forced && !activity.isSpecialDefault() && !timeslot.synced &&
                    (activity.category != 0 || !Tutorial.isCompleted())) {
                updateCategory = updateCategory && editable;
            }
        }else if (activity.name.isEmpty() || !Tutorial.isCompleted()) {
            updateCategory = false;
        }

        if (updateCategory) {
            categoryImage.setVisibility(View.VISIBLE);
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText(category.name);
            categoryText.setTextColor(color);
        } else {
            categoryImage.setVisibility(View.GONE);
            categoryText.setVisibility(View.GONE);
        }
    }

    /**
     * The calendar row shows only for a non-zero calendarId whose cached event has a non-empty
     * title. Tapping the text opens the event by content URI built from the event's calendarId,
     * and ActivityNotFoundException is caught when no app handles it.
     */
    final void bindCalendar() {
        if (calendarId != 0) {
            final CalendarEventInstance calendarEvent = CalendarCache.findCalendarById(calendarId);
            if (calendarEvent != null && !calendarEvent.eventTitle.isEmpty()) {
                calendarImage.setVisibility(View.VISIBLE);
                calendarText.setVisibility(View.VISIBLE);
                calendarDeleteButton.setVisibility(View.VISIBLE);
                calendarSeparator.setVisibility(View.VISIBLE);
                calendarText.setText("Calendar : " + calendarEvent.eventTitle);
                calendarText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("content://com.android.calendar/events/" + calendarEvent.calendarId));
                            if (activity2 != null) {
                                activity2.startActivity(intent);
                            }
                            return;
                        } catch (ActivityNotFoundException ignored) {
                            return;
                        }
                    }
                });
                return;
            }
        }

        // Reached when there is no calendarId, no cached event, or an untitled event.
        calendarImage.setVisibility(View.GONE);
        calendarText.setVisibility(View.GONE);
        calendarDeleteButton.setVisibility(View.GONE);
        calendarSeparator.setVisibility(View.GONE);
    }

    /**
     * Teardown shared by finishEdit, close and refreshSlot. It sets leaving, evicts the cached
     * icon of a saved activity whose category id no longer equals categoryId, dismisses any
     * visible hint, hides the keyboard, hides the panel's parent when an owner exists, and
     * notifies a LockScreenActivity host.
     */
    private void leave() {
        leaving = true;

        if (category.id !=0 && activity.id != 0) {
            if (category.id != categoryId)
                ActivityIconManager.evictIcon(activity.id);
        }
        if (hintBubble != null && hintBubble.isVisible()) {
            hintBubble.dismiss(false);
        }

        if (layout != null) {
            android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(layout.getWindowToken(), 0);
            // With no owner the parent stays visible, and the host is left to close the panel.
            if (layout.getParent() != null && owner !=null)
                ((View)layout.getParent()).setVisibility(View.GONE);
        }

        new StringBuilder("leaveUI : ").append(activity2.getClass().getName());
        if (activity2 instanceof LockScreenActivity) {
            ((LockScreenActivity)activity2).onEditClosed();
        }
    }

    /**
     * Tears down the panel, then returns the owner to its normal mode: leaveAddMode for a new
     * slot, and leaveEditMode otherwise.
     */
    final void finishEdit() {
        leave();
        if (isNew && owner != null)  {
            owner.leaveAddMode();
        }else if (owner != null) {
            owner.leaveEditMode();
        }

        if (owner != null && !owner.newestFirst) {
            new StringBuilder("rescroll ").append(0);

            if (ActivityIconManager.getContentHeight(activity2) / 2 < 0) {
                owner.recyclerView.scrollBy(0, 0);
            }
       }
    }

    /**
     * Completion callback of the inserts, called with the slot captured at click time. It closes
     * slot.source, then asks the owner to redraw the slot and both neighbours. A null slot runs
     * leave() instead, and the bottom sheet is shown again in both cases.
     */
    final void refreshSlot(TimeSlot slot) {
        if (slot != null) {
            if (slot.source != null)
                slot.source.close();

            if (owner != null) {
                owner.onGroupChanged(slot);
                if (slot.previous != null) {
                    owner.onGroupChanged(slot.previous);
                }
                if (slot.next != null) {
                    owner.onGroupChanged(slot.next);
                }
            }
          }else{
            leave();
        }

        if (timeContainer != null)
            timeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws only when the base accepts the change and bind has completed, since before that the
     * row fields are not looked up.
     */
    @Override
    public final boolean onPlaceChanged(Place place) {
        if (!super.onPlaceChanged(place)) {
            return false;
        }
        if (bound) {
            bindPlace();
            bindRoom();
            needsActivityReplace();
            guessActivityId();
        }
        return true;
    }

    /**
     * Like onPlaceChanged, but leaves the place row as it is.
     */
    @Override
    public final boolean onRoomSaved(Contact room, boolean byUser) {
        if (!super.onRoomSaved(room, byUser)) {
            return false;
        }
        if (bound) {
            bindRoom();
            needsActivityReplace();
            guessActivityId();
        }
        return true;
    }

    /**
     * The panel is torn down before the base close runs.
     */
    @Override
    public final void close() {
        leave();
        super.close();
    }

    /**
     * Saves through the base save and closes the panel in its callback. The accept button, the
     * no-place dialog and the stats button all use it.
     */
    public final void requestEdit() {
        ActivityRegistry.hideKeyboard(activity2);

        save(new Runnable() {
            @Override
            public final void run() {
                finishEdit();
            }
        });
    }

    /**
     * Only an owner with newestFirst makes the upper row open the start picker. In every other
     * case it opens the end picker.
     */
    public final void pickUpTime() {
        if (owner != null && owner.newestFirst) {
            showStartPicker();
        }else{
            showEndPicker();
        }
    }

    public final void pickDownTime() {
        if (owner !=null && owner.newestFirst) {
            showEndPicker();
        }else{
            showStartPicker();
        }
    }

    /**
     * Used by the lower insert row and the insert button: it inserts after the slot in
     * newest-first order and before it otherwise.
     */
    public final void insertSlot() {
        ActivityRegistry.hideKeyboard(activity2);

        if (owner != null && owner.newestFirst) {
            insertAfter(timeslot);
        }
        else{
            insertBefore(timeslot);
        }
    }

    /**
     * Overload over the inherited insertBefore(Runnable), which passes refreshSlot for the slot
     * given here as the completion callback.
     */
    public final void insertBefore(final TimeSlot slot) {
        ActivityRegistry.hideKeyboard(activity2);
        insertBefore(new Runnable() {
            @Override
            public final void run() {
                refreshSlot(slot);
            }
        });
    }

    /**
     * Mirror of insertBefore, wrapping the inherited insertAfter(Runnable).
     */
    public final void insertAfter(final TimeSlot slot) {
        ActivityRegistry.hideKeyboard(activity2);
        insertAfter(new Runnable() {
            @Override
            public final void run() {
                refreshSlot(slot);
            }
        });
    }

    /**
     * Skipped when there is no host or the host is finishing. The picker starts at the slot's
     * start hour and minute, and its 24-hour mode is the inverse of the AM/PM setting.
     */
    private void showStartPicker() {
        if (activity2 != null && !activity2.isFinishing()) {
            TimePickerDialog dialog =
                    new TimePickerDialog(activity2, startTimeListener, getStartHour(), getStartMinute(),
                            !FeatureFlags.isAmPmSetting());
            SystemUtils.setDialogTitle(dialog, "Set start time");
            dialog.show();
        }
    }

    /**
     * Same checks as the start picker, seeded from the end hour and minute and wired to
     * endTimeListener.
     */
    private void showEndPicker() {
        if (activity2 != null && !activity2.isFinishing()) {
            TimePickerDialog dialog = new TimePickerDialog(activity2, endTimeListener, getEndHour(),
                    getEndMinute(), !FeatureFlags.isAmPmSetting());
            SystemUtils.setDialogTitle(dialog, "Set end time");
            dialog.show();
        }
    }

    /**
     * Advances the tutorial one step per call, and only in firstPlace mode. The place hint comes
     * after 400 ms until the place row is opened, the activity hint after 300 ms once a place is
     * chosen, and the validate hint after 200 ms once both are chosen. Each runnable checks its
     * condition and leaving again, since they can change during the delay.
     */
    final void scheduleHints() {
        if (firstPlace) {
            deleteButton.setVisibility(View.GONE);

            if (!placeEdited) {
                android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public final void run() {
                        if (!leaving && !placeEdited)
                            showPlaceHint();
                    }
                }, 400L);
            }
            else if (placeChosen && !activityEdited) {
                android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public final void run() {
                        if (!leaving && placeChosen && !activityEdited) {
                            showActivityHint();
                        }
                    }
                }, 300L);
            }
            else if (placeChosen && activityChosen && !validated) {
                android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                    @Override
                    public final void run() {
                        if (!leaving && placeChosen && activityChosen && !validated) {
                            showValidateHint();
                        }
                    }
                }, 200L);
            }
        }
    }

    /**
     * Unlike the show methods and leave(), this also drops the reference, so a second call does
     * nothing.
     */
    public final void hideHint() {
        if (hintBubble != null && hintBubble.isVisible()) {
            hintBubble.dismiss(false);
            hintBubble = null;
        }
    }

    /**
     * Targets a rectangle from the place row's on-screen top-left corner, as wide as the screen
     * and as tall as the row. Example: a row at (0, 640), 96 px high, on a 1080 px screen gives
     * Rect(0, 640, 1080, 736). -1 as a text colour is opaque white in ARGB.
     */
    private void showPlaceHint() {
        android.support.design.b.a_2.analyticsEvents.a(Tutorial.category(), "CURRENT_2");
        if (hintBubble != null && hintBubble.isVisible()) {
            hintBubble.dismiss(false);
        }

        int[] coords = new int[2];

        placeText.getLocationOnScreen(coords);
        Rect button = new Rect(coords[0], coords[1],
                coords[0]+ ActivityIconManager.getScreenWidth(activity2), coords[1] + placeText.getHeight());
        hintBubble = com.getkeepsafe.taptargetview.TapTargetView.showFor(activity2,
                com.getkeepsafe.taptargetview.TapTarget.forBounds(button, "Edit place", "Click to select and save your place")
                .outerCircleColor(R.color.galvivo_purple).outerCircleAlpha(0.90f).titleTextColorInt(-1).titleTextSize(20).descriptionTextSize(16)
                .descriptionTextColorInt(-1).dimColor(R.color.darker_grey).drawShadow(false).cancelable(true).tintTarget(false).transparentTarget(true).targetRadius(90),
                new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
                @Override
                public final void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView view) {
                    // A tap dismisses the bubble and clicks the row 200 ms later, so the place
                    // dialog opens as it would for a real tap.
                    android.support.design.b.a_2.analyticsEvents.a(Tutorial.category(), "CURRENT_2_CLICKED");
                    view.dismiss(true);
                    android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                        @Override
                        public final void run() {
                            placeText.performClick();
                        }
                    },  200L);
                }
                @Override
                public final void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView view) {
                    // Cancelling marks the place step done, so the next scheduleHints call moves
                    // on to the activity hint.
                    android.support.design.b.a_2.analyticsEvents.a(Tutorial.category(), "CURRENT_2_CANCEL");
                    view.dismiss(true);
                    placeEdited = true;
                    placeChosen = true;
                    android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                        @Override
                        public final void run() {
                            scheduleHints();
                        }
                    }, 200L);
                }
            }
        );
        // Screen readers get the title and description joined by ': '.
        hintBubble.setContentDescription("Edit place" + ": " +
                "Click to select and save your place");
    }

    /**
     * Same layout as the place hint, aimed at the activity row. The description depends on
     * preference 306: while it is false, the text speaks of a default activity for the place,
     * matching the default checkbox that the activity picker shows in that case.
     */
    private void showActivityHint() {
        android.support.design.b.a_2.analyticsEvents.a(Tutorial.category(), "CURRENT_3");
        String desc = "Click to select and save your activity. The app will learn your habits in each place";
        if (!AppPreferences.getBoolean(306)) {
            desc = "Click to select and save your default activity for this place.";
        }

        if (hintBubble !=null && hintBubble.isVisible()) {
            hintBubble.dismiss(false);
        }

        int[] coords = new int[2];

        activityText.getLocationOnScreen(coords);
        Rect button = new Rect(coords[0], coords[1],
                coords[0]+ ActivityIconManager.getScreenWidth(activity2), coords[1] + activityText.getHeight());
        hintBubble = com.getkeepsafe.taptargetview.TapTargetView.showFor(activity2,
                com.getkeepsafe.taptargetview.TapTarget.forBounds(button, "Edit activity", desc)
                        .outerCircleColor(R.color.galvivo_purple).outerCircleAlpha(0.90f).titleTextColorInt(-1).titleTextSize(20).descriptionTextSize(16)
                        .descriptionTextColorInt(-1).dimColor(R.color.darker_grey).drawShadow(false).cancelable(true).tintTarget(false).transparentTarget(true).targetRadius(90),
                new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
                    @Override
                    public final void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView view) {
                        android.support.design.b.a_2.analyticsEvents.a(Tutorial.category(), "CURRENT_3_CLICKED");
                        view.dismiss(true);
                        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                            @Override
                            public final void run() {
                                activityText.performClick();
                            }
                        }, 150L);
                    }

                    @Override
                    public final void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView view) {
                        // Cancelling marks the activity step done, so the next scheduleHints call
                        // can offer the validate hint.
                        android.support.design.b.a_2.analyticsEvents.a(Tutorial.category(), "CURRENT_3_CANCEL");
                        view.dismiss(true);
                        activityEdited = true;
                        activityChosen = true;
                        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                            @Override
                            public final void run() {
                                scheduleHints();
                            }
                        }, 150L);
                    }
                }
        );
        hintBubble.setContentDescription("Edit activity" + ": " + desc);
    }

    /**
     * Aims a dp48-sized square at the accept button's top-left corner with a smaller radius. A tap
     * clicks accept after 100 ms. A cancel only dismisses the bubble and changes no flag, so
     * validated stays false.
     */
    private void showValidateHint() {
        android.support.design.b.a_2.analyticsEvents.a(Tutorial.category(), "CURRENT_4");
        if (hintBubble != null && hintBubble.isVisible()) {
            hintBubble.dismiss(false);
        }

        int[] coords = new int[2];
        acceptButton.getLocationOnScreen(coords);
        Rect button = new Rect(coords[0], coords[1],
                coords[0]+ ActivityIconManager.dp48, coords[1] + ActivityIconManager.dp48);
        hintBubble = com.getkeepsafe.taptargetview.TapTargetView.showFor(activity2,
                com.getkeepsafe.taptargetview.TapTarget.forBounds(button, "Validate", "Click to validate and save")
                        .outerCircleColor(R.color.galvivo_purple).outerCircleAlpha(0.90f).titleTextColorInt(-1).titleTextSize(20).descriptionTextSize(16)
                        .descriptionTextColorInt(-1).dimColor(R.color.darker_grey).drawShadow(false).cancelable(true).tintTarget(false).transparentTarget(true).targetRadius(50),
                new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
                    @Override
                    public final void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView view) {
                        android.support.design.b.a_2.analyticsEvents.a(Tutorial.category(), "CURRENT_4_CLICKED");
                        view.dismiss(true);
                        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                                    @Override
                                    public final void run() {
                                        acceptButton.performClick();
                                    }
                                }, 100L);
                    }
                    @Override
                    public final void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView view) {
                        android.support.design.b.a_2.analyticsEvents.a(Tutorial.category(), "CURRENT_4_CANCEL");
                        view.dismiss(true);
                    }
                }
        );

        hintBubble.setContentDescription("Validate" + ": " + "Click to validate and save");
    }

}
