/*
 * Shows the user's activities as an expandable list grouped by category, with a debounced text
 * filter, a filter-mode dialog, drag-and-drop moving of activities between categories, and menu
 * actions for adding categories or activities and for wiping all data. onCreate enables the
 * options menu and sets the action bar, and onCreateView builds the adapter and listeners,
 * starting in classified mode when the fragment carries the INTENT_CLASSIFICATIONS argument.
 * filterMode is the shared state here: setFilterMode stores it and refreshes the menu icon, and
 * adapter.applyFilter receives it together with emptyView. The fragment publishes itself as
 * ActivityRegistry.sheetView only between onResume and onPause.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.design.b.a_2;
import bolts.Continuation;
import bolts.Task;
import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.SystemUtils;
import com.galvivo.adapters.ActivityExpandableAdapter;
import com.galvivo.api.GalviVoApiClient;
import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.calib.NeuralNetManager;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataMaintenance;
import com.galvivo.localization.ResourceStrings;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.ui.customUI.AnimatedExpandableListView;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SheetView extends android.support.v4.app.Fragment {

    /**
     * Returns a fresh fragment with no arguments; the caller may attach arguments before the
     * fragment is shown, as the pager does for the classifications case.
     */
    public static Fragment createInstance() {
        return new SheetView();
    }

    @Override
    public String toString() {
        return "MyActivitiesFragment " + super.toString();
    }

    private static String TAG = SheetView.class.getSimpleName();

    /**
     * Passed to adapter.applyFilter with filterMode every time a filter mode is applied.
     */
    LinearLayout emptyView;

    private RelativeLayout contentLayout;
    private ActionBar actionBar;

    // positions of the list item under the drag when it enters the list
    final int[] pointPosition = new int[1];
    final int[] groupPosition = new int[1];
    /**
     * Packed expandable-list position of the row under the drag, decoded into groupPosition when
     * the drag enters the list.
     */
    final long[] packedPosition = new long[1];


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_activities, container, false);
        a_2.analyticsEvents.logEvent("APP_NAV", "myactivities_activity");
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.main_activities_content_linearlayout);
        EditText filterEditText = (EditText) rootView.findViewById(R.id.editText_filter_activities);
        emptyView = (LinearLayout) rootView.findViewById(R.id.layout_empty_activities_fragment);
        final View footer = View.inflate(getActivity(), R.layout.main_myactivities_footer, null);

        listView = (AnimatedExpandableListView) rootView.findViewById(R.id.list_view_filter);

        // The adapter is created here and replaced by the add-category and add-activity dialogs,
        // so listeners read the adapter field at call time rather than keeping this instance.
        adapter = new ActivityExpandableAdapter(getContext(), getActivity(), listView);
        listView.setAdapter(adapter);
        listView.addFooterView(footer);

        filterEditText.addTextChangedListener(new TextWatcher() {
            // One timer per watcher; each new edit cancels the pending one, so only the last edit
            // of a quick burst reaches the filter.
            private CountDownTimer timer;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                final String finalS = s.toString();

                if (timer != null){
                    timer.cancel();
                }
                // Texts of one or two characters never filter, and only a fully cleared field
                // resets the list with an empty query, so deleting from "abc" back to "ab" leaves
                // the "abc" results showing.
                if (finalS.length() < 3) {
                    if (finalS.isEmpty()){
                        adapter.getFilter().filter("");
                    }
                    return;
                }

                // filter only after a short pause in typing
                timer = new CountDownTimer(100, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }
                    @Override
                    public void onFinish() {
                        // Runs 100 ms after the last qualifying edit; finalS is captured per
                        // timer, so a cancelled timer's text is never applied.
                        adapter.getFilter().filter(finalS);
                    }
                };

                timer.start();

            }
        });

        // Receives drags over the list; the drop path in moveItemOnDrop expects the dragged
        // activity id as text in the clip data.
        listView.setOnDragListener(new View.OnDragListener() {

            @Override
            public boolean onDrag(View v, DragEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        // Returning true here subscribes the list to the rest of this drag's
                        // events; returning false would stop them apart from DRAG_ENDED.
                        return true;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        // Coordinates are in the list's own frame, so pointToPosition gives the
                        // row under the pointer; its group is expanded so the user can see its
                        // children before dropping.
                        pointPosition[0] = listView.pointToPosition((int) event.getX(), (int) event.getY());
                        packedPosition[0] = listView.getExpandableListPosition(pointPosition[0]);
                        groupPosition[0] = ExpandableListView.getPackedPositionGroup(packedPosition[0]);
                        listView.expandGroupAnimated(groupPosition[0]);
                        break;
                    case DragEvent.ACTION_DROP:
                        return moveItemOnDrop(v, event);
                    case DragEvent.ACTION_DRAG_ENDED:
                        return false;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        int firstVisible = listView.getFirstVisiblePosition();
                        int lastVisible = listView.getLastVisiblePosition();

                        // Visible list height in pixels: content height minus the dp56 and dp48
                        // sizes from ActivityIconManager.
                        int currentSheetList = (ActivityIconManager.getContentHeight(getActivity())-ActivityIconManager.dp56-ActivityIconManager.dp48);
                        // Example: with a height of 1000 px, Y = 50 gives 0.05 and scrolls to
                        // firstVisible-2, and Y = 850 gives 0.85 and scrolls to lastVisible+1; the
                        // 0.9 test precedes 0.8, so the stronger scroll wins near the edge.
                        double percentPosition = event.getY() / currentSheetList;

                        // scroll the list while dragging near its top or bottom edge
                        if (percentPosition < 0.1) {
                            listView.smoothScrollToPosition(firstVisible-2);
                        } else if (percentPosition < 0.2) {
                            listView.smoothScrollToPosition(firstVisible-1);
                        } else if (percentPosition > 0.9) {
                            listView.smoothScrollToPosition(lastVisible+2);
                        } else if (percentPosition > 0.8) {
                            listView.smoothScrollToPosition(lastVisible+1);
                        }
                        break;
                }
                // ENTERED, LOCATION and any action not listed, such as DRAG_EXITED, report true;
                // DROP and DRAG_ENDED return their own results above.
                return true;
            }
        });

        // apply filter for classification Dialog
        Bundle b = getArguments();
        // Mode 2 is the classified-activities mode from the filter dialog, here applied directly
        // from the argument without the premium check the dialog performs.
        if (b != null && b.getBoolean("INTENT_CLASSIFICATIONS", false)){
            // If the options menu isn't created yet, the icon update inside setFilterMode returns
            // early; onCreateOptionsMenu calls updateFilterIcon later and picks up the stored
            // mode.
            setFilterMode(2);
            adapter.applyFilter(emptyView, filterMode);
        }

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // sets menu
        // The host must be an AppCompatActivity, or this cast throws; the action bar itself may be
        // absent, hence the null check.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("My Data");
        }
    }



    private MenuItem filterMenuItem;
    AnimatedExpandableListView listView;
    public ActivityExpandableAdapter adapter;
    /**
     * Rebuilt each time the filter dialog opens; it maps the clicked row to a filter mode, because
     * the rows for modes 2 and 3 are not always shown, so row numbers and modes differ.
     */
    HashMap<Integer, Integer> filterIndexMap = new HashMap<>();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_myactivities, menu);
        if (filterMenuItem == null) filterMenuItem = menu.findItem(R.id.menu_filter_activities);

        // Shows the filled icon for a filter mode that was set before the menu existed.
        updateFilterIcon();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens a popup with two rows, one for adding a category and one for adding an activity,
        // each leading to a text dialog.
        if (id == R.id.menuAddCategoryMyActivites) {
            final View popupLayout = a_2.layoutInflater.inflate(R.layout.main_myactivities_menu, null);
            final PopupWindow window = new PopupWindow(getActivity());

            RelativeLayout addCategory = (RelativeLayout) popupLayout.findViewById(R.id.addCategoryMyActivities);
            addCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("Add category");
                    final EditText textField = new EditText(getActivity());
                    textField.setHint("Enter new category name");
                    textField.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    textField.setHeight(ActivityIconManager.dp48);
                    textField.setWidth(ActivityIconManager.dp48*8);
                    alert.setView(textField, ActivityIconManager.dp24, ActivityIconManager.dp16, ActivityIconManager.dp24, ActivityIconManager.dp16);
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // on OK press
                            a_2.inputMethodManager.hideSoftInputFromWindow(textField.getWindowToken(), 0);
                            // The new category is stored with a light grey color, then a new
                            // adapter is attached so the list shows it; the watcher, drag listener
                            // and filter calls all use this new adapter from now on.
                            a_2.addCategory(textField.getText().toString(), Color.LTGRAY, 0);
                            adapter = new ActivityExpandableAdapter(a_2.appContext, getActivity(), listView);
                            listView.setAdapter(adapter);
                            dialog.dismiss();

                        }
                    });
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            a_2.inputMethodManager.hideSoftInputFromWindow(textField.getWindowToken(), 0);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = alert.create();
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    dialog.show();
                }
            });

            RelativeLayout addActivity = (RelativeLayout) popupLayout.findViewById(R.id.addActivityMyActivities);
            addActivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("Add activity");
                    final EditText textField = new EditText(getActivity());
                    textField.setHint("Enter new activity name");
                    textField.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    textField.setHeight(ActivityIconManager.dp48);
                    textField.setWidth(ActivityIconManager.dp48*8);
                    alert.setView(textField, ActivityIconManager.dp24, ActivityIconManager.dp16, ActivityIconManager.dp24, ActivityIconManager.dp16);
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // on OK press
                            a_2.inputMethodManager.hideSoftInputFromWindow(textField.getWindowToken(), 0);
                            // The activity name is trimmed before saving, while the category name
                            // above is passed as typed; the list is rebuilt the same way
                            // afterwards.
                            ActivityCache.getOrSaveTagId(textField.getText().toString().trim(), false);
                            adapter = new ActivityExpandableAdapter(a_2.appContext, getActivity(), listView);
                            listView.setAdapter(adapter);
                            dialog.dismiss();

                        }
                    });
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            a_2.inputMethodManager.hideSoftInputFromWindow(textField.getWindowToken(), 0);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = alert.create();
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    dialog.show();

                }
            });

            // Tapping the popup's title row is the in-popup way to close it; outside touches also
            // dismiss it because of setOutsideTouchable.
            RelativeLayout title = (RelativeLayout) popupLayout.findViewById(R.id.title_menu_my_data);

            window.setContentView(popupLayout);
            window.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
            window.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
            window.setTouchable(true);
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.setAnimationStyle(R.style.AnimationPopup);
            // Anchored at the top end of the content, dp6 in from the edge and dp24 below the
            // status bar.
            window.showAtLocation(contentLayout, Gravity.TOP|Gravity.END, ActivityIconManager.dp6,  SystemUtils.getStatusBarHeight(getActivity()) + ActivityIconManager.dp24);

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                }
            });
            return true;
        } else if (id == R.id.menu_clear_my_data_activities) {

            // Any storage permission state other than 1 requests the permission and stops here;
            // the user has to choose the menu item again after granting it.
            if (PermissionUtils.storagePermissionState(getActivity()) != 1) {
                PermissionUtils.requestStorage(getActivity());
                Toast.makeText(getActivity(), "The app needs storage rights!", Toast.LENGTH_LONG).show();
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                View root = a_2.layoutInflater.inflate(R.layout.dialog_clear_my_data, null);
                builder.setView(root);
                builder.setTitle(ResourceStrings.getString("CLEAR_DATABASE"));

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The host activity is finished and the main screen, if registered, is
                        // sent to today before the wipe is scheduled.
                        getActivity().finish();

                        // attempt to go to start on main
                        if(ActivityRegistry.mainActivity != null) {

                            ActivityRegistry.mainActivity.goToToday();
                        }

                        // The reset starts 200 ms later through the main handler, after this click
                        // handler has returned.
                        a_2.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The server reset runs first; local cleanup runs on the UI thread
                                // only when the returned task did not fault, so a failed request
                                // leaves local data in place and shows an error instead.
                                GalviVoApiClient.getInstance().resetAllData().continueWith(new Continuation() {
                                    @Override
                                    public Object then(Task task) throws Exception {

                                        if (!task.isFaulted()) {

                                            NeuralNetManager nn = new NeuralNetManager();
                                            // Cleans the neural net storage at nn.paths, passing
                                            // the current time.
                                            nn.cleanStorage(System.currentTimeMillis(), nn.paths);
                                            LoginActivity.clearLoginState();

                                            // Called before resetDatabase, so any copy it makes is
                                            // of the database as it was before the wipe.
                                            DatabaseDebugHelper.copyDatabaseFile(null, "galvivo.sqlite", null);

                                            DatabaseDebugHelper.deleteRecursively(new File(StorageUtils.getSaveDir() + "/ns"));

                                            DatabaseDebugHelper.resetDatabase(a_2.appContext);

                                        } else {

                                            DatabaseDebugHelper.showLoginError(task);
                                        }

                                        return null;
                                    }
                                }, Task.UI_THREAD_EXECUTOR, null);
                            }
                        }, 200L);
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // show() is called before getButton because the dialog's buttons are only
                // available once it has been shown.
                final AlertDialog dialog = builder.show();
                Window wind = dialog.getWindow();
                if(wind != null) {
                    wind.setLayout(ActivityIconManager.getScreenWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // OK stays disabled until the user confirms with the understand button
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                // The description and understand views are optional in the layout; each is only
                // set up when found.
                TextView description = (TextView) root.findViewById(R.id.dialog_clear_my_data_description);
                if(description != null) {
                    description.setText(ResourceStrings.getString("RESET_ALL_YOUR_PERSONAL_DATA"));
                }

                // If the understand button is not found, OK is never enabled and the dialog can
                // only be cancelled.
                Button understand = (Button) root.findViewById(R.id.dialog_clear_my_data_understand);
                if(understand != null) {
                    understand.setText(ResourceStrings.getString("I_UNDERSTAND"));
                    understand.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button hides itself, so confirming is a single tap, and then OK
                            // is enabled.
                            v.setVisibility(View.GONE);
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                        }
                    });
                }
            }
            return true;

        } else if (id == R.id.menu_filter_activities) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setIcon(R.drawable.ic_filter_grey600_36dp);
            alert.setTitle("Select Filter ");

            // maps the position in the dialog to the filter mode
            List<CharSequence> filterNames = new ArrayList<>();
            filterIndexMap.clear();
            int dialogIndex = 0;
            filterNames.add("No Filter");
            filterIndexMap.put(dialogIndex, 0);
            dialogIndex++;

            filterNames.add("Ignored Activities");
            filterIndexMap.put(dialogIndex, 1);
            dialogIndex++;

            // Example of the mapping: a non-premium user sees seven rows, so row 2 maps to mode 4
            // (Used Activities) and row 6 to mode 8; a premium user with preference 260 sees all
            // nine rows, where row and mode match.
            if (Subscription.isPremium()) {
                filterNames.add("Classified Activities");
                filterIndexMap.put(dialogIndex, 2);
                dialogIndex++;

                // Private Activities appears only for premium users for whom preference 260 is
                // true.
                if (AppPreferences.getBoolean(260)) {
                    filterNames.add("Private Activities");
                    filterIndexMap.put(dialogIndex, 3);
                    dialogIndex++;
                }
            }

            filterNames.add("Used Activities");
            filterIndexMap.put(dialogIndex, 4);
            dialogIndex++;

            filterNames.add("Phone Activities");
            filterIndexMap.put(dialogIndex, 5);
            dialogIndex++;

            filterNames.add("Computer Activities");
            filterIndexMap.put(dialogIndex, 6);
            dialogIndex++;

            filterNames.add("Contact Activities");
            filterIndexMap.put(dialogIndex, 7);
            dialogIndex++;

            filterNames.add("Custom categories");
            // The last entry doesn't advance dialogIndex, since no row follows it.
            filterIndexMap.put(dialogIndex, 8);

            // The list holds only String literals, so copying it into a String array succeeds.
            alert.setItems(filterNames.toArray(new String[filterNames.size()]), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // which is the clicked row; the map turns it into the mode, which is stored
                    // and shown on the icon before the adapter refilters.
                    int index = filterIndexMap.get(which);
                    setFilterMode(index);
                    dialog.dismiss();
                    adapter.applyFilter(emptyView, filterMode);
                }
            });
            alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alert.show();

        }

        return false;
    }


    /**
     * 0 means no filter; 1 to 8 are the modes listed in the filter dialog.
     */
    int filterMode = 0;

    /**
     * Any value outside 0 to 8 leaves filterMode unchanged, yet the icon is still refreshed.
     */
    public void setFilterMode(int filterM) {
        switch (filterM) {
            // No Filter
            case 0:
                filterMode = 0;
                break;
            // Ignored Activities
            case 1:
                filterMode = 1;
                break;
            // Classified Activities
            case 2:
                filterMode = 2;
                break;
            // Private
            case 3:
                filterMode = 3;
                break;
            // Used Activities
            case 4:
                filterMode = 4;
                break;
            // Phone Activities
            case 5:
                filterMode = 5;
                break;
            // Computer Activities
            case 6:
                filterMode = 6;
                break;
            // Contact Activities
            case 7:
                filterMode = 7;
                break;
            // Custom Categories
            case 8:
                filterMode = 8;
                break;
        }

        updateFilterIcon();
    }


    /**
     * Shows the outline icon for mode 0 and the filled icon for any other mode; it does nothing
     * until onCreateOptionsMenu has stored the menu item.
     */
    private void updateFilterIcon(){
        if (filterMenuItem == null) return;

        if (filterMode == 0){
            filterMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_filter_outline_white_24dp));
        } else {
            filterMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_filter_white_24dp));
        }
    }

    /**
     * Resolves the drop point to a row and then to a packed position; for example, a drop on a
     * group header gives that group and child -1, while a drop on a child row gives a child index
     * of 0 or more and returns false.
     */
    public boolean moveItemOnDrop(View v, DragEvent event) {
        int position = listView.pointToPosition((int)event.getX(), (int)event.getY());
        long pos = listView.getExpandableListPosition(position);
        int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
        int childPos = ExpandableListView.getPackedPositionChild(pos);

        // only a drop on a group header moves the activity
        if (groupPosition != -1 && childPos == -1) {
            // The first clip item must hold the activity id as decimal text; any other text makes
            // parseLong throw.
            long actId = Long.parseLong(event.getClipData().getItemAt(0).getText().toString());
            long targetGroupId = ActivityExpandableAdapter.getGroupIdAt(groupPosition);
            // Resets the view's background to color 0, which is fully transparent.
            v.setBackgroundColor(0);

            // Moves the activity into the target group's category before the toast reads the names
            // back.
            DataMaintenance.changeActivity(actId, targetGroupId, false, null);

            a_2.analyticsEvents.logEvent("APP_NAV", "ActivityDragDrop");
            Toast.makeText(getActivity(), StringMathUtil.capitalize(ActivityCache.getName(actId)) + " moved to " + StringMathUtil.capitalize(a_2.getCategoryName(targetGroupId)), Toast.LENGTH_LONG).show();

            // The moved activity's cached icon is evicted before the refresh, so the refreshed
            // list doesn't reuse it.
            ActivityIconManager.evictIcon(actId);
            adapter.refresh();
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set only while resumed, so other code finds the sheet only while it is in the
        // foreground.
        ActivityRegistry.sheetView = this;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so the registry no longer points at this fragment once it
        // starts pausing.
        ActivityRegistry.sheetView = null;

        super.onPause();
    }
}
