package com.galvivo.ui.activitypicker;

import android.app.Activity;
import android.support.design.b.a_2;
import android.support.v7.app.n;
import android.support.v7.app.o;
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

/**
 * Dialog that lists every category, optionally headed by a "custom" checkbox row and a "save new
 * category" row, and reports the choice to the listener.
 */
public final class InputListDialog {
    boolean hasCustom;
    long customId;
    boolean customChecked;
    private boolean hideNew;
    private ArrayList<Category> items;
    private NoCrashListView listView;

    LineItemAdapter adapter;
    n dialog;
    StateChangeListener listener;
    Activity activity;

    public InputListDialog(Activity activity) {
        this.activity = activity;
    }

    public final void hideNewOption() {
        this.hideNew = true;
    }

    /**
     * Turns on the custom header row; its checkbox starts checked only if the activity for this id
     * exists.
     */
    public final void setCustomSelection(long id, boolean checked) {
        this.hasCustom = true;
        this.customChecked = checked;
        this.customId = id;
    }

    public final void setListener(StateChangeListener listener) {this.listener = listener;}

    /**
     * Returns null without building anything when the activity is finishing or another dialog was
     * opened within the last few milliseconds.
     */
    public final n show() {
        if (this.activity.isFinishing()) {return null;}
        if (ActivityRegistry.swipeDisabledFlag) {return null;}
        // Block a second dialog from opening until the flag is cleared shortly after
        ActivityRegistry.swipeDisabledFlag = true;
        // Posts the reset of the guard flag to run 10 ms later, so rapid repeated taps open only
        // one dialog.
        a_2.b.a(new InputListDialog$1(this), 10L);
        o builder = new o(activity);
        builder.b(a_2.y.inflate(R.layout.input_list_root, null));
        this.dialog = builder.c();
        this.listView = (NoCrashListView) dialog.findViewById(R.id.inputListView);
        if (hasCustom) {
            View customView = View.inflate(activity, R.layout.input_list_custom, null);
            customView.setBackgroundColor(0);
            CheckBox checkBox = (CheckBox) customView.findViewById(R.id.checkboxCustom);
            // The checkbox keeps its default state when the activity is not found, even if checked
            // was requested.
            if (ActivityCache.getActivity(customId) != null) {
                checkBox.setChecked(customChecked);
            }
            checkBox.setOnCheckedChangeListener(new InputListDialog$2(this));
            // Header views must be added before setAdapter, so both headers come ahead of the
            // category rows.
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
            saveNewTitle.setOnKeyListener(new InputListDialog$3(this, saveNewTitle));
            headerView.setOnClickListener(new InputListDialog$4(this, topLayout, inputLayout, editText));
            editText.addTextChangedListener(new InputListDialog$5(this));
            iconButton.setOnClickListener(new InputListDialog$6(this, editText, headerView));
            listView.addHeaderView(headerView);
        }
        // Snapshot of the category values taken once per show; later changes to the source map do
        // not appear in this dialog.
        this.items = new ArrayList(a_2.s_2.size());
        for (Category category : a_2.s_2.values()) {
            InputListDialog.this.items.add(category);
        }
        this.adapter = new LineItemAdapter(activity, InputListDialog.this.items);
        this.listView.setAdapter(InputListDialog.this.adapter);
        this.listView.setOnItemClickListener(new InputListDialog$7(this));
        // The window is sized explicitly to the screen width and content height instead of
        // wrapping the list.
        this.dialog.getWindow().setLayout(ActivityIconManager.getScreenWidth(activity), ActivityIconManager.getContentHeight(activity));
        return dialog;
    }
}
