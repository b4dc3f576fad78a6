/*
 * Debug screen with a start button whose instance is published in the static
 * ActivityRegistry.calculationMeasureActivity while it is between onResume and onPause. onResume
 * sets the field to this and onPause clears it, so other code sees a non-null value only while
 * this screen is resumed.
 */
package com.galvivo.ui.debug;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;

public class CalculationMeasureActivity extends AppCompatActivity implements View.OnClickListener {

    private Button startButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_location_calcul_measure);


        findViewById(R.id.textViewInfoTime);
        startButton = (Button) findViewById(R.id.buttonStartCalcul);
        // The activity itself handles the button's clicks through onClick.
        startButton.setOnClickListener(this);
        findViewById(R.id.textviewNbCalcul);
        findViewById(R.id.textViewStartTime);
        findViewById(R.id.textViewEndTime);

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityRegistry.calculationMeasureActivity = this;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so the registry stops pointing at this activity as soon as
        // it pauses.
        ActivityRegistry.calculationMeasureActivity = null;
        super.onPause();
    }
}
