package com.main.Lib.HorizontalListView;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the child views of an inflated list item so that the list skips findViewById.
 */
public class ViewHolder {
    /**
     * Set once per inflated item and read back from the view's tag.
     */
    public ImageView image;
    public ImageView checkIcon;
    public ImageView focusIcon;
    public TextView label;
}
