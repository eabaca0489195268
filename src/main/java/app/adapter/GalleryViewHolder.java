package app.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of one grid cell (layout style_grid), kept as the cell's tag so a recycled cell is not
 * looked up again.
 */
class GalleryViewHolder {
	/**
	 * Filled once when the cell is inflated; later binds reuse these references.
	 */
	ImageView image;
	ImageView movieIcon;
	ImageView burstIcon;
	ImageView timelapseIcon;
	ImageView checkbox;
	ProgressBar progressBar;
	TextView movieSecond;
}
