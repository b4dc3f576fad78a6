package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.b.a_2;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.CalendarItem;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.Quotes;
import com.galvivo.ui.pager.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The analytics and coach tabs that replace the assistant tab (preference 296). */
@RunWith(com.galvivo.FreshAppRunner.class)
public class AnalyticsAndCoachTest {

    @Test
    public void analyticsCalendarButtonAddsTodaysCalendarCardWhichOpensTheCalendar() {
        AppPreferences.setBoolean(296, true);
        new AWeek();
        MainActivity main = AWeek.mainScreenOn(TabPagerAdapter.TYPE_ANALYTICS).get();
        AnalyticsFragment tab = ActivityRegistry.analyticsFragment;

        tab.addCalendarBtn.performClick();
        AWeek.idle();

        CalendarItem card = null;
        for (AssistantItem item : tab.analytics.getVisibleItems()) {
            if (item.getType() == AssistantItem.TYPE_CALENDAR && card == null) card = (CalendarItem) item;
        }
        // the card holds the first slot of today's timeline
        assertEquals(a_2.todayKey, card.getCalendarEvent().day);
        Intent opened = AWeek.tapCard(main, tab.recyclerView, AssistantItem.TYPE_CALENDAR);
        assertEquals(CalendarActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void coachListsTheQuoteOfTheDayAndItsNewGoalButtonOpensTheGoalEditor() {
        AppPreferences.setBoolean(296, true);
        new AWeek();
        MainActivity main = AWeek.mainScreenOn(TabPagerAdapter.TYPE_COACH).get();
        CoachFragment tab = ActivityRegistry.coachFragment;

        tab.addQuoteBtn.performClick();
        AWeek.idle();
        TextView quote = (TextView) tab.recyclerView.findViewById(R.id.assistant_item_quote_author);
        assertNotNull(quote);
        assertEquals(Quotes.getQuoteOfDay().getAuthor(), quote.getText().toString());

        GoalEditActivity.setEditInProgress(false);
        tab.addGoalBtn.performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(GoalEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(-1L, editor.getLongExtra("goal_id", 0));
    }
}
