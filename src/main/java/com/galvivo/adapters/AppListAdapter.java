/*
 * Shows two dialogs that list stored app ids as named rows with icons and let the user remove
 * entries or add new ones. showWhitelistDialog reads ids from v.loadDeviceIds and
 * showWatchlistDialog reads them from t.loadIdList; each nonzero id is resolved through
 * ActivityCache into an Activity2, which AppListAdapter renders. Tapping a row asks for
 * confirmation, removes the id from its store and then drops the row. The plus row opens
 * ActivityPickerDialog, and each pick is checked against the other dialog's list and
 * a_2.getBlacklist before the id is stored, so the adapter and the store change together.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.b.a_2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.model.Activity2;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ArrayAdapter over Activity2 rows. The same list goes to the superclass and to the apps field, so
 * ArrayAdapter.remove, addApp, clear and getCount all work on one backing list.
 */
public final class AppListAdapter extends ArrayAdapter {
    /**
     * Used both for the superclass and for inflation in getView, so this layout must contain both
     * row_text and row_image_right.
     */
    private static final int layoutRes = R.layout.input_list_line_image_right;
    private final ArrayList<Activity2> apps;

    /**
     * Routes the untyped ArrayAdapter add through addApp, so a null is dropped. Any object that is
     * not an Activity2 fails the cast with ClassCastException.
     */
    public final void add(Object object) {
        addApp((Activity2) object);
    }

    /**
     * Private, so adapters are only created by the two dialog builders below, each over a list it
     * has just built.
     */
    private AppListAdapter(Context context, ArrayList<Activity2> apps) {
        super(context, layoutRes, R.id.row_text, apps);
        this.apps = apps;
    }

    /**
     * Counts the held list directly; this is the same list the superclass sees.
     */
    public final int getCount() {
        return this.apps.size();
    }

    /**
     * Changes the list directly and so bypasses ArrayAdapter's own notification. Callers follow it
     * with notifyDataSetChanged, as every add path below does.
     */
    public final void addApp(Activity2 app) {
        if (app != null) {
            this.apps.add(app);
        }
    }

    public final void clear() {
        if (this.apps != null) {
            this.apps.clear();
        }
    }

    /**
     * Returns the list's own text form, or an empty string when there is no list.
     */
    public final String toString() {
        if (this.apps != null) {
            return this.apps.toString();
        }
        return "";
    }

