package com.galvivo.apptracking;

import com.galvivo.data.ActivityCache;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.model.Activity2;
import com.galvivo.model.TimeSlot;

final class AndroidDevice$1 implements Runnable {
	AndroidDevice$1(AndroidDevice screenChange) {
	}

	@Override
	public final void run() {
		TimeSlot timeSlot;
		Activity2 activity;
		if (TimeslotHistory.first != null) {
			TimeSlot ts2 = TimeslotHistory.first;
			while (ts2 != null) {
				timeSlot = ts2;
				if (ActivityCache.isContact(timeSlot.labelId) == true) {
					activity = ActivityCache.getActivity(timeSlot.labelId);
					if (activity != null) {
						String[] split = activity.imageString.split(";");
						if (split != null) {
							if (split.length > 0) {
								int i = 0;
								while (i < split.length) {
									String phoneNumber = android.support.design.b.a_2.b.a(split[i]);
									if (phoneNumber != null && !phoneNumber.isEmpty()) {
										activity.setName(phoneNumber);
									}
									i++;
								}
							}
						}
					}
				}
				ts2 = ts2.next;
			}
		}
	}
}
