package com.galvivo.adapters;

import android.widget.Filter;

import com.galvivo.logging2.StringMathUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Filters the adapter's groups by a normalized, case-insensitive substring of the typed text,
 * building a private list that is copied into adapter.displayedGroups on the UI thread.
 */
final class ActivityFilter extends Filter {
    private ActivityExpandableAdapter adapter;

    ActivityFilter(ActivityExpandableAdapter adapter) {this.adapter = adapter;}

    @Override
    protected final FilterResults performFiltering(CharSequence filterText) {
        CharSequence string = StringMathUtil.normalizeForSearch(filterText.toString());

        // Each filter pass starts from a fresh, empty display list, for empty text as well.
        final List<ActivityGroup> displayed = new ArrayList<ActivityGroup>();

        final FilterResults filterResults = new FilterResults();

        // A null or empty normalized string falls to the else branch and shows every group
        // unfiltered.
        if (string != null && string.toString()
                .length() > 0) {
            String toMatch = string.toString()
                    .toLowerCase();

            final int bins = adapter.groups.size();
            for (int i = 0; i < bins; i++) { final ActivityGroup activityGroup = adapter.groups.get(i);
                // Check if group title matches the entered text and display each activities if so.
                if (activityGroup.name.toLowerCase().contains(toMatch)) { displayed.add(activityGroup);
                } else {
                    // Reached only when the group name itself does not match; then each matching
                    // child is placed in a fresh group holding just the matching children.
                    for (int j = 0; j < activityGroup.children.size(); j++) { final ActivityItem activityItem = activityGroup.children.get(j);
                        if (activityItem.description.toLowerCase().contains(toMatch)) {
                            boolean added = false;
                            // Add the item to the group already displayed for this id, if any.
                            for (Iterator<ActivityGroup> iterator = displayed.iterator(); iterator.hasNext(); ) {
                                final ActivityGroup group = iterator.next();
                                if (group.id == activityGroup.id) {
                                    group.children.add(activityItem);
                                    added = true;
                                }
                            }
                            if (!added) {
                                // Add only the needed and matching one, not all of them
                                final ActivityGroup group = new ActivityGroup(activityGroup.id);
                                group.children.add(activityItem);
                                displayed.add(group);
                            }
                        }
                    }
                }
            }

            // Marks that a search is active so publishResults expands the groups; cleared on empty
            // text so they collapse.
            adapter.hasPendingSelection = true;
        } else {
            // Empty text so display all groups.
            displayed.addAll(adapter.groups);

            adapter.hasPendingSelection = false;
        }

        filterResults.count = displayed.size();
        // The private list is returned as values and copied into the adapter in publishResults.
        filterResults.values = displayed;
        return filterResults;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        // A null result leaves the list view as it is.
        if (results == null) {
            return;
        }

        adapter.displayedGroups.clear();
        adapter.displayedGroups.addAll((List<ActivityGroup>) results.values);

        if (adapter.hasPendingSelection) { // Expand every group while a search is active.
            // Positions run up to the displayed group count, so they index the filtered list, not
            // adapter.groups.
            for (int i = 0; i < adapter.displayedGroups.size(); i++) { adapter.listView.expandGroup(i); }
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < adapter.displayedGroups.size(); i++) { adapter.listView.collapseGroup(i); }
            adapter.notifyDataSetChanged();
        }
    }
}
