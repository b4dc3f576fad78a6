/*
 * Connects BackupActivity's view fields to the views in the inflated layout, looked up by resource
 * id. The constructor fills every field, and unbind clears them again. ButterKnife.bind in the
 * activity's onCreate creates this binder, so the fields are usable only after that call.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;
import com.galvivo.ui.customUI.NoCrashListView;

public class BackupActivity_ViewBinding implements Unbinder {
    private BackupActivity target;

    /**
     * Each lookup requires the view to exist and to have the given type. The quoted field name
     * goes into the error message when a lookup fails.
     */
    public BackupActivity_ViewBinding(BackupActivity target, View source) {
        this.target = target;
        target.checboxBackup = Utils.findRequiredViewAsType(source, R.id.checboxBackup, "field 'checboxBackup'", CheckBox.class);
        target.checboxDaily = Utils.findRequiredViewAsType(source, R.id.checboxDaily, "field 'checboxDaily'", CheckBox.class);
        target.checboxWifi = Utils.findRequiredViewAsType(source, R.id.checboxWifi, "field 'checboxWifi'", CheckBox.class);
        target.buttonNow = Utils.findRequiredViewAsType(source, R.id.buttonNow, "field 'buttonNow'", Button.class);
        target.layoutBackups = Utils.findRequiredViewAsType(source, R.id.layoutBackups, "field 'layoutBackups'", LinearLayout.class);
        target.listBackups = Utils.findRequiredViewAsType(source, R.id.listBackups, "field 'listBackups'", NoCrashListView.class);
        target.backupsEmpty = Utils.findRequiredViewAsType(source, R.id.backupsEmpty, "field 'backupsEmpty'", TextView.class);
        target.backupsProgress = Utils.findRequiredViewAsType(source, R.id.backupsProgress, "field 'backupsProgress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // Clears the target reference first, then the fields. A second call finds the target null
        // and throws.
        BackupActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.checboxBackup = null;
            target.checboxDaily = null;
            target.checboxWifi = null;
            target.buttonNow = null;
            target.layoutBackups = null;
            target.listBackups = null;
            target.backupsEmpty = null;
            target.backupsProgress = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
