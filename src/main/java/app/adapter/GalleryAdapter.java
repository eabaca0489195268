/*
 * Fills a grid with media thumbnails, one cell per MediaFile, with overlays showing the type
 * (video badge and duration, burst, time-lapse). Selected items get a checkmark, and some cells
 * are dimmed depending on the current mode. getView records each cell's holder by position in
 * viewHolders, and thumbnails come from an ImageLoader. ImageLoadCallback later finds the holder
 * by that same position to set the bitmap or mark a load error. The semaphore guards viewHolders
 * across getView, the callback, releaseImageUsage and destroy. Per-position error flags live in
 * fileErrors, which can be handed in to share with another adapter, as can the loader.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.browse.MediaFile;

import com.obvato.contour4k.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

/**
 * Grid view gallery adapter. Thumbnails are loaded by an ImageLoader,
 * which can be shared between adapters.
 */
public class GalleryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Kept by reference from the caller. selected and disabled are read at the same positions, so
	 * they must be at least as long as items whenever selection or mode 8 is in use.
	 */
	private List<MediaFile> items;
	private ArrayList<Boolean> selected;
	private ArrayList<Boolean> disabled;
	/**
	 * Any value above 0 shows selection checkmarks. The values 2, 3 and 8 choose which cells
	 * getView and ImageLoadCallback dim.
	 */
	int mode = 0;
	/**
	 * Load failures are keyed by list position, not by file, so a flag stays with the slot if
	 * items are reordered.
	 */
	private HashMap<Integer, Boolean> fileErrors;
	/**
	 * Maps each position to the holder of the cell currently showing it. putViewHolder keeps each
	 * holder under one position only, which lets late image callbacks recognise a recycled cell.
	 */
	HashMap<Integer, GalleryViewHolder> viewHolders;
	private ImageLoader imageCache;
	private int itemHeight = 0;
	boolean localMode = false;
	private BitmapDrawable selectIcon = null;
	BitmapDrawable errorIcon = null;
	private BitmapDrawable videoIcon = null;
	private BitmapDrawable videoBadge = null;
	private BitmapDrawable burstIcon = null;
	private BitmapDrawable timelapseIcon = null;
	private boolean deleteMode = false;
	/** lower alpha constant */
	private float dimAlpha = 0.3f;
	/**
	 * Has a single permit and is not reentrant, so code already holding it must not reach lock()
	 * again, including through ImageLoadCallback or releaseImageUsage.
	 */
	final Semaphore lock = new Semaphore(1);

	final void lock() {
		try {
			lock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	final void unlock() {
		lock.release();
	}

    /**
     * Logging Convenience Method
     */
    private int logLevel = 5;

	/**
	 * Logs at error level only when l is below logLevel. With logLevel 5, level-3 messages are
	 * written and level-5 messages are not.
	 */
	void logMessage(String s, int l) {
		if (l < logLevel)
			Log.e(this.getClass().getSimpleName(), s);
	}
	
	@SuppressLint("UseSparseArrays")
	public GalleryAdapter(Context c, ArrayList<MediaFile> items, ArrayList<Boolean> selected, int height, boolean localMode) {
		inflater = LayoutInflater.from(c);
		this.items = items;
		this.selected = selected;
		this.itemHeight = height;
		this.localMode = localMode;

		fileErrors = new HashMap<Integer, Boolean>();

		viewHolders = new HashMap<Integer, GalleryViewHolder>();

		imageCache = new ImageLoader();
		// Thumbnails are requested at a 4:3 width for the cell height; for example, a 150-pixel
		// cell asks for 200.
		imageCache.setThumbnailSize((height * 4) / 3);
		// The three icons destroy recycles are decoded for this adapter alone, so other views of
		// the same resources keep their bitmaps.
		selectIcon = new BitmapDrawable(c.getResources(), BitmapFactory.decodeResource(c.getResources(), R.drawable.gallery_icon_select));
		errorIcon = new BitmapDrawable(c.getResources(), BitmapFactory.decodeResource(c.getResources(), R.drawable.file_error));
		videoIcon = new BitmapDrawable(c.getResources(), BitmapFactory.decodeResource(c.getResources(), R.drawable.myalbum_video));
		videoBadge = (BitmapDrawable) c.getResources().getDrawable(R.drawable.gallery_icon_video);
		burstIcon = (BitmapDrawable) c.getResources().getDrawable(R.drawable.liveview_modemenu_burst_blue);
		timelapseIcon = (BitmapDrawable) c.getResources().getDrawable(R.drawable.liveview_modemenu_timelapse_blue);

	}

	/**
	 * Reuses another adapter's loader and error flags so cached thumbnails and known failures
	 * carry over. setThumbnailSize still resizes the shared loader for every adapter that uses it.
	 */
	public GalleryAdapter(Context c, ArrayList<MediaFile> items,
			ArrayList<Boolean> selected, int height, boolean localMode,
			ImageLoader imageCache, HashMap fileError) {
		inflater = LayoutInflater.from(c);
		this.items = items;
		this.selected = selected;
		this.itemHeight = height;
		this.localMode = localMode;

		this.fileErrors = fileError;

		viewHolders = new HashMap<Integer, GalleryViewHolder>();

		this.imageCache = imageCache;
		this.imageCache.setThumbnailSize(height * 4 / 3);

		selectIcon = new BitmapDrawable(c.getResources(), BitmapFactory.decodeResource(c.getResources(), R.drawable.gallery_icon_select));
		errorIcon = new BitmapDrawable(c.getResources(), BitmapFactory.decodeResource(c.getResources(), R.drawable.file_error));
		videoIcon = new BitmapDrawable(c.getResources(), BitmapFactory.decodeResource(c.getResources(), R.drawable.myalbum_video));
		videoBadge = (BitmapDrawable) c.getResources().getDrawable(R.drawable.gallery_icon_video);
		burstIcon = (BitmapDrawable) c.getResources().getDrawable(R.drawable.liveview_modemenu_burst_blue);
		timelapseIcon = (BitmapDrawable) c.getResources().getDrawable(R.drawable.liveview_modemenu_timelapse_blue);
	}

	public GalleryAdapter(Context c, ArrayList<MediaFile> items,
			ArrayList<Boolean> selected, ArrayList<Boolean> disabled,
			int height, boolean localMode) {
		// Only mode 8 reads disabled, so that mode needs one of the constructors that take it.
		this(c, items, selected, height, localMode);
		this.disabled = disabled;
	}

	public GalleryAdapter(Context c, ArrayList<MediaFile> items,
			ArrayList<Boolean> selected, ArrayList<Boolean> disabled,
			int height, boolean localMode, ImageLoader imageCache,
			HashMap fileError) {
		this(c, items, selected, height, localMode, imageCache, fileError);
		this.disabled = disabled;
	}

	
	/**
	 * Changing the mode redraws every visible cell, because dimming and checkmarks are computed in
	 * getView.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		refresh();
	}
	
	
	public void refresh() {
		notifyDataSetChanged();
	}
	
	public boolean isFileError(int position) {
		// A position that was never marked reads as not failed.
		if (fileErrors.get(position) != null) {
			if (fileErrors.get(position))
				logMessage("isFileError, isFileError position:" + position + ", isError:" + fileErrors.get(position), 5);
			return fileErrors.get(position);
		} else 
			return false;
	}
	
	/**
	 * The latest value for a position always replaces the earlier one, so a successful reload
	 * clears a past failure.
	 */
	public void setFileError(int position, boolean isError) {
		
		/* Delete the older Data  */
		if (fileErrors.containsKey(position)) {
			if (isError)
				logMessage("setFileError, fileError.containsKey position:" + position, 5);
			fileErrors.remove(position);
		}
		
		/* Store the Newer Data */	
		fileErrors.put(position, isError);
		
		if (isError)
			logMessage("setFileError, position:" + position + ", isError:" + isError, 5);
	}
	

	public void clearViews() {
		// Keys are copied into viewList first, because removing from viewHolders while iterating
		// its entry set would throw ConcurrentModificationException.
		Set<Map.Entry<Integer, GalleryViewHolder>> ref_ViewHolders = viewHolders.entrySet();
		ArrayList<Integer> viewList = new ArrayList<Integer>();

		if (ref_ViewHolders != null) {
			for (Map.Entry<Integer, GalleryViewHolder> ref_VH : ref_ViewHolders) {

				Integer ref_Index = ref_VH.getKey();
				viewList.add(ref_Index);
			}

			// Taken before any removal, so it equals the number of copied keys.
			int viewListSize = viewHolders.size();
			logMessage("viewList:" + viewListSize, 3);
			for (int i = 0; i < viewListSize; i++) {
				Integer ref_Index = viewList.get(i);
				if (viewHolders.get(ref_Index) != null) {
					GalleryViewHolder ref_ViewHolder = viewHolders.get(ref_Index);
					// Detaching the drawable's callback and emptying every image view drops the
					// cell's references to its bitmaps before the loader's cache is cleared.
					if (ref_ViewHolder.image.getDrawable() != null)
						ref_ViewHolder.image.getDrawable().setCallback(null);
					ref_ViewHolder.image.setImageBitmap(null);
					ref_ViewHolder.movieIcon.setImageBitmap(null);
					ref_ViewHolder.burstIcon.setImageBitmap(null);
					ref_ViewHolder.timelapseIcon.setImageBitmap(null);
					ref_ViewHolder.checkbox.setImageBitmap(null);
					viewHolders.remove(ref_Index);
				}
			}
			this.imageCache.clearCache();
			// The redraw rebuilds holders and requests thumbnails again through getView.
			refresh();
		}
	}
	
	/**
	 * Clears the loader cache so that cells left blank while deleteMode was on load fresh
	 * thumbnails when next drawn.
	 */
	public void exitDeleteMode(){
		deleteMode = false;
		this.imageCache.clearCache();
	}
	

	/**
	 * Tears down the adapter for good: every field is nulled, so any later getView, clearViews or
	 * setFileError call will throw. Only the select, error and video icons, this adapter's own, are
	 * recycled.
	 */
	public void destroy() {
		Set<Map.Entry<Integer, GalleryViewHolder>> ref_ViewHolders = viewHolders.entrySet();
		ArrayList<Integer> viewList = new ArrayList<Integer>();

		if (ref_ViewHolders != null) {
			for (Map.Entry<Integer, GalleryViewHolder> ref_VH : ref_ViewHolders) {

				Integer ref_Index = ref_VH.getKey();
				viewList.add(ref_Index);
			}

			int viewListSize = viewHolders.size();
			logMessage("viewList:" + viewListSize, 3);
			// Held while holders are emptied and fields nulled. ImageLoadCallback takes the same
			// lock, so it either finishes first or afterwards finds viewHolders null and does
			// nothing.
			this.lock();
			for (int i = 0; i < viewListSize; i++) {
				Integer ref_Index = viewList.get(i);
				if (viewHolders.get(ref_Index) != null) {
					GalleryViewHolder ref_ViewHolder = viewHolders.get(ref_Index);
					if (ref_ViewHolder.image.getDrawable() != null)
						ref_ViewHolder.image.getDrawable().setCallback(null);
					ref_ViewHolder.image.setImageBitmap(null);
					ref_ViewHolder.movieIcon.setImageBitmap(null);
					ref_ViewHolder.burstIcon.setImageBitmap(null);
					ref_ViewHolder.timelapseIcon.setImageBitmap(null);
					ref_ViewHolder.checkbox.setImageBitmap(null);
					viewHolders.remove(ref_Index);
				}
			}

			this.imageCache.clearCache();

			inflater = null;

			items = null;
			selected = null;
			disabled = null;
			fileErrors = null;
			viewHolders = null;
			imageCache = null;

			this.selectIcon.setCallback(null);
			this.selectIcon.getBitmap().recycle();
			this.selectIcon=null;
			
			this.errorIcon.setCallback(null);
			this.errorIcon.getBitmap().recycle();
			this.errorIcon=null;
			
			this.videoIcon.setCallback(null);
			this.videoIcon.getBitmap().recycle();
			this.videoIcon=null;
			
			this.unlock();
		}
	}

	/**
	 * ImageLoadCallback.onBitmapEvicted passes here the bitmap the loader dropped. The cell at
	 * index is emptied only if it still shows that exact bitmap, so a cell already reused for
	 * another thumbnail keeps its image. An index of -1 or a null bitmap is ignored.
	 */
	void releaseImageUsage(int index, Bitmap bmp) {
		if (bmp != null && index != -1) {
            this.lock();

			if (viewHolders.get(index) != null) {
				GalleryViewHolder finalViewHolder = viewHolders.get(index);

				Bitmap ref_bmp = ((BitmapDrawable) finalViewHolder.image.getDrawable()).getBitmap();
				logMessage("releaseImageUsage, recyc position:"
						+ index + ", recyc bmp:" + bmp
						+ ", get viewList position imageView:"
						+ viewHolders.get(index).image.hashCode()
						+ ", get viewList bitmap:" + ref_bmp, 5);
				if (bmp != null)
					Log.e("releaseImageUsage", "bmp.isRecycled:"+ bmp.isRecycled());
				if (ref_bmp != null)
					Log.e("releaseImageUsage", "bitmap.isRecycled:" + ref_bmp.isRecycled());
				if (bmp.equals(ref_bmp)) {
					finalViewHolder.image.setImageBitmap(null);
				}
			}
			this.unlock();
		}
	}

	/**
	 * Keeps the map one-to-one: a recycled holder is first removed from its old position, and any
	 * holder stored at the new position is dropped. Example: a holder at 3 reused for 17 ends up
	 * only under 17, so a late result for 3 finds no holder and is discarded.
	 */
	private void putViewHolder(int position, GalleryViewHolder viewHolder) {
		if (viewHolders.containsValue(viewHolder)) {
			for (Iterator<Map.Entry<Integer, GalleryViewHolder>> it = viewHolders.entrySet().iterator(); it.hasNext();) {

				Map.Entry<Integer, GalleryViewHolder> entry = it.next();
				if (entry.getValue().equals(viewHolder)) {
					logMessage("entry.getKey(): " + entry.getKey(), 3);
					viewHolders.remove(entry.getKey());
					break;
				}
			}
		}

		if (viewHolders.containsKey(position))
			viewHolders.remove(position);
		viewHolders.put(position, viewHolder);
	}

	/**
	 * Convenience method 
	 * Dims the image when dim is true, otherwise shows it fully opaque
	 * 
	 * @param imageView
	 * @param dim
	 */
	void setImageDim(ImageView imageView, boolean dim) {
		if (dim)
			imageView.setAlpha(dimAlpha);
		else
			imageView.setAlpha(1.0f);
	}

	private void setImageAndTextDim(ImageView imageView, TextView textView,
			boolean dim) {
		if (dim) {
			imageView.setAlpha(dimAlpha);
			textView.setAlpha(dimAlpha);
		} else {
			imageView.setAlpha(1.0f);
			textView.setAlpha(1.0f);
		}
	}

	/**
	 * @return the imageCache
	 */
	public ImageLoader getImageCache() {
		return imageCache;
	}

	public HashMap getFileErrors(){		
		return this.fileErrors;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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

		logMessage("getView, position:" + position
				+ " parent.getChildCount():" + parent.getChildCount(), 5);

		GalleryViewHolder viewHolder;
		String path = items.get(position).getDisplayPath();
		// Creating the holder and registering it under this position happen under the lock, so the
		// image callback never sees viewHolders mid-update.
		lock();
		if (convertView == null) {
			viewHolder = new GalleryViewHolder();
			convertView = inflater.inflate(R.layout.style_grid, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.grid_img);
			viewHolder.movieIcon = (ImageView) convertView.findViewById(R.id.grid_movieIcon);
			viewHolder.burstIcon = (ImageView) convertView.findViewById(R.id.grid_BurstIcon);
			viewHolder.timelapseIcon = (ImageView) convertView.findViewById(R.id.grid_TimelapseIcon);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.grid_progressBar);
			viewHolder.movieSecond = (TextView) convertView.findViewById(R.id.grid_movieSecond);
			viewHolder.checkbox = (ImageView) convertView.findViewById(R.id.grid_checkbox);
			viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Only the height is forced here, to the fixed cell height, for both the image and the
			// checkmark.
			viewHolder.image.getLayoutParams().height = itemHeight;
			viewHolder.checkbox.getLayoutParams().height = itemHeight;

			// overlay size set
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewHolder.movieIcon.getLayoutParams());
			lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
			// Overlay icons are square, at 9/50 of the cell height, and inset by 1/32 of it from
			// the bottom-left corner. A 200-pixel cell gives 36-pixel icons with a 6-pixel margin.
			// One LayoutParams object is shared by all three overlays.
			lp.height = itemHeight * 9 / 50;
			lp.width = itemHeight * 9 / 50;
			lp.setMargins(itemHeight / 32, 0, 0, itemHeight / 32);
			viewHolder.movieIcon.setLayoutParams(lp);
			viewHolder.burstIcon.setLayoutParams(lp);
			viewHolder.timelapseIcon.setLayoutParams(lp);

			convertView.setTag(viewHolder);
			putViewHolder(position, viewHolder);
			logMessage("getView, convertView is null, viewList position:"
					+ position + ", viewList viewHolder.ivImage.hashCode():"
					+ viewHolder.image.hashCode(), 5);
		} else {
			viewHolder = (GalleryViewHolder) convertView.getTag();
			putViewHolder(position, viewHolder);
			logMessage(
					"getView, convertView is not null, viewList position:"
							+ position + ", viewList viewHolder.ivImage.hashCode():"
							+ viewHolder.image.hashCode(), 5);
		}
		// Released before loadBitmap, because the callback passed to it takes this same
		// non-reentrant lock.
		unlock();

		int mediaType = items.get(position).fileType;

		int totalMovieMSec = items.get(position).offset;
		// offset is read as milliseconds: 125000 gives 125 seconds, shown as 02:05. Minutes are
		// not wrapped at 60, so 3700 seconds shows as 61:40.
		int totalMovieSec = (totalMovieMSec / 1000) % 60;
		int totalMovieMin = (totalMovieMSec / 1000) / 60;
		String movieSecond = String.format("%02d:%02d", totalMovieMin,
				totalMovieSec);

		logMessage("movieSecond:" + movieSecond, 3);

		// Clears a recycled cell's previous thumbnail so it never appears at the new position
		// while loading.
		viewHolder.image.setImageBitmap(null);
		// In delete mode no thumbnail is requested and the cell stays blank. Overlays and dimming
		// keep whatever the recycled view last had.
		if(deleteMode){
			logMessage("delete position:"+ position, 3);
			viewHolder.image.setImageBitmap(null);
			viewHolder.checkbox.setImageBitmap(null);
		} else {
			// A non-null result is shown at once. Otherwise the cell stays empty, or shows the
			// error icon if this position already failed, until ImageLoadCallback finds the holder
			// under this position.
			Bitmap bmp = imageCache.loadBitmap(path, position, items.get(position).orientation, this, viewHolder.image, new ImageLoadCallback(this));

			mediaType = items.get(position).fileType;
			if (bmp != null) {
				viewHolder.progressBar.setVisibility(View.INVISIBLE);
				viewHolder.image.setImageBitmap(bmp);
			} else {
				if (isFileError(position) == true) {
					viewHolder.progressBar.setVisibility(View.INVISIBLE);
					if (localMode) {
						viewHolder.image.setImageDrawable(this.errorIcon);
						logMessage("isFileError, local_ViewHolder.ivImage:" + viewHolder.image.hashCode(), 5);
					} else {
						setImageDim(viewHolder.image, true);
						viewHolder.image.setImageDrawable(this.errorIcon);
						logMessage("isFileError, ViewHolder.ivImage:"+ viewHolder.image.hashCode(), 5);
					}
				}
			}

			

			// Failed items are always dimmed in modes 2, 3 and 8. Beyond that, mode 2 keeps only
			// photo types bright (single, burst, time-lapse and other image), mode 3 keeps all
			// others bright, and mode 8 keeps only burst and time-lapse items bright that are not
			// disabled. Every other mode dims nothing.
			if (mode == 2) {
				if (isFileError(position) == true) {
					setImageDim(viewHolder.image, true);
				} else {

					switch (mediaType) {
					case MediaFile.TYPE_PHOTO:
					case MediaFile.TYPE_BURST_PHOTO:
					case MediaFile.TYPE_TIMELAPSE_PHOTO:
					case MediaFile.TYPE_OTHER_IMAGE:
						setImageDim(viewHolder.image, false);
						setImageAndTextDim(viewHolder.movieIcon, viewHolder.movieSecond, false);
						break;

					default:
						setImageDim(viewHolder.image, true);
						setImageAndTextDim(viewHolder.movieIcon, viewHolder.movieSecond, true);
						break;
					}
				}
			} else if (mode == 3) {
				if (isFileError(position) == true) {
					setImageDim(viewHolder.image, true);
					setImageAndTextDim(viewHolder.movieIcon, viewHolder.movieSecond, true);
				} else {
					setImageDim(viewHolder.image, false);
					setImageAndTextDim(viewHolder.movieIcon, viewHolder.movieSecond, false);
				}
			} else if (mode == 8) {
				// In mode 8, disabled must be non-null and cover this position.
				if (isFileError(position) == true || disabled.get(position) == true) {
					setImageDim(viewHolder.image, true);
					setImageAndTextDim(viewHolder.movieIcon, viewHolder.movieSecond, true);
				} else {
					switch (mediaType) {
					case MediaFile.TYPE_BURST_PHOTO:
					case MediaFile.TYPE_TIMELAPSE_PHOTO:
						setImageDim(viewHolder.image, false);
						setImageAndTextDim(viewHolder.movieIcon, viewHolder.movieSecond, false);
						break;

					default:
						setImageDim(viewHolder.image, true);
						setImageAndTextDim(viewHolder.movieIcon, viewHolder.movieSecond, true);
						break;
					}
				}
			} else {
				setImageDim(viewHolder.image, false);
				setImageAndTextDim(viewHolder.movieIcon, viewHolder.movieSecond, false);
			}

			// show icon and second when it is a movie type

			switch (mediaType) {
			// Each case sets at most one overlay and clears the others, since a recycled cell may
			// still carry the previous item's badge. Only video types show the duration text.
			case MediaFile.TYPE_PHOTO:
			case MediaFile.TYPE_OTHER_IMAGE:
				viewHolder.movieIcon.setImageDrawable(null);
				viewHolder.timelapseIcon.setImageDrawable(null);
				viewHolder.burstIcon.setImageDrawable(null);
				viewHolder.movieSecond.setText(null);
				break;
			case MediaFile.TYPE_BURST_PHOTO:
				viewHolder.movieIcon.setImageDrawable(null);
				viewHolder.timelapseIcon.setImageDrawable(null);
				viewHolder.burstIcon.setImageDrawable(this.burstIcon);
				viewHolder.movieSecond.setText(null);
				break;
			case MediaFile.TYPE_TIMELAPSE_PHOTO:
				viewHolder.movieIcon.setImageDrawable(null);
				viewHolder.timelapseIcon.setImageDrawable(this.timelapseIcon);
				viewHolder.burstIcon.setImageDrawable(null);
				viewHolder.movieSecond.setText(null);
				break;
			case MediaFile.TYPE_VIDEO:
			case MediaFile.TYPE_LOOP_VIDEO:
			case MediaFile.TYPE_OTHER_VIDEO:
				viewHolder.movieIcon.setImageDrawable(this.videoBadge);
				viewHolder.timelapseIcon.setImageDrawable(null);
				viewHolder.burstIcon.setImageDrawable(null);
				viewHolder.movieSecond.setText(movieSecond + " ");
				break;
			default:
				viewHolder.movieIcon.setImageDrawable(null);
				viewHolder.timelapseIcon.setImageDrawable(null);
				viewHolder.burstIcon.setImageDrawable(null);
				viewHolder.movieSecond.setText(null);
				break;

			}
			// Checkmarks appear only when mode is above 0 and the item is selected. The 0xbf000000
			// background is black at about 75% opacity over the thumbnail.
			if (mode > 0) {
				if (selected.get(position)) {
					viewHolder.checkbox.setVisibility(View.VISIBLE);
					viewHolder.checkbox.setBackgroundColor(0xbf000000);
					viewHolder.checkbox.setImageDrawable(this.selectIcon);

				} else {
					viewHolder.checkbox.setVisibility(View.INVISIBLE);
				}
			} else {
				viewHolder.checkbox.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}
	
}
