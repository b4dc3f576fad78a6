/*
 * Shows a full-size picker dialog that lists the rooms of one place and reports the user's choice
 * through an AppCheckListener. Callers set it up with setSelection, setIncludeAll and
 * setSelectionListener before show(), which reads those fields to load the room list and to decide
 * whether an edit row appears. Inside show(), a row of icons drives hidden panels: the search and
 * new-name inputs both filter one shared RoomAdapter, the new-name panel can create a room, and
 * the visit and clear actions either start an activity or report an empty-named Contact. While the
 * dialog is open, ActivityRegistry.navHelper points at this instance, and refresh() rebuilds the
 * dialog from fresh cache data.
 */
package com.galvivo.ui.activitypicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.b.a_2;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.adapters.AppCheckListener;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.model.Contact;
import com.galvivo.model.Place;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.AnimationHelper;
import com.galvivo.ui.PlaceVisitActivity;
import com.galvivo.ui.RoomActivity;
import com.galvivo.ui.customUI.NoCrashListView;

import java.util.ArrayList;

public final class RoomPickerDialog {
    private Activity activity;
    private NoCrashListView listView;
    /**
     * Room list loaded from RoomCache on every show(); the adapter built over it is filtered in
     * place by both text inputs.
     */
    private ArrayList<Contact> rooms;
    private RoomAdapter adapter;
    /**
     * Place and room ids come from setSelection, where 0 stands for none; the edit row appears
     * only when both are non-zero.
     */
    private long placeId;
    private long roomId;
    private boolean includeAll;
    private boolean searchActive;
    private AppCheckListener selectionListener;
    private AlertDialog dialog;
    /**
     * These panels and inputs are fields, not locals, because click listeners created earlier in
     * show() reach them; all are assigned before show() returns, so they are set by the time any
     * click arrives.
     */
    private View searchPanel;
    private View newPanel;
    private LinearLayout visitLayout;
    private EditText searchInput;
    private EditText newNameInput;
    private RelativeLayout newInputLayout;

    public RoomPickerDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only ids are kept: the room id is read from the Contact's parentId, not its own id, and a
     * null argument becomes 0, so setSelection(place, null) leaves roomId at 0 and hides the edit
     * row.
     */
    public void setSelection(Place place, Contact activity) {
        this.placeId = place != null ? place.id : 0;
        this.roomId = activity != null ? activity.parentId : 0;
    }

