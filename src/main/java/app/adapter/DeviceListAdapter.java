/*
 * Shows a list of Bluetooth devices, one row per DeviceInfo, labelled with the device's reported
 * name. The list passed to the constructor is kept by reference and edited in place by addDevice
 * and clearDevices. Neither edit notifies the view, so callers follow them with refresh for the
 * rows to change.
 */
package app.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvato.contour4k.R;
import com.main.bluetooth.ble.DeviceInfo;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {
	private ArrayList<DeviceInfo> devices;
	private LayoutInflater inflater;
	private int count = 0;

	public DeviceListAdapter(Context c, ArrayList<DeviceInfo> devices) {
		this.devices = devices;
		inflater = LayoutInflater.from(c);
	}
	
	public void addDevice(DeviceInfo device) {
		// Skips a device when the list already holds an equal entry, so adding the same device
		// twice still yields one row.
		if(devices.contains(device)==false)
			devices.add(device);
	}

	
	public void refresh() {
		notifyDataSetChanged();
	}
	
	public DeviceInfo getDevice(int position){
		return devices.get(position);
	}
		
	public void clearDevices() {
		devices.clear();
	}

	@Override
	public int getCount() {
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_device, null);
			viewHolder = new DeviceViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.device_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DeviceViewHolder) convertView.getTag();
		}

		// Rows are recycled, so the name is set on every call. A null or empty name falls back to
		// the unknown-device string instead of leaving the previous row's text.
		final BluetoothDevice device = devices.get(position).device;
		String deviceName=device.getName();

		if (deviceName != null && deviceName.length() > 0)
			viewHolder.nameView.setText(deviceName);
		else
			viewHolder.nameView.setText(R.string.ble_unknown_device);

		return convertView;
	}

	class DeviceViewHolder {
		TextView nameView;
		TextView addressView;
	}

}
