/*
 * Connects the views of LoginActivity's layout to that activity's fields, and sends clicks on five
 * of them to the activity's handler methods. The constructor finds each view by id in the source
 * view, casts it to the declared widget type and stores it on the target. For each clickable view
 * it also keeps the raw view here and attaches one of the nested listener classes, and each of
 * these calls one activity method. unbind undoes this: it nulls every bound field on the activity,
 * detaches the five listeners and drops its own references, and may run only once per binding.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.galvivo.R;

import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity_ViewBinding implements Unbinder {
   /**
    * The target activity, set to null by unbind; a second unbind uses that null to know the
    * bindings were already cleared.
    */
   private LoginActivity activity;
   /**
    * Views that were given click listeners, kept only so unbind can detach those listeners;
    * display-only views are stored on the activity alone.
    */
   private View googleLoginView;
   private View facebookLoginView;
   private View downloadView;
   private View mailView;
   private View permissionView;

   /**
    * Every lookup uses ButterKnife's required-view helpers, which throw if the id is not found
    * under source or the view is not the requested type. A layout missing any of these ids
    * therefore fails here, not later with a null field. The quoted strings only feed those error
    * messages. Clickable views are first found as plain View so that the same instance can be cast
    * for the field, kept for unbind and given a listener.
    */
   public LoginActivity_ViewBinding(LoginActivity target, View source) {
      this.activity = target;
      View view = Utils.findRequiredView(source, R.id.login_google_button, "field 'googleLoginButton' and method 'onGoogleLoginClicked'");
      target.googleLoginButton = Utils.castView(view, R.id.login_google_button, "field 'googleLoginButton'", SignInButton.class);
      this.googleLoginView = view;
      // The listener holds the activity, not this binding, so clicks keep reaching the activity
      // until unbind detaches the listener.
      view.setOnClickListener(new GoogleLoginClick(this, target));
      view = Utils.findRequiredView(source, R.id.login_facebook_button, "field 'facebookLoginButton' and method 'onFacebookLoginClicked'");
      target.facebookLoginButton = Utils.castView(view, R.id.login_facebook_button, "field 'facebookLoginButton'", LoginButton.class);
      this.facebookLoginView = view;
      view.setOnClickListener(new FacebookLoginClick(this, target));
      // Display-only views get one typed lookup and no listener, so unbind only has to null their
      // fields.
      target.profilePicture = Utils.findRequiredViewAsType(source, R.id.login_profile_picture, "field 'profilePicture'", ImageView.class);
      target.profileUsername = Utils.findRequiredViewAsType(source, R.id.login_profile_username, "field 'profileUsername'", TextView.class);
      target.profileLl = Utils.findRequiredViewAsType(source, R.id.login_profile_linear_layout, "field 'profileLl'", LinearLayout.class);
      target.helpLl = Utils.findRequiredViewAsType(source, R.id.login_help_linear_layout, "field 'helpLl'", LinearLayout.class);
      view = Utils.findRequiredView(source, R.id.login_download_linear_layout, "field 'downloadLl' and method 'onDownloadClicked'");
      target.downloadLl = Utils.castView(view, R.id.login_download_linear_layout, "field 'downloadLl'", LinearLayout.class);
      this.downloadView = view;
      view.setOnClickListener(new DownloadClick(this, target));
      view = Utils.findRequiredView(source, R.id.login_mail_linear_layout, "field 'mailLl' and method 'onMailClicked'");
      target.mailLl = Utils.castView(view, R.id.login_mail_linear_layout, "field 'mailLl'", LinearLayout.class);
      this.mailView = view;
      view.setOnClickListener(new MailClick(this, target));
      target.resetServerDataCb = Utils.findRequiredViewAsType(source, R.id.login_resetserverdata_checkbox, "field 'resetServerDataCb'", CheckBox.class);
      target.checkboxBackupOnline = Utils.findRequiredViewAsType(source, R.id.checkBoxServer, "field 'checkboxBackupOnline'", CheckBox.class);
      target.permissionMessageTv = Utils.findRequiredViewAsType(source, R.id.login_permission_message_textview, "field 'permissionMessageTv'", TextView.class);
      // The permission layout is clickable, unlike the message TextView bound just above; taps
      // anywhere on the layout go to onPermissionMessageClick.
      view = Utils.findRequiredView(source, R.id.login_permission_linear_layout, "field 'permissionLl' and method 'onPermissionMessageClick'");
      target.permissionLl = Utils.castView(view, R.id.login_permission_linear_layout, "field 'permissionLl'", LinearLayout.class);
      this.permissionView = view;
      view.setOnClickListener(new PermissionMessageClick(this, target));
      target.previousloginLl = Utils.findRequiredViewAsType(source, R.id.login_previouslogin_linearlayout, "field 'previousloginLl'", LinearLayout.class);
      target.previousLoginTv = Utils.findRequiredViewAsType(source, R.id.login_previouslogin_textview, "field 'previousLoginTv'", TextView.class);
      target.llLastBackup = Utils.findRequiredViewAsType(source, R.id.ll_last_backup, "field 'llLastBackup'", LinearLayout.class);
      target.tvLastBackupPartial = Utils.findRequiredViewAsType(source, R.id.tv_last_backup_partial, "field 'tvLastBackupPartial'", TextView.class);
      target.tvLastBackupComplete = Utils.findRequiredViewAsType(source, R.id.tv_last_backup_complete, "field 'tvLastBackupComplete'", TextView.class);
      target.buttonBackupNow = Utils.findRequiredViewAsType(source, R.id.button_backup, "field 'buttonBackupNow'", Button.class);
      target.buttonSecondary = Utils.findRequiredViewAsType(source, R.id.button_secondary, "field 'buttonSecondary'", Button.class);
      target.internetIssueLayout = Utils.findRequiredViewAsType(source, R.id.login_internet_issue, "field 'internetIssueLayout'", LinearLayout.class);
   }

   @Override
   public final void unbind() {
      LoginActivity target = this.activity;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Cleared first, so any later call to unbind hits the null check and throws.
         this.activity = null;
         target.googleLoginButton = null;
         target.facebookLoginButton = null;
         target.profilePicture = null;
         target.profileUsername = null;
         target.profileLl = null;
         target.helpLl = null;
         target.downloadLl = null;
         target.mailLl = null;
         target.resetServerDataCb = null;
         target.checkboxBackupOnline = null;
         target.permissionMessageTv = null;
         target.permissionLl = null;
         target.previousloginLl = null;
         target.previousLoginTv = null;
         target.llLastBackup = null;
         target.tvLastBackupPartial = null;
         target.tvLastBackupComplete = null;
         target.buttonBackupNow = null;
         target.buttonSecondary = null;
         target.internetIssueLayout = null;
         // Removing the listener also drops the activity reference that the listener holds from
         // this view.
         this.googleLoginView.setOnClickListener(null);
         this.googleLoginView = null;
         this.facebookLoginView.setOnClickListener(null);
         this.facebookLoginView = null;
         this.downloadView.setOnClickListener(null);
         this.downloadView = null;
         this.mailView.setOnClickListener(null);
         this.mailView = null;
         this.permissionView.setOnClickListener(null);
         this.permissionView = null;
      }
   }

   /**
    * Sends a click on the Google sign-in button to onGoogleLoginClicked. The base class is
    * ButterKnife's debouncing listener, which calls doClick only while it is enabled and drops
    * clicks that arrive before it enables itself again on the main thread.
    */
   static final class GoogleLoginClick extends DebouncingOnClickListener {
      private LoginActivity activity;

      /**
       * Only the activity is stored; the binding argument is not kept.
       */
      GoogleLoginClick(LoginActivity_ViewBinding binding, LoginActivity activity) {
         this.activity = activity;
      }

      @Override
      public final void doClick(View view) {
         this.activity.onGoogleLoginClicked();
      }
   }

   /**
    * Same pattern as GoogleLoginClick, calling onFacebookLoginClicked on the activity.
    */
   static final class FacebookLoginClick extends DebouncingOnClickListener {
      private LoginActivity activity;

      FacebookLoginClick(LoginActivity_ViewBinding binding, LoginActivity activity) {
         this.activity = activity;
      }

      @Override
      public final void doClick(View view) {
         this.activity.onFacebookLoginClicked();
      }
   }

   /**
    * Same pattern, sending taps on the download layout to onDownloadClicked.
    */
   static final class DownloadClick extends DebouncingOnClickListener {
      private LoginActivity activity;

      DownloadClick(LoginActivity_ViewBinding binding, LoginActivity activity) {
         this.activity = activity;
      }

      @Override
      public final void doClick(View view) {
         this.activity.onDownloadClicked();
      }
   }

   /**
    * Same pattern, sending taps on the mail layout to onMailClicked.
    */
   static final class MailClick extends DebouncingOnClickListener {
      private LoginActivity activity;

      MailClick(LoginActivity_ViewBinding binding, LoginActivity activity) {
         this.activity = activity;
      }

      @Override
      public final void doClick(View view) {
         this.activity.onMailClicked();
      }
   }

   /**
    * Same pattern, sending taps on the permission layout to onPermissionMessageClick.
    */
   static final class PermissionMessageClick extends DebouncingOnClickListener {
      private LoginActivity activity;

      PermissionMessageClick(LoginActivity_ViewBinding binding, LoginActivity activity) {
         this.activity = activity;
      }

      @Override
      public final void doClick(View view) {
         this.activity.onPermissionMessageClick();
      }
   }
}