    /**
     * Reuses convertView when one is given; otherwise it inflates layoutRes without attaching it
     * to the parent. Either way, text and icon are rebound for this position, so a recycled row
     * never keeps an earlier app's data.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = a_2.layoutInflater.inflate(layoutRes, parent, false);
        }
        ((TextView) view.findViewById(R.id.row_text)).setText(this.apps.get(position).name);
        // The icon is looked up by the app's id, not by its name.
        ActivityIconManager.bindIcon((ImageView) view.findViewById(R.id.row_image_right), this.apps.get(position).id, null, false, false, 1, 0);
        return view;
    }

    /**
     * Builds and shows the whitelist dialog for the given activity; it creates dialogs, so it must
     * run on the UI thread.
     */
    public static void showWhitelistDialog(final Activity activity) {
        AlertDialog build = new AlertDialog.Builder(activity).create();
        build.setView(activity.getLayoutInflater().inflate(R.layout.display_list_selected_apps, null));
        // The dialog is shown before any findViewById call, because AlertDialog installs its
        // content view during show and earlier lookups return null.
        build.show();
        ArrayList arrayList = new ArrayList();
        // Ids equal to 0 are skipped. Every other id becomes whatever ActivityCache.getActivity
        // returns for it.
        Iterator it = android.arch.lifecycle.v.loadDeviceIds().iterator();
        while (it.hasNext()) {
            // The stored ids must be Long objects, or this cast fails.
            long longValue = ((Long) it.next()).longValue();
            if (longValue != 0) {
                arrayList.add(ActivityCache.getActivity(longValue));
            }
        }
        TextView textView = (TextView) build.findViewById(R.id.helpWhitelist);
        // The help text is visible only when the list starts empty. It is set once when the dialog
        // opens, and later adds or removals do not change it.
        if (arrayList.isEmpty()) {
            textView.setVisibility(0);
        } else {
            textView.setVisibility(8);
        }
        final ListView listView = (ListView) build.findViewById(R.id.listViewListedApps);
        // The adapter wraps arrayList itself, so later adapter edits change the list built above.
        final AppListAdapter activityListAdapter = new AppListAdapter(activity, arrayList);
        listView.setAdapter(activityListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
                // The clicked item is the Activity2 at this position of the adapter's list.
                final Activity2 clickedApp = (Activity2) listView.getItemAtPosition(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Remove '" + clickedApp.name + "'?").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        // The row is dropped only when removeDeviceId reports success, so a failed
                        // removal leaves the row in place. The confirm dialog is dismissed in both
                        // cases.
                        if (android.arch.lifecycle.v.removeDeviceId(clickedApp.id)) {
                            Toast.makeText(activity, "'" + clickedApp.name + "' removed.", 0).show();
                            // ArrayAdapter.remove deletes the first equal object from the shared
                            // list.
                            activityListAdapter.remove(clickedApp);
                            activityListAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        ((LinearLayout) build.findViewById(R.id.layoutPlus)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // A new picker is made on each tap of the plus row, and compact mode is enabled
                // before the listener is set and the picker is shown.
                ActivityPickerDialog actDiagAll = new ActivityPickerDialog(activity);
                actDiagAll.enableCompactMode();
                actDiagAll.setPrimaryListener(new OnItemChangedListener() {
                    // isSelected is not read; every callback treats act as an app to add.
                    public final void onItemChanged(final Activity2 act, boolean isSelected) {
                        // The name comes from ActivityCache by id rather than from act.name, and
                        // the toasts and the empty-name test below use it.
                        final String actName = ActivityCache.getName(act.id);
                        ArrayList watchlist = android.arch.lifecycle.t.loadIdList();
                        ArrayList blacklistCheck = a_2.getBlacklist();
                        // act.id is boxed to a Long, which matches the Long elements read above,
                        // so contains compares the id by value.
                        if (watchlist.contains(act.id)) {
                            AlertDialog.Builder build = new AlertDialog.Builder(activity);
                            // Only after the user confirms is the id taken out of the t list and
                            // stored through v.addDeviceId. Choosing No changes neither list.
                            build.setMessage("App '" + actName + "' is in watchlist. Remove it from watchlist and add it to whitelist?").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    // The result of removeId is ignored, so only the add result
                                    // decides whether a row and a toast appear.
                                    android.arch.lifecycle.t.removeId(act.id);
                                    if (android.arch.lifecycle.v.addDeviceId(act.id)) {
                                        Toast.makeText(activity, "'" + actName + "' added", 0).show();
                                        activityListAdapter.addApp(act);
                                        activityListAdapter.notifyDataSetChanged();
                                    }
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            build.create().show();
                        } else if (blacklistCheck.contains(act.id)) {
                            // For a blacklisted id, it is taken off the blacklist without asking
                            // and then stored. This branch does not test whether the name is
                            // empty.
                            a_2.removeFromBlacklist(act.id);
                            if (android.arch.lifecycle.v.addDeviceId(act.id)) {
                                Toast.makeText(activity, "'" + actName + "' added", 0).show();
                                activityListAdapter.addApp(act);
                                activityListAdapter.notifyDataSetChanged();
                            }
                        } else if (android.arch.lifecycle.v.addDeviceId(act.id) && !actName.isEmpty()) {
                            Toast.makeText(activity, "'" + actName + "' added", 0).show();
                            activityListAdapter.addApp(act);
                            activityListAdapter.notifyDataSetChanged();
                        }
                    }
                });
                actDiagAll.show();
            }
        });
    }

    /**
     * Mirrors showWhitelistDialog with the two stores swapped: rows come from t.loadIdList,
     * removal uses t.removeId, adds use t.addIdIfAbsent, and the move prompt checks
     * v.loadDeviceIds.
     */
    public static void showWatchlistDialog(final Activity activity) {
        AlertDialog build = new AlertDialog.Builder(activity).create();
        build.setView(activity.getLayoutInflater().inflate(R.layout.display_list_selected_apps, null));
        build.show();
        ArrayList arrayList = new ArrayList();
        Iterator it = android.arch.lifecycle.t.loadIdList().iterator();
        while (it.hasNext()) {
            long longValue = ((Long) it.next()).longValue();
            if (longValue != 0) {
                arrayList.add(ActivityCache.getActivity(longValue));
            }
        }
        // Both dialogs share one layout and differ only in which help text they show or hide.
        TextView textView = (TextView) build.findViewById(R.id.helpWatchlist);
        if (arrayList.isEmpty()) {
            textView.setVisibility(0);
        } else {
            textView.setVisibility(8);
        }
        final ListView listView = (ListView) build.findViewById(R.id.listViewListedApps);
        final AppListAdapter activityListAdapter = new AppListAdapter(activity, arrayList);
        listView.setAdapter(activityListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
                final Activity2 clickedApp = (Activity2) listView.getItemAtPosition(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Remove '" + clickedApp.name + "'?").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        // As in the whitelist dialog, the row is dropped only when removeId
                        // returns true.
                        if (android.arch.lifecycle.t.removeId(clickedApp.id)) {
                            Toast.makeText(activity, "'" + clickedApp.name + "' removed.", 0).show();
                            activityListAdapter.remove(clickedApp);
                            activityListAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        ((LinearLayout) build.findViewById(R.id.layoutPlus)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                ActivityPickerDialog actDiagAll = new ActivityPickerDialog(activity);
                actDiagAll.enableCompactMode();
                actDiagAll.setPrimaryListener(new OnItemChangedListener() {
                    public final void onItemChanged(final Activity2 act, boolean isSelected) {
                        ArrayList whitelist = android.arch.lifecycle.v.loadDeviceIds();
                        ArrayList blacklistCheck = a_2.getBlacklist();
                        final String actName = ActivityCache.getName(act.id);
                        AlertDialog.Builder build;
                        // After the move prompt is shown, return ends the callback, so ids found
                        // in the v list never reach the blacklist branches below.
                        if (whitelist.contains(act.id)) {
                            build = new AlertDialog.Builder(activity);
                            build.setMessage("App '" + actName + "' is in whitelist. Remove it from whitelist and add it to watchlist?").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    // The result of removeDeviceId is ignored, and addIdIfAbsent
                                    // alone decides whether a row is added.
                                    android.arch.lifecycle.v.removeDeviceId(act.id);
                                    if (android.arch.lifecycle.t.addIdIfAbsent(act.id)) {
                                        Toast.makeText(activity, "'" + actName + "' added", 0).show();
                                        activityListAdapter.addApp(act);
                                        activityListAdapter.notifyDataSetChanged();
                                    }
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            build.create().show();
                            return;
                        }
                        if (blacklistCheck.contains(act.id)) {
                            // Unlike the whitelist dialog, an empty name here leaves the id on the
                            // blacklist and stores nothing.
                            if (!actName.isEmpty()) {
                                a_2.removeFromBlacklist(act.id);
                                if (android.arch.lifecycle.t.addIdIfAbsent(act.id)) {
                                    Toast.makeText(activity, "'" + actName + "' added", 0).show();
                                    activityListAdapter.addApp(act);
                                    activityListAdapter.notifyDataSetChanged();
                                }
                            }
                        } else if (android.arch.lifecycle.t.addIdIfAbsent(act.id) && !actName.isEmpty()) {
                            // This line is reached only when addIdIfAbsent returned true and the
                            // name is not empty; the id was stored even if the name test then
                            // failed.
                            Toast.makeText(activity, "'" + actName + "' added", 0).show();
                            activityListAdapter.addApp(act);
                            activityListAdapter.notifyDataSetChanged();
                        }
                    }
                });
                actDiagAll.show();
            }
        });
    }
}
