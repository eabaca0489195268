/*
 * Holds an item view's image views, stored in its tag for reuse.
 */
package com.main.Lib.SingleView;

import android.widget.ImageView;

public class ItemViewHolder {
    public ImageView image; 
    public ImageView videoIcon;
    public ImageView typeIcon; 
}
