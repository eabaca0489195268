/*
 * Receives thumbnail results from the ImageLoader and applies each one to the grid cell currently
 * registered under the result's position. It also relays evictions to the adapter. All cell
 * updates run under the adapter's lock, so they never interleave with getView's holder bookkeeping
 * or with destroy.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

class ImageLoadCallback implements ImageLoader.LoadCallback {
	final GalleryAdapter adapter;
	
	ImageLoadCallback(GalleryAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onBitmapReady(Bitmap bmp, int index,
			GalleryAdapter targetAdapter, ImageView imageView,
			String thumburl) {
		

        adapter.lock();

        GalleryViewHolder finalViewHolder = null;

				// viewHolders is null after destroy, and a position with no holder means its cell
				// was recycled for another position. In either case the result is dropped.
				if ( adapter.viewHolders != null)
					finalViewHolder =  adapter.viewHolders.get(index);
				if (finalViewHolder != null) {

					if (finalViewHolder.progressBar != null)
						finalViewHolder.progressBar.setVisibility(View.INVISIBLE);
					// A null bitmap counts as a failure. The flag is stored so getView shows the
					// error icon again, and the icon is dimmed only in mode 2 for local media, or
					// in mode 3 otherwise.
					if (bmp == null) {
						targetAdapter.setFileError(index, true);

						finalViewHolder.movieIcon.setImageBitmap(null);
						
						if ( adapter.localMode) {
						    
							if ( adapter.mode == 2) {
								adapter.setImageDim(finalViewHolder.image, true);
							} else{
								adapter.setImageDim(finalViewHolder.image, false);
							}
							finalViewHolder.image.setImageDrawable(adapter.errorIcon);

							adapter.logMessage( "imageLoaded, local_loadViewHolder.ivImage:"
											+ finalViewHolder.image.hashCode(), 5);
						} else {
							if (adapter.mode == 3) {
								adapter.setImageDim(finalViewHolder.image, true);
							} else{
								adapter.setImageDim(finalViewHolder.image, false);
							}
							finalViewHolder.image.setImageDrawable(adapter.errorIcon);
							
							adapter.logMessage(
									"imageLoaded, loadViewHolder.ivImage:"
											+ finalViewHolder.image.hashCode(), 5);
						}
					} else {
						if(targetAdapter!=null)
							targetAdapter.setFileError(index, false);
						finalViewHolder.image.setImageBitmap(bmp);
					}

				}
			
			adapter.unlock();
				
	}

	@Override
	public void onBitmapEvicted(int index, Bitmap recycledBitmap) {
		adapter.releaseImageUsage(index, recycledBitmap);

	}	

}
