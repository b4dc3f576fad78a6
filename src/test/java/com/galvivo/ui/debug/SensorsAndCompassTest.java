package com.galvivo.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging.PairLog;
import com.galvivo.service.LightSensorMonitor;
import com.galvivo.service.MotionSensorListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The sensor screen shows what the app's light and motion listeners read and the
 * recognition log, and its settings switch the always-on sensors; the compass turns its needle
 * once it has both gravity and the magnetic field.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorsAndCompassTest {

    @Test
    public void theSensorScreenShowsLiveReadingsAndTheCompassTurns() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager phone = shadowOf(sensors);
        phone.addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        phone.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        phone.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        AppPreferences.debug = true;

        SensorActivity screen = DebugScreens.start(SensorActivity.class);
        new LightSensorMonitor().startSampling();
        new MotionSensorListener().startMonitoring();
        phone.sendSensorEventToListeners(event(sensors, Sensor.TYPE_LIGHT, 12.5f));
        phone.sendSensorEventToListeners(event(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 3f, 9.5f));
        assertEquals("Light : 12.50", text(screen, R.id.textViewLight));
        assertEquals("Accel : .00, 3.00, 9.50", text(screen, R.id.textViewAccel));
        assertEquals("Sqr accel : 99, diff Grav 3", text(screen, R.id.textViewTotalAccel));

        PairLog.addPair("GAR", "still 100%");
        ListView log = screen.findViewById(R.id.listViewAR);
        assertTrue(String.valueOf(log.getItemAtPosition(0)).endsWith("GAR still 100%"));

        boolean alwaysOn = AppPreferences.getBoolean(69);
        shadowOf(screen).clickMenuItem(R.id.menuSettings);
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((CheckBox) settings.getContentView().findViewById(R.id.checkBoxAlwaysOn)).performClick();
        assertEquals(!alwaysOn, AppPreferences.getBoolean(69));

        CompassActivity compass = DebugScreens.start(CompassActivity.class);
        phone.sendSensorEventToListeners(event(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f));
        assertNull(compass.findViewById(R.id.compass).getAnimation());
        phone.sendSensorEventToListeners(event(sensors, Sensor.TYPE_MAGNETIC_FIELD, 20f, 0f, -40f));
        assertTrue(compass.findViewById(R.id.compass).getAnimation() instanceof RotateAnimation);
    }

    private static SensorEvent event(SensorManager sensors, int type, float... values) {
        return SensorEventBuilder.newBuilder(sensors.getDefaultSensor(type), values).build();
    }

    private static String text(SensorActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
