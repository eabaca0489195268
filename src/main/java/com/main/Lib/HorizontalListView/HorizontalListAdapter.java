package com.main.Lib.HorizontalListView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;

import com.main.Lib.SingleView.ImageItem;
import com.obvato.contour4k.R;

import java.util.ArrayList;

/**
 * Adapter for the items of a ListHorizontalScrollView; each item's image and focus frame are
 * sized from the width and height given to the constructor and start blank.
 */
public class HorizontalListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * The list is held by reference, so changes made by the caller show up in getCount.
     */
    public ArrayList<ImageItem> items;

    public HorizontalListAdapter(Context c, ArrayList<ImageItem> itemCollection, int width, int height)
    {
        inflater = LayoutInflater.from(c);
        itemWidth = width;
        itemHeight = height;
        items = itemCollection;
    }

    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return items.get(i);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            // The parent is passed for layout parameters only; with attachToRoot false the list
            // adds the view itself.
            convertView = inflater.inflate(R.layout.style_listview_item, parent, false);
            holder.image = convertView.findViewById(R.id.list_view_image);
            // New FrameLayout params keep the inflated margins and gravity; only width and height
            // are replaced by the item size.
            FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(holder.image.getLayoutParams());
            wrapParams.width = itemWidth;
            wrapParams.height = itemHeight;
            holder.image.setLayoutParams(wrapParams);

            holder.focusIcon = convertView.findViewById(R.id.list_view_focus_icon);
            wrapParams = new FrameLayout.LayoutParams(holder.focusIcon.getLayoutParams());
            wrapParams.width = itemWidth;
            wrapParams.height = itemHeight;
            holder.focusIcon.setLayoutParams(wrapParams);

            holder.checkIcon = convertView.findViewById(R.id.list_view_check_icon);
            holder.label = convertView.findViewById(R.id.list_view_label);

            // Sizing happens only on first inflation, so every item keeps the width and height
            // given to the constructor.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The list fills in the bitmap later, so a recycled item is cleared first.
        holder.image.setBackgroundColor(Color.BLACK);
        holder.image.setImageBitmap(null);
        // A black background with FIT_CENTER shows bars around a bitmap whose aspect differs from
        // the item's.
        holder.image.setScaleType(ScaleType.FIT_CENTER);

        return convertView;
    }
}
