/*
 * Shows a dialog for picking a category from the values of a_2.categories, or for typing a new
 * one, and reports the choice to a StateChangeListener. show() builds the dialog and adds up to
 * two header rows: a custom-entry checkbox when setCustomSelection was called, and a "Save new
 * category" row unless hideNewOption was called. It then fills a LineItemAdapter with the
 * categories. The nested listeners share state through the owner's package-private fields:
 * hasCustom and customChecked decide the third argument of onStateChanged, and dialog is dismissed
 * after a pick or a save. hideNewOption and setCustomSelection must be called before show(),
 * because show() reads hideNew and hasCustom only while it builds the headers.
 */
package com.galvivo.ui.activitypicker;

import android.app.Activity;
import android.support.design.b.a_2;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.adapters.StateChangeListener;
import com.galvivo.data.ActivityCache;
import com.galvivo.model.Category;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.customUI.NoCrashListView;

import java.util.ArrayList;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.view.KeyEvent;
import android.view.View.OnKeyListener;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.text.Editable;
import android.text.TextWatcher;
import com.galvivo.logging2.StringMathUtil;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

public final class InputListDialog {
    /**
     * hasCustom, customId and customChecked are package-private so that the static nested
     * listeners can read and update them through their owner reference.
     */
    boolean hasCustom;
    long customId;
    boolean customChecked;
    private boolean hideNew;
    private ArrayList<Category> items;
    private NoCrashListView listView;

    LineItemAdapter adapter;
    AlertDialog dialog;
    StateChangeListener listener;
    Activity activity;

    public InputListDialog(Activity activity) {
        this.activity = activity;
    }

    public final void hideNewOption() {
        this.hideNew = true;
    }

    /**
     * Asks show() to add the custom-entry checkbox for this id. The checked value reaches the box
     * only if ActivityCache finds that id when show() runs.
     */
    public final void setCustomSelection(long id, boolean checked) {
        this.hasCustom = true;
        this.customChecked = checked;
        this.customId = id;
    }

    public final void setListener(StateChangeListener listener) {this.listener = listener;}

    /**
     * Returns null without showing anything when the activity is finishing or
     * ActivityRegistry.swipeDisabledFlag is already set. Otherwise it returns the dialog, already
     * shown.
     */
    public final AlertDialog show() {
        if (this.activity.isFinishing()) {return null;}
        if (ActivityRegistry.swipeDisabledFlag) {return null;}
        // Block a second dialog from opening until the flag is cleared shortly after
        ActivityRegistry.swipeDisabledFlag = true;
        // GuardReset's run() is what sets swipeDisabledFlag back to false.
        a_2.deviceProvider.a(new GuardReset(this), 10L);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(a_2.layoutInflater.inflate(R.layout.input_list_root, null));
        // The dialog is shown first so that findViewById on it can reach the inflated list view.
        this.dialog = builder.show();
        this.listView = (NoCrashListView) dialog.findViewById(R.id.inputListView);
        if (hasCustom) {
            View customView = View.inflate(activity, R.layout.input_list_custom, null);
            customView.setBackgroundColor(0);
            CheckBox checkBox = (CheckBox) customView.findViewById(R.id.checkboxCustom);
            // When ActivityCache has no entry for customId, the box keeps its layout default
            // instead of customChecked.
            if (ActivityCache.getActivity(customId) != null) {
                checkBox.setChecked(customChecked);
            }
            // The listener is attached after setChecked, so setting the initial state does not
            // call onStateChanged.
            checkBox.setOnCheckedChangeListener(new CustomCheckListener(this));
            // Headers are added before setAdapter, as older ListView versions require. When both
            // headers exist, the custom row sits above the save-new row.
            listView.addHeaderView(customView);
        }
        if (!hideNew) {
            View headerView = View.inflate(activity, R.layout.input_list_new, null);
            headerView.setBackgroundColor(0);
            LinearLayout topLayout = (LinearLayout) headerView.findViewById(R.id.layoutSaveNew);
            TextView saveNewTitle = (TextView) headerView.findViewById(R.id.textSaveNew);
            RelativeLayout inputLayout = (RelativeLayout) headerView.findViewById(R.id.layoutSaveNewInput);
            EditText editText = (EditText) headerView.findViewById(R.id.editTextNew);
            ImageView iconButton = (ImageView) headerView.findViewById(R.id.imageNew);
            saveNewTitle.setText("Save new category");
            saveNewTitle.setOnKeyListener(new TitleBackKeyListener(this, saveNewTitle));
            headerView.setOnClickListener(new SaveNewHeaderListener(this, topLayout, inputLayout, editText));
            editText.addTextChangedListener(new FilterWatcher(this));
            iconButton.setOnClickListener(new SaveCategoryListener(this, editText, headerView));
            listView.addHeaderView(headerView);
        }
        // items takes the values of a_2.categories in that collection's iteration order, and the
        // adapter is built over them.
        this.items = new ArrayList(a_2.categories.size());
        for (Category category : a_2.categories.values()) {
            InputListDialog.this.items.add(category);
        }
        this.adapter = new LineItemAdapter(activity, InputListDialog.this.items);
        this.listView.setAdapter(InputListDialog.this.adapter);
        this.listView.setOnItemClickListener(new CategoryClickListener(this));
        // Sizing the window after show() makes the dialog span the screen width and the content
        // height that ActivityIconManager reports.
        this.dialog.getWindow().setLayout(ActivityIconManager.getScreenWidth(activity), ActivityIconManager.getContentHeight(activity));
        return dialog;
    }

    /**
     * Holds no reference to the dialog; its run() only resets the shared flag that show() set.
     */
    static final class GuardReset implements Runnable {
        GuardReset(InputListDialog inputListDialog) {
        }

