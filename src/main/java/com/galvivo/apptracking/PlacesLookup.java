package com.galvivo.apptracking;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.b.a_2;
import android.support.v7.app.AlertDialog;

import com.galvivo.location.VenueFinder;

/**
 * Looks up nearby places off the main thread, then shows the result in a dialog on the main
 * thread.
 */
final class PlacesLookup implements Runnable {
	private double latitude;
	private double longitude;
	private float radius;
	final Context context;

	PlacesLookup(double lat, double lon, float rad, Context ctx) {
		this.latitude = lat;
		this.longitude = lon;
		this.radius = rad;
		this.context = ctx;
	}

	public final void run() {
		// Any lookup failure is ignored and no dialog appears.
		try {
			final String description = VenueFinder.describeAccuracy(latitude, longitude, radius);
			// Dialogs must be built on the UI thread, so the result is posted there.
			a_2.mainHandler.post(new Runnable() {
				public final void run() {
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);

					dialog.setTitle("Foursquare places");
					dialog.setMessage(description);
					dialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
						public final void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
		} catch (Exception e) {
			return;
		}
	}
}
