/*
 * Renders one timeline row for a TimeSlot inside a RecyclerView and turns taps on that row into
 * edit and multi-edit actions on the shared TimelineAdapter. The constructor looks up the child
 * views once. bind stores the adapter, slot, position and phone flag, then calls render. render
 * reads the slot, its previous and next links, and many adapter flags, then sets the row's
 * dividers, time label, texts, place labels, colours, icon and at most one inline question. The
 * question buttons, onClick and onLongClick change adapter state or preferences and then call
 * render again, so the row is redrawn from that new state.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.apptracking.UsageTracker;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.display.TimeslotDisplay;
import com.galvivo.location.FeatureFlags;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Place;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.PermissionDialogFragment;
import com.galvivo.ui.WhitelistingSTActivity;

import java.util.Locale;

/**
 * Holder for one timeline row. It registers itself as the click and long-click listener on the row
 * layout, so both handlers act on the slot and position from the latest bind.
 */
public class FirstItemBinder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private static boolean staticFlag = false;
    /**
     * Slot from the latest bind. render and both click handlers read it, and render dereferences
     * it straight away, so bind must run before render.
     */
    public TimeSlot timeslot;
    /**
     * Adapter position from the latest bind. It is compared with headerCount and editPosition, and
     * toggleMultiEdit uses it to find the holder to restyle.
     */
    private int position;
    /**
     * When true, the top divider stays off unless the header rule sets it. In oldest-first order
     * it also hides the time on the current history slot outside add mode.
     */
    private boolean flagAsPhone;
    public LinearLayout contentLayout;
    private LinearLayout rightLayout;
    private TextView leftText;
    public ViewStub lineStub;
    /**
     * Package-private and replaced on every bind. The prompt listeners read it when they run, not
     * when they are created.
     */
    TimelineAdapter adapter;
    private ErrorLogger logger = android.support.design.b.a_2.crashLogger.a(FirstItemBinder.class.getSimpleName());
    private View timeSpaceView;
    private View dividerView;
    private RelativeLayout dayFixedLayout;
    private View timeSpaceDownView;
    private View dividerUpView;
    private View dividerDownView;

    private RelativeLayout colorLayout;
    private LinearLayout rowLayout;
    private TextView timeText;
    private TextView headerText;
    private ImageView calendarIcon;

    private TextView rightUpText;
    private TextView rightDownText;
    private RelativeLayout permissionLayout;
    private TextView askText;
    private ImageView allowIcon;
    private ImageView denyIcon;
    private View dividerLongView;
    private View dividerShortView;

    /**
     * Both flags are recomputed on every render. They decide whether the day block above the row
     * is shown.
     */
    private boolean showTopDivider;
    private boolean showTimeSpace;

    private ImageView iconView;

    /**
     * Every child view is looked up once here and cast to a concrete layout type, so the row
     * layout must use those types or the casts throw. Only the row layout receives this holder as
     * its click listener.
     */
    public FirstItemBinder(TimelineAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        rowLayout = (LinearLayout) itemView.findViewById(R.id.row_layout);
        rowLayout.setOnClickListener(this);
        rowLayout.setOnLongClickListener(this);
        dayFixedLayout = (RelativeLayout) itemView.findViewById(R.id.row_day_fixed);
        timeSpaceView = itemView.findViewById(R.id.row_time_space);
        dividerUpView = itemView.findViewById(R.id.row_divider_up);
        calendarIcon = (ImageView) itemView.findViewById(R.id.header_calendar_icon);
        headerText = (TextView) itemView.findViewById(R.id.row_header);
        timeSpaceDownView = itemView.findViewById(R.id.row_time_space_down);
        dividerDownView = itemView.findViewById(R.id.row_divider_down);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.row_content);
        colorLayout = (RelativeLayout) itemView.findViewById(R.id.row_color);
        iconView = (ImageView) itemView.findViewById(R.id.row_icon);

        timeText = (TextView) itemView.findViewById(R.id.row_time);
        dividerLongView = itemView.findViewById(R.id.divider_long);
        dividerShortView = itemView.findViewById(R.id.divider_short);
        leftText =  (TextView) itemView.findViewById(R.id.row_text_left);
        rightLayout = (LinearLayout) itemView.findViewById(R.id.row_text_right);
        rightUpText = (TextView) itemView.findViewById(R.id.row_text_right_up);
        rightDownText = (TextView) itemView.findViewById(R.id.row_text_right_down);
        dividerView = itemView.findViewById(R.id.divider_down);
        lineStub = (ViewStub) itemView.findViewById(R.id.stub_line);
        permissionLayout = (RelativeLayout) itemView.findViewById(R.id.tv_ask_permission_timeline);
        allowIcon = (ImageView) itemView.findViewById(R.id.allow_permissions_timeline);
        denyIcon = (ImageView) itemView.findViewById(R.id.deny_permission_timeline);
        askText = (TextView) itemView.findViewById(R.id.tv_timeslot_ask);
    }

    /**
     * Replaces all bound state before drawing, so a recycled holder renders only its new slot.
     */
    public void bind(TimelineAdapter adapter, TimeSlot timeslot, int position, boolean flagAsPhone) {
        this.adapter = adapter;
        this.timeslot = timeslot;
        this.position = position;
        this.flagAsPhone = flagAsPhone;
        render();
    }

    /**
     * Draws the row in a fixed order: merge classification, place-label centring, dividers and
     * time, left text, right labels, colour and icon, bottom divider, then the prompt. Later steps
     * read flags set by earlier ones. For example, showMiddle clears both merge flags before the
     * text and icon steps check them.
     */
    public final void render() {
        // A non-zero sortIndex hands a Runnable that calls adapter.onGroupDeleted to another
        // object. This render still goes on to draw the slot unchanged.
        if (this.timeslot.sortIndex != 0) {
            // Deferred removal of a sorted timeslot from its group
            android.support.design.b.a_2.deviceProvider.a(new Runnable() {
                @Override
                public void run() {
                    new StringBuilder("removed timeslot ").append(timeslot.toDebugString()).append(" : ")
                            .append(android.support.design.b.a_2.getColorOrDefault(timeslot.sortIndex));
                    adapter.onGroupDeleted(timeslot);
                }
            }, 1L);

        }

        // Display state of the row one position above. It is set only for positions past the
        // header rows and not inside the footer rows. Example: headerCount 1, itemCount 10,
        // footerCount 1 gives a value for positions 2 to 9 and null for position 1.
        TimeslotDisplay nextDisplay = null;
        if (position > adapter.headerCount && position <= (adapter.itemCount - adapter.footerCount)) {
            nextDisplay = adapter.getDisplay(adapter.getTimeslot(position - 1));
        }

        // Five minutes in milliseconds, 300000. A slot longer than this never takes either merged
        // form.
        double durationBeforeMerge = 5 * 60 * 1000;
        boolean shortMergeable = false;
        boolean smallMergeable = false;
        // Labelled slot between two neighbours, at most five minutes long, not phone or computer,
        // with no source and no second label.
        boolean providerValid = this.timeslot.previous != null && this.timeslot.next != null && this.timeslot.duration <= durationBeforeMerge && this.timeslot.labelId != 0  && !this.timeslot.isPhone && !this.timeslot.isComputer && this.timeslot.source == null && this.timeslot.secondLabelId == 0;
        // Same neighbour, length, source and second-label rules, but with no app id and no label
        // at all. Because labelId must be non-zero for the first rule and zero here, both can
        // never hold together.
        boolean classifierValid = this.timeslot.previous != null && this.timeslot.next != null && this.timeslot.duration <= durationBeforeMerge && this.timeslot.appId == 0 && this.timeslot.labelId == 0 && this.timeslot.source == null && this.timeslot.secondLabelId == 0;

        // A labelled short slot is drawn merged only when its cached activity has a defaultId of
        // 98. An unlabelled short slot always becomes smallMergeable.
        if (providerValid) {
            Activity2 activity = ActivityCache.getActivity(this.timeslot.labelId);
            if (activity != null && activity.defaultId == 98) {
                shortMergeable = true;
            }
        } else if (classifierValid) {
            smallMergeable = true;
        }

        boolean showMiddle = false;
        int miniSpace = 0;
        // Height reserved for the middle place label. The fit test below needs half of it free
        // above and below the midpoint.
        int minutesHeight = ActivityIconManager.dp48;

        leftText.setMinimumHeight(ActivityIconManager.dp48);

        // sourceType is overwritten with dp48 on every render, so timeslotHeight is never below
        // dp48. Example: an icon size of dp36 gives timeslotHeight = dp48.
        this.timeslot.sourceType = minutesHeight;
        int timeslotHeight = Math.max(ActivityIconManager.getIconSize(this.timeslot), this.timeslot.sourceType);
        leftText.setMinimumHeight(ActivityIconManager.getIconSize(this.timeslot));

        // With a filter on, or with no app id, no centring is done. The label shows at zero offset
        // only when the slot has an app id.
        if (adapter.filterActive || this.timeslot.appId == 0) {
            showMiddle = this.timeslot.appId != 0;
        } else {

            // Otherwise it measures the run of neighbours with the same app id, title and day and
            // no source, so one place label can be centred over the whole run.
            int lengthTop = 0;
            int lengthBot = 0;
            TimeSlot timeslotBot = this.timeslot.next;
            TimeSlot timeslotTop = this.timeslot.previous;

            TimeSlot currentTimeslot = timeslotBot;
            boolean validAppId = false;
            // Walks the next chain and stops at the first slot that differs. Each counted slot
            // adds its item height plus one.
            while (currentTimeslot != null) {
                if ((currentTimeslot.appId == this.timeslot.appId) && (currentTimeslot.titleId == this.timeslot.titleId) && (currentTimeslot.day == this.timeslot.day) && currentTimeslot.source == null) {
                    if (!adapter.filterActive) {
                        // With computer groups enabled, an unresolved computer slot counts only
                        // while its display is not hidden.
                        if (!adapter.computerGroupsEnabled || !currentTimeslot.isUnresolvedComputer()) {
                            validAppId = true;
                        } else {
                            validAppId = !adapter.getDisplay(currentTimeslot).hidden;
                        }
                    }
                    if (validAppId) {
                        lengthBot += ActivityIconManager.getItemHeight(currentTimeslot) + 1;
                    }
                    currentTimeslot = currentTimeslot.next;
                } else {
                    break;
                }
            }
            // Same walk along the previous chain, building lengthTop.
            currentTimeslot = timeslotTop;
            while (currentTimeslot != null) {
                if ((currentTimeslot.appId == this.timeslot.appId) && (currentTimeslot.titleId == this.timeslot.titleId) && (currentTimeslot.day == this.timeslot.day) && (currentTimeslot.source == null)) {
                    if (!adapter.filterActive) {
                        if (!adapter.computerGroupsEnabled || !currentTimeslot.isUnresolvedComputer()) {
                            validAppId = true;
                        } else {
                            validAppId = !adapter.getDisplay(currentTimeslot).hidden;
                        }
                    }
                    if (validAppId) {
                        lengthTop += ActivityIconManager.getItemHeight(currentTimeslot) + 1;
                    }
                    currentTimeslot = currentTimeslot.previous;
                } else {
                    break;
                }
            }
            // Breaks a tie so the midpoint cannot sit exactly on the boundary. Example: 100 and
            // 100 in oldest-first order becomes top 105 and bottom 100.
            if (lengthTop == lengthBot && lengthTop != 0) {
                if (!adapter.newestFirst) {
                    lengthTop += 5;
                }else{
                    lengthBot += 5;
                }
            }
            // Example with timeslotHeight 48, lengthBot 100 and lengthTop 60: bottomLimit is 148,
            // topLimit is 108 and topY is (148+60)/2 = 104. Oldest first gives spaceUp 4 and
            // spaceDown 44. Newest first gives spaceUp 44 and spaceDown 4.
            int bottomLimit = lengthBot + timeslotHeight;
            int topLimit = lengthTop + timeslotHeight;
            int topY = (bottomLimit + lengthTop) / 2;
            int spaceUp;
            int spaceDown;
            if(!adapter.newestFirst) {
                spaceUp = topY - lengthBot;
                spaceDown = bottomLimit - topY;
            }else{
                spaceUp = topY - lengthTop;
                spaceDown = topLimit - topY;
            }

            // draw means the midpoint falls within [lengthBot, bottomLimit]. fit also needs half
            // of minutesHeight clear on both sides. In the example above, spaceUp 4 is under 24,
            // so the row draws without fitting.
            boolean draw = topY >= lengthBot && topY <= bottomLimit;
            boolean fit = draw && (spaceUp >= minutesHeight/2) && (spaceDown >= minutesHeight/2);
            // With no matching neighbours, the label shows with no offset.
            if (lengthBot == 0 && lengthTop == 0) {
                showMiddle = true;
            } else {
                if (draw && fit) {
                    // Example: spaceUp 40 with minutesHeight 48 gives (40-24)/2 = 8 as the top
                    // margin.
                    miniSpace = (spaceUp - (minutesHeight / 2)) / 2;
                    showMiddle = true;
                } else if (draw) {
                    miniSpace = spaceUp - (minutesHeight / 2);
                    if (miniSpace < 0) {
                        miniSpace = miniSpace / 2;
                    } else {
                        miniSpace = (timeslotHeight-Math.min(ActivityIconManager.dp48,minutesHeight))/2;
                    }
                    showMiddle = true;
                }
            }
        }

        // A row that shows the place label is never drawn in a merged form.
        if (showMiddle) {
            shortMergeable = false;
            smallMergeable = false;
        }

        // A top divider marks a day change against the neighbour shown above: the previous slot
        // when newest first, the next slot otherwise. It also marks the end of that chain when
        // header rows exist.
        if (adapter.newestFirst) {
            showTopDivider = !flagAsPhone && ((this.timeslot.previous != null && (this.timeslot.day != this.timeslot.previous.day) ||
                    (adapter.headerCount != 0 && this.timeslot.previous == null)));
        } else {
            showTopDivider = !flagAsPhone && ((this.timeslot.next != null && (this.timeslot.day != this.timeslot.next.day) ||
                    (adapter.headerCount != 0 && this.timeslot.next == null)));
        }

        boolean isHeader = false;

        // The first row after the headers always gets the divider while dates are shown, even with
        // flagAsPhone.
        if (position == adapter.headerCount && adapter.showDates) {
            isHeader = true;
            showTopDivider = true;
        }

        // The time label is pulled up by dp12 on every render through a negative top margin.
        int nextGap = -ActivityIconManager.dp12;
        ((RelativeLayout.LayoutParams)timeText.getLayoutParams()).topMargin = nextGap;

        String timeToDisplay = "";

        // Newest first shows the slot's own time. Oldest first shows the next slot's time, or an
        // empty string when there is none.
        if (adapter.newestFirst) {
            timeToDisplay = timeslot.getTimeText();
        } else {
            if (this.timeslot.next != null) {
                timeToDisplay = this.timeslot.next.getTimeText();
            }
        }

        boolean showTime = false;
        // transparent draws the time as plain text with the short divider. Otherwise the time sits
        // on a rounded rectangle with white text and the long divider. It starts as true whenever
        // a filter is active.
        boolean transparent = adapter.filterActive;

        // && binds tighter than ||, so the inner test is true when the display above is missing or
        // not full. The header rule then forces an opaque time, and a previous slot with a source
        // hides the time.
        if (adapter.newestFirst) {
            if (this.timeslot != adapter.firstTimeslot && this.timeslot.previous != null) {
                if (this.timeslot.appId == this.timeslot.previous.appId) {
                    transparent = true;
                }
                if (!showTopDivider) {
                    showTime = true;
                    if (nextDisplay != null && !nextDisplay.displayFull || nextDisplay == null) {
                        transparent = true;
                    }
                }
            }

            if (showTopDivider && isHeader) {
                showTime = true;
                transparent = false;
            }
            if (this.timeslot.previous != null && this.timeslot.previous.source != null) {
                showTime = false;
                transparent = true;
            }
            showTimeSpace = showTime && showTopDivider;
        } else {
            // Mirror for oldest first. The last slot, or a slot without a next link, always gets a
            // transparent style.
            if (this.timeslot != adapter.lastTimeslot && this.timeslot.next != null) {
                if (this.timeslot.appId == this.timeslot.next.appId) {
                    transparent = true;
                }

                if (showTopDivider) {
                    showTime = false;
                } else {
                    if ((nextDisplay != null && !nextDisplay.displayFull) || nextDisplay == null) {
                        transparent = true;
                    }
                    showTime = true;
                }
            } else {
                transparent = true;
            }
            if (this.timeslot.next != null && this.timeslot.next.source != null) {
                showTime = false;
                transparent = true;
            }

            // In phone mode outside add mode, the live history slot never shows a time.
            if ((this.timeslot == TimeslotHistory.current && flagAsPhone && !adapter.isAddMode)) {
                showTime = false;
            }
        }

        // In both orders a top divider hides the time.
        if (showTopDivider) {
            showTime = false;
        }
        // The time space needs a shown time plus a display above that is not full but shows its
        // day.
        showTimeSpace = showTime && (nextDisplay != null) && (!nextDisplay.displayFull) && (nextDisplay.displayDay);

        // The day block appears only for a top divider or a time space. Its inner views are set
        // only while it is visible.
        if (!showTopDivider && !showTimeSpace) {
            dayFixedLayout.setVisibility(View.GONE);
        } else {
            dayFixedLayout.setVisibility(View.VISIBLE);
            if (showTopDivider) {
                boolean showHeaderCount = adapter.legacyVisible;
            }

            // The date header appears only with no header rows, on the edited position, in edit
            // mode. Its text and content description are the day name and month day, upper-cased
            // with the US locale.
            boolean displayHeader = adapter.headerCount == 0 && adapter.editPosition == position && adapter.isEditMode;
            if (displayHeader) {
                CalendarDate date = new CalendarDate(this.timeslot.day);
                headerText.setText(TimeFormat.dayName(date.toDate()).toUpperCase(Locale.US)+ " "+
                        TimeFormat.monthDay(date.toDate()).toUpperCase(Locale.US));
                headerText.setContentDescription(TimeFormat.dayName(date.toDate()).toUpperCase(Locale.US)+ " "+
                        TimeFormat.monthDay(date.toDate()).toUpperCase(Locale.US));
                dividerUpView.setVisibility(View.VISIBLE);
                headerText.setVisibility(View.VISIBLE);
                dividerDownView.setVisibility(View.VISIBLE);
            } else {
                dividerUpView.setVisibility(View.GONE);
                headerText.setVisibility(View.GONE);
                dividerDownView.setVisibility(View.GONE);
            }


            if (showTimeSpace) {
                timeSpaceView.setVisibility(View.VISIBLE);
                calendarIcon.setVisibility(View.GONE);
            } else {
                timeSpaceView.setVisibility(View.GONE);
                calendarIcon.setVisibility(View.GONE);
            }

            if (showTime && showTopDivider) {
                timeSpaceDownView.setVisibility(View.VISIBLE);
            } else {
                timeSpaceDownView.setVisibility(View.GONE);
            }
        }

        // Sets the time label and picks one of the two dividers by the transparent flag.
        if ((showTime)) {
            timeText.setVisibility(View.VISIBLE);
            if (transparent) {
                timeText.setBackgroundColor(Color.TRANSPARENT);
                timeText.setTextColor(ActivityIconManager.fontDefaultColor);
                dividerLongView.setVisibility(View.GONE);
                dividerShortView.setVisibility(View.VISIBLE);
            } else {
                timeText.setBackgroundResource(R.drawable.time_rounded_rectangle);
                timeText.setTextColor(Color.WHITE);
                dividerLongView.setVisibility(View.VISIBLE);
                dividerShortView.setVisibility(View.GONE);
            }

            timeText.setText(timeToDisplay);
        } else {
            timeText.setVisibility(View.GONE);
            dividerLongView.setVisibility(View.GONE);
            dividerShortView.setVisibility(View.GONE);
        }
        // Without a filter, a slot that shares app and title with the neighbour shown above loses
        // both dividers. A run at one place then has no divider lines between its rows, even when
        // times are shown.
        if (!adapter.filterActive && ((adapter.newestFirst && this.timeslot.previous != null && this.timeslot.appId == this.timeslot.previous.appId && this.timeslot.titleId == this.timeslot.previous.titleId)
            || (!adapter.newestFirst && this.timeslot.next != null && this.timeslot.appId == this.timeslot.next.appId && this.timeslot.titleId == this.timeslot.next.titleId))) {
            dividerLongView.setVisibility(View.GONE);
            dividerShortView.setVisibility(View.GONE);
        }

        // Set when the current timeslot still has to be named by the user
        boolean showLeft = false;
        int color;
        String textToDisplay;
        String textToColor = null;
        // Both merged forms hide the left text completely.
        if (!(shortMergeable || smallMergeable)) {

            textToDisplay = this.timeslot.getDisplayName();

            // With group headers, an empty name becomes "Unknown", and the name always gets the
            // formatted duration after a colon.
            if (adapter.showGroupHeaders) {
                if (textToDisplay.isEmpty()) {
                    textToDisplay = "Unknown";
                }
                textToDisplay = textToDisplay + ": " + TimeFormat.formatDuration(this.timeslot.duration, false);
            } else {
                // showLeft is set only for the live current slot while history is not initialized
                // and the current slot has not ended. That slot then skips the "..." and
                // second-name handling.
                if (Tutorial.historyInitialized || !Tutorial.isCurrentNotEnded() || this.timeslot != TimeslotHistory.current) {
                    if (Tutorial.historyInitialized && textToDisplay.isEmpty()) {
                        textToDisplay = "...";
                    } else if (this.timeslot.secondLabelId != 0) {
                        textToColor = "\n" + this.timeslot.getSecondaryName();
                    }
                } else {
                    showLeft = true;
                }
            }
            // Adds a line when the offset differs from the previous slot. The sign comes from the
            // comparison and the size from the absolute difference. Example: offsets 2 and 5 give
            // "- " followed by formatDuration(3).
            if (this.timeslot.previous != null && this.timeslot.previous.offset != this.timeslot.offset) {
                String delta = "Timezone change : " + (this.timeslot.offset > this.timeslot.previous.offset ? "+ " : "- ") + TimeFormat.formatDuration(Math.abs(this.timeslot.offset - this.timeslot.previous.offset), false);
                textToDisplay = textToDisplay + "\n" + delta;
            }

            leftText.setVisibility(View.VISIBLE);
            // With no second name, the whole text takes the category colour of the slot's time
            // value. Otherwise two exclusive spans colour [0, len) by that category and the
            // appended part by the parent category of the second label.
            if (textToColor == null) {
                leftText.setText(textToDisplay);
                color = android.support.design.b.a_2.getCategoryColor(this.timeslot.getTimeValue());
                leftText.setTextColor(color);
            } else {
                SpannableStringBuilder text = new SpannableStringBuilder(textToDisplay + textToColor);
                color = android.support.design.b.a_2.getCategoryColor(this.timeslot.getTimeValue());
                text.setSpan(new ForegroundColorSpan(color), 0, textToDisplay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                color = android.support.design.b.a_2.getCategoryColor(ActivityCache.getParentId(this.timeslot.secondLabelId));
                text.setSpan(new ForegroundColorSpan(color), textToDisplay.length(), textToDisplay.length() + textToColor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                leftText.setText(text);
            }

        } else {
            leftText.setVisibility(View.GONE);
        }

        // Shows the capitalized place name at the miniSpace offset. With titleId 0 the room line
        // is hidden and cleared, so no old room name is kept.
        if (showMiddle) {
            rightLayout.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) rightLayout.getLayoutParams()).topMargin = miniSpace;
            rightUpText.setText(StringMathUtil.capitalize(PlaceStore.getDisplayName(this.timeslot.appId)));
            if (this.timeslot.titleId == 0) {
                rightDownText.setVisibility(View.GONE);
                rightDownText.setText("");
            } else {
                rightDownText.setVisibility(View.VISIBLE);
                rightDownText.setText(StringMathUtil.capitalize(RoomCache.getRoomName(this.timeslot.titleId)));
            }
        } else {
            rightLayout.setVisibility(View.GONE);
        }

        // The normal look applies unless multi-edit mode is on and this slot is in the non-empty
        // selection.
        if (!adapter.multiEditMode || adapter.multiEditList.size() <= 0 || !adapter.multiEditList.contains(this.timeslot)) {
            // Full-height row. Alpha is reset to 1 here because the same views may have been
            // dimmed for multi-edit. extraFlag swaps the transparent background for a stripe.
            if (!(shortMergeable || smallMergeable) || showLeft) {
                contentLayout.setAlpha(1.0f);
                leftText.setAlpha(1.0f);
                colorLayout.setAlpha(1.0f);
                if (adapter.getDisplay(timeslot).extraFlag) {
                    contentLayout.setBackgroundResource(R.drawable.goal_stripe);

                } else {
                    contentLayout.setBackgroundColor(Color.TRANSPARENT);

                }
                int dp48 = ActivityIconManager.dp48;
                contentLayout.setMinimumHeight(dp48);
                colorLayout.setMinimumHeight(dp48);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                layoutParams.height = ActivityIconManager.dp36;
                layoutParams.width = ActivityIconManager.dp36;
                color = android.support.design.b.a_2.getCategoryColor(this.timeslot.getTimeValue());
                iconView.setVisibility(View.VISIBLE);

                colorLayout.setBackgroundColor(color);

                // The live unnamed slot shows an edit icon instead of its activity icon.
                if (showLeft) {
                    iconView.setImageResource(R.drawable.ic_edit_white_48dp);
                    ActivityIconManager.clearIconView(iconView);
                } else {
                    ActivityIconManager.bindIcon(iconView, this.timeslot.labelId, this.timeslot, false, false, 0, 0L);
                }
            } else {
                // Unlabelled short slot: dp24 high, with no icon.
                if (smallMergeable && !showLeft) {
                    if (adapter.getDisplay(this.timeslot).extraFlag) {
                        contentLayout.setBackgroundResource(R.drawable.goal_stripe);

                    } else {
                        contentLayout.setBackgroundColor(Color.TRANSPARENT);

                    }

                    int dp24 = ActivityIconManager.dp24;
                    contentLayout.setMinimumHeight(dp24);
                    colorLayout.setMinimumHeight(dp24);

                    color = android.support.design.b.a_2.getCategoryColor(this.timeslot.getTimeValue());
                    iconView.setVisibility(View.GONE);
                    ActivityIconManager.clearIconView(iconView);
                    colorLayout.setBackgroundColor(color);
                } else {
                    if (adapter.getDisplay(this.timeslot).extraFlag) {
                        contentLayout.setBackgroundResource(R.drawable.goal_stripe);

                    } else {
                        contentLayout.setBackgroundColor(Color.TRANSPARENT);

                    }

                    int dp24 = ActivityIconManager.dp24;
                    contentLayout.setMinimumHeight(dp24);
                    colorLayout.setMinimumHeight(dp24);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                    layoutParams.height = ActivityIconManager.dp18;
                    layoutParams.width = ActivityIconManager.dp36;
                    color = android.support.design.b.a_2.getCategoryColor(this.timeslot.getTimeValue());

                    Drawable dummy = DrawableCompat.wrap(android.support.design.b.a_2.getDrawable(android.support.design.b.a_2.resources, R.drawable.small_steps, null));
                    DrawableCompat.setTint(dummy,-1);

                    ActivityIconManager.clearIconView(iconView);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageDrawable(DrawableCompat.unwrap(dummy));

                    colorLayout.setBackgroundColor(color);
                }
            }
        } else {
            // Selected rows in multi-edit are grey at 0.3 alpha with their normal icon, matching
            // the restyle in toggleMultiEdit.
            colorLayout.setBackgroundColor(Color.GRAY);
            contentLayout.setBackgroundResource(R.drawable.background_multi_edit_rect);
            leftText.setAlpha(0.3f);
            leftText.setTextColor(Color.GRAY);
            colorLayout.setAlpha(0.3f);
            ActivityIconManager.bindIcon(iconView, this.timeslot.labelId, this.timeslot, false,false,0,0L);
        }

        // Bottom divider on the last list row: the last slot when newest first with headers, or
        // the first slot when oldest first without a filter.
        if ((adapter.newestFirst && adapter.lastTimeslot == this.timeslot && adapter.headerCount != 0) || (!adapter.newestFirst && adapter.firstTimeslot == this.timeslot && !adapter.filterActive))
            dividerView.setVisibility(View.VISIBLE);
        else
            dividerView.setVisibility(View.GONE);

        // While the stored value is 2, any permission state of 3 for phone or contacts moves it to
        // 3 under key 120.
        if (this.timeslot.isPhone && (AppPreferences.firstContactActivity == 2)) {
            int permState = PermissionUtils.phoneStatePermissionState(adapter.activity);
            int contState = PermissionUtils.contactsPermissionState(adapter.activity);
            if ((permState == 3) || (contState == 3)) {
                AppPreferences.firstContactActivity = 3;
                AppPreferences.setInt(120, AppPreferences.firstContactActivity);
            }
        } else {
            new StringBuilder("ListHolderTimeslotFull Display phone and contacts rights question isPhone: ").append(this.timeslot.isPhone)
                    .append(" contactReceived ").append((AppPreferences.firstContactActivity));
        }
        // Each question is tied to one row id held by the adapter. A button click sets that id to
        // -1, so the question is not shown again.
        boolean questionSmarterOn = false;
        if (TimelineAdapter.isUnknownTimeslot(this.timeslot)) {
            if (this.timeslot.rowId == adapter.firstUnknownId) {
                questionSmarterOn = true;
            }
        }
        boolean questionApps = false;
        if (TimelineAdapter.isComputerTimeslot(this.timeslot)) {
            if (this.timeslot.rowId == adapter.firstComputerId) {
                questionApps = true;
            }
        }
        boolean questionCalls = false;
        if (TimelineAdapter.isCallTimeslot(this.timeslot)) {
            if (this.timeslot.rowId == adapter.firstCallId) {
                questionCalls = true;
            }
        }

        new StringBuilder("ListHolderTimeslotFull ").append(questionCalls).append(" ").append(questionSmarterOn).append(" ").append(questionApps).append(" ").append(timeslot.toDebugString());

        // Order of priority: the live slot's place question, then apps, then calls, then the
        // unknown-slot question. Only one prompt shows, and with none the prompt layout is hidden.
        if (showLeft) {
            String textToDisplay2;
            Place place = PlaceStore.getPlace(this.timeslot.appId);
            if (AppPreferences.debug && (place != null)) {
                new StringBuilder().append(place.name).append(" : ").append(Place.getTypeName(place.type));
            }
            // The text depends on whether a place exists and on its type group. This prompt has no
            // buttons, so both icons are hidden.
            if (place == null) {
                textToDisplay2 = "Click to edit and save a place";
            } else if ((place.type == 6) || (place.type == 7) || (place.type == 5)
                    || (place.type == 4) || (place.type == 21) || (place.type == 22)
                    || (place.type == 20) || (place.type == 23)) {
                textToDisplay2 = "The nearest public place is "+place.name+", are you there ?";
            } else if ((place.type == 2) || (place.type == 1) || (place.type == 3) || (place.type == 12) || (place.type == 11)) {
                textToDisplay2 = "Do you want to save or rename the place ?";
            }else {
                textToDisplay2 = "Click to edit";
            }

            showPrompt(textToDisplay2,null,null);
        } else {
            if (questionApps) {
                String textToDisplay3 = "We can display your applications on timeline, do you want to track them ? ";
                // Allow: inside MainActivity it sets flag 25 to true and shows the permission
                // dialog. In any other host it opens usage settings.
                showPrompt(textToDisplay3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.firstComputerId = -1;
                        if(adapter.activity instanceof MainActivity) {
                            FeatureFlags.setFlag25(true);
                            FragmentManager fm = ((MainActivity)adapter.activity).getSupportFragmentManager();
                            PermissionDialogFragment pdf = new PermissionDialogFragment();
                            pdf.show(fm, "dialog_fragment_permission");
                        }else{
                            UsageTracker.openUsageSettings(adapter.activity);
                        }
                        render();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.firstComputerId = -1;
                        FeatureFlags.setFlag25(false);
                        if (ActivityRegistry.mainActivity != null) {
                            ActivityRegistry.refreshMainActivity();
                        }

                        render();
                    }
                });
            } else if (questionCalls) {
                String textToDisplay3 = "We can classify your phone calls by contact, do you want to track them ? ";
                showPrompt(textToDisplay3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.firstCallId = -1;
                        // Calls, allow: stores 2 under key 120 and requests contacts and phone
                        // access. Deny stores 3 with no permission request. The check above then
                        // moves the value to 3 once a permission state of 3 comes back.
                        AppPreferences.firstContactActivity = 2;
                        AppPreferences.setInt(120, AppPreferences.firstContactActivity);
                        PermissionUtils.requestContactsAndPhone(adapter.activity);
                        render();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.firstCallId = -1;
                        AppPreferences.firstContactActivity = 3;
                        AppPreferences.setInt(120, AppPreferences.firstContactActivity);
                        render();
                    }
                });
            } else if (questionSmarterOn) {
                String textToDisplay3 = "Daybook was off, try to resolve the issue ?";
                // Allow starts WhitelistingSTActivity as a new task. Deny only clears the id.
                showPrompt(textToDisplay3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.firstUnknownId = -1;
                        Intent intent = new Intent(adapter.activity, WhitelistingSTActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        adapter.activity.startActivity(intent);
                        render();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.firstUnknownId = -1;
                        render();
                    }
                });

            } else {
                permissionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With a non-empty multi-edit selection, a tap toggles this slot. Otherwise a slot without a
     * source enters edit mode, or calls adapter.isReady when edit mode is already on. A slot with
     * a source ignores taps outside multi-edit.
     */
    @Override
    public void onClick(View v) {
        if (adapter.multiEditMode && adapter.multiEditList.size() > 0) {
            toggleMultiEdit(this.timeslot, this.position);
        } else if (this.timeslot.source == null && !adapter.isEditMode) {
            adapter.enterEditMode(this.timeslot);
        } else if (this.timeslot.source == null) {
            adapter.isReady();
        }
    }

    /**
     * Starts or extends multi-edit only when the tutorial's current step has ended and edit mode
     * is off. Returning true consumes the long press, and false lets normal click handling
     * continue.
     */
    @Override
    public boolean onLongClick(View v) {

        if(!Tutorial.isCurrentNotEnded() && !adapter.isEditMode) {
            toggleMultiEdit(this.timeslot, this.position);
            return true;
        }
        return false;
    }

    /**
     * Removes a selected slot through leaveMultiEditMode. Adding the first slot turns multi-edit
     * on and, in MainActivity, disables swiping before the slot is added and the toolbar is
     * updated.
     */
    private void toggleMultiEdit(TimeSlot timeslot,int position){
        boolean exists = adapter.multiEditList.contains(timeslot);
        if(exists){
            adapter.leaveMultiEditMode(timeslot,false);
        }else {
            TimelineAdapter adapter = this.adapter;

            if(adapter.multiEditList.size() == 0){
                adapter.multiEditMode = true;

                if(adapter.activity instanceof MainActivity)
                    ActivityRegistry.disableSwipe("enterMultiEditMode");
            }

            adapter.getPosition(timeslot);

            adapter.multiEditList.add(timeslot);

            adapter.updateToolbarView();

            new StringBuilder("MULTI_EDIT  enterMultiEditMode: Timeslot added ").append(timeslot.labelId);
            // If the adapter has a holder at this position, its views get the grey, dimmed
            // multi-edit look in place. Otherwise render redraws this row.
            if(this.adapter.findViewHolder(position) != null && this.adapter.multiEditList.contains(timeslot)){
                exists = true;
            }else exists = false;
            if(exists){
                View holderView = this.adapter.findViewHolder(position).itemView;
                if(holderView != null){
                    LinearLayout teeContent = (LinearLayout) holderView.findViewById(R.id.row_content);
                    TextView leftText =  (TextView) holderView.findViewById(R.id.row_text_left);
                    View teeColour = holderView.findViewById(R.id.row_color);
                    if(teeColour != null) {
                        teeColour.setBackgroundColor(Color.GRAY);
                        teeColour.setAlpha(0.3f);
                    }
                    if(teeContent != null){
                        int layout = R.drawable.background_multi_edit_rect;
                        teeContent.setBackgroundResource(layout);
                    }
                    if(leftText != null){
                        leftText.setAlpha(0.3f);
                        leftText.setTextColor(Color.GRAY);
                    }
                }
            }else{
                render();
            }
        }
    }
    /**
     * Shows the prompt text and wires only the buttons that have listeners. A null listener hides
     * its icon, so an old listener left on it cannot be tapped.
     */
    private void showPrompt(String textToDisplay, View.OnClickListener allow, View.OnClickListener deny){
        new StringBuilder("ListHolderTimeslotFull textToDisplay:  ").append(textToDisplay);
        permissionLayout.setVisibility(View.VISIBLE);
        askText.setText(textToDisplay);
        if(allow != null) {
            allowIcon.setVisibility(View.VISIBLE);
            allowIcon.setOnClickListener(allow);
        }else{
            allowIcon.setVisibility(View.GONE);
        }

        if(deny != null) {
            denyIcon.setVisibility(View.VISIBLE);
            denyIcon.setOnClickListener(deny);
        }else{
            denyIcon.setVisibility(View.GONE);
        }
    }
}