        public final void run() {
            ActivityRegistry.swipeDisabledFlag = false;
        }
    }

    static final class CustomCheckListener implements OnCheckedChangeListener {
        private InputListDialog owner;

        CustomCheckListener(InputListDialog owner) {
            this.owner = owner;
        }

        /**
         * Stores the new check state, then reports the parent category of customId, found through
         * ActivityCache.getParentId, with true and the new state.
         */
        public final void onCheckedChanged(CompoundButton d, boolean customCheck) {
            owner.customChecked = customCheck;
            Category parent = a_2.getCategory(ActivityCache.getParentId(owner.customId));
            owner.listener.onStateChanged(parent, true, owner.customChecked);
        }
    }

    static final class TitleBackKeyListener implements OnKeyListener {
        private TextView textView;

        TitleBackKeyListener(InputListDialog inputListDialog, TextView view) {
            textView = view;
        }

        /**
         * Back with text in the view clears the text, hides the keyboard and consumes the event.
         * Back on an empty view, or any other key, returns false, so normal handling such as
         * closing the dialog goes ahead.
         */
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!textView.getText().toString().isEmpty()) {
                    textView.setText("");
                    a_2.inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    return true;
                }
            }
            return false;
        }
    }

    static final class SaveNewHeaderListener implements OnClickListener {
        private InputListDialog owner;
        private LinearLayout layout;
        private RelativeLayout layoutInput;
        private EditText editText;

        SaveNewHeaderListener(InputListDialog owner, LinearLayout layout, RelativeLayout layoutInput, EditText editText) {
            this.owner = owner;
            this.layout = layout;
            this.layoutInput = layoutInput;
            this.editText = editText;
        }

        /**
         * Swaps the title row for the input row and moves focus to the text field.
         */
        public final void onClick(View v) {
            layout.setVisibility(View.GONE);
            layoutInput.setVisibility(View.VISIBLE);
            editText.requestFocus();
            // Clearing these two window flags lets the dialog window take focus and show the soft
            // keyboard, which the next line then asks to keep visible.
            owner.dialog.getWindow().clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            owner.dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    static final class FilterWatcher implements TextWatcher {
        private InputListDialog owner;

        FilterWatcher(InputListDialog owner) {
            this.owner = owner;
        }

        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Rebuilds the adapter's visibleItems from allItems on each edit. The typed text is
         * trimmed, normalized and lowercased, then matched as a substring of each category's
         * lowercased normalizedName. An empty query matches every category that has a name, so
         * clearing the field brings back the full list. The contains check drops duplicates.
         */
        public final void afterTextChanged(Editable text) {
            LineItemAdapter lineAdapter = owner.adapter;
            String query = StringMathUtil.normalizeForSearch(text.toString().trim()).toLowerCase();
            lineAdapter.visibleItems.clear();
            for (Category category : lineAdapter.allItems) {
                if (category != null && category.name != null && category.normalizedName.toLowerCase().contains(query) && !lineAdapter.visibleItems.contains(category)) {
                    lineAdapter.visibleItems.add(category);
                }
            }
            // Makes the list redraw from the rebuilt visibleItems.
            lineAdapter.notifyDataSetChanged();
        }
    }

    static final class SaveCategoryListener implements OnClickListener {
        private InputListDialog owner;
        private EditText editText;
        private View view;

        SaveCategoryListener(InputListDialog owner, EditText editText, View view) {
            this.owner = owner;
            this.editText = editText;
            this.view = view;
        }

        /**
         * A name for which a_2.findCategoryIgnoringCase returns a nonzero id counts as taken: a
         * notice is shown and this dialog stays open. An empty name does nothing. Otherwise the
         * category is added, then looked up again by name to get the Category object that goes to
         * the listener.
         */
        public final void onClick(View v) {
            String name = editText.getText().toString().trim();
            if (a_2.findCategoryIgnoringCase(name) != 0L) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(owner.activity);
                alertBuilder.setTitle("New category");
                alertBuilder.setMessage("There is already a category named " + name);
                alertBuilder.setPositiveButton("Cancel", new DuplicateNameDismiss(this));
                alertBuilder.show();
                return;
            }
            if (!name.isEmpty()) {
                // With no listener, nothing is added, but the keyboard is still hidden and the
                // dialog is still closed.
                if (owner.listener != null) {
                    a_2.addCategory(name, -3355444, 0);
                    Category category = a_2.getCategory(a_2.findCategory(name));
                    // child stays null when there is no custom row, so the listener can tell "no
                    // custom row" apart from an unchecked box.
                    Boolean child = null;
                    if (owner.hasCustom) {
                        child = owner.customChecked;
                    }
                    owner.listener.onStateChanged(category, true, child);
                }
                a_2.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                owner.dialog.dismiss();
            }
        }
    }

    static final class DuplicateNameDismiss implements DialogInterface.OnClickListener {
        DuplicateNameDismiss(SaveCategoryListener inputListDialog$6) {
        }

        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    static final class CategoryClickListener implements OnItemClickListener {
        private InputListDialog owner;

        CategoryClickListener(InputListDialog owner) {
            this.owner = owner;
        }

        /**
         * Only rows whose item is a Category react. Header rows give back null, because no data
         * object was passed to addHeaderView, so they are ignored.
         */
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object itemAtPosition = parent.getItemAtPosition(position);
            if (itemAtPosition instanceof Category) {
                Category category = (Category) itemAtPosition;
                if (owner.listener != null) {
                    Boolean child = null;
                    if (owner.hasCustom) {
                        child = owner.customChecked;
                    }
                    owner.listener.onStateChanged(category, true, child);
                }
                // The dialog closes on a category pick even when no listener is set.
                owner.dialog.dismiss();
            }
        }
    }
}
