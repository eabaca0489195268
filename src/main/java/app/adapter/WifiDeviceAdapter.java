/*
 * Feeds a list view from Wi-Fi scan results: each row is inflated once, its name view is kept in a
 * holder stored as the row's tag, and recycled rows reuse that holder. setScanResults only swaps
 * the list, so refresh must follow to make the view ask for the count and the rows again.
 */
package app.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvato.contour4k.R;

import java.util.List;

/**
 * Rows of the Wi-Fi scan list, one SSID each; the list shown is the one last handed in, so a
 * row's position indexes that list.
 */
public class WifiDeviceAdapter extends BaseAdapter {
	private List<ScanResult> results;
	private LayoutInflater inflater;

	public WifiDeviceAdapter(Context c, List<ScanResult> results) {
		this.results = results;
		inflater = LayoutInflater.from(c);
	}

	/**
	 * This does not redraw anything; until refresh runs, the view keeps the old count and may ask
	 * for positions the new list lacks.
	 */
	public void setScanResults(List<ScanResult> results) {
		this.results = results;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows, so nothing shows until a list is handed in.
		return results == null ? 0 : results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WifiViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_device, null);
			viewHolder = new WifiViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.device_name);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries the holder that the branch above set as its tag.
			viewHolder = (WifiViewHolder) convertView.getTag();
		}

		viewHolder.nameView.setText(results.get(position).SSID);

		return convertView;
	}

	class WifiViewHolder {
		TextView nameView;
	}

}
