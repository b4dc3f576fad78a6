/*
 * Dialog shown at login on a new device that lets the user pick primary, secondary or cancel, and
 * reports the choice as an integer to a SelectionListener passed in its arguments. newInstance
 * puts the listener, the age of the previous backup and a delete-server-backup flag into a Bundle.
 * onCreateView reads them back, binds the views, wires the three buttons and fills in the backup
 * text. Each button reports its code and then dismisses the dialog, and cancelling the dialog also
 * reports. Bindings made in onCreateView are released in onDestroyView.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.R;
import com.galvivo.adapters.SelectionListener;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;

public class LoginNewDeviceDialogFragment extends android.support.v4.app.DialogFragment {
   private static ErrorLogger logger = android.support.design.b.a_2.crashLogger.withTag(LoginNewDeviceDialogFragment.class.getSimpleName());
   /**
    * The age of the last backup as passed in; zero or a negative value hides the last-backup line.
    */
   private long agePreviousBackup;
   private boolean deleteServerBackup;
   @BindView
   public Button loginAsPrimary;
   @BindView
   public Button loginAsSecondary;
   @BindView
   public Button loginCancel;
   /**
    * Package-private so the nested button listeners can reach it; it is only set once onCreateView
    * has run.
    */
   SelectionListener selectionListener;
   @BindView
   public TextView tvLastBackup;
   @BindView
   public TextView tv_backup;
   private Unbinder unbinder;

   /**
    * The values go through the arguments Bundle so the fragment framework can restore them when it
    * recreates the fragment, which is why the listener is stored as a Parcelable.
    */
   public static LoginNewDeviceDialogFragment newInstance(SelectionListener listener, long agePreviousBackup, boolean deleteServerBackup) {
      LoginNewDeviceDialogFragment fragment = new LoginNewDeviceDialogFragment();
      Bundle args = new Bundle();
      args.putParcelable("listener", listener);
      args.putLong("agepreviousbackup", agePreviousBackup);
      args.putBoolean("deleteServerBackupAtLogin", deleteServerBackup);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      this.selectionListener.onSelected(2);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.dialog_fragment_login_new_device, container);
      this.unbinder = ButterKnife.bind(this, view);
      // The arguments are read after binding, so each new view takes them freshly from the Bundle.
      this.selectionListener = (SelectionListener)this.getArguments().getParcelable("listener");
      this.agePreviousBackup = this.getArguments().getLong("agepreviousbackup");
      this.deleteServerBackup = this.getArguments().getBoolean("deleteServerBackupAtLogin");
      this.setStyle(1, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
      // Codes sent to selectionListener: secondary 0, primary 1, cancel 2.
      this.loginCancel.setOnClickListener(new CancelListener(this));
      this.loginAsPrimary.setOnClickListener(new PrimaryListener(this));
      this.loginAsSecondary.setOnClickListener(new SecondaryListener(this));
      long age = this.agePreviousBackup;
      StringBuilder debug = new StringBuilder();
      String agePrefix = "age ";
      StringBuilder builder;
      String formatted;
      // Only a positive age produces text: TimeFormat.formatDuration turns it into a duration
      // string, which is put into the fixed "Last backup %s ago." sentence.
      if(age > 0L) {
         builder = debug.append(agePrefix);
         debug = builder.append(age);
         formatted = TimeFormat.formatDuration(age, true);
         TextView lastBackupView = this.tvLastBackup;
         String template = "Last backup %s ago.";
         Object[] formatArgs = new Object[1];
         formatArgs[0] = formatted;
         formatted = String.format(template, formatArgs);
         lastBackupView.setText(formatted);
      } else {
         builder = debug.append("agey ");
         debug = builder.append(age);
         // 8 is View.GONE, so when there is no earlier backup the line also takes no space in the
         // layout.
         this.tvLastBackup.setVisibility(8);
      }

      // The proceed text says whether the server backup will be deleted or downloaded, following
      // the flag given to newInstance.
      if(this.deleteServerBackup) {
         this.tv_backup.setText("Proceed and delete server backup.");
      } else {
         this.tv_backup.setText("Proceed and download last backup.");
      }

      return view;
   }

   @Override
   public final void onDestroyView() {
      if(this.unbinder != null) {
         this.unbinder.unbind();
      }

      super.onDestroyView();
   }

   /**
    * Each listener reports its code first and then dismisses, so the caller learns the choice
    * before the dialog closes. dismiss does not trigger onCancel, so a tap on cancel reports 2
    * only once.
    */
   static final class CancelListener implements View.OnClickListener {
      private LoginNewDeviceDialogFragment fragment;

      CancelListener(LoginNewDeviceDialogFragment fragment) {
         this.fragment = fragment;
      }

      @Override
      public final void onClick(View view) {
         this.fragment.selectionListener.onSelected(2);
         this.fragment.dismiss();
      }
   }

   static final class PrimaryListener implements View.OnClickListener {
      private LoginNewDeviceDialogFragment fragment;

      PrimaryListener(LoginNewDeviceDialogFragment fragment) {
         this.fragment = fragment;
      }

      @Override
      public final void onClick(View view) {
         this.fragment.selectionListener.onSelected(1);
         this.fragment.dismiss();
      }
   }

   static final class SecondaryListener implements View.OnClickListener {
      private LoginNewDeviceDialogFragment fragment;

      SecondaryListener(LoginNewDeviceDialogFragment fragment) {
         this.fragment = fragment;
      }

      @Override
      public final void onClick(View view) {
         this.fragment.selectionListener.onSelected(0);
         this.fragment.dismiss();
      }
   }
}