    /**
     * Passed straight to RoomCache.getRooms on each show().
     */
    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    public void setSelectionListener(AppCheckListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Returns null without showing anything when the activity is finishing or the guard below is
     * still set; otherwise it returns the shown dialog.
     */
    public AlertDialog show() {
        if (activity.isFinishing()) return null;
        // swipeDisabledFlag acts as a short global guard: the first call sets it and a task posted
        // through a_2.deviceProvider clears it after 10 ms, so a double tap opens only one dialog.
        if (ActivityRegistry.swipeDisabledFlag) return null;
        ActivityRegistry.swipeDisabledFlag = true;
        a_2.deviceProvider.a(new Runnable() {
            public void run() {
                ActivityRegistry.swipeDisabledFlag = false;
            }
        }, 10L);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        View layout = a_2.layoutInflater.inflate(R.layout.input_list_root, null);
        ViewGroup icons = (ViewGroup) layout.findViewById(R.id.dialogIconsLayout);
        builder.setView(layout);
        // The dialog is shown before listView is looked up, because an AlertDialog installs its
        // content view only when show() creates it.
        dialog = builder.show();
        listView = (NoCrashListView) dialog.findViewById(R.id.inputListView);
        // Reloaded on each call, so refresh() picks up rooms added since the last show().
        rooms = RoomCache.getRooms(placeId, includeAll);
        if (placeId != 0 && roomId != 0) {
            // Edit button
            View editView = View.inflate(activity, R.layout.input_list_edit, null);
            LinearLayout editLayout = (LinearLayout) editView.findViewById(R.id.layoutEdit);
            TextView editText = (TextView) editView.findViewById(R.id.textEdit);
            editText.setText("Edit room " + RoomCache.getRoomName(roomId));
            editLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(activity, RoomActivity.class);
                    // RoomActivity receives names, not ids, and they are looked up at click time.
                    intent.putExtra("placeName", PlaceStore.getPlaceName(placeId));
                    intent.putExtra("roomName", RoomCache.getRoomName(roomId));
                    activity.startActivity(intent);
                }
            });
            icons.addView(editView);
        }
        searchActive = false;
        // Action buttons: search, new, visit, clear
        View searchActionsView = View.inflate(activity, R.layout.input_list_room_icons, null);
        TextView searchIconText = (TextView) searchActionsView.findViewById(R.id.placeIconSearchLabel);
        searchIconText.setText("Search");
        final ImageView searchIcon = (ImageView) searchActionsView.findViewById(R.id.placeIconSearch);
        // Hides the new-name input and then reuses searchPanel's click handler, so tapping either
        // the icon or the panel focuses the search field and raises the keyboard.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnimationHelper.fadeIn(searchIcon);
                if (newInputLayout != null) newInputLayout.setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                searchPanel.performClick();
            }
        });
        TextView saveIconText = (TextView) searchActionsView.findViewById(R.id.placeIconSaveLabel);
        saveIconText.setText("New");
        final ImageView saveIcon = (ImageView) searchActionsView.findViewById(R.id.placeIconSave);
        // Switches from the search input to the new-name input, then runs newPanel's handler,
        // which seeds the name from the search text.
        saveIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnimationHelper.fadeIn(saveIcon);
                searchInput.setVisibility(View.GONE);
                newNameInput.setVisibility(View.VISIBLE);
                newInputLayout.setVisibility(View.VISIBLE);
                newPanel.performClick();
            }
        });
        TextView visitIconText = (TextView) searchActionsView.findViewById(R.id.placeIconVisitLabel);
        visitIconText.setText("Visit place");
        final ImageView visitIcon = (ImageView) searchActionsView.findViewById(R.id.placeIconVisit);
        visitIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The keyboard is hidden from both inputs because either may hold focus;
                // visitLayout is run through performClick, which calls its listener even though
                // the layout is GONE.
                if (newPanel != null) {
                    a_2.inputMethodManager.hideSoftInputFromWindow(newPanel.getWindowToken(), 0);
                }
                if (searchInput != null) {
                    a_2.inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
                AnimationHelper.fadeIn(visitIcon);
                visitLayout.performClick();
            }
        });
        TextView removeIconText = (TextView) searchActionsView.findViewById(R.id.placeIconRemoveLabel);
        removeIconText.setText("Clear");
        final ImageView removeIcon = (ImageView) searchActionsView.findViewById(R.id.placeIconRemove);
        removeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (newPanel != null) {
                    a_2.inputMethodManager.hideSoftInputFromWindow(newPanel.getWindowToken(), 0);
                }
                if (searchInput != null) {
                    a_2.inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
                AnimationHelper.fadeIn(removeIcon);
                // Reports a Contact for the current place with an empty name and checked set to
                // true, then closes the dialog; without a listener it only closes.
                if (selectionListener != null) {
                    selectionListener.onAppChecked(new Contact(placeId, ""), true);
                }
                dialog.dismiss();
            }
        });
        icons.addView(searchActionsView);
        // Search panel
        searchPanel = View.inflate(activity, R.layout.input_list_search, null);
        final LinearLayout searchLayout = (LinearLayout) searchPanel.findViewById(R.id.layoutSearch);
        searchLayout.setVisibility(View.GONE);
        TextView searchText = (TextView) searchPanel.findViewById(R.id.textSearch);
        searchInput = (EditText) searchPanel.findViewById(R.id.editTextSearch);
        searchText.setText("Search room");
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back with text present only empties the field and hides the keyboard, consuming
                // the key. For example, typing "kit" and pressing Back clears the filter, and a
                // second Back returns false so the dialog gets its default back handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!searchInput.getText().toString().isEmpty()){
                        searchInput.setText("");
                        a_2.inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                        return true;
                    }
                }
                return false;
            }
        });
        searchPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                searchInput.requestFocus();
                // Clearing NOT_FOCUSABLE and ALT_FOCUSABLE_IM lets the dialog window take
                // input-method focus, and ALWAYS_VISIBLE asks for the keyboard to show for the
                // field just focused.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text feeds the shared adapter filter; the adapter is created later in
                // show(), but before any text can be typed.
                adapter.filter(s.toString().trim());
            }
        });
        icons.addView(searchPanel);
        // Add new panel
        newPanel = View.inflate(activity, R.layout.input_list_new, null);
        final LinearLayout saveLayout = (LinearLayout) newPanel.findViewById(R.id.layoutSaveNew);
        saveLayout.setVisibility(View.GONE);
        final TextView saveText = (TextView) newPanel.findViewById(R.id.textSaveNew);
        newInputLayout = (RelativeLayout) newPanel.findViewById(R.id.layoutSaveNewInput);
        newNameInput = (EditText) newPanel.findViewById(R.id.editTextNew);
        ImageView newImage = (ImageView) newPanel.findViewById(R.id.imageNew);
        saveText.setText("Save new room");
        saveText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!saveText.getText().toString().isEmpty()){
                        saveText.setText("");
                        a_2.inputMethodManager.hideSoftInputFromWindow(saveText.getWindowToken(), 0);
                        return true;
                    }
                }
                return false;
            }
        });
        newPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (searchInput != null) {
                    // Carries the trimmed search text over, so a search that found nothing can be
                    // saved as a new room without retyping.
                    newNameInput.setText(searchInput.getText().toString().trim());
                }
                saveLayout.setVisibility(View.GONE);
                newInputLayout.setVisibility(View.VISIBLE);
                newNameInput.requestFocus();
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        newNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a new name filters the same list, so existing rooms that match show up
                // before a duplicate is created.
                adapter.filter(s.toString().trim());
            }
        });
        newImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String name = newNameInput.getText().toString().trim();
                // The duplicate check comes before the empty check. For example, "  Kitchen " is
                // trimmed to "Kitchen", and if RoomCache already has that name for placeId, a
                // separate alert opens and this dialog stays open.
                if (RoomCache.findRoomId(placeId, name) != 0) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                    builder.setTitle("New room");
                    builder.setMessage("There is already a room named " + name);
                    // This button only closes the alert: the dialog parameter shadows the field,
                    // so the picker itself is not dismissed.
                    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    return;
                }
                // An empty name does nothing and leaves the dialog open.
                if (!name.isEmpty()) {
                    // With placeId 0 or no listener, no room is created, yet the keyboard is still
                    // hidden and the dialog still closes.
                    if (selectionListener != null && placeId != 0) {
                        Contact room = new Contact(placeId, name);
                        // The reported Contact carries the room id in parentId, matching how
                        // setSelection reads roomId back.
                        room.parentId = RoomCache.findOrCreateRoomId(placeId, name);
                        selectionListener.onAppChecked(room, true);
                    }
                    a_2.inputMethodManager.hideSoftInputFromWindow(newPanel.getWindowToken(), 0);
                    dialog.dismiss();
                }
            }
        });
        icons.addView(newPanel);
        // Visit place button
        View saveVisitView = View.inflate(activity, R.layout.input_list_visit, null);
        visitLayout = (LinearLayout) saveVisitView.findViewById(R.id.layoutVisit);
        visitLayout.setVisibility(View.GONE);
        visitLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // PlaceVisitActivity gets the numeric place id, unlike RoomActivity, which gets
                // names.
                Intent intent = new Intent(activity, PlaceVisitActivity.class);
                intent.putExtra("placeId", placeId);
                activity.startActivity(intent);
            }
        });
        adapter = new RoomAdapter(activity, rooms);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (newPanel != null) {
                    a_2.inputMethodManager.hideSoftInputFromWindow(newPanel.getWindowToken(), 0);
                }
                if (searchInput != null) {
                    a_2.inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
                // Only Contact items are reported and close the dialog; a click on anything else
                // leaves it open with the keyboard hidden.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof Contact) {
                    Contact room = (Contact) item;
                    if (selectionListener != null) {
                        selectionListener.onAppChecked(room, true);
                    }
                    dialog.dismiss();
                }
            }
        });
        // navHelper lets other code reach the open picker; the dismiss listener clears it so that
        // it does not outlive the dialog.
        ActivityRegistry.navHelper = this;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ActivityRegistry.navHelper = null;
            }
        });
        // Sized after show(), so the window spans the screen width and the content height instead
        // of the default dialog size.
        dialog.getWindow().setLayout(ActivityIconManager.getScreenWidth(activity), ActivityIconManager.getContentHeight(activity));
        return dialog;
    }

    /**
     * Rebuilds the dialog with fresh data; with no dialog yet, it just calls show().
     */
    public void refresh() {
        if (dialog != null) {
            // The old dismiss listener is swapped for a no-op first; otherwise dismissing would
            // clear navHelper and could undo the assignment the new show() makes.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {}
            });
            dialog.dismiss();
            // Resets the double-tap guard so that the show() below is not turned away within the
            // 10 ms window.
            ActivityRegistry.swipeDisabledFlag = false;
        }
        // show() can still return null if the activity is finishing, which leaves no dialog after
        // the old one was dismissed.
        show();
    }
}
