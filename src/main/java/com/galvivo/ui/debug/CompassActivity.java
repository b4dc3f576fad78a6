package com.galvivo.ui.debug;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.galvivo.R;

/**
 * Debug screen that rotates a compass image from accelerometer and magnetometer readings.
 */
public class CompassActivity extends AppCompatActivity implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    // record the compass picture angle turned
    private float currentAngle = 0f;

    /**
     * Latest readings are cached because each event delivers only one sensor; both must be present
     * before an orientation is computed.
     */
    private float[] gravity = new float[3];
    private float[] geomagnetic = new float[3];

    private boolean hasGravity = false;
    private boolean hasGeomagnetic = false;

    // Rotation matrix based on current readings from accelerometer and magnetometer.
    private float[] rotationMatrix = new float[9];

    // Orientation angles from accel and magnet.
    private float[] orientation = new float[3];

    // compass arrow to rotate
    private ImageView compassImage;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.debug_compass);

        // set up sensor
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // init imageview
        compassImage = (ImageView) findViewById(R.id.compass);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners registered here are removed in onPause() so sensors stop while the screen is
        // hidden.
        sensorManager.registerListener(this, accelerometer, sensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, sensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);
        super.onPause();
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor == accelerometer) {
            // accel case
            System.arraycopy(event.values, 0, gravity, 0, event.values.length);
            hasGravity = true;
        } else if (event.sensor == magnetometer) {
            // got mag sensor values
            System.arraycopy(event.values, 0, geomagnetic, 0, event.values.length);
            hasGeomagnetic = true;
        }

        if (hasGravity && hasGeomagnetic) {
            // determine rot matrix
            SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
            SensorManager.getOrientation(rotationMatrix, orientation);

            // orientation[0] is the azimuth in radians within -pi..pi; adding 360 and taking % 360
            // maps it to 0..360, for example -90 becomes 270.
            float azimuth = (float) (Math.toDegrees(orientation[0]) + 360);
            azimuth = azimuth % 360;

            // Rotates opposite to the azimuth so the image points north, starting from the last
            // angle to avoid a jump.
            Animation animation = new RotateAnimation(currentAngle, -azimuth,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            // set how long the animation lasts
            animation.setDuration(250);
            // keep the final rotation after the animation ends
            animation.setFillAfter(true);

            // Start the animation
            compassImage.startAnimation(animation);
            // Stores the end angle as the start of the next animation.
            currentAngle = -azimuth;
        }
    }

}
