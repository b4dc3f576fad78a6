/*
 * Finds the five views of the new-device login dialog by id and stores them on the fragment's
 * fields; unbind nulls them again. Each lookup throws if the id is missing or the view has the
 * wrong type. A second unbind throws because the target has already been cleared.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.R;

public class LoginNewDeviceDialogFragment_ViewBinding implements Unbinder {
   private LoginNewDeviceDialogFragment target;

   public LoginNewDeviceDialogFragment_ViewBinding(LoginNewDeviceDialogFragment target, View source) {
      this.target = target;
      target.loginAsSecondary = Utils.findRequiredViewAsType(source, R.id.button_login_as_secondary, "field 'loginAsSecondary'", Button.class);
      target.loginAsPrimary = Utils.findRequiredViewAsType(source, R.id.button_login_as_primary, "field 'loginAsPrimary'", Button.class);
      target.loginCancel = Utils.findRequiredViewAsType(source, R.id.button_login_cancel, "field 'loginCancel'", Button.class);
      target.tv_backup = Utils.findRequiredViewAsType(source, R.id.tv_backup, "field 'tv_backup'", TextView.class);
      target.tvLastBackup = Utils.findRequiredViewAsType(source, R.id.tv_last_backup, "field 'tvLastBackup'", TextView.class);
   }

   @Override
   public final void unbind() {
      LoginNewDeviceDialogFragment target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Cleared first, so a repeated unbind fails the null check above.
         this.target = null;
         target.loginAsSecondary = null;
         target.loginAsPrimary = null;
         target.loginCancel = null;
         target.tv_backup = null;
         target.tvLastBackup = null;
      }
   }
}
