package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.b.a_2;

import com.github.mikephil.charting.data.Entry;
import com.galvivo.data.AppPreferences;
import com.galvivo.model.CalendarDate;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The weekly report, opened from its notification. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyReportTest {

    @Test
    public void theWeeklyNotificationOpensLastWeeksReportChartedByCategory() {
        AppPreferences.setBoolean(82, true);
        AWeek week = new AWeek();

        AppNotifier.showWeeklyReport();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(-3);
        Intent[] stack = shadowOf(posted.contentIntent).getSavedIntents();
        Intent opened = stack[stack.length - 1];
        assertEquals(WeeklyReportFullActivity.class.getName(), opened.getComponent().getClassName());
        WeeklyReportFullActivity report = Robolectric.buildActivity(WeeklyReportFullActivity.class, opened).setup().get();
        AWeek.idle();

        // the report covers the calendar week a week ago, which holds some days of the week put in
        CalendarDate from = a_2.today.minusDays(7).startOfWeek();
        CalendarDate to = a_2.today.minusDays(7).endOfWeek();
        int daysInReport = 0;
        for (CalendarDate day : week.days) {
            if (day.toInt() >= from.toInt() && day.toInt() <= to.toInt()) daysInReport++;
        }
        Map<Object, Float> slices = new HashMap<>();
        for (Object slice : report.pieChart.getData().getDataSets().get(0).getEntries()) {
            slices.put(((Entry) slice).getData(), ((Entry) slice).getY());
        }
        assertEquals(daysInReport * 9 * AWeek.HOUR, slices.get(AWeek.category(week.work)), 0);
        assertEquals(daysInReport * 8 * AWeek.HOUR, slices.get(AWeek.category(week.sleep)), 0);
    }
}
