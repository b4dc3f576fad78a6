package com.galvivo.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.PlaceStore;
import com.galvivo.location.PlaceTracker;
import com.galvivo.logging2.MinuteBatch;
import com.galvivo.model.util.PlacePredictor;
import com.galvivo.service.GalviVoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * At a place the model guessed as home, the minute batch asks by notification whether to
 * save it as home; the notification's yes button comes back as a broadcast and the place is
 * recorded as the confirmed home.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    @Test
    public void theYesButtonOfTheNotificationConfirmsTheGuessedHome() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(GalviVoService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        long now = System.currentTimeMillis();
        long placeId = PlaceStore.createPlace("Maple Street 4", 48.85, 2.35, 20f, null, null, 0);
        PlacePredictor.guessHome(placeId);
        PlaceTracker.onPlaceEvent(placeId, now, 20f, now, "wifi");

        MinuteBatch.runBatch(now + 60000L);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification question = shadowOf(notifications).getNotification(-4);
        assertNotNull(question);
        View buttons = question.contentView.apply(app, new FrameLayout(app));
        assertEquals("Save current place as home?", ((TextView) buttons.findViewById(R.id.question_text)).getText().toString());

        buttons.findViewById(R.id.imageViewYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(placeId, PlacePredictor.getConfirmedHome());
        assertNull(shadowOf(notifications).getNotification(-4));
    }
}
