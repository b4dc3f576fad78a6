/*
 * Shows pairs of activity ids taken from ActivityCache.getIntervalMap() as a RecyclerView list,
 * and lets the user change or delete each pair in a popup. reload() rebuilds the list of source
 * ids that getItemCount(), getItemId() and onBindViewHolder() read. Tapping a row opens
 * showEditPopup(), whose pickers update fromId and toId. Confirming writes the pair with
 * ActivityCache.setInterval() and deleting writes a target of 0; both then call reload().
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.b.a_2;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.ClassificationActivity;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClassificationAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source ids in display order. An adapter position indexes this list, and reload() is its only
     * writer.
     */
    private ArrayList<Long> items = new ArrayList<>();
    /**
     * Map fetched by the last reload(), from which rows read their target ids. It stays null until
     * reload() runs, and count is still 0 until then, so no row binds before it is set.
     */
    private HashMap<Long, Long> mappings;
    /**
     * Size of items, raised with each add in reload() and returned by getItemCount().
     */
    private int count;
    Activity activity;
    /**
     * The pair being edited in the open popup. showEditPopup() seeds them, the pickers overwrite
     * them and the confirm button saves them.
     */
    long fromId, toId;
    private int itemWidth;
    /**
     * The popup most recently built by showEditPopup(); its button handlers close it through this
     * field.
     */
    public android.support.v7.app.AlertDialog dialog;


    static ErrorLogger log = a_2.crashLogger.a(ClassificationAdapter.class.getSimpleName());

    public ClassificationAdapter(Activity activity) {
        // Screen width minus three dp48 units, halved. For example, a width of 1080 with dp48 at
        // 144 gives (1080 - 432) / 2 = 324.
        itemWidth = (ActivityIconManager.getScreenWidth(activity) - (ActivityIconManager.dp48 * 3)) / 2;
        this.activity = activity;
    }

    private String filter;


    /**
     * The new filter only changes which items appear at the next reload(); this call just redraws
     * the current items.
     */
    public final void setFilter(String filter) {
        this.filter = filter;
        notifyDataSetChanged();
    }

    public final void reload() {
        count = 0;
        items.clear();
        mappings = ActivityCache.getIntervalMap();
        for (Map.Entry<Long, Long> e : mappings.entrySet()) {
            long key = e.getKey();
            long value = e.getValue();
            // A target of 0 or less marks a removed mapping, as deleteItem() writes it, so that
            // entry is not listed.
            if (value <= 0) {
                continue;
            }
            if (key == value) {
                continue;
            }
            // With a filter, a pair is kept when either name contains it, case-sensitively. The
            // filter "run" keeps "running" to "walk" but drops "Run" to "walk".
            if (filter != null) {
                String key_name = ActivityCache.getKey(e.getKey());
                String value_name = ActivityCache.getKey(e.getValue());
                if (!key_name.contains(filter) && !value_name.contains(filter)) {
                    continue;
                }
                this.items.add(e.getKey());
                count++;
            } else {
                this.items.add(e.getKey());
                count++;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ClassificationViewHolder cholder = (ClassificationViewHolder) holder;
        long i = items.get(position);
        long j = 0;
        // A source that is missing from mappings leaves the target at 0.
        if (mappings.containsKey(i)) {
            j = mappings.get(i);
        }
        ActivityIconManager.bindIcon(cholder.fromImage, i, null, true, false, 1, 0);
        cholder.fromText.setWidth(itemWidth);
        cholder.fromText.setText(StringMathUtil.capitalize(ActivityCache.getKey(i)));
        cholder.toText.setWidth(itemWidth);
        // The target text and icon are set only for a positive target.
        if (j > 0){
            cholder.toText.setText(StringMathUtil.capitalize(ActivityCache.getKey(j)));
            ActivityIconManager.bindIcon(cholder.toImage,j,    null,    true,    false,    1,    0);
        }
        // The handler keeps the position this row was bound at.
        cholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ClassificationAdapter.this.showEditPopup(position);
            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_classification, parent, false);
        return new ClassificationViewHolder(this, v);
    }




    /**
     * Builds and shows the edit popup for one row. The target comes from
     * ActivityCache.getInterval() rather than the mappings snapshot. Both ids are held in fields
     * so that the picker and button handlers can change and save them.
     */
    final public void showEditPopup(final int position) {
        toId = (ActivityCache.getInterval(items.get(position)));
        fromId = items.get(position);
        new StringBuilder("ClassificationAdapter  ").append(toId).append(" ").append(fromId);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.activity);
        final View popUpView = this.activity.getLayoutInflater().inflate(R.layout.classification_pop, null);
        builder.setView(popUpView);
        final ImageView valid = (ImageView) popUpView.findViewById(R.id.btn_valid_classification);
        final ImageView cancel = (ImageView) popUpView.findViewById(R.id.btn_cancel_classification);
        final ImageView delete = (ImageView) popUpView.findViewById(R.id.btn_delete_classification);
        delete.setVisibility(View.VISIBLE);
        final ImageView fromImage = (ImageView) popUpView.findViewById(R.id.ic_classify_from);
        final ImageView toImage = (ImageView) popUpView.findViewById(R.id.ic_classify_to);
        final TextView fromText = (TextView) popUpView.findViewById(R.id.tv_classify_from);
        final TextView toText = (TextView) popUpView.findViewById(R.id.tv_classify_to);
        // Created before the listeners are set, so their handlers can reach it through the dialog
        // field.
        dialog = builder.create();
            toText.setVisibility(View.VISIBLE);
            toImage.setVisibility(View.VISIBLE);
        ActivityIconManager.bindIcon(fromImage, fromId,   null,    true,    false,     1,    0);
        ActivityIconManager.bindIcon(toImage, toId,    null,    true,    false,    1,    0);

        toText.setText(ActivityCache.getName(toId));
        fromText.setText(ActivityCache.getName(fromId));


        //when user click title he goes to the activity list for the classification
        fromText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The source picker excludes hidden items and hides the new option; the target
                // picker below only hides the new option.
                final ActivityPickerDialog dialog = new ActivityPickerDialog(ClassificationAdapter.this.activity);
                dialog.setFromTime(fromId);
                dialog.excludeHiddenItems();
                dialog.hideNewOption();
                dialog.setPrimaryListener(new OnItemChangedListener() {
                    @Override
                    public final void onItemChanged(com.galvivo.model.Activity2 activity, boolean openAdd) {
                        // A pick updates only fromId and the popup; nothing is saved until the
                        // confirm button is tapped.
                        fromId = activity.id;
                        fromText.setText(activity.fullName);
                        ActivityIconManager.bindIcon(fromImage,fromId,null,true,false,1,0);
                    }
                });
                dialog.show();
            }
        });

        toText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final ActivityPickerDialog dialog = new ActivityPickerDialog(ClassificationAdapter.this.activity);
                dialog.setFromTime(toId);
                dialog.hideNewOption();
                dialog.setPrimaryListener(new OnItemChangedListener() {
                    @Override
                    public final void onItemChanged(com.galvivo.model.Activity2 activity, boolean openAdd) {
                        toId = activity.id;
                        toText.setText(activity.fullName);
                        ActivityIconManager.bindIcon(toImage,toId,null,true,false,1,0);
                    }
                });
                dialog.show();
            }
        });

        //validation click
        valid.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Saving needs both labels to be non-empty. Otherwise the source hint turns red if
                // the source is empty, and the target hint turns red only when the source has
                // text.
                if (fromText.getText().length() > 0 && toText.getText().length() > 0) {
                    new StringBuilder("ClassificationAdapter  ").append(fromId).append(" ").append(toId);
                    // The ids picked in this popup are written to the cache, then reload() rereads
                    // ActivityCache.
                    ActivityCache.setInterval(fromId, toId);
                    reload();
                    dialog.dismiss();
                } else {
                    if (fromText.getText().length() <= 0) {
                        fromText.setHintTextColor(Color.RED);
                    } else {
                        if (toText.getText().length() <= 0) {
                            toText.setHintTextColor(Color.RED);
                        }
                    }
                }
            }
        });
        // deletion click
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Removes the mapping at the position captured when the popup opened, then closes
                // the popup.
                deleteItem(position);
                dialog.dismiss();
                // Once the last mapping is gone, the host is cast to ClassificationActivity to
                // update its visibility, so the host must be of that class.
                if (activity != null && getItemCount() == 0) {
                    ((ClassificationActivity) activity).updateVisibility();
                }
            }
        });

        //when user click cancel
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Cancel hides the popup without saving. fromId and toId keep any picks until the
                // next showEditPopup() overwrites them.
                dialog.hide();
            }
        });

        dialog.show();
    }


    /**
     * Writes a target of 0 for the source at position, which reload() then filters out.
     */
    public final void deleteItem(int position) {
        ActivityCache.setInterval(items.get(position), 0);
        reload();
    }

}
