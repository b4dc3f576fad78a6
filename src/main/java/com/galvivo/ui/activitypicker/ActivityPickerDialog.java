/*
 * Builds and shows a dialog for choosing an activity. The setters only record options, and show()
 * reads them once while assembling the dialog, so they must be called before it. show() loads
 * suggestions from ActivityCache into an ActivityPickerAdapter. It adds an icon bar (Search, New,
 * Category, Clear), a search field that refilters the adapter as text changes, an optional field
 * for naming a new activity, and optional permission and All activities headers. Tapping a row,
 * header or icon reports the choice to the matching listener and dismisses the dialog. The static
 * ActivityRegistry.swipeDisabledFlag, set by show() and cleared by the runnable it passes along or
 * by reopen(), makes another show() return null while set.
 */
package com.galvivo.ui.activitypicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.adapters.AssistantItemListener;
import com.galvivo.adapters.OnItemChangedListener;
import com.galvivo.adapters.Refreshable;
import com.galvivo.adapters.StateChangeListener;
import com.galvivo.adapters.ValueCallback;
import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.data.ActivityCache;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Contact;
import com.galvivo.model.Labeled;
import com.galvivo.model.Place;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.AnimationHelper;
import com.galvivo.ui.customUI.NoCrashListView;

import java.util.ArrayList;

public final class ActivityPickerDialog {
    private View bottomSpacer;
    private CheckBox bottomCheckBox;
    private Place currentCategory;
    private Contact dataSource;
    private NoCrashListView listView;
    private int sortOrder;
    private long fromTime;
    private long categoryId;
    private long toTime;
    private int groupMode;
    private long preselectedId;
    private boolean showAllOption;
    private boolean excludeHidden;
    private boolean showPermission;
    private boolean showDefault;
    private boolean compactMode;
    /**
     * A new adapter is created on each show(); the text watchers reach the current one through
     * this field.
     */
    ActivityPickerAdapter adapter;
    EditText searchEditText;
    View searchView;
    EditText newEditText;
    View newView;
    RelativeLayout newInputLayout;
    android.support.v7.app.AlertDialog dialog;
    /**
     * Receives the chosen activity from a list row, a saved new name, the Clear icon or the All
     * activities header.
     */
    OnItemChangedListener primaryListener;
    /**
     * Called after primaryListener, and only when a new activity is saved from the new-name field.
     */
    OnItemChangedListener secondaryListener;
    /**
     * Told each time the default-activity check box changes.
     */
    ValueCallback checkedListener;
    /**
     * Receives calendar events picked from the list.
     */
    AssistantItemListener groupListener;
    /**
     * Handed to the category list opened by the Category icon. That icon only appears when this
     * listener is set.
     */
    StateChangeListener categoryListener;
    /**
     * Refreshed only when the dialog is cancelled, not when a choice dismisses it.
     */
    Refreshable cancelListener;
    private boolean hideNew;
    /**
     * Passed to ActivityCache.getSuggestions. It starts true unless setShowArchived(false) is
     * called before show().
     */
    private boolean showArchived = true;
    Activity activity;
    /**
     * Suggestions loaded by the latest show(). The adapter filters this same list in place.
     */
    private ArrayList<Labeled> items;

