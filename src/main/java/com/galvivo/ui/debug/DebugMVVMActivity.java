package com.galvivo.ui.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * "Test MVVM" debug screen: hosts EventListenerDebugFragment, whose button moves its own
 * PlaceTracker model and whose text shows the change the model reports to its listener.
 */
public class DebugMVVMActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Test MVVM");
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new EventListenerDebugFragment()).commit();
        }
    }
}
