package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.b.a_2;

import com.galvivo.data.AppPreferences;
import com.galvivo.service.GalviVoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application initializes the process and starts the tracking service. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theApplicationFillsTheGlobalStateOpensTheDatabaseAndStartsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AndroidApplication);
        assertSame(app, a_2.appContext);
        assertTrue(a_2.isDataAvailable());
        assertNotNull(a_2.activityRegistry);
        assertEquals(a_2.today.toInt(), a_2.todayKey);
        assertEquals(a_2.todayKey, AppPreferences.getInt(247));
        assertTrue(app.getDatabasePath("Galvivo.db").exists());

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GalviVoService.class.getName(), service.getComponent().getClassName());
    }
}
