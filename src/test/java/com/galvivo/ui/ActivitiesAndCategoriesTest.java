package com.galvivo.ui;

import static com.galvivo.ui.MyDataScreens.HOUR;
import static com.galvivo.ui.MyDataScreens.clickPositive;
import static com.galvivo.ui.MyDataScreens.idle;
import static com.galvivo.ui.MyDataScreens.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.b.a_2;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.adapters.ActivityExpandableAdapter;
import com.galvivo.data.ActivityCache;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Category;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Activities renamed, merged, hidden (ignored) and moved on the Activities tab; the timeline follows. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesAndCategoriesTest {

    @Test
    public void activitiesRenamedMergedHiddenAndMovedShowSoInTheTimeline() {
        MyDataActivity myData = MyDataScreens.openMyData(MyDataScreens.mainScreen());
        CalendarDate yesterday = a_2.today.minusDays(1);
        long gym = ActivityCache.getIdByCode(34), swim = ActivityCache.getIdByCode(89);
        long sport = ActivityCache.getIdByCode(84), read = ActivityCache.getIdByCode(71);
        long workCategory = ActivityCache.getParentId(ActivityCache.getIdByCode(100));
        long midnight = yesterday.toMillis();
        slot(yesterday, midnight + 8 * HOUR, 1, gym);
        slot(yesterday, midnight + 10 * HOUR, 1, swim);
        slot(yesterday, midnight + 12 * HOUR, 1, read);
        TimeslotHistory.loadDaysBefore(yesterday.toInt());
        ActivityExpandableAdapter adapter = ActivityRegistry.sheetView.adapter;
        ViewGroup list = ActivityRegistry.sheetView.getView().findViewById(R.id.list_view_filter);

        View row = edit(adapter, list, "gym");
        ((EditText) row.findViewById(R.id.edit_activity_name)).setText("Crossfit");
        row.findViewById(R.id.btn_edit_valid_activities).performClick();

        row = edit(adapter, list, "swim");
        ((EditText) row.findViewById(R.id.edit_activity_name)).setText("sport");
        row.findViewById(R.id.btn_edit_valid_activities).performClick();
        // the name is taken: the two activities are merged
        clickPositive();

        row = edit(adapter, list, "read");
        row.findViewById(R.id.btn_edit_ignore_activities_on).performClick();
        clickPositive();
        row.findViewById(R.id.tv_category_activity_myactivities_edit).performClick();
        ListView categories = ShadowDialog.getLatestDialog().findViewById(R.id.inputListView);
        categories.performItemClick(null, position(categories, workCategory), 0);
        row.findViewById(R.id.btn_edit_valid_activities).performClick();
        idle();

        List<Long> labels = new ArrayList<>();
        for (TimeSlot slot = TimeslotHistory.findDay(yesterday.toInt()); slot != null && slot.day == yesterday.toInt(); slot = slot.next) {
            labels.add(slot.labelId);
        }
        assertEquals(3, labels.size());
        assertEquals("Crossfit", ActivityCache.getName(labels.get(0)));
        assertEquals(sport, (long) labels.get(1));
        assertEquals(read, (long) labels.get(2));
        assertTrue(ActivityCache.getActivity(read).ignored);
        assertEquals(workCategory, ActivityCache.getParentId(read));

        // the filter "Ignored Activities" shows the ignored activity alone
        shadowOf(myData).clickMenuItem(R.id.menu_filter_activities);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getRealChildrenCount(0));
        TextView title = adapter.getRealChildView(0, 0, false, null, list).findViewById(R.id.textTitle_child_activities);
        assertEquals("read", title.getText().toString());
    }

    /** Opens the row of the activity shown under that name in edit mode, as a tap on its name does. */
    private static View edit(ActivityExpandableAdapter adapter, ViewGroup list, String name) {
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getRealChildrenCount(g); c++) {
                View row = adapter.getRealChildView(g, c, false, null, list);
                TextView title = row.findViewById(R.id.textTitle_child_activities);
                if (name.contentEquals(title.getText())) {
                    title.performClick();
                    return row;
                }
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private static int position(ListView list, long categoryId) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Category && ((Category) item).id == categoryId) {
                return i;
            }
        }
        throw new AssertionError("no category " + categoryId);
    }
}
