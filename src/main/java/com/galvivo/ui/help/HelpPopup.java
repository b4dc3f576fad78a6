/*
 * Builds a help dialog from a title, description, optional button text and optional image set
 * through chained setters, and shows it on show() or when a view passed to attachTo is clicked.
 * The dialog is built lazily on the first show() and kept in the dialog field. Later calls only
 * show it again, so setter changes made after that first build no longer reach the layout. The
 * shared ActivityRegistry.swipeDisabledFlag also decides whether the build step runs.
 */
package com.galvivo.ui.help;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.b.a_2;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.ui.ActivityIconManager;

/**
 * Helper class to manage help popups
 */


public class HelpPopup {

  /**
   * The dialog builder uses this as its context, and it is also passed to getScreenWidth.
   */
  private Activity activity;

  /**
   * Passed with the string "HELP" to a_2.analyticsEvents.a on every show() call, whether or not a
   * dialog appears.
   */
  private String helpKey;

  @BindView
  ImageView ivPopupImage;

  @BindView
  TextView tvPopupTitle;

  @BindView
  TextView tvPopupSubTitle;

  @BindView
  TextView tvPopupDescription;
  private String buttonText;
  /**
   * Zero, the int default, leaves the image view as the layout defines it.
   */
  private int imageResId;
  private String title;
  private String description;
  private View contentView;

  /**
   * Null until the first build; once it is set, show() skips the build and only calls
   * dialog.show().
   */
  AlertDialog dialog;

  public HelpPopup(Activity newActivity, String key) {
    activity = newActivity;
    helpKey = key;
  }

  public final HelpPopup setTitle(String mTitle) {
    title = mTitle;
    return this;
  }

  public final HelpPopup setDescription(String mDescription) {
    description = mDescription;
    return this;
  }

  public final HelpPopup setButtonText(String mButtonText) {
    buttonText = mButtonText;
    return this;
  }

  public final HelpPopup setImageResId(int mImageResId) {
    imageResId = mImageResId;
    return this;
  }

  public final void show() {
    a_2.analyticsEvents.a("HELP", helpKey);
    // The build runs only while no dialog exists and the shared flag is clear. Setting the flag
    // here means a second show() that arrives before the Runnable below clears it builds nothing,
    // and with no dialog yet, nothing is shown.
    if (dialog == null && !ActivityRegistry.swipeDisabledFlag) {
      ActivityRegistry.swipeDisabledFlag = true;
      a_2.deviceProvider.a(new Runnable() {
        @Override
        public final void run() {
          ActivityRegistry.swipeDisabledFlag = false;
        }
      }, 10L);
      if (dialog == null) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        contentView = a_2.layoutInflater.inflate(R.layout.help_popup_layout_generic, null);
        builder.setView(contentView);

        // Without button text the dialog gets no positive button; when there is one, it dismisses
        // the stored dialog.
        if (!TextUtils.isEmpty(buttonText)) {
          builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog1, int which) {
              if (dialog != null) {
                dialog.dismiss();
              }
            }
          });
        }

        // Binding must follow the inflate and come before the setText calls, because it fills the
        // four @BindView fields from contentView through HelpPopup_ViewBinding.
        ButterKnife.bind(this, contentView);

        if (!TextUtils.isEmpty(title)) {
          tvPopupTitle.setText(title);
          tvPopupTitle.setVisibility(View.VISIBLE);
        } else {
          tvPopupTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(null)) {
          tvPopupSubTitle.setText(null);
          tvPopupSubTitle.setVisibility(View.VISIBLE);
        } else {
          tvPopupSubTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(description)) {
          tvPopupDescription.setText(description);
          tvPopupDescription.setVisibility(View.VISIBLE);
        } else {
          tvPopupDescription.setVisibility(View.GONE);
        }

        if (imageResId != 0) {
          ivPopupImage.setImageResource(imageResId);
        }


        dialog = builder.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public final void onDismiss(DialogInterface dialog) {

          }
        });
      }


        // The window exists only once the dialog is created, so it is sized after builder.show().
        // Its width is what ActivityIconManager.getScreenWidth returns and its height wraps the
        // content.
        Window window = dialog.getWindow();
        if (window != null) {
          window.setLayout(ActivityIconManager.getScreenWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    if (dialog != null) {
      dialog.show();
    }
  }

  /**
   * A null view is ignored; the popup is returned either way so the call can end a setter chain.
   */
  public final HelpPopup attachTo(View view) {
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          show();
        }
      });
    }
    return this;
  }


}