    public ActivityPickerDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Both values go to ActivityCache.getSuggestions. The category also decides whether the
     * default-activity check box appears.
     */
    public final void setFilters(Place category, Contact datasource) {
        this.currentCategory = category;
        this.dataSource = datasource;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    /**
     * A nonzero id is needed for the Category icon to appear and for the default check box to be
     * ticked.
     */
    public final void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public final void setToTime(long toTime) {
        this.toTime = toTime;
    }

    /**
     * The apps used during the slot, most used first: the first one leads the suggestions.
     */
    public final void setApps(ArrayList<Long> apps) {
        // Overwrites fromTime, so whichever of this and setFromTime runs last wins. For [7, 3]
        // fromTime becomes 7, and a null or empty list gives 0. A null first element fails when
        // unboxed.
        this.fromTime = apps == null || apps.isEmpty() ? 0 : apps.get(0);
    }

    public final void setGroupMode(int groupMode) {
        this.groupMode = groupMode;
    }

    /**
     * show() then hides the New icon and never builds the new-name views, leaving newView,
     * newEditText and newInputLayout null.
     */
    public final void hideNewOption() {
        this.hideNew = true;
    }

    /**
     * show() hands this value to the adapter as its category filter, so the list opens with only
     * activities of that category.
     */
    public final void setPreselectedId(long categoryId) {
        this.preselectedId = categoryId;
    }

    public final void showAllItems() {
        this.showAllOption = true;
    }

    /**
     * show() passes the negation of this flag to getSuggestions, so hidden items are requested
     * unless this is called.
     */
    public final void excludeHiddenItems() {
        this.excludeHidden = true;
    }

    /**
     * enableCompactMode clears this flag again; a later call to this method sets it back.
     */
    public final void showPermissionHeader() {
        this.showPermission = true;
    }

    public final void setPrimaryListener(OnItemChangedListener primaryListener) {
        this.primaryListener = primaryListener;
    }

    public final void setCheckedListener(ValueCallback checkedListener) {
        this.checkedListener = checkedListener;
    }

    public final void setGroupListener(AssistantItemListener groupListener) {
        this.groupListener = groupListener;
    }

    public final void setCategoryListener(StateChangeListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    public final void setCancelListener(Refreshable cancelListener) {
        this.cancelListener = cancelListener;
    }

    public final void setShowDefault(boolean showDefault) {
        this.showDefault = showDefault;
    }

    /**
     * Besides setting compactMode, which goes to getSuggestions, this turns off the permission
     * header and the New option.
     */
    public final void enableCompactMode() {
        this.compactMode = true;
        this.showPermission = false;
        this.hideNew = true;
    }

    /**
     * Returns null without building anything if the host activity is finishing or destroyed, or
     * while the shared flag is set. Otherwise it returns the dialog, already on screen.
     */
    public final android.support.v7.app.AlertDialog show() {
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return null;
        }
        // Guard against opening the dialog twice in quick succession
        if (ActivityRegistry.swipeDisabledFlag) {
            return null;
        }
        // The flag is set before building, so a second call that arrives before the runnable below
        // clears it returns null.
        ActivityRegistry.swipeDisabledFlag = true;
        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                ActivityRegistry.swipeDisabledFlag = false;
            }
        }, 10L);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.activity);
        // The dialogIconsLayout inside this root receives the icon bar, the search row and the
        // new-name row, in that order.
        View inputListRoot = android.support.design.b.a_2.layoutInflater.inflate(R.layout.input_list_root, null);
        ViewGroup dialogIconsLayout = (ViewGroup) inputListRoot.findViewById(R.id.dialogIconsLayout);
        builder.setView(inputListRoot);
        // builder.show() comes before the lookups below because the list view is found through the
        // dialog, which has its content only once shown.
        this.dialog = builder.show();
        this.listView = (NoCrashListView) this.dialog.findViewById(R.id.inputListView);
        View placeIconsView = View.inflate(this.activity, R.layout.input_list_place_icons, null);
        ((TextView) placeIconsView.findViewById(R.id.placeIconSearchLabel)).setText("Search");
        final ImageView searchIcon = (ImageView) placeIconsView.findViewById(R.id.placeIconSearch);
        // The handlers below read fields such as searchView and newInputLayout that are assigned
        // further down. They run only on a tap, after show() has set them.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                AnimationHelper.fadeIn(searchIcon);
                // newInputLayout is null when the New option is hidden.
                if (ActivityPickerDialog.this.newInputLayout != null) {
                    ActivityPickerDialog.this.newInputLayout.setVisibility(View.GONE);
                }
                ActivityPickerDialog.this.searchEditText.setVisibility(View.VISIBLE);
                // performClick runs the searchView handler below, which focuses the field and
                // brings up the keyboard.
                ActivityPickerDialog.this.searchView.performClick();
            }
        });
        TextView saveLabel = (TextView) placeIconsView.findViewById(R.id.placeIconSaveLabel);
        saveLabel.setText("New");
        final ImageView saveIcon = (ImageView) placeIconsView.findViewById(R.id.placeIconSave);
        // The New handler and the new-name views are built under the same condition, so the fields
        // it touches are always set when it runs.
        if (!this.hideNew) {
            saveIcon.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View v) {
                    AnimationHelper.fadeIn(saveIcon);
                    ActivityPickerDialog.this.searchEditText.setVisibility(View.GONE);
                    ActivityPickerDialog.this.newEditText.setVisibility(View.VISIBLE);
                    ActivityPickerDialog.this.newInputLayout.setVisibility(View.VISIBLE);
                    // performClick runs the newView handler below, which copies in the search text
                    // and brings up the keyboard.
                    ActivityPickerDialog.this.newView.performClick();
                }
            });
        } else {
            saveLabel.setVisibility(View.INVISIBLE);
            saveIcon.setVisibility(View.INVISIBLE);
        }
        TextView mapLabel = (TextView) placeIconsView.findViewById(R.id.placeIconMapLabel);
        ImageView mapIcon = (ImageView) placeIconsView.findViewById(R.id.placeIconMap);
        // The third icon becomes a Category button only when a category id was given and a
        // listener can receive the choice. Otherwise it and its label are made invisible but still
        // take up their space.
        if (this.categoryId != 0 && this.categoryListener != null) {
            mapIcon.setImageResource(R.drawable.ic_label_outline_white_48dp);
            mapLabel.setText("Category");
            mapIcon.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View v) {
                    // This dialog closes before the category list opens, so the two are never
                    // shown together.
                    ActivityPickerDialog.this.dialog.dismiss();
                    InputListDialog dialog2 = new InputListDialog(ActivityPickerDialog.this.activity);
                    dialog2.setListener(ActivityPickerDialog.this.categoryListener);
                    dialog2.show();
                }
            });
        } else {
            mapIcon.setVisibility(View.INVISIBLE);
            mapLabel.setVisibility(View.INVISIBLE);
        }
        ((TextView) placeIconsView.findViewById(R.id.placeIconRemoveLabel)).setText("Clear");
        final ImageView removeIcon = (ImageView) placeIconsView.findViewById(R.id.placeIconRemove);
        removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                // Hides the keyboard from whichever input exists and reports an Activity2 with an
                // empty name to the primary listener. That is the same value the All activities
                // header sends. Then the dialog closes.
                if (ActivityPickerDialog.this.newView != null) {
                    android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(ActivityPickerDialog.this.newView.getWindowToken(), 0);
                }
                if (ActivityPickerDialog.this.searchEditText != null) {
                    android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(ActivityPickerDialog.this.searchEditText.getWindowToken(), 0);
                }
                AnimationHelper.fadeIn(removeIcon);
                if (ActivityPickerDialog.this.primaryListener != null) {
                    ActivityPickerDialog.this.primaryListener.onItemChanged(new Activity2(""), true);
                }
                ActivityPickerDialog.this.dialog.dismiss();
            }
        });
        dialogIconsLayout.addView(placeIconsView);
        this.searchView = View.inflate(this.activity, R.layout.input_list_search, null);
        final LinearLayout searchLayout = (LinearLayout) this.searchView.findViewById(R.id.layoutSearch);
        searchLayout.setVisibility(View.GONE);
        TextView searchLabel = (TextView) this.searchView.findViewById(R.id.textSearch);
        this.searchEditText = (EditText) this.searchView.findViewById(R.id.editTextSearch);
        searchLabel.setText("Search activity");
        // Back on a non-empty field clears it and consumes the key; the watcher below then
        // refilters. Back on an empty field is left for the dialog to handle.
        this.searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override // android.view.View.OnKeyListener
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && !ActivityPickerDialog.this.searchEditText.getText().toString().isEmpty()) {
                    ActivityPickerDialog.this.searchEditText.setText("");
                    android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(ActivityPickerDialog.this.searchEditText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        this.searchView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                ActivityPickerDialog.this.searchEditText.setVisibility(View.VISIBLE);
                ActivityPickerDialog.this.searchEditText.setHint("Search activity");
                ActivityPickerDialog.this.searchEditText.requestFocus();
                // Let the dialog take focus and show the keyboard
                ActivityPickerDialog.this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                ActivityPickerDialog.this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each edit refilters with the trimmed text. When nothing matches, the adapter lists a
            // single fresh entry built from that text.
            @Override // android.text.TextWatcher
            public final void afterTextChanged(Editable query) {
                if (query == null) {
                    return;
                }
                ActivityPickerDialog.this.adapter.applyFilter(query.toString().trim());
            }
        });
        dialogIconsLayout.addView(this.searchView);
        // The whole new-name row exists only when hideNew is false; newView, newEditText and
        // newInputLayout stay null otherwise.
        if (!this.hideNew) {
            this.newView = View.inflate(this.activity, R.layout.input_list_new, null);
            final LinearLayout normalizeNameLayout = (LinearLayout) this.newView.findViewById(R.id.layoutSaveNew);
            normalizeNameLayout.setVisibility(View.GONE);
            final TextView normalizeNameLabel = (TextView) this.newView.findViewById(R.id.textSaveNew);
            this.newInputLayout = (RelativeLayout) this.newView.findViewById(R.id.layoutSaveNewInput);
            this.newEditText = (EditText) this.newView.findViewById(R.id.editTextNew);
            ImageView normalizeNameIcon = (ImageView) this.newView.findViewById(R.id.imageNew);
            normalizeNameLabel.setText("Save new activity");
            normalizeNameLabel.setOnKeyListener(new View.OnKeyListener() {
                @Override // android.view.View.OnKeyListener
                public final boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && !normalizeNameLabel.getText().toString().isEmpty()) {
                        normalizeNameLabel.setText("");
                        android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(normalizeNameLabel.getWindowToken(), 0);
                        return true;
                    }
                    return false;
                }
            });
            this.newView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View v) {
                    // The trimmed search text is copied in, so a name typed while searching
                    // becomes the proposed new name. Setting it also runs the watcher below.
                    ActivityPickerDialog.this.newEditText.setText(ActivityPickerDialog.this.searchEditText.getText().toString().trim());
                    normalizeNameLayout.setVisibility(View.GONE);
                    ActivityPickerDialog.this.newInputLayout.setVisibility(View.VISIBLE);
                    ActivityPickerDialog.this.newEditText.setHint("Enter a new activity name");
                    ActivityPickerDialog.this.newEditText.requestFocus();
                    // Let the dialog take focus and show the keyboard
                    ActivityPickerDialog.this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    ActivityPickerDialog.this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });
            this.newEditText.addTextChangedListener(new TextWatcher() {
                @Override // android.text.TextWatcher
                public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override // android.text.TextWatcher
                public final void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override // android.text.TextWatcher
                public final void afterTextChanged(Editable query) {
                    if (query == null) {
                        return;
                    }
                    String text = query.toString();
                    // Only show matches once at least three characters are typed
                    if (text != null && 3 <= text.length()) {
                        // The length is checked before trimming, so "  a" passes and filters by
                        // "a".
                        ActivityPickerDialog.this.adapter.applyFilter(text.trim());
                        return;
                    }
                    // Only the shown list is emptied and allItems is untouched, so a later filter
                    // brings the matches back.
                    ActivityPickerDialog.this.adapter.visibleItems.clear();
                    ActivityPickerDialog.this.adapter.notifyDataSetChanged();
                }
            });
            normalizeNameIcon.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View v) {
                    String name = ActivityPickerDialog.this.newEditText.getText().toString().trim();
                    // A name that ActivityCache already knows gives a nonzero id. The user is
                    // told, and the picker stays open.
                    if (ActivityCache.findIdByName(name, 0) != 0) {
                        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(ActivityPickerDialog.this.activity);
                        alertBuilder.setTitle("New activity");
                        alertBuilder.setMessage("There is already an activity named ".concat(String.valueOf(name)));
                        alertBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override // android.content.DialogInterface.OnClickListener
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertBuilder.show();
                        return;
                    }
                    // An empty name does nothing, and the picker stays open.
                    if (!name.isEmpty()) {
                        Activity2 newActivity = new Activity2(name);
                        // The same new Activity2 goes first to the primary listener, then to the
                        // secondary one, and then the dialog closes.
                        if (ActivityPickerDialog.this.primaryListener != null) {
                            ActivityPickerDialog.this.primaryListener.onItemChanged(newActivity, true);
                        }
                        android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(ActivityPickerDialog.this.newView.getWindowToken(), 0);
                        if (ActivityPickerDialog.this.secondaryListener != null) {
                            ActivityPickerDialog.this.secondaryListener.onItemChanged(newActivity, true);
                        }
                        ActivityPickerDialog.this.dialog.dismiss();
                    }
                }
            });
            dialogIconsLayout.addView(this.newView);
        }
        // The calendar permission state picks the header: 3 adds one that opens the app settings.
        // 2 or 0 adds one that asks for calendar access and also asks on its own after 100 ms. Any
        // other state adds no header.
        if (this.showPermission) {
            int permissionState = PermissionUtils.calendarPermissionState(this.activity);
            if (permissionState == 3) {
                View permissionView = View.inflate(this.activity, R.layout.input_list_permission, null);
                ((LinearLayout) permissionView.findViewById(R.id.layoutPermission)).setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View v) {
                        PermissionUtils.openAppSettings(ActivityPickerDialog.this.activity);
                    }
                });
                this.listView.addHeaderView(permissionView);
            } else if (permissionState == 2 || permissionState == 0) {
                View permissionCalendarView = View.inflate(this.activity, R.layout.input_list_permission_calendar, null);
                ((LinearLayout) permissionCalendarView.findViewById(R.id.layoutPermission)).setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View v) {
                        PermissionUtils.requestCalendar(ActivityPickerDialog.this.activity);
                    }
                });
                this.listView.addHeaderView(permissionCalendarView);
                if (this.showPermission) {
                    this.listView.postDelayed(new Runnable() {
                        @Override // java.lang.Runnable
                        public final void run() {
                            PermissionUtils.requestCalendar(ActivityPickerDialog.this.activity);
                        }
                    }, 100L);
                }
            }
        }
        // These headers are added before setAdapter further down. ListView on older platform
        // releases refuses headers added after an adapter is set.
        if (this.showAllOption) {
            View allView = View.inflate(this.activity, R.layout.input_list_all, null);
            TextView allTextView = (TextView) allView.findViewById(R.id.row_text);
            allTextView.setText("All activities");
            allTextView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View v) {
                    if (ActivityPickerDialog.this.primaryListener != null) {
                        ActivityPickerDialog.this.primaryListener.onItemChanged(new Activity2(""), true);
                    }
                    ActivityPickerDialog.this.dialog.dismiss();
                }
            });
            this.listView.addHeaderView(allView);
        }
        // Suggestions are reloaded on every show(), using the options recorded by the setters.
        this.items = ActivityCache.getSuggestions(this.currentCategory, this.dataSource, this.fromTime, this.categoryId, this.toTime, this.showArchived, this.groupMode, !this.excludeHidden, this.sortOrder, this.compactMode);
        this.adapter = new ActivityPickerAdapter(this.activity, this.items);
        // With a preselected id, the list opens narrowed to that category. If nothing passes, the
        // adapter's fallback entry is shown instead.
        if (this.preselectedId != 0) {
            this.adapter.categoryFilter = this.preselectedId;
            this.adapter.applyFilter("");
        }
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                if (ActivityPickerDialog.this.newView != null) {
                    android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(ActivityPickerDialog.this.newView.getWindowToken(), 0);
                }
                if (ActivityPickerDialog.this.searchEditText != null) {
                    android.support.design.b.a_2.inputMethodManager.hideSoftInputFromWindow(ActivityPickerDialog.this.searchEditText.getWindowToken(), 0);
                }
                // The position is resolved through the AdapterView, which accounts for header
                // views. Indexing the adapter's list by i directly would be off by the number of
                // headers.
                Object avmp = adapterView.getItemAtPosition(i);
                // Activities go to the primary listener and calendar events to the group listener.
                // Anything else is reported to no one, yet the dialog still closes.
                if (avmp instanceof Activity2) {
                    Activity2 avm = (Activity2) avmp;
                    if (ActivityPickerDialog.this.primaryListener != null) {
                        ActivityPickerDialog.this.primaryListener.onItemChanged(avm, true);
                    }
                } else if (avmp instanceof CalendarEventInstance) {
                    CalendarEventInstance calendarEventInstance = (CalendarEventInstance) avmp;
                    if (ActivityPickerDialog.this.groupListener != null) {
                        ActivityPickerDialog.this.groupListener.onEventSelected(calendarEventInstance);
                    }
                }
                ActivityPickerDialog.this.dialog.dismiss();
            }
        });
        this.bottomSpacer = this.dialog.findViewById(R.id.spacerBottom);
        this.bottomCheckBox = (CheckBox) this.dialog.findViewById(R.id.checkBoxBottom);
        // The check box shows only when setShowDefault(true) was called and the current category
        // exists with a nonzero id.
        if (!this.showDefault || this.currentCategory == null || this.currentCategory.id == 0) {
            this.bottomSpacer.setVisibility(View.GONE);
            this.bottomCheckBox.setVisibility(View.GONE);
        } else {
            this.bottomSpacer.setVisibility(View.VISIBLE);
            this.bottomCheckBox.setVisibility(View.VISIBLE);
            this.bottomCheckBox.setText("Default activity for " + this.currentCategory.name);
            // It is ticked when categoryId equals the category's creationTime, for example 42 and
            // 42; a categoryId of 0 never ticks it. The listener is attached afterwards, so this
            // initial state is not reported.
            this.bottomCheckBox.setChecked(this.categoryId != 0 && this.categoryId == this.currentCategory.creationTime);
            this.bottomCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override // android.widget.CompoundButton.OnCheckedChangeListener
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (ActivityPickerDialog.this.checkedListener != null) {
                        ActivityPickerDialog.this.checkedListener.onChanged(isChecked);
                    }
                }
            });
        }
        ActivityRegistry.navPresenter = this;
        // Runs only on cancel, such as the back key, not when a choice calls dismiss(). So
        // cancelListener hears only about the user backing out.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override // android.content.DialogInterface.OnCancelListener
            public final void onCancel(DialogInterface dialog) {
                if (ActivityPickerDialog.this.cancelListener != null) {
                    ActivityPickerDialog.this.cancelListener.refresh();
                }
                ActivityRegistry.navFragment = null;
            }
        });
        Window dialogWindow = this.dialog.getWindow();
        // The size is set after the dialog is shown. AlertDialog applies its own window layout
        // when first shown, which would replace a size set earlier.
        dialogWindow.setLayout(ActivityIconManager.getScreenWidth(this.activity), ActivityIconManager.getContentHeight(this.activity));
        return this.dialog;
    }

    public final void setSecondaryListener(OnItemChangedListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    public final void setShowArchived(boolean showAll) {
        this.showArchived = showAll;
    }

    /**
     * Closes the current dialog with an empty dismiss listener in place of any earlier one. It
     * clears the shared flag so show() is not refused, then builds a fresh dialog with reloaded
     * suggestions and a new adapter. Without a previous dialog the flag is left as it is, so
     * show() can still return null.
     */
    public final void reopen() {
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override // android.content.DialogInterface.OnDismissListener
                public final void onDismiss(DialogInterface dialog) {
                }
            });
            this.dialog.dismiss();
            ActivityRegistry.swipeDisabledFlag = false;
        }
        show();
    }
}
