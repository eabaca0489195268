/*
 * Lists text options, each row showing its label and a radio image that reflects a per-row state
 * held in states: 0 plain, 1 checked, 2 selected. The setters only edit the array, so refresh must
 * follow for rows to redraw. Row text size, height and padding are all derived from itemSize on
 * each getView.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvato.contour4k.R;
import com.main.Lib.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<String> options;
	/**
	 * Holds one entry per option, indexed by position. resetStates reallocates it to the current
	 * option count, while deselectAll and clearAllStates zero it in place.
	 */
	private int[] states;
	private int itemSize = 0;
	private BitmapDrawable radioOnIcon = null;
	private BitmapDrawable radioOffIcon = null;

	public MenuAdapter(Context c, ArrayList<String> options, int itemSize) {
		context = c;
		inflater = LayoutInflater.from(c);
		
		this.options = options;
		this.itemSize = itemSize;

		states = new int[options.size()];
		for (int i = 0; i < options.size(); i++) {
			states[i] = 0;
		}
		radioOnIcon = (BitmapDrawable) c.getResources().getDrawable(R.drawable.gallery_list_radioon);
		radioOffIcon = (BitmapDrawable) c.getResources().getDrawable(R.drawable.gallery_list_radiooff);

	}

	/**
	 * Recycles the bitmaps behind the two radio drawables and nulls both fields. A second call
	 * would throw, since the fields are then null.
	 */
	public void recycleDrawables(){
		this.radioOnIcon.setCallback(null);
		this.radioOnIcon.getBitmap().recycle();
		this.radioOnIcon=null;
		this.radioOffIcon.setCallback(null);
		this.radioOffIcon.getBitmap().recycle();
		this.radioOffIcon=null;
	}
	
	public void refresh() {
		notifyDataSetChanged();
	}

	public void resetStates() {
		states = new int[options.size()];
		for (int i = 0; i < options.size(); i++) {
			states[i] = 0;
		}
	}

	/**
	 * Selected and checked share one slot per row, so setSelected(p, false) also unchecks p, and
	 * setChecked(p, false) also deselects it.
	 */
	public void setSelected(int position, boolean isSelected) {
		if (isSelected) // selected
			states[position] = 2;
		else
			states[position] = 0;
	}

	public void deselectAll() {
		for (int i = 0; i < options.size(); i++) {
			states[i] = 0;
		}
	}

	public void setChecked(int position, boolean isChecked) {
		if (isChecked) // checked
			states[position] = 1;
		else
			states[position] = 0;
	}

	public void clearAllStates() {
		for (int i = 0; i < options.size(); i++) {
			states[i] = 0;
		}
	}

	class MenuViewHolder {
		public TextView textView;
		public ImageView radioView;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new MenuViewHolder();
			convertView = inflater.inflate(R.layout.style_main_menu, null);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.main_menu_optionText);
			viewHolder.radioView = (ImageView) convertView.findViewById(R.id.IV_main_menu_selectPoint);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MenuViewHolder) convertView.getTag();
		}

		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// Text size is derived from two fifths of itemSize and left padding is one fifth. An
		// itemSize of 100 passes 40 to DisplayUtil.toTextSize and gives 20 pixels of padding.
		viewHolder.textView.setTextSize(DisplayUtil.toTextSize(context, (itemSize * 2) / 5));
		viewHolder.textView.getLayoutParams().height = itemSize;
		viewHolder.textView.setPadding(itemSize / 5, 0, 0, 0);

		// The radio image is set only for states 1 and 0; state 2 changes just the text colour to
		// grey.
		if (states[position] == 2) // selected
		{
			viewHolder.textView.setTextColor(Color.GRAY);
		} else if (states[position] == 1) // checked
		{
			viewHolder.textView.setTextColor(context.getResources().getColor(R.color.textColor));
			viewHolder.radioView.setImageResource(R.drawable.gallery_list_radioon);
		} else {
			viewHolder.textView.setTextColor(Color.WHITE);
			viewHolder.radioView.setImageResource(R.drawable.gallery_list_radiooff);
		}

		viewHolder.textView.setText(options.get(position));

		return convertView;
	}

}
