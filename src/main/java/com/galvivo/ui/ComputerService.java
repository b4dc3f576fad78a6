package com.galvivo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.R;
import com.galvivo.location.Subscription;

/**
 * The drawer's computer entry: a popup offering the computer app, as a download page or as a link
 * mailed to the user's own address.
 */
public final class ComputerService {

	static final String DOWNLOAD_URL = "http://www.daylog-app.example/downloads.html";

	public static void showComputerPopOver(final MainActivity activity) {
		View iconLayout = activity.getLayoutInflater().inflate(R.layout.popup_computer, null);

		LinearLayout downloadButton = (LinearLayout) iconLayout.findViewById(R.id.login_download_linear_layout);
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL)));
			}
		});

		LinearLayout mailButton = (LinearLayout) iconLayout.findViewById(R.id.login_mail_linear_layout);
		mailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Subscription.getEmail()});
				intent.putExtra(Intent.EXTRA_SUBJECT, "Download the Daylog desktop client");
				intent.putExtra(Intent.EXTRA_TEXT, DOWNLOAD_URL);
				activity.startActivity(Intent.createChooser(intent, "Send mail..."));
			}
		});

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
		builder.setView(iconLayout);
		builder.setPositiveButton("OK", new DismissDialogListener());
		builder.show();
	}

	private ComputerService() {
	}
}
