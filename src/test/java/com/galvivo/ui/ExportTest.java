package com.galvivo.ui;

import static com.galvivo.ui.MyDataScreens.HOUR;
import static com.galvivo.ui.MyDataScreens.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.b.a_2;
import android.support.customtabs.GeoSampleStore;
import android.support.v4.view.ViewPager;

import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.GpsPoint;
import com.galvivo.platform.ExportFiles;
import com.galvivo.service2.ActivityPrediction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Yesterday is exported once the start's prediction is ready; the Export Data tab exports the timeline and the locations and shares them. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    @Test
    public void exportWritesTheDaysSlotsAndTheTabSharesTheFiles() throws Exception {
        MyDataActivity myData = MyDataScreens.openMyData(MyDataScreens.mainScreen());
        CalendarDate yesterday = a_2.today.minusDays(1);
        long run = ActivityCache.getIdByCode(75), sleep = ActivityCache.getIdByCode(80);
        slot(yesterday, yesterday.toMillis() + 17 * HOUR, 1, run);
        slot(a_2.today, a_2.today.toMillis(), 7, sleep);
        ActivityPrediction.callback.bestActivityFound((int) run, 0.9f);
        String day = Files.readString(new File(ExportFiles.getDirectory(), yesterday.toInt() + ".csv").toPath());
        assertTrue(day, day.contains((yesterday.toMillis() + 17 * HOUR) + ";" + HOUR + ";run;"));

        ((ViewPager) myData.findViewById(R.id.pager_my_data_activity)).setCurrentItem(2);
        MyDataScreens.idle();
        MyDataScreens.fragment(myData, ExportDataFragment.class).getView().findViewById(R.id.export_data_button).performClick();

        List<String> timeline = Files.readAllLines(new File(ExportFiles.getDirectory(), "timeline.csv").toPath(), StandardCharsets.UTF_8);
        assertTrue(timeline.get(0), timeline.get(0).startsWith("Day,Timestamp UTC ms,Time,Place,Room,Activity"));
        String today = a_2.today.toInt() + "," + a_2.today.toMillis() + ",";
        assertTrue(timeline.toString(), timeline.stream().anyMatch(l -> l.startsWith(today) && l.contains(",\"sleep\",") && l.contains("," + 7 * HOUR + ",")));
        Intent send = shadowOf(myData).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        assertEquals("com.galvivo.provider", files.get(0).getAuthority());
        assertEquals("timeline.csv", files.get(0).getLastPathSegment());
        assertEquals("locations.csv", files.get(1).getLastPathSegment());
    }

    @Test
    public void aLocationDeletedOnTheMapIsLeftOutOfTheExport() throws Exception {
        MyDataScreens.mainScreen();
        GpsPoint kept = new GpsPoint(a_2.todayKey, System.currentTimeMillis() - 2 * HOUR);
        kept.latitude = 48.1111;
        GpsPoint deleted = new GpsPoint(a_2.todayKey, System.currentTimeMillis() - HOUR);
        deleted.latitude = 48.2222;
        GeoSampleStore.saveLocation(kept);
        GeoSampleStore.saveLocation(deleted);
        GeoSampleStore.deleteLocation(deleted);

        // what the Export Data tab writes (its share step can run once per test run: FileProvider keeps the first run's folder)
        File file = new File(ExportFiles.getDirectory(), "locations.csv");
        GeoSampleStore.exportCsv(file.getAbsolutePath(), ",");
        String locations = Files.readString(file.toPath());
        assertTrue(locations, locations.contains("48.1111"));
        assertTrue(locations, !locations.contains("48.2222"));
    }
}
