package com.main.Lib.SingleView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.obvato.contour4k.R;

import java.util.ArrayList;

/**
 * Adapter for single-item image views; each row is sized from the width and height given to the
 * constructor and always starts blank (black background, no bitmap).
 */
public class SingleViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * The list is held by reference, not copied, so changes made by the caller show up in getCount
     * and getItemAt.
     */
    public ArrayList<ImageItem> items;

    @Override
    public Object getItem(int i)
    {
    	return getItemAt(i);
    }

    public SingleViewAdapter(Context c, ArrayList<ImageItem> itemCollection, int width, int height)
    {
        context = c;
        inflater = LayoutInflater.from(c);
        itemWidth = width;
        itemHeight = height;
        items = itemCollection;
    }

    public int getCount() {
        return items.size();
    }

    public ImageItem getItemAt(int index)
    {
        return items.get(index);
    }

    public long getItemId(int position) {
        // The id is the position itself, so ids are only stable while the list order stays the
        // same.
        return position;
    }

    /**
     * Same as getView, but the image width comes from size instead of itemWidth. The icons are
     * still sized from itemWidth, and size only takes effect when a new view is inflated; a
     * recycled view keeps the width it was built with.
     */
    public View getViewSized(int position, View convertView, ViewGroup parent, int size) {
        // a ViewHolder keeps references to children views to avoid unnessecary calls to findViewById() on each row
        ItemViewHolder holder;

        // when convertView is not null, we can reuse it directly, there is no need to reinflate it. We only inflate a new View when the convertView supplied by ListView is null.
        if (convertView == null) {
            holder = new ItemViewHolder();

            convertView = inflater.inflate(R.layout.style_singleview_item, parent, false);
            holder.image = convertView.findViewById(R.id.single_view_image);
            // Copying the inflated params keeps the layout's margins while the width and height
            // are overridden.
            FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(holder.image.getLayoutParams());
            wrapParams.width = size;
            wrapParams.height = itemHeight;
            holder.image.setLayoutParams(wrapParams);

            holder.videoIcon = convertView.findViewById(R.id.single_view_video_play_icon);
            wrapParams = new FrameLayout.LayoutParams(holder.videoIcon.getLayoutParams());
            // The play icon is a square a quarter of the item width, for example 400 px wide gives
            // 100x100.
            wrapParams.width = itemWidth/4;
            wrapParams.height = itemWidth/4;
            wrapParams.gravity = Gravity.CENTER;
            holder.videoIcon.setLayoutParams(wrapParams);

            holder.typeIcon = convertView.findViewById(R.id.single_view_type_icon);
            wrapParams = new FrameLayout.LayoutParams(holder.typeIcon.getLayoutParams());
            wrapParams.width = itemWidth/8;
            // Integer math runs left to right, so with a width of 400 this is 50*7/9 = 38.
            wrapParams.height = itemWidth/8 *7 / 9;
            wrapParams.gravity = Gravity.CENTER;
            holder.typeIcon.setLayoutParams(wrapParams);

            convertView.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Recycled views may still show an old bitmap, so each one is reset to black and empty
        // before it is filled again.
        holder.image.setBackgroundColor(Color.BLACK);
        holder.image.setImageBitmap(null);
        holder.image.setScaleType(ScaleType.MATRIX);

        return convertView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // a ViewHolder keeps references to children views to avoid unnessecary calls to findViewById() on each row
        ItemViewHolder holder;

        // when convertView is not null, we can reuse it directly, there is no need to reinflate it. We only inflate a new View when the convertView supplied by ListView is null.
        if (convertView == null) {
            holder = new ItemViewHolder();

            convertView = inflater.inflate(R.layout.style_singleview_item, parent, false);
            holder.image = convertView.findViewById(R.id.single_view_image);
            FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(holder.image.getLayoutParams());
            wrapParams.width = itemWidth;
            wrapParams.height = itemHeight;
            holder.image.setLayoutParams(wrapParams);

            holder.videoIcon = convertView.findViewById(R.id.single_view_video_play_icon);
            wrapParams = new FrameLayout.LayoutParams(holder.videoIcon.getLayoutParams());
            wrapParams.width = itemWidth/4;
            wrapParams.height = itemWidth/4;
            wrapParams.gravity = Gravity.CENTER;
            holder.videoIcon.setLayoutParams(wrapParams);

            holder.typeIcon = convertView.findViewById(R.id.single_view_type_icon);
            wrapParams = new FrameLayout.LayoutParams(holder.typeIcon.getLayoutParams());
            wrapParams.width = itemWidth/8;
            wrapParams.height = itemWidth/8 *7 / 9;
            wrapParams.gravity = Gravity.CENTER;
            holder.typeIcon.setLayoutParams(wrapParams);

            convertView.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (ItemViewHolder) convertView.getTag();
        }

        // The position is not used here; the caller fills in the bitmap later, so a recycled row
        // must be cleared first.
        holder.image.setBackgroundColor(Color.BLACK);
        holder.image.setImageBitmap(null);
        holder.image.setScaleType(ScaleType.MATRIX);

        return convertView;
    }
}
