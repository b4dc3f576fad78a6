/*
 * Supplies the rows of a registered-device list: each row shows a name, an icon, a status line and
 * a delete button that asks for confirmation through the owning MyDevicesActivity. The adapter
 * keeps the caller's list itself, not a copy, so replaceDevices and removeDevicesById edit that
 * same list and then call notifyDataSetChanged to redraw. Rows are reused through the holder kept
 * in each view's tag.
 */
package com.galvivo.ui;

import android.content.Context;
import android.support.design.b.a_2;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.CaseFormat;
import com.galvivo.R;
import com.galvivo.api.models.DeviceUser;
import com.galvivo.data.ActivityCache;
import com.galvivo.location.FeatureFlags;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.place.event.CompAppEvent;
import com.galvivo.place.event.PhoneAppEvent;
import com.galvivo.service2.ComputerUsage;
import com.galvivo.service2.PhoneAppTracker;

import java.util.ArrayList;
import java.util.List;

public class DevicesAdapter extends BaseAdapter {
	private static final ErrorLogger LOG = a_2.crashLogger.a(DevicesAdapter.class.getSimpleName());

	private final Context context;
	private final ArrayList<DeviceUser> devices;
	final MyDevicesActivity activity;

	public DevicesAdapter(Context context, MyDevicesActivity activity, ArrayList<DeviceUser> listings) {
		this.context = context;
		devices = listings;
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewHolder holder;
		// A recycled row already carries its holder in its tag, so only new rows are inflated and
		// tagged.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// attachToRoot is false because the list adds the row itself; an AdapterView rejects
			// addView.
			convertView = inflater.inflate(R.layout.item_device_child, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		final DeviceUser device = devices.get(position);
		// A null and an empty name both fall back to "No name set".
		String title = device.name != null && !"".equals(device.name) ? device.name : "No name set";
		holder.firstLine.setText(title);
		String deviceType = device.type;
		// Any other type, null included, shows the computer icon and reads "computer" in the
		// status, e.g. type "tablet" gives "computer, added on …".
		if ("computer".equals(deviceType)) {
			holder.icon.setImageResource(R.drawable.activity_computer);
			deviceType = device.type;
		} else if ("phone".equals(deviceType)) {
			holder.icon.setImageResource(R.drawable.activity_phone);
			deviceType = device.type;
		} else {
			holder.icon.setImageResource(R.drawable.activity_computer);
			deviceType = "computer";
		}
		int mode = context.getResources().getColor(R.color.grey);
		holder.icon.setColorFilter(mode);

		String status;
		// Status order: a current computer event whose appName equals the device id, then a
		// matching phone event, then the registration time if positive, else the OS name.
		CompAppEvent event = ComputerUsage.getCurrentEvent();
		PhoneAppEvent phoneAppEvent = PhoneAppTracker.getCurrent();
		if (event != null && event.appName.equals(device.id)) {
			status = deviceType + ", last received " + ActivityCache.getKey(event.startTime);
		} else if (phoneAppEvent != null && phoneAppEvent.appName.equals(device.id)) {
			status = deviceType + ", last received " + ActivityCache.getKey(phoneAppEvent.startTime);
		} else if (device.timestamp > 0) {
			status = deviceType + ", added on " + TimeFormat.format(device.timestamp, a_2.zoneOffset, !FeatureFlags.isAmPmSetting());
		} else
			status = CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_CAMEL, device.os);
		holder.secondLine.setText(status);
		// Each redraw sets a new listener over the old one, so a reused row deletes the device it
		// currently shows.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Delete device");
				builder.setMessage("Are you sure you want to delete this device?\nYou can always register it again later.");
				builder.setPositiveButton("Remove", new MyDevicesActivity.DeleteDeviceListener(activity, device));
				builder.setNegativeButton("Cancel", new MyDevicesActivity.CancelDeleteListener(activity));
				builder.show();
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	/**
	 * Clears and refills the shared list in place, so the caller's list reflects the new contents
	 * too.
	 */
	public final void replaceDevices(List<DeviceUser> deviceUsers) {
		for (DeviceUser device : deviceUsers) {
			device.toString();
		}
		devices.clear();
		devices.addAll(deviceUsers);
		notifyDataSetChanged();
	}

	/**
	 * Every stored device is compared with every id; ids with no match are ignored.
	 */
	public final void removeDevicesById(List<String> deviceIds) {
		ArrayList<DeviceUser> toBeRemoved = new ArrayList<>();
		for (DeviceUser device : devices) {
			for (String id : deviceIds) {
				if (device.id.equals(id)) {
					toBeRemoved.add(device);
					new StringBuilder("removed ").append(device);
				}
			}
		}
		// Removing after the loop avoids changing devices while the for-each walks it, which would
		// throw ConcurrentModificationException.
		devices.removeAll(toBeRemoved);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as ID, so IDs shift after replaceDevices or removals.
		return position;
	}

	static class ViewHolder {
		@BindView(R.id.device_icon) ImageView icon;
		@BindView(R.id.firstLine) TextView firstLine;
		@BindView(R.id.secondLine) TextView secondLine;
		@BindView(R.id.device_delete) ImageView delete;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
