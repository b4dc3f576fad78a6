/*
 * Turns each UiCallbacks request into an AlertDialog built on the activity that ActivityRegistry
 * reports as current, looking that activity up afresh on every call since the class keeps no state
 * of its own. Each method sets a title, a message and buttons. The button handlers either run
 * Runnables passed in by the caller or write straight to static data classes such as
 * ActivityCache, CalendarStatus and CalendarCache before closing the dialog. When no activity is
 * current, five methods skip the dialog and run one of their Runnables at once so the caller's
 * flow still moves on, while the others do nothing.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.galvivo.ActivityRegistry;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.CalendarCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.display.UiCallbacks;
import com.galvivo.location.CalendarStatus;
import com.galvivo.location.DeviceState2;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.Flag;

public final class ActivityDialogs implements UiCallbacks {

    @Override
    public final void scheduleReminder(long interval_start, long interval_end, Runnable onAccept, String goalIconName, Flag in_which_flag) {
        Activity target = ActivityRegistry.getCurrentActivity();
        // no callback is passed on after the choice
        final Runnable afterChoice = null;
        if (target != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(target);
            builder.setTitle("Classify activity");
            builder.setMessage(goalIconName);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    ActivityCache.setInterval(interval_start, interval_end);
                    in_which_flag.enabled = true;
                    if (afterChoice != null) {
                        afterChoice.run();
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    ActivityCache.setInterval(interval_start, -1L);
                    in_which_flag.enabled = false;
                    if (afterChoice != null) {
                        afterChoice.run();
                    }
                }
            });
            builder.show();
            return;
        }
        if (afterChoice != null) {
            afterChoice.run();
        }
    }

    @Override
    public final void showMessageDialog(Runnable onOk, Runnable onCancel, String message, String text) {
        Activity activity = ActivityRegistry.getCurrentActivity();
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(message);
            builder.setMessage(text);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (onOk != null) {
                        onOk.run();
                    }
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                    dialog.cancel();
                }
            });
            builder.create().show();
            return;
        }
        onCancel.run();
    }

    @Override
    public final void showChoiceDialog(int timeslotCount, Runnable runnable1, Runnable runnable2) {
        Runnable onAccept = runnable1;
        Activity target = ActivityRegistry.getCurrentActivity();
        if (target != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(target);
            builder.setTitle("Change time");
            builder.setMessage(timeslotCount + " timeslots will be deleted, are you sure ?");
            builder.setPositiveButton("Change time", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (onAccept != null) {
                        onAccept.run();
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (null != null) {
                        ((Runnable) null).run();
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
            return;
        }
        onAccept.run();
    }

    @Override
    public final void showConfirm(Runnable onAccept, Runnable onCancel) {
        Activity target = ActivityRegistry.getCurrentActivity();
        if (target != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(target);
            builder.setTitle("Delete timeslot");
            builder.setMessage("Are you sure you want to delete this timeslot ?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (onAccept != null) {
                        onAccept.run();
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (null != null) {
                        ((Runnable) null).run();
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
            return;
        }
        onAccept.run();
    }

    @Override
    public final void runWithTimeout(Runnable onAccept, Runnable onCancel, long goalId) {
        Activity target = ActivityRegistry.getCurrentActivity();
        if (target != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(target);
            builder.setTitle("Ignore activity");
            String name = ActivityCache.getName(goalId);
            builder.setMessage("Do you want to ignore " + name + " in the future ?");
            builder.setNegativeButton("Ignore", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (onAccept != null) {
                        onAccept.run();
                    }
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
            return;
        }
        onCancel.run();
    }

    @Override
    public final void runDelayed(Runnable callback, long placeId) {
        Activity target = ActivityRegistry.getCurrentActivity();
        if (target != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(target);
            // The room-saving offer appears only when all six checks pass: a positive placeId, an
            // unnamed place, preference flags 27 and 19 both set, and a non-null wifiScan with
            // more than five networks. The null check comes before networkCount, so the &&
            // short-circuit stops on a missing scan. If any check fails, the plain one-button
            // message is shown instead.
            if (placeId > 0 && PlaceStore.isUnnamed(placeId) && AppPreferences.getBoolean(27) && AppPreferences.getBoolean(19) && DeviceState2.wifiScan != null && DeviceState2.wifiScan.networkCount > 5) {
                builder.setMessage("Great !\nNow the app can start learning your places and your activities.\n\nDo you want to save rooms for your place ?");
                builder.setPositiveButton("Yes !", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Runs callback and closes the dialog before opening PlaceVisitActivity,
                        // passing placeId under the "placeId" extra.
                        if (callback != null) {
                            callback.run();
                        }
                        dialog.dismiss();
                        android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(target.getWindow().getDecorView().getRootView().getWindowToken(), 0);
                        android.support.design.b.a_2.analyticsEvents.a(Tutorial.getEventCategory(), "VISIT_PLACE_NOW");
                        Intent intent = new Intent(target, PlaceVisitActivity.class);
                        intent.putExtra("placeId", placeId);
                        target.startActivity(intent);
                    }
                });
                builder.setNegativeButton("Maybe later", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        android.support.design.b.a_2.analyticsEvents.a(Tutorial.getEventCategory(), "VISIT_PLACE_LATER");
                        if (callback != null) {
                            callback.run();
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                builder.setMessage("Great !\nNow the app can start learning your places and your activities.\n\nPlease keep feeding it information regularly the first days, and adjust your timeline when it gets things wrong.");
                builder.setPositiveButton("Got it !", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.run();
                        }
                        dialog.dismiss();
                    }
                });
            }
            builder.show();
            return;
        }
        callback.run();
    }

    @Override
    public final void showGoalById(long activityId) {
        Activity activity;
        if ((activity = ActivityRegistry.getCurrentActivity()) != null) {
            ActivityIconManager.chooseIconIfUnset(activity, activityId, null);
        }
    }

    @Override
    public final void setGoalActive(final long eventId, final boolean dayLabel) {
        Activity activity = ActivityRegistry.getCurrentActivity();
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Calendar event");
            builder.setMessage("Do you want to delete this calendar event permanently, or guess it again later ?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    CalendarStatus.removeEvent(eventId, dayLabel);
                    CalendarCache.removeCalendar(eventId);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Another time", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    CalendarStatus.stopEvent(eventId, dayLabel);
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public final void showToast(String message) {
        Activity activity = ActivityRegistry.getCurrentActivity();
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Incoherent time");
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
}
