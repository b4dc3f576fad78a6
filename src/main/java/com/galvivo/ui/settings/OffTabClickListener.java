package com.galvivo.ui.settings;

import android.support.v7.app.o;
import android.view.View;
import android.widget.ArrayAdapter;

import com.galvivo.R;

final class OffTabClickListener
implements View.OnClickListener {
    final TrackingSettingsFragment owner;

    OffTabClickListener(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    /**
     * The order of these labels must match the indexes 0 to 3 handled in
     * OffTabClickListener$1.
     */
    public final void onClick(View view) {
        String[] items = new String[]{"When plugged in", "In 24h", "In 48h", "I will restart manually later"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.owner.m(), R.layout.select_dialog_item, items);
        o builder = new o(this.owner.m());
        builder.a("Restart Smarter Time automatically later ?");
        // Picking an item both closes the list and applies the choice at once; there is no confirm
        // button.
        builder.a(adapter, new OffTabClickListener$1(this));
        builder.b().show();
    }
}
