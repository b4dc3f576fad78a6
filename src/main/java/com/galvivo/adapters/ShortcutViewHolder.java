/*
 * Shows the top row of a TimelineAdapter list: a bar tinted with the current time slot's category
 * color, up to nine activity shortcut icons, and an editor area used in add mode. setItem() picks
 * the layout from the adapter's isAddMode, isEditMode and addModeHolder state. refresh() recolors
 * the bar and, when AppPreferences.currentShortcuts is on, rebuilds the icons only when the slot's
 * key string changes or TimeslotShortcuts.active is set. setShortcut() stores each slot's activity
 * id in shortcutActivities, and each icon's click handler reads that id back. Depending on state,
 * the handler stops computer usage, fills the add-mode editor, ends the selected activity or
 * selects a new one. Tapping the bar enters add mode.
 */
package com.galvivo.adapters;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import android.support.design.b.a_2;
import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.display.TimeslotEditor2;
import com.galvivo.display.TimeslotShortcuts;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.Activity2;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.ComputerUsage;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.AnimationHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements View.OnClickListener only for the plus bar; each shortcut icon gets its own anonymous
 * listener in the constructor.
 */
public final class ShortcutViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
    /**
     * Key string the icons were last built for. refresh() rebuilds the nine slots only when its
     * new key differs from this one, ignoring case, or when TimeslotShortcuts.active is set.
     */
    private String lastKey = "";
    /**
     * Color last painted on plusColor. refresh() compares against it to skip unchanged colors and
     * uses it as the animation's starting color.
     */
    private int lastColor = -1;
    private LinearLayout editRoot;
    /**
     * Adapter whose isAddMode, isEditMode, addModeHolder, showFooter and activity fields decide
     * layout and click behavior. The handlers read it at tap time, so when setItem() swaps it,
     * later taps change.
     */
    TimelineAdapter item;
    /**
     * Maps slot numbers 1 to 9 to activity ids. setShortcut() is the only writer, and each icon's
     * handler reads its own slot; a slot never filled returns null and its handler stops there.
     */
    HashMap<Integer, Long> shortcutActivities = new HashMap<>(10);
    private LinearLayout shortcutsLayout;
    private ImageView plusColor;
    private ImageView plusImage;
    private RelativeLayout plusBar;
    private ImageView shortcut1Image;
    private ImageView shortcut2Image;
    private ImageView shortcut3Image;
    private ImageView shortcut4Image;
    private ImageView shortcut5Image;
    private ImageView shortcut6Image;
    private ImageView shortcut7Image;
    private ImageView shortcut8Image;
    private ImageView shortcut9Image;
    private View plusSeparator;

    public ShortcutViewHolder(TimelineAdapter adapter, View itemView) {
        super(itemView);
        // Turns recycling back on if it is off, so RecyclerView may reuse this holder.
        if (!this.isRecyclable()) {
            this.setIsRecyclable(true);
        }
        this.item  = adapter;
        this.shortcutsLayout = (LinearLayout) itemView.findViewById(R.id.linearLayoutShortcuts);
        this.shortcut1Image = (ImageView) itemView.findViewById(R.id.imageViewShortcut1);
        // Slot 1's handler, the pattern for all nine, chooses one action in this order. The
        // lock-screen id stops computer usage. An existing add-mode editor receives the activity.
        // An already selected shortcut is reset and its activity ended. Otherwise the shortcut is
        // selected, and the handler either leaves edit mode or enters the activity.
        shortcut1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // n is the one-based slot number: it is the shortcutActivities key, and n-1 is the
                // zero-based index passed to TimeslotShortcuts.select().
                int n = 1;
                final Long activityId = ShortcutViewHolder.this.shortcutActivities.get(n);
                // No id is stored for this slot yet, so the tap has no effect.
                if (activityId == null) {
                    new StringBuilder("no activity for image ").append(n);
                } else {
                    // The lock-screen shortcut, drawn by setShortcut() with the computer icon,
                    // only calls ComputerUsage.stop() and touches no selection.
                    if (activityId.longValue() == TimeslotShortcuts.LOCKSCREEN_ID) {
                        ComputerUsage.stop();
                    } else {
                        // While an add-mode editor exists, the shortcut fills that editor instead
                        // of changing the current activity. The two follow-up calls run only when
                        // setActivity() returns true.
                        if (ShortcutViewHolder.this.item.addModeHolder != null) {
                            final Activity2 shortcutActivity = ActivityCache.getActivity(activityId.longValue());
                            if (item.addModeHolder.setActivity(shortcutActivity, true)) {
                                item.addModeHolder.needsActivityReplace();
                                item.addModeHolder.guessActivityId();
                            }
                        } else {
                            // Tapping the shortcut that is already selected clears the selection
                            // and ends that activity with the source tag "shortcuts".
                            if (TimeslotShortcuts.isSelected(activityId.longValue())) {
                                TimeslotShortcuts.reset();
                                TimeslotHistory.endActivity(activityId.longValue(), "shortcuts");
                            } else {
                                // Selects by id and zero-based slot index, which for slot 1 is 0.
                                TimeslotShortcuts.select(activityId.longValue(), n-1);
                                long longValue = activityId.longValue();
                                // In edit mode the tap only selects and leaves edit mode; the
                                // activity-entered steps below run only outside edit mode.
                                if (ShortcutViewHolder.this.item.isEditMode) {
                                    ShortcutViewHolder.this.item.leaveEditMode();
                                } else {
                                    // Records the activity as entered and points ActivityRegistry
                                    // at the adapter's host activity before the
                                    // a_2.activityRegistry call.
                                    TimeslotEditor2.onActivityEntered(longValue);
                                    ActivityRegistry.setCurrentActivity(ShortcutViewHolder.this.item.activity);
                                    a_2.activityRegistry.c("Activity entered");
                                }
                            }
                        }
                    }
                }
            }
        });
        this.shortcut2Image = (ImageView) itemView.findViewById(R.id.imageViewShortcut2);
        // Slot 2 runs the slot 1 flow on key 2, which refresh() fills from shortcuts.get(1) when
        // both shortcutsMax and the list size reach two.
        shortcut2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int n = 2;
                final Long activityId = ShortcutViewHolder.this.shortcutActivities.get(n);
                if (activityId == null) {
                    new StringBuilder("no activity for image ").append(n);
                } else {
                    if (activityId.longValue() == TimeslotShortcuts.LOCKSCREEN_ID) {
                        ComputerUsage.stop();
                    } else {
                        if (ShortcutViewHolder.this.item.addModeHolder != null) {
                            final Activity2 shortcutActivity = ActivityCache.getActivity(activityId.longValue());
                            if (item.addModeHolder.setActivity(shortcutActivity, true)) {
                                item.addModeHolder.needsActivityReplace();
                                item.addModeHolder.guessActivityId();
                            }
                        } else {
                            if (TimeslotShortcuts.isSelected(activityId.longValue())) {
                                TimeslotShortcuts.reset();
                                TimeslotHistory.endActivity(activityId.longValue(), "shortcuts");
                            } else {
                                // Slot 2 selects with zero-based index 1.
                                TimeslotShortcuts.select(activityId.longValue(), n-1);
                                long longValue = activityId.longValue();
                                if (ShortcutViewHolder.this.item.isEditMode) {
                                    ShortcutViewHolder.this.item.leaveEditMode();
                                } else {
                                    TimeslotEditor2.onActivityEntered(longValue);
                                    ActivityRegistry.setCurrentActivity(ShortcutViewHolder.this.item.activity);
                                    a_2.activityRegistry.c("Activity entered");
                                }
                            }
                        }
                    }
                }
            }
        });
        this.shortcut3Image = (ImageView) itemView.findViewById(R.id.imageViewShortcut3);
        // Slot 3 repeats the flow on key 3, filled from shortcuts.get(2). It needs a screen at
        // least 158dp wide, since shortcutsMax is floor((width - 8) / 50).
        shortcut3Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int n = 3;
                final Long activityId = ShortcutViewHolder.this.shortcutActivities.get(n);
                if (activityId == null) {
                    new StringBuilder("no activity for image ").append(n);
                } else {
                    if (activityId.longValue() == TimeslotShortcuts.LOCKSCREEN_ID) {
                        ComputerUsage.stop();
                    } else {
                        if (ShortcutViewHolder.this.item.addModeHolder != null) {
                            final Activity2 shortcutActivity = ActivityCache.getActivity(activityId.longValue());
                            if (item.addModeHolder.setActivity(shortcutActivity, true)) {
                                item.addModeHolder.needsActivityReplace();
                                item.addModeHolder.guessActivityId();
                            }
                        } else {
                            if (TimeslotShortcuts.isSelected(activityId.longValue())) {
                                TimeslotShortcuts.reset();
                                TimeslotHistory.endActivity(activityId.longValue(), "shortcuts");
                            } else {
                                // Slot 3 selects with index 2.
                                TimeslotShortcuts.select(activityId.longValue(), n-1);
                                long longValue = activityId.longValue();
                                if (ShortcutViewHolder.this.item.isEditMode) {
                                    ShortcutViewHolder.this.item.leaveEditMode();
                                } else {
                                    TimeslotEditor2.onActivityEntered(longValue);
                                    ActivityRegistry.setCurrentActivity(ShortcutViewHolder.this.item.activity);
                                    a_2.activityRegistry.c("Activity entered");
                                }
                            }
                        }
                    }
                }
            }
        });
        this.shortcut4Image = (ImageView) itemView.findViewById(R.id.imageViewShortcut4);
        // Slot 4 uses key 4, filled from shortcuts.get(3), and needs a width of at least 208dp to
        // be shown.
        shortcut4Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int n = 4;
                final Long activityId = ShortcutViewHolder.this.shortcutActivities.get(n);
                if (activityId == null) {
                    new StringBuilder("no activity for image ").append(n);
                } else {
                    if (activityId.longValue() == TimeslotShortcuts.LOCKSCREEN_ID) {
                        ComputerUsage.stop();
                    } else {
                        if (ShortcutViewHolder.this.item.addModeHolder != null) {
                            final Activity2 shortcutActivity = ActivityCache.getActivity(activityId.longValue());
                            if (item.addModeHolder.setActivity(shortcutActivity, true)) {
                                item.addModeHolder.needsActivityReplace();
                                item.addModeHolder.guessActivityId();
                            }
                        } else {
                            if (TimeslotShortcuts.isSelected(activityId.longValue())) {
                                TimeslotShortcuts.reset();
                                TimeslotHistory.endActivity(activityId.longValue(), "shortcuts");
                            } else {
                                // Slot 4 selects with index 3.
                                TimeslotShortcuts.select(activityId.longValue(), n-1);
                                long longValue = activityId.longValue();
                                if (ShortcutViewHolder.this.item.isEditMode) {
                                    ShortcutViewHolder.this.item.leaveEditMode();
                                } else {
                                    TimeslotEditor2.onActivityEntered(longValue);
                                    ActivityRegistry.setCurrentActivity(ShortcutViewHolder.this.item.activity);
                                    a_2.activityRegistry.c("Activity entered");
                                }
                            }
                        }
                    }
                }
            }
        });
        this.shortcut5Image = (ImageView) itemView.findViewById(R.id.imageViewShortcut5);
        // Slot 5 uses key 5, filled from shortcuts.get(4), and appears from a width of 258dp.
        shortcut5Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int n = 5;
                final Long activityId = ShortcutViewHolder.this.shortcutActivities.get(n);
                if (activityId == null) {
                    new StringBuilder("no activity for image ").append(n);
                } else {
                    if (activityId.longValue() == TimeslotShortcuts.LOCKSCREEN_ID) {
                        ComputerUsage.stop();
                    } else {
                        if (ShortcutViewHolder.this.item.addModeHolder != null) {
                            final Activity2 shortcutActivity = ActivityCache.getActivity(activityId.longValue());
                            if (item.addModeHolder.setActivity(shortcutActivity, true)) {
                                item.addModeHolder.needsActivityReplace();
                                item.addModeHolder.guessActivityId();
                            }
                        } else {
                            if (TimeslotShortcuts.isSelected(activityId.longValue())) {
                                TimeslotShortcuts.reset();
                                TimeslotHistory.endActivity(activityId.longValue(), "shortcuts");
                            } else {
                                // Slot 5 selects with index 4.
                                TimeslotShortcuts.select(activityId.longValue(), n-1);
                                long longValue = activityId.longValue();
                                if (ShortcutViewHolder.this.item.isEditMode) {
                                    ShortcutViewHolder.this.item.leaveEditMode();
                                } else {
                                    TimeslotEditor2.onActivityEntered(longValue);
                                    ActivityRegistry.setCurrentActivity(ShortcutViewHolder.this.item.activity);
                                    a_2.activityRegistry.c("Activity entered");
                                }
                            }
                        }
                    }
                }
            }
        });
        this.shortcut6Image = (ImageView) itemView.findViewById(R.id.imageViewShortcut6);
        // Slot 6 uses key 6, filled from shortcuts.get(5), and appears from a width of 308dp.
        shortcut6Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int n = 6;
                final Long activityId = ShortcutViewHolder.this.shortcutActivities.get(n);
                if (activityId == null) {
                    new StringBuilder("no activity for image ").append(n);
                } else {
                    if (activityId.longValue() == TimeslotShortcuts.LOCKSCREEN_ID) {
                        ComputerUsage.stop();
                    } else {
                        if (ShortcutViewHolder.this.item.addModeHolder != null) {
                            final Activity2 shortcutActivity = ActivityCache.getActivity(activityId.longValue());
                            if (item.addModeHolder.setActivity(shortcutActivity, true)) {
                                item.addModeHolder.needsActivityReplace();
                                item.addModeHolder.guessActivityId();
                            }
                        } else {
                            if (TimeslotShortcuts.isSelected(activityId.longValue())) {
                                TimeslotShortcuts.reset();
                                TimeslotHistory.endActivity(activityId.longValue(), "shortcuts");
                            } else {
                                // Slot 6 selects with index 5.
                                TimeslotShortcuts.select(activityId.longValue(), n-1);
                                long longValue = activityId.longValue();
                                if (ShortcutViewHolder.this.item.isEditMode) {
                                    ShortcutViewHolder.this.item.leaveEditMode();
                                } else {
                                    TimeslotEditor2.onActivityEntered(longValue);
                                    ActivityRegistry.setCurrentActivity(ShortcutViewHolder.this.item.activity);
                                    a_2.activityRegistry.c("Activity entered");
                                }
                            }
                        }
                    }
                }
            }
        });
        this.shortcut7Image = (ImageView) itemView.findViewById(R.id.imageViewShortcut7);
        // Slot 7 uses key 7, filled from shortcuts.get(6). On a 360dp screen floor(352 / 50) = 7,
        // so this is the last slot shown there.
        shortcut7Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int n = 7;
                final Long activityId = ShortcutViewHolder.this.shortcutActivities.get(n);
                if (activityId == null) {
                    new StringBuilder("no activity for image ").append(n);
                } else {
                    if (activityId.longValue() == TimeslotShortcuts.LOCKSCREEN_ID) {
                        ComputerUsage.stop();
                    } else {
                        if (ShortcutViewHolder.this.item.addModeHolder != null) {
                            final Activity2 shortcutActivity = ActivityCache.getActivity(activityId.longValue());
                            if (item.addModeHolder.setActivity(shortcutActivity, true)) {
                                item.addModeHolder.needsActivityReplace();
                                item.addModeHolder.guessActivityId();
                            }
                        } else {
                            if (TimeslotShortcuts.isSelected(activityId.longValue())) {
                                TimeslotShortcuts.reset();
                                TimeslotHistory.endActivity(activityId.longValue(), "shortcuts");
                            } else {
                                // Slot 7 selects with index 6.
                                TimeslotShortcuts.select(activityId.longValue(), n-1);
                                long longValue = activityId.longValue();
                                if (ShortcutViewHolder.this.item.isEditMode) {
                                    ShortcutViewHolder.this.item.leaveEditMode();
                                } else {
                                    TimeslotEditor2.onActivityEntered(longValue);
                                    ActivityRegistry.setCurrentActivity(ShortcutViewHolder.this.item.activity);
                                    a_2.activityRegistry.c("Activity entered");
                                }
                            }
                        }
                    }
                }
            }
        });
        this.shortcut8Image = (ImageView) itemView.findViewById(R.id.imageViewShortcut8);
        // Slot 8 uses key 8, filled from shortcuts.get(7). It needs 408dp, so it stays hidden on a
        // 360dp screen.
        shortcut8Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int n = 8;
                final Long activityId = ShortcutViewHolder.this.shortcutActivities.get(n);
                if (activityId == null) {
                    new StringBuilder("no activity for image ").append(n);
                } else {
                    if (activityId.longValue() == TimeslotShortcuts.LOCKSCREEN_ID) {
                        ComputerUsage.stop();
                    } else {
                        if (ShortcutViewHolder.this.item.addModeHolder != null) {
                            final Activity2 shortcutActivity = ActivityCache.getActivity(activityId.longValue());
                            if (item.addModeHolder.setActivity(shortcutActivity, true)) {
                                item.addModeHolder.needsActivityReplace();
                                item.addModeHolder.guessActivityId();
                            }
                        } else {
                            if (TimeslotShortcuts.isSelected(activityId.longValue())) {
                                TimeslotShortcuts.reset();
                                TimeslotHistory.endActivity(activityId.longValue(), "shortcuts");
                            } else {
                                // Slot 8 selects with index 7.
                                TimeslotShortcuts.select(activityId.longValue(), n-1);
                                long longValue = activityId.longValue();
                                if (ShortcutViewHolder.this.item.isEditMode) {
                                    ShortcutViewHolder.this.item.leaveEditMode();
                                } else {
                                    TimeslotEditor2.onActivityEntered(longValue);
                                    ActivityRegistry.setCurrentActivity(ShortcutViewHolder.this.item.activity);
                                    a_2.activityRegistry.c("Activity entered");
                                }
                            }
                        }
                    }
                }
            }
        });
        this.shortcut9Image = (ImageView) itemView.findViewById(R.id.imageViewShortcut9);
        // Slot 9 uses key 9, filled from shortcuts.get(8), and needs 458dp. Wider screens still
        // stop at nine because refresh() loops only to 9.
        shortcut9Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int n = 9;
                final Long activityId = ShortcutViewHolder.this.shortcutActivities.get(n);
                if (activityId == null) {
                    new StringBuilder("no activity for image ").append(n);
                } else {
                    if (activityId.longValue() == TimeslotShortcuts.LOCKSCREEN_ID) {
                        ComputerUsage.stop();
                    } else {
                        if (ShortcutViewHolder.this.item.addModeHolder != null) {
                            final Activity2 shortcutActivity = ActivityCache.getActivity(activityId.longValue());
                            if (item.addModeHolder.setActivity(shortcutActivity, true)) {
                                item.addModeHolder.needsActivityReplace();
                                item.addModeHolder.guessActivityId();
                            }
                        } else {
                            if (TimeslotShortcuts.isSelected(activityId.longValue())) {
                                TimeslotShortcuts.reset();
                                TimeslotHistory.endActivity(activityId.longValue(), "shortcuts");
                            } else {
                                // Slot 9 selects with index 8.
                                TimeslotShortcuts.select(activityId.longValue(), n-1);
                                long longValue = activityId.longValue();
                                if (ShortcutViewHolder.this.item.isEditMode) {
                                    ShortcutViewHolder.this.item.leaveEditMode();
                                } else {
                                    TimeslotEditor2.onActivityEntered(longValue);
                                    ActivityRegistry.setCurrentActivity(ShortcutViewHolder.this.item.activity);
                                    a_2.activityRegistry.c("Activity entered");
                                }
                            }
                        }
                    }
                }
            }
        });
        // The plus bar sends taps to this holder's onClick(), which puts the adapter into add
        // mode.
        this.plusBar = (RelativeLayout) itemView.findViewById(R.id.plusBar);
        plusBar.setOnClickListener(this);
        this.plusColor = (ImageView) itemView.findViewById(R.id.plusColor);
        this.plusImage = (ImageView) itemView.findViewById(R.id.plusImage);
        this.plusSeparator = itemView.findViewById(R.id.plusSeparator);
        // The editor area starts hidden; only the add-mode branch of setItem() shows it.
        this.editRoot = (LinearLayout) itemView.findViewById(R.id.editRoot);
        this.editRoot.setVisibility(View.GONE);
        // Runs last because setItem() and refresh() use every view looked up above.
        this.setItem(adapter);
    }
    /**
     * Chooses one of three layouts from the adapter's state. Add mode wins over edit mode when
     * both flags are set.
     */
    public final void setItem(TimelineAdapter adapter) {
        this.item = adapter;
        // Add mode with an editor: the bar and shortcuts are hidden and the editor is bound into
        // editRoot with its own timeslot. This branch skips refresh(), so the bar color and icons
        // keep their last values.
        if (this.item.isAddMode && this.item.addModeHolder != null) {
            this.plusBar.setVisibility(View.GONE);
            this.shortcutsLayout.setVisibility(View.GONE);
            this.editRoot.setVisibility(View.VISIBLE);
            this.item.addModeHolder.bind(this.editRoot, this.item.addModeHolder.timeslot, null, this.item.activity, this.item);
        } else if (this.item.isEditMode && this.item.addModeHolder != null && this.item.addModeHolder.bound) {
            this.plusBar.setVisibility(View.GONE);
            this.editRoot.setVisibility(View.GONE);
            refresh();
        } else {
            this.plusBar.setVisibility(View.VISIBLE);
            this.editRoot.setVisibility(View.GONE);
            refresh();
        }
    }
    /**
     * Brings the bar color, shortcut row and separator in line with TimeslotHistory.current. That
     * slot must be non-null here, since its time value is read first.
     */
    private void refresh() {
        TimeSlot ts = TimeslotHistory.current;
        int newColor = a_2.getCategoryColor(ts.getTimeValue());
        // The color is reapplied only when it differs from lastColor. It animates from the old
        // color while ActivityRegistry.mainActivity is set, and is painted directly otherwise.
        if (newColor != this.lastColor) {
            if (ActivityRegistry.mainActivity != null) {
                AnimationHelper.animateBackgroundColor(this.plusColor, this.lastColor, newColor);
            } else {
                this.plusColor.setBackgroundColor(newColor);
            }
            this.lastColor = newColor;
        }
        this.plusImage.setVisibility(View.VISIBLE);
        // This preference both shows the row here and gates the rebuild below, so while it is off
        // the icons keep their last contents, hidden.
        if (AppPreferences.currentShortcuts) {
            this.shortcutsLayout.setVisibility(View.VISIBLE);
        } else {
            this.shortcutsLayout.setVisibility(View.GONE);
        }
        StringBuilder sb = new StringBuilder();
        // The key joins the slot's appId, titleId and labelId with ComputerUsage.getCurrentKey(),
        // separated by "/". For example, 3, 7, 0 and "x" give "3/7/0/x".
        String key2 = sb.append(ts.appId).append("/").append(ts.titleId).append("/").append(ts.labelId).append("/").append(ComputerUsage.getCurrentKey()).toString();
        if (AppPreferences.currentShortcuts) {
            // Rebuilds when the key changed, compared ignoring case, or when
            // TimeslotShortcuts.active is set. Clearing that flag afterwards means the next
            // refresh with the same key does nothing.
            if (!StringMathUtil.equalsIgnoreCaseNullable(key2, this.lastKey) || TimeslotShortcuts.active) {
                this.lastKey = key2;
                // Shortcut capacity is the screen width in dp, minus 8, divided by 50 and rounded
                // down. A 360dp screen gives floor(352 / 50.0) = 7.
                int shortcutsMax = (int) Math.floor(((int) SystemUtils.getScreenWidthDp(a_2.appContext) - 8) / 50.0);
                ArrayList<Long> shortcuts = TimeslotShortcuts.getShortcuts(ts, shortcutsMax);
                int count = shortcuts.size();
                // All nine slots are rewritten on every rebuild. Slot i gets shortcuts.get(i - 1)
                // when i is within both shortcutsMax and the list size, and SPECIAL_ID otherwise,
                // which hides it. With shortcutsMax 7 and four shortcuts, slots 1 to 4 show icons
                // and slots 5 to 9 are hidden.
                for (int i = 1; i <= 9; i++) {
                    if (i <= shortcutsMax && i <= count) {
                        this.setShortcut(i, shortcuts.get(i-1));
                    } else {
                        this.setShortcut(i, TimeslotShortcuts.SPECIAL_ID);
                    }
                }
                TimeslotShortcuts.active = false;
            }
        }
        // The separator follows the adapter's showFooter flag on every refresh.
        if (this.item.showFooter) {
            this.plusSeparator.setVisibility(View.VISIBLE);
        } else {
            this.plusSeparator.setVisibility(View.GONE);
        }
    }
    /**
     * Stores the slot's id for its click handler, then draws the slot. An index outside 1 to 9 is
     * still stored but changes no view.
     */
    private void setShortcut(int index, long activity) {
        this.shortcutActivities.put(index, activity);

        ImageView image = null;
        if (index == 1) {
            image = this.shortcut1Image;
        } else if (index == 2) {
            image = this.shortcut2Image;
        } else if (index == 3) {
            image = this.shortcut3Image;
        } else if (index == 4) {
            image = this.shortcut4Image;
        } else if (index == 5) {
            image = this.shortcut5Image;
        } else if (index == 6) {
            image = this.shortcut6Image;
        } else if (index == 7) {
            image = this.shortcut7Image;
        } else if (index == 8) {
            image = this.shortcut8Image;
        } else if (index == 9) {
            image = this.shortcut9Image;
        }
        if (image != null) {
            // SPECIAL_ID hides the slot, and LOCKSCREEN_ID shows the computer drawable with its
            // own description. Any other id shows its labeled icon, passing true as the second
            // argument only for the currently selected shortcut.
            if (activity == TimeslotShortcuts.SPECIAL_ID) {
                image.setVisibility(View.GONE);
            } else if (activity == TimeslotShortcuts.LOCKSCREEN_ID) {
                image.setVisibility(View.VISIBLE);
                Drawable d = a_2.getDrawable(a_2.resources, R.drawable.activity_computer, null);
                image.setImageDrawable(d);
                image.setContentDescription("Unblock computer");
            } else if (TimeslotShortcuts.isSelected(activity)) {
                image.setVisibility(View.VISIBLE);
                Drawable d = ActivityIconManager.getLabeledIcon(activity, true, false);
                image.setImageDrawable(d);
                image.setContentDescription("Shortcut: "+ActivityCache.getName(activity));
            } else {
                image.setVisibility(View.VISIBLE);
                Drawable d = ActivityIconManager.getLabeledIcon(activity, false, false);
                image.setImageDrawable(d);
                image.setContentDescription("Shortcut: "+ActivityCache.getName(activity));
            }
        }
    }
    /**
     * Tapping the plus bar puts the adapter into add mode.
     */
    @Override
    final public void onClick(View view) {
        this.item.enterAddMode();
    }

    /**
     * Makes the row visible before starting AnimationHelper.collapseHeight on it with 200.
     */
    public final void showShortcuts(int duration) {
        this.shortcutsLayout.setVisibility(View.VISIBLE);
        AnimationHelper.collapseHeight(this.shortcutsLayout,200,false);
    }
    /**
     * Starts like showShortcuts() but animates with expandHeight, toward dp56.
     */
    public final void showShortcutsSlowly(int duration) {
        this.shortcutsLayout.setVisibility(View.VISIBLE);
        AnimationHelper.expandHeight(this.shortcutsLayout,200,false,ActivityIconManager.dp56);
    }
}
