package com.galvivo.ui.debug;

import android.os.Bundle;
import android.os.Debug;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.galvivo.R;
import com.galvivo.ui.PermissionDialogFragment;

public class ContactsActivity extends AppCompatActivity {
    // logging TAG
    private static String TAG = ContactsActivity.class.getCanonicalName();

    private String contactNameKey = "lastContactNameCall";
    private String contactPhoneKey = "lastContactPhoneNumberCall";

    /**
     * These statics outlive the activity; instance state only copies the two contact strings in
     * and out.
     */
    public static long lastCallTime = 0;
    private static String savedContactName = null;
    private static  String savedContactPhone = null;

    /**
     * The persistable variant only runs for activities declared to persist across reboots.
     */
    @Override
    public void onCreate(Bundle inState, PersistableBundle persistentState)
    {
        super.onCreate(inState, persistentState);
    }

    @Override
    public void onCreate(Bundle inState)
    {
        super.onCreate(inState);

        setContentView(R.layout.activity_contacts_debug);

        FragmentManager manager = getSupportFragmentManager();
        PermissionDialogFragment load = new PermissionDialogFragment();
        load.show(manager, "dialog_fragment_permission");
    }

    @Override
    protected void onDestroy()
    {
        // Stops a method trace that may have been started elsewhere; harmless when none is
        // running.
        Debug.stopMethodTracing();
        super.onDestroy();
    }

    /**
     * Saves the last contact name and phone number in the given bundle.
     * @param state the bundle where the state is saved
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // Save all of the  required/needed state info
        state.putString(contactNameKey, savedContactName);
        state.putString(contactPhoneKey, savedContactPhone);

    }

    /**
     * Restores the last contact name and phone number from the given bundle.
     * @param state the bundle holding the saved state
     */
    @Override
    public void onRestoreInstanceState(Bundle state)
    {
        // call the underlying onRestoreInstanceState
        super.onRestoreInstanceState(state);


        savedContactName = state.getString(contactNameKey);
        savedContactPhone = state.getString(contactPhoneKey);
    }
}
