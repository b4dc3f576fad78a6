/*
 * Binds one activity row in either an edit layout or a view layout and switches which of the two
 * is visible. bindEditMode reads the activity and its parent id from ActivityCache and derives
 * flags from them. Those flags choose the status text and which action icons appear, and the click
 * handlers pass work to the adapter for dialogs, toggling and saving. bindViewMode shows only the
 * icon, the name and at most one state badge. The view fields are dereferenced without checks, so
 * the caller must assign them before either bind method runs.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.Subscription;
import com.galvivo.model.Activity2;
import com.galvivo.ui.ActivityIconManager;
import android.support.design.b.a_2;

final class ActivityViewHolder {
    /**
     * Back-reference through which every dialog, navigation and save action triggered by the row
     * is routed.
     */
    private final ActivityExpandableAdapter adapter;
    RelativeLayout viewLayout;
    RelativeLayout editLayout;

    TextView nameText;
    TextView statusText;

    ImageView viewIcon;
    ImageView defaultIcon;
    ImageView classifiedIcon;
    ImageView classifiedClassifyIcon;
    ImageView classifyIcon;
    ImageView privateIcon;
    ImageView privateSetIcon;
    ImageView ignoreToggleIcon;
    ImageView ignoredToggleIcon;
    ImageView ignoreIcon;
    ImageView editIcon;
    ImageView deleteIcon;
    ImageView colorIcon;

    EditText editName;

    Boolean selected;

    ActivityViewHolder(ActivityExpandableAdapter adapter) {this.adapter = adapter;}

    /**
     * This can run again on the same holder, as the private toggle does, so each branch below sets
     * every icon's visibility and nothing from an earlier bind is left showing.
     */
    void bindEditMode(final ActivityItem item, final int childPosition, final int groupPosition) {
        final long parentAt = ActivityCache.getParentId(item.id);
        final long id = item.id;
        final Activity2 activity = ActivityCache.getActivity(id);
        // Every flag is false when the activity is missing. classified needs a nonzero
        // classification other than the activity's own id: for id 7, a classification of 0 or 7
        // gives false and 9 gives true. canBeIgnored requires not classified and either already
        // ignored or isNormalDefault.
        final boolean ignored = activity != null && activity.ignored,
                classified = activity != null && (activity.classification != 0L && activity.classification != activity.id),
                flagged = activity != null && activity.flagged,
                editable = activity != null && (activity.type != 1),
                canBeDefault = activity != null && activity.isNormalDefault(),
                canBeIgnored = activity != null && (!classified && (activity.ignored || activity.isNormalDefault())),
                canEditName = activity != null && ((activity.type != 1) &&
                        (activity.type != 4) && (activity.type != 2) && (activity.type != 6)
                        && (activity.defaultId != 64)
                        && (activity.defaultId != 12));

        // The ignored check comes first, so an ignored activity gets the message even when it is
        // classified. A new classification re-reads the activity from ActivityCache at click time.
        final View.OnClickListener classifiedListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (ignored) adapter.showMessage("Classify Activity", "Cannot classify ignored activity");
                else if (classified) adapter.showEditClassification(item.id);
                else adapter.showNewClassification(ActivityCache.getActivity(item.id));
            }
        };

        final View.OnClickListener onIgnoredToggle = new View.OnClickListener() {
            @Override public void onClick(View v) {
                // After toggling, the row is bound again, so the flags and icons are recomputed
                // from ActivityCache instead of from the values captured in this call.
                adapter.toggleFlagged(activity); bindEditMode(item, childPosition, groupPosition);
            }
        };

        final View.OnClickListener onDelete = new View.OnClickListener() {
            @Override public void onClick(View v) {
                adapter.showIgnoreDialog(item);
            }
        };

        viewLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);

        // The icon style depends on whether the category id is -1.
        if (activity != null && activity.category == -1L) { ActivityIconManager.bindIcon(editIcon, id, null, true, false, 1, 0);
        } else ActivityIconManager.bindIcon(editIcon, id, null, true, true, 1, 0);

        // Non-editable rows clear the background and the listener, which undoes anything an
        // earlier bind of an editable activity left on the icon.
        if (editable) {
            editIcon.setBackgroundResource(R.drawable.gradient_spinner_grey_noline);
            editIcon.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { ActivityIconManager.showIconChooser(adapter.activity, id, editIcon); } });
        } else { editIcon.setBackground(null); editIcon.setOnClickListener(null); }

        editName.setText(ActivityCache.getName(id)); editName.setText(item.name); editName.setTextColor(ActivityCache.getColor(id));

        // The field is re-enabled here because the other branch disables it on focus and the
        // holder may be rebound for another activity. A blocked field stays enabled until it is
        // first focused, then drops focus, disables itself and shows the rename notice.
        if (canEditName) { editName.setEnabled(true); editName.setOnFocusChangeListener(null);
        } else editName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) { editName.clearFocus(); editName.setEnabled(false); adapter.showRenameNotAllowed(activity); }
            }
        });

        // Messages are joined with newlines in a fixed order: classified, ignored, private,
        // default. Only the first three set highlight. For example, classified and flagged gives
        // two lines in blueColor, while a missing activity (canBeDefault false) gives only the
        // default line in fontDarkColor.
        boolean highlight = false; String status = null;
        // classified is true only for a non-null activity, so activity is dereferenced here only
        // in that case.
        if (classified) { status = "Classified to " + ActivityCache.getName(activity.classification); highlight = true; }
        if (ignored) { if (status == null) status = "Ignored activity, will not be guessed";
        else status += "\nIgnored activity, will not be guessed"; highlight = true; }
        if (flagged) { if (status == null) status = "Private activity, will not be saved online";
        else status += "\nPrivate activity, will not be saved online"; highlight = true; }
        if (!canBeDefault) { if (status == null) status = "Default activities are used by the system and cannot be deleted";
        else status += "\nDefault activities are used by the system and cannot be deleted"; }
        if (status != null) { statusText.setVisibility(View.VISIBLE); statusText.setText(status);
            if (highlight) statusText.setTextColor(ActivityIconManager.blueColor);
            else statusText.setTextColor(ActivityIconManager.fontDarkColor);
        } else statusText.setVisibility(View.GONE);

        // The stats call uses the parent id read at the start of this bind.
        if (adapter.isExcluded(activity)) { ignoreIcon.setVisibility(View.VISIBLE);
            ignoreIcon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { adapter.goToStats(2, parentAt, id); }
            });
        } else ignoreIcon.setVisibility(View.GONE);

        colorIcon.setColorFilter(a_2.getCategoryColor(ActivityCache.getParentId(item.id)));
        // The positions go into static adapter fields, so all rows share them and the most recent
        // click overwrites them.
        colorIcon.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            // The child position is stored in dragChildPosition and the group position in
            // dragGroupPosition before startDrag.
            ActivityExpandableAdapter.dragChildPosition = childPosition; ActivityExpandableAdapter.dragGroupPosition = groupPosition;
            adapter.showCategoryPicker(ActivityViewHolder.this, item);
        } });

        // There are three states: the set icon for a flagged activity, the unset icon only when
        // both preferences are true, and otherwise neither. Both icons share the toggle listener.
        if (flagged) { privateIcon.setVisibility(View.GONE); privateSetIcon.setVisibility(View.VISIBLE);
        } else if (AppPreferences.getBoolean(22) && AppPreferences.getBoolean(260)) {
            privateIcon.setVisibility(View.VISIBLE); privateSetIcon.setVisibility(View.GONE);
        } else { privateIcon.setVisibility(View.GONE); privateSetIcon.setVisibility(View.GONE); }

        privateIcon.setOnClickListener(onIgnoredToggle); privateSetIcon.setOnClickListener(onIgnoredToggle);

        // A classified activity always shows its icon. An unclassified one shows the classify icon
        // only when Subscription.isPremium() is true.
        if (classified) { classifyIcon.setVisibility(View.GONE); classifiedClassifyIcon.setVisibility(View.VISIBLE);
        } else if (Subscription.isPremium()) {
            classifyIcon.setVisibility(View.VISIBLE); classifiedClassifyIcon.setVisibility(View.GONE);
        } else { classifyIcon.setVisibility(View.GONE); classifiedClassifyIcon.setVisibility(View.GONE); }

        classifyIcon.setOnClickListener(classifiedListener); classifiedClassifyIcon.setOnClickListener(classifiedListener);

        // An ignored activity shows the ignored icon, and the other icon appears only when
        // canBeIgnored holds. Both open the ignore dialog through onDelete.
        if (ignored) { ignoreToggleIcon.setVisibility(View.GONE); ignoredToggleIcon.setVisibility(View.VISIBLE);
        } else if (canBeIgnored) { ignoreToggleIcon.setVisibility(View.VISIBLE); ignoredToggleIcon.setVisibility(View.GONE);
        } else { ignoreToggleIcon.setVisibility(View.GONE); ignoredToggleIcon.setVisibility(View.GONE); }

        ignoreToggleIcon.setOnClickListener(onDelete); ignoredToggleIcon.setOnClickListener(onDelete);

        if (canBeDefault) { defaultIcon.setVisibility(View.VISIBLE);
            defaultIcon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { adapter.showDeleteActivity(item, childPosition, groupPosition); }
            });
        } else defaultIcon.setVisibility(View.GONE);

        // Logs the analytics event first, then hands this holder and both positions to the
        // adapter's save.
        deleteIcon.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            a_2.analyticsEvents.a("APP_NAV", "myactivities_edit_complete"); adapter.saveActivityEdit(ActivityViewHolder.this, item, childPosition, groupPosition);
        } });
    }

    /**
     * With a null activity this still swaps the layouts and hides the badge, but it leaves the
     * name and icon as they were. The icon style follows adapter.editingCategoryId rather than the
     * activity's own category as in edit mode.
     */
    void bindViewMode(Activity2 activity) {
        final boolean ignored = activity != null && activity.ignored;
        final boolean classified = activity != null && (activity.classification != 0L && activity.classification != activity.id);
        final boolean flagged = activity != null && activity.flagged;

        editLayout.setVisibility(View.GONE);
        viewLayout.setVisibility(View.VISIBLE);

        if (activity != null) {
            if (adapter.editingCategoryId == -1L) ActivityIconManager.bindIcon(viewIcon, activity.id, null, true, false, 1, 0);
            else ActivityIconManager.bindIcon(viewIcon, activity.id, null, true, true, 1, 0);
        }

        if (activity != null) { nameText.setText(activity.name); nameText.setTextColor(ActivityCache.getColor(activity.id)); }
        viewIcon.setClickable(false);

        // At most one badge is shown, by precedence classified, ignored, flagged. An activity that
        // is both classified and flagged shows only the classified drawable.
        if (classified) { classifiedIcon.setImageResource(R.drawable.activity_classified); classifiedIcon.setVisibility(View.VISIBLE);
        } else if (ignored) { classifiedIcon.setImageResource(R.drawable.ic_not_interested_black_48dp); classifiedIcon.setVisibility(View.VISIBLE);
        } else if (flagged) { classifiedIcon.setImageResource(R.drawable.ic_cloud_off_outline_grey600_48dp); classifiedIcon.setVisibility(View.VISIBLE);
        } else classifiedIcon.setVisibility(View.GONE);
    }
}
