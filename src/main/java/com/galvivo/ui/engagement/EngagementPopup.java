/*
 * Base dialog for engagement steps. The constructor captures the current activity and reads the
 * title, banner text, body and button labels from the step. show() marks the step completed,
 * builds an AlertDialog from getLayoutResId(), binds the shared views, then fills or hides them.
 * It lets subclasses adjust the layout through onPopupInflated and reports opened, button and
 * dismissed events to EngagementManager. Subclasses override the layout and the inflation hook,
 * and their layout must hold the four bound view ids.
 */
package com.galvivo.ui.engagement;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.engagement.Callback;
import com.galvivo.engagement.EngagementManager;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.model.Pair;
import com.galvivo.ui.ActivityIconManager;

public class EngagementPopup {

	@BindView
	ImageView ivPopupImage;
	@BindView
	TextView tvPopupTitle;
	@BindView
	TextView tvPopupSubTitle;
	@BindView
	TextView tvPopupDescription;

	/**
	 * Captured once at construction and may be null, in which case show() builds no dialog.
	 */
	protected final Activity activity;

	protected View contentView;
	final EngagementStep popupData;
	private final String title;
	private final String subtitle;
	private final String description;
	private final String positiveText;
	private final String negativeText;

	Callback listener;
	AlertDialog dialog;

	public EngagementPopup(EngagementStep popupData) {
		this(popupData, false);
	}

	public EngagementPopup(EngagementStep popupData, boolean getFullPopup) {
		activity = ActivityRegistry.getCurrentActivity();
		this.popupData = popupData;
		title = popupData.getPopupTitle(getFullPopup);
		subtitle = popupData.getBannerText(getFullPopup);
		description = popupData.getPopupBody(getFullPopup);
		// The pair's first value is the positive label and its second value is the negative one.
		Pair<String, String> buttonTexts = popupData.getPopupButtons(getFullPopup);
		positiveText = buttonTexts.first;
		negativeText = buttonTexts.second;
	}

	public final void setListener(Callback listener) {
		this.listener = listener;
	}

	public final void show() {
		// The step is completed even when no dialog ends up shown.
		recordView();

		if (dialog == null) {
			// While this global flag is set, show() on a popup with no dialog yet builds nothing
			// and tracks no open event. The flag clears 10 ms after it is set.
			if (!ActivityRegistry.swipeDisabledFlag) {
				ActivityRegistry.swipeDisabledFlag = true;
				android.support.design.b.a_2.deviceProvider.postDelayed(new Runnable() {
					@Override
					public final void run() {
						ActivityRegistry.swipeDisabledFlag = false;
					}
				}, 10L);

				if (dialog == null) {
					// A finishing or destroyed activity is not used to build a dialog, so the
					// dialog stays null.
					if (activity != null &&
							!activity.isFinishing() &&
							!activity.isDestroyed()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						contentView = android.support.design.b.a_2.layoutInflater.inflate(getLayoutResId(), null);
						builder.setView(contentView);

						if (!TextUtils.isEmpty(positiveText)) {
							builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									// The listener is optional, and only the positive button
									// notifies it, before the click is tracked.
									if (listener != null) {
										listener.onDone();
									}
									EngagementManager.getInstance().trackEvent(popupData, "positive_action_clicked");
									if (EngagementPopup.this.dialog != null) {
										EngagementPopup.this.dialog.dismiss();
									}
								}
							});
						}

						if (!TextUtils.isEmpty(negativeText)) {
							builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									EngagementManager.getInstance().trackEvent(popupData, "negative_action_clicked");
									if (EngagementPopup.this.dialog != null) {
										EngagementPopup.this.dialog.dismiss();
									}
								}
							});
						}

						// Binding must follow inflation and come before the text setup, because
						// the view fields are null until then.
						ButterKnife.bind(this, contentView);

						ivPopupImage.setVisibility(View.GONE);

						if (!TextUtils.isEmpty(title)) {
							tvPopupTitle.setText(title);
							tvPopupTitle.setVisibility(View.VISIBLE);
						} else {
							tvPopupTitle.setVisibility(View.GONE);
						}

						if (!TextUtils.isEmpty(subtitle)) {
							tvPopupSubTitle.setText(subtitle);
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

						// The subclass hook runs after the shared views are filled and before the
						// dialog is shown, so its changes appear on first display.
						onPopupInflated();

						dialog = builder.show();

						// Button clicks also dismiss the dialog, so each click yields both a click
						// event and popup_dismissed.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public final void onDismiss(final DialogInterface dialogInterface) {
								EngagementManager.getInstance().trackEvent(popupData, "popup_dismissed");
							}
						});
					} else {
						dialog = null;
					}
				}

				if (dialog != null) {
					Window window = dialog.getWindow();
					if (window != null) {
						// Sets the width to the screen width; -2 is WRAP_CONTENT for the height.
						window.setLayout(ActivityIconManager.getScreenWidth(activity), -2);
					}
				}
			}
		} else {
			// An already built dialog is just shown again, and recordView has completed the step
			// once more.
			dialog.show();
		}

		// Track that the popup was opened
		if (dialog != null) {
			EngagementManager.getInstance().trackEvent(popupData, "popup_opened");
		}
	}

	protected void recordView() {
		EngagementManager.getInstance().completeStep(popupData);
	}

	protected int getLayoutResId() {
		return R.layout.engagement_layout_generic;
	}

	protected void onPopupInflated() {

	}
}
