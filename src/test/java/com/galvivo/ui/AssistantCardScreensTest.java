package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.b.a_2;

import com.github.mikephil.charting.data.Entry;
import com.galvivo.ActivityRegistry;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Place;
import com.galvivo.ui.pager.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screens behind the balance, sleep and work rhythm cards. */
@RunWith(com.galvivo.FreshAppRunner.class)
public class AssistantCardScreensTest {

    @Test
    public void balanceCardOpensTheWeeksWorkAndPersonalHoursAndTheNewPlace() {
        AppPreferences.setBoolean(296, true);
        AWeek week = new AWeek();
        MainActivity main = AWeek.mainScreenOn(TabPagerAdapter.TYPE_COACH).get();
        ActivityRegistry.coachFragment.addBalanceBtn.performClick();
        // the balance card is one of the analytics tab's cards
        main.viewPager.setCurrentItem(main.pagerAdapter.getTabByType(TabPagerAdapter.TYPE_ANALYTICS));
        AWeek.idle();
        Intent opened = AWeek.tapCard(main, ActivityRegistry.analyticsFragment.recyclerView, AssistantItem.TYPE_BALANCE);

        ActivityController<BalanceActivity> screen = Robolectric.buildActivity(BalanceActivity.class, opened).create();
        AWeek.idle();
        BalanceActivity balance = screen.start().resume().get();

        // work (9 h a day) against sport and home time (1 h and 6 h a day), over the seven days;
        // a slot lasts until the next one, so yesterday's home time runs on until the app's start today
        assertEquals(TimeFormat.formatHours(63 * AWeek.HOUR, false), balance.textWork.getText().toString());
        String personal = balance.textPersonal.getText().toString();
        float hours = Float.parseFloat(personal.substring(0, personal.length() - 1));
        float sinceMidnight = (System.currentTimeMillis() - a_2.today.toMillis()) / (float) AWeek.HOUR;
        assertTrue(personal, hours >= 49 && hours <= 49 + sinceMidnight + 0.05f);
        assertEquals(1, balance.listViewNewPlaces.getAdapter().getCount());
        assertEquals(week.park, ((Place) balance.listViewNewPlaces.getAdapter().getItem(0)).id);
    }

    @Test
    public void sleepCardOpensTheNightsOfTheWeekChartedInHours() {
        AppPreferences.setBoolean(296, true);
        new AWeek();
        MainActivity main = AWeek.mainScreenOn(TabPagerAdapter.TYPE_COACH).get();
        CoachFragment coach = ActivityRegistry.coachFragment;
        coach.addSleepBtn.performClick();
        AWeek.idle();
        Intent opened = AWeek.tapCard(main, coach.recyclerView, AssistantItem.TYPE_SLEEP);

        AssistantSleepActivity sleep = Robolectric.buildActivity(AssistantSleepActivity.class, opened).setup().get();
        int nightsOfEight = 0;
        for (Object bar : sleep.barChart.getData().getDataSets().get(0).getEntries()) {
            if (((Entry) bar).getY() == 8f) nightsOfEight++;
        }
        assertEquals(7, nightsOfEight);
        assertEquals("07:00", sleep.start.getText().toString());
        assertEquals("23:00", sleep.end.getText().toString());
    }

    @Test
    public void workRhythmChartsWholeHoursOfWorkPerWeek() {
        new AWeek();
        Intent card = new Intent(RuntimeEnvironment.getApplication(), AssistantWorkRhythmActivity.class);
        AssistantWorkRhythmActivity rhythm = Robolectric.buildActivity(AssistantWorkRhythmActivity.class, card).setup().get();

        int bars = 0;
        float hours = 0;
        for (Object bar : rhythm.barChart.getData().getDataSets().get(0).getEntries()) {
            bars++;
            hours += ((Entry) bar).getY();
        }
        // one bar a week over six months, each holding the work hours of its week
        assertEquals(rhythm.dayLabels.size(), bars);
        assertTrue(String.valueOf(hours), hours > 0 && hours <= 63 && hours % 9 == 0);
    }
}
