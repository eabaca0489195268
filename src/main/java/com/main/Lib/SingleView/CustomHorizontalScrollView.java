/*
 * Shows a horizontally scrolling strip of image pages built from a SingleViewAdapter, keeping the
 * current page plus up to preloadCount neighbours on each side as children of the inner
 * LinearLayout. initData and loadAround build that window; after a swipe settles,
 * changeCurrentIndex calls loadNextImage or loadPreviousImage, which drop a page at one end, add
 * one at the other and rescroll so the view does not jump. A per-page touch listener pans and
 * pinch-zooms the current image through its Matrix, and switches gestureState to STATE_SETTLING
 * when a drag should become a page swipe; onTouchEvent then snaps the scroll to a page boundary.
 * Thumbnails and main images arrive through AsyncImageLoader callbacks, which share a semaphore
 * with view insertion and removal.
 */
package com.main.Lib.SingleView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.browse.MediaFile;

import com.obvato.contour4k.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class CustomHorizontalScrollView extends HorizontalScrollView implements
		View.OnClickListener {

	// 常数定义
	// 缩放的最大倍数
	private static final float MAX_ZOOM_SCALE = 8.0f;

	private static final int SNAP_NONE = 0;
	private static final int SNAP_LEFT = 1;
	private static final int SNAP_RIGHT = 2;
	private static final String TAG = "MyHorizontalScrollView";
	private static final int STATE_IDLE = 0;// 没有触屏
	private static final int STATE_ACTIVE = 1;// 触屏整体(包括缩放)
	/**
	 * In the code here gestureState only ever holds STATE_IDLE or STATE_SETTLING; SETTLING is set
	 * by the page touch listener once a drag should scroll the strip, and ACTION_UP returns it to
	 * IDLE.
	 */
	private static final int STATE_SETTLING = 2;// 触屏滑动

	/**
	 * Stays 0 until the first onMeasure; it is the width handed to adapter.getViewSized for every
	 * page.
	 */
	private int viewWidth = 0;
	/**
	 * Taken once from the first page's ImageView layout params in loadAround, while both are still
	 * 0; every snap position, threshold and fit calculation is measured in these units.
	 */
	private int imageWidth;
	private int imageHeight;

	private OnCurrentImageChangeListener currentImageListener;
	private OnItemClickListener itemClickListener;
	private OnItemTouchListener itemTouchListener;
	private OnCheckDisableCallback checkDisableCallback;

	/**
	 * Number of neighbours kept on each side of the current page; currentIndex is the adapter
	 * position of the page on screen.
	 */
	private int preloadCount;
	int currentIndex;

	private SingleViewAdapter adapter;

	private AsyncImageLoader imageLoader = new AsyncImageLoader(1920);

	private Context context = null;

	private LinearLayout child;

	/**
	 * Scroll x of the current page after loadAround: imageWidth times the number of pages placed
	 * in front of it.
	 */
	int scrollOffset = 0;

	/**
	 * Maps each child view to its adapter position; child indices shift whenever a page is
	 * inserted at the front, so this map is the only link from a child back to its position.
	 */
	private Map<View, Integer> viewPosition = new HashMap<View, Integer>();

	/**
	 * Single permit, taken by addImageView, removeImageView and both bitmap callbacks so the child
	 * list and viewPosition change under one lock.
	 */
	private final Semaphore mutex = new Semaphore(1);

	/**
	 * An interrupt is logged and swallowed, and the caller then carries on into its locked
	 * section.
	 */
	private void getMutex() {
		try {
			mutex.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			log("get mutex error!");
		}
	}

	private void freeMutex() {
		mutex.release();
	}

	private void log(String msg) {
		Log.e(this.getClass().getSimpleName(), msg);
	}

	/*
	 * 参数 MeasureSpec.EXACTLY ：精确尺寸，当我们将控件的layout_width或layout_height指定为具体数值时
	 * ，如 andorid:layout_width="50dip" ，或者为FILL_PARENT是，都是控件大小已经确定的情况
	 * MeasureSpec.AT_MOST ：最大尺寸，当控件的layout_width或layout_height指定为WRAP_CONTENT
	 * 时，控件大小一般随着控件的子空间或内容进行变化，此时控件尺寸只要不超过父控件允许的最大尺寸即可。 因此，此种模式下，控件尺寸应该是小于等于父控件的尺寸
	 * MeasureSpec.UNSPECIFIED ：是未指定尺寸，这种情况不多，一般都是父控件是AdapterView，通过measure方法传入的模式
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured size is read regardless of the MeasureSpec mode, so viewWidth is whatever
		// size the parent offered.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); // 作为FrameLayout
																// 获取srollView内的contentView
		child = (LinearLayout) getChildAt(0);
		log("widthMeasureSpec: " + View.MeasureSpec.getSize(widthMeasureSpec)
				+ " heightMeasureSpec"
				+ View.MeasureSpec.getSize(heightMeasureSpec));
		this.viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
	}

	/**
	 * Example with preloadCount 2 and 10 items at currentIndex 3: children hold positions 1..5 and
	 * the snap has just reached x = 3w; position 1 is removed, everything slides left by w, so
	 * scrollTo(2w) keeps position 4 in place; position 6 is appended and currentIndex becomes 4.
	 * While currentIndex is below preloadCount nothing is removed and the window just grows.
	 */
	protected void loadNextImage() {
		if (currentIndex != adapter.getCount() - 1) {
			log("loadNextImg:" + currentIndex);
			if (currentIndex >= preloadCount) {
				// 取消第一幅图片
				removeImageView(0);
				// 取消第一幅后,再次显示第二幅的位置不变,为了实现前移的效果
				this.scrollTo(imageWidth * preloadCount, 0);
			}
			// Appends only while a position exists preloadCount pages beyond the new current one;
			// near the end the window shrinks instead.
			if (currentIndex + preloadCount + 1 < adapter.getCount()) {
				// 显示下一幅图片
				addImageView(currentIndex + preloadCount + 1, false);
			}
			currentIndex++;// 将当前图片加1
			// 提示图片已经变更
			notifyCurrentImageChanged();
			// Releases the block set on ACTION_UP in onTouchEvent.
			setKeyBlock(false);
		}
	}

	protected void loadPreviousImage() {
		if (currentIndex != 0) {
			log("loadPreImg:" + currentIndex);
			// The last child is removed only when the right side holds a full preloadCount pages.
			// With 10 items, preloadCount 2 and currentIndex 8, 10 < 10 fails: the last child is
			// position 9, which stays as the right neighbour of the new current page 7.
			if (currentIndex + preloadCount < adapter.getCount()) {
				// 取消最后一幅图片
				removeImageView(child.getChildCount() - 1);
			}

			// Position that enters on the left. When it is negative no page is inserted and no
			// rescroll is made, because the smooth scroll already left the previous page on
			// screen.
			int nextIdx = currentIndex - preloadCount - 1;
			// 判断前一幅是不是还有图片
			if (currentIndex > 0) {
				// 显示前面的图片
				if (nextIdx >= 0) {
					addImageView(nextIdx, true);
					// Inserting a child at index 0 pushes the content right by one width;
					// the new current image is then child preloadCount.
					scrollTo(imageWidth * preloadCount, 0); // 前移
				}
				currentIndex--;// 将当前图片减1
				// 提示图片已经变更
				notifyCurrentImageChanged();
			}
			setKeyBlock(false);
		}
	}

	/**
	 * Keys stay blocked from here until scrollViewTask runs after loadAround.
	 */
	public void initData(SingleViewAdapter adapter, int preloadCount,
			int startPos) {
		this.adapter = adapter;
		log("initDatas:" + startPos + " " + adapter.getCount());
		this.preloadCount = preloadCount;
		this.currentIndex = startPos;
		setKeyBlock(true);
		loadAround(preloadCount, startPos);
	}

	/**
	 * Rebuilds the whole window from scratch. For startPosition 5 and preloadCount 2 the insertion
	 * order is 5, 4 at front, 6, 3 at front, 7, giving 3 4 5 6 7 with scrollOffset 2w; the scroll
	 * itself is applied 100 ms later by scrollViewTask. The preloadCount argument is used here
	 * instead of the field.
	 */
	public void loadAround(int preloadCount, int startPosition) {

		child = (LinearLayout) getChildAt(0); // get Contents
		child.removeAllViews(); // Delete all
		viewPosition.clear();

		View view = addImageView(startPosition, false); // 放置当前显示的图片

		// Page size is captured only on the first build; later rebuilds reuse it.
		if (imageWidth == 0 && imageHeight == 0) {
			// 获取imageView而不是View
			ImageView imageView = ((ItemViewHolder) view.getTag()).image;
			imageHeight = imageView.getLayoutParams().height;
			imageWidth = imageView.getLayoutParams().width;
			log(imageView.getLayoutParams().width + ","
					+ imageView.getLayoutParams().height);

			imageHeight = imageView.getLayoutParams().height; // 高
		}

		// Each loop pass that places a page in front overwrites scrollOffset, so it ends as
		// imageWidth times the count of pages in front; at startPosition 0 it stays 0.
		scrollOffset = 0;
		int dis = 1;
		while (dis < preloadCount + 1) {
			// 放置当前图片前面的图片
			if (startPosition - dis >= 0) {
				addImageView(startPosition - dis, true);
				scrollOffset = imageWidth * dis;
			}
			// 放置当前图片后面的图片
			if (startPosition + dis < adapter.getCount()) {
				addImageView(startPosition + dis, false);
			}
			dis++;
		}

		// 延时恢复到滑动到显示当前的图片
		handler.postDelayed(scrollViewTask, 100);
	}

	// 处理HorizontalScrollView滑动后图片的对齐问题

	final Runnable scrollViewTask = new Runnable() {

		@Override
		public void run() {
			// Applies the scrollOffset from loadAround, shows the strip and lifts the key block
			// set in initData.
			scrollTo(scrollOffset, 0);
			// 将显示栏设为可见
			CustomHorizontalScrollView.this.setVisibility(View.VISIBLE);
			CustomHorizontalScrollView.this.setKeyBlock(false);
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) { // 页面上的控件获得或取消焦点时
		super.onWindowFocusChanged(hasFocus);
	}

	private int screen_width; // 屏幕的宽度

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Kept for loading the error drawable in onMainImageLoaded.
		this.context = context;
		// 获得窗口大小
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm); // 窗口的宽度
		screen_width = dm.widthPixels;
	}

	// 获得ImageItem
	private ImageItem getImageInfo(int position) {

		// Takes an adapter position, not a child index.
		return adapter.items.get(position);
	}

	/**
	 * Linear scan over the children; returns null when no child currently holds that position.
	 */
	private View findViewForPosition(int position) {
		View curView = null;
		for (int i = 0; i < child.getChildCount(); i++) {
			curView = child.getChildAt(i);
			if (position == viewPosition.get(curView)) {
				/* 如果找到返回，否则继续进行 */
				break;
			} else {
				curView = null;
			}
		}

		return curView;
	}

	// 获取指定位置的ViewHolder
	private ItemViewHolder getViewHolder(int position) {

		// Callers must pass a position that is among the children, because a missing one yields
		// null here.
		return (ItemViewHolder) findViewForPosition(position).getTag();

	}

	// 获取指定位置在子视图中的索引,找不到时返回子视图个数
	private int indexOfPosition(int position) {
		int idx;
		for (idx = 0; idx < child.getChildCount(); idx++) {
			View curView = child.getChildAt(idx);
			if (position == viewPosition.get(curView)) {
				/* 如果找到返回，否则继续进行 */
				break;
			}
		}
		return idx;

	}

	/**
	 * Creates a page, inserts it at either end, tags it with its position, sets the type badges,
	 * then starts the thumbnail and main image loads, all while holding the mutex.
	 */
	private View addImageView(int imageIndex, boolean atFront) {

		getMutex();

		log("AddView:" + imageIndex);
		View imageView = adapter.getViewSized(imageIndex, null, child,
				viewWidth);

		ImageItem item = getImageInfo(imageIndex);
		imageView.setOnClickListener(this);
		imageView.setOnTouchListener(touchListener);
		if (atFront) {
			child.addView(imageView, 0);
		} else {
			child.addView(imageView);
		}

		// Must be registered before getViewHolder, which finds the view through this map.
		viewPosition.put(imageView, imageIndex);

		// 根据文件类型,在图片上标识运动模式或视频标志
		ItemViewHolder holder = getViewHolder(imageIndex);

		// Photos clear both badges, burst and timelapse set only the type badge, videos set only
		// the play badge; other types leave the fresh view's badges alone.
		switch (item.mediaType) {
		case MediaFile.TYPE_PHOTO:
		case MediaFile.TYPE_OTHER_IMAGE:
			holder.videoIcon.setBackgroundResource(0);
			holder.typeIcon.setBackgroundResource(0);
			break;
		case MediaFile.TYPE_BURST_PHOTO:
			holder.videoIcon.setBackgroundResource(0);
			holder.typeIcon
					.setBackgroundResource(R.drawable.liveview_modemenu_burst_blue);
			break;
		case MediaFile.TYPE_TIMELAPSE_PHOTO:
			holder.videoIcon.setBackgroundResource(0);
			holder.typeIcon
					.setBackgroundResource(R.drawable.liveview_modemenu_timelapse_blue);
			break;
		case MediaFile.TYPE_VIDEO:
		case MediaFile.TYPE_LOOP_VIDEO:
		case MediaFile.TYPE_OTHER_VIDEO:
			holder.videoIcon
					.setBackgroundResource(R.drawable.myalbum_videoplay);
			holder.typeIcon.setBackgroundResource(0);
			break;
		default:
			break;
		}

		// 预览图
		imageLoader.loadImage(getImageInfo(imageIndex).path, imageIndex,
				new AsyncImageLoader.OnBitmapLoadedListener() {

					@Override
					public void onBitmapLoaded(Bitmap bitmap, int position) {
						onThumbnailLoaded(bitmap, position);
					}
				});

		// 主图
		imageLoader.loadMainImage(getImageInfo(imageIndex).path, imageIndex,
				new AsyncImageLoader.OnBitmapLoadedListener() {

					@Override
					public void onBitmapLoaded(Bitmap bitmap, int position) {
						onMainImageLoaded(bitmap, position);
					}
				});

		freeMutex();
		return imageView;
	}

	// 清除一张表图片 清除时,按位置取出
	private void removeImageView(int index) {
		getMutex();
		// index is a child index; the map turns it into the adapter position whose bitmaps are
		// recycled and cleared before the view goes.
		int imgIndex = viewPosition.get(child.getChildAt(index));
		log("DeleteView:" + imgIndex);
		// 清除的话没有做相关的index检查

		if (getImageInfo(imgIndex).mainBitmap != null
				&& !getImageInfo(imgIndex).mainBitmap.isRecycled()) {
			getImageInfo(imgIndex).mainBitmap.recycle();
			getImageInfo(imgIndex).mainBitmap = null;

		}
		if (getImageInfo(imgIndex).thumbnailBitmap != null
				&& !getImageInfo(imgIndex).thumbnailBitmap.isRecycled()) {
			getImageInfo(imgIndex).thumbnailBitmap.recycle();
			getImageInfo(imgIndex).thumbnailBitmap = null;

		}
		// The map entry must be removed while getChildAt(index) still returns this view.
		viewPosition.remove(child.getChildAt(index));
		child.removeViewAt(index);
		freeMutex();
	}

	/**
	 * Removing from the last index down keeps earlier indices valid; keys remain blocked
	 * afterwards.
	 */
	public void releaseViews() {
		// destroy view
		if (child != null) {
			setKeyBlock(true);
			log("ReleaseViews S:" + child.getChildCount());
			// 从后往前清除,避免清除后索引移位而漏掉视图
			for (int i = child.getChildCount() - 1; i >= 0; i--) {

				removeImageView(i);

			}
			log("ReleaseViews E");
		}
	}

	final boolean isKeyBlocked() {
		return keyBlock;
	}

	private void setKeyBlock(boolean block) {
		log("SetKeyBlock:" + block);
		keyBlock = block;
	}

	/**
	 * Finger spacing at ACTION_POINTER_DOWN; pinch scale is the current spacing divided by this.
	 */
	float initialPinchDistance;

	// 滑动阈值比例
	private float swipeRatio = 1 / 6f;

	// touch事件调用
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Moves are not intercepted until the strip is settling, so the page's touch listener gets
		// drag and pinch moves first; other actions go to the default handling.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE
				&& gestureState != STATE_SETTLING) {
			return false; // 当捕获移动事件时，对于Directional and Pinch在onTouch中处理,对于Swipe在onScrrollChanged中处理
		}
		return super.onInterceptTouchEvent(event);
	}

	private boolean keyBlock = false;

	int DIRECTION_NONE = 0;
	int DIRECTION_LEFT = 1;
	int DIRECTION_RIGHT = 2;
	int pendingDirection = DIRECTION_NONE;
	/**
	 * -1 means no starting scroll position has been recorded for the current swipe.
	 */
	private int touchDownScrollX = -1;
	/**
	 * onScrollChanged watches for the scroll reaching this x to know a snap has finished.
	 */
	private int snapTargetX = 0;

	/**
	 * Guards against posting directionChangeTask more than once per snap.
	 */
	private boolean scrollSettled = false; // 是否完成了Swipe的滚动

	private Handler handler = new Handler();

	/**
	 * Copy of the ACTION_UP event, passed to the touch listener once the page change finishes.
	 */
	private MotionEvent lastTouchEvent = null;
	/**
	 * Translate the horizontal scroll to the direction wanted and reset the
	 * image Matrix.
	 */
	final Runnable directionChangeTask = new Runnable() {

		@Override
		public void run() {
			changeCurrentIndex(pendingDirection);
		}
	};

	/**
	 * True within imageWidth/8 of the page centre on both axes; the vertical band also uses
	 * imageWidth. For an 800x600 page, x must lie in 300..500 and y in 200..400, exclusive.
	 */
	private boolean isCenterTap(MotionEvent evt) {
		if (Math.abs(evt.getX() - imageWidth / 2) < imageWidth / 8
				&& Math.abs(evt.getY() - imageHeight / 2) < imageWidth / 8) {
			return true;
		}
		return false;
	}

	/**
	 * Horizontal distance only, from the ACTION_DOWN point; 50 px on an 800 px page.
	 */
	private boolean isDragBeyondThreshold(MotionEvent evt) {
		return Math.abs(dragStartPoint.x - evt.getX()) > imageWidth / 16;
	}

	/**
	 * The page being left is reset to its fit-and-centred matrix first, so returning to it shows
	 * it unzoomed; without a main bitmap the thumbnail is used, and with neither the matrix stays
	 * identity.
	 */
	void changeCurrentIndex(int direction) {
		if (direction == DIRECTION_RIGHT) {
			log("ChangeCurrentIndex:right");
			ItemViewHolder holder = this.getViewHolder(currentIndex);
			ImageItem item = getImageInfo(currentIndex);
			item.matrix.reset();

			if (item.mainBitmap != null) {
				item.fitScale = computeFitScale(item.mainBitmap, item.matrix);
				item.offsetX = centerImage(item.mainBitmap, item.matrix);
			} else {
				item.fitScale = computeFitScale(item.thumbnailBitmap, item.matrix);
				item.offsetX = centerImage(item.thumbnailBitmap, item.matrix);
			}


			holder.image.setImageMatrix(item.matrix);

			loadNextImage();

		} else if (direction == DIRECTION_LEFT) {
			log("ChangeCurrentIndex:left");
			ItemViewHolder holder = this.getViewHolder(currentIndex);
			ImageItem item = getImageInfo(currentIndex);
			item.matrix.reset();

			if (item.mainBitmap != null) {
				item.fitScale = computeFitScale(item.mainBitmap, item.matrix);
				item.offsetX = centerImage(item.mainBitmap, item.matrix);
			} else {
				item.fitScale = computeFitScale(item.thumbnailBitmap, item.matrix);
				item.offsetX = centerImage(item.thumbnailBitmap, item.matrix);
			}


			holder.image.setImageMatrix(item.matrix);

			loadPreviousImage();

		} else { // 超过触摸阈值时，但小于滑动阈值时
			// Snap-back case: the page is unchanged, so only the block is lifted.
			setKeyBlock(false);
			scrollSettled = true;
		}
		notifyItemTouch(lastTouchEvent);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Fires when the smooth scroll reaches snapTargetX; the 100 ms delay runs
		// changeCurrentIndex after the scroll has settled.
		if (snapTargetX == l && !scrollSettled) {
			scrollSettled = true;
			log("Scrolling complete!");

			// 将图片位置进行调整
			handler.postDelayed(directionChangeTask, 100);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	final boolean isCheckDisabled() {
		// Without a callback the view is never treated as disabled.
		boolean flag = false;
		if (checkDisableCallback != null) {
			flag = checkDisableCallback.isDisabled();
		}
		return flag;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent evt) {

		// Every path returns true, so events are consumed; the HorizontalScrollView itself only
		// moves while gestureState is STATE_SETTLING.
		boolean ret = true;
		// 侦测勾选编辑状态处理
		if (isCheckDisabled()) {
			return ret; // true to consume this event
		}

		// 只在滑动状态下处理
		if (gestureState != STATE_SETTLING) {
			return ret;
		}
		// 被屏蔽时,不执行操作
		if (isKeyBlocked()) {
			return ret; // true to consume this event
		}

		int scrollX = getScrollX();
		int threshold = (int) (imageWidth * swipeRatio);

		switch (evt.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			// DOWN usually arrives before the settling state is reached, so the first MOVE
			// normally records the start position instead.
			touchDownScrollX = scrollX;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchDownScrollX == -1) {
				touchDownScrollX = scrollX;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Resetting to IDLE here means the UP is never passed to super, so no fling runs;
			// smoothScrollTo alone sets the final position.
			gestureState = STATE_IDLE;
			lastTouchEvent = MotionEvent.obtain(evt);
			// No start position was recorded, so there is nothing to snap; the release is just
			// reported.
			if (touchDownScrollX == -1) {
				notifyItemTouch(evt);
				break;
			}
			pendingDirection = DIRECTION_NONE;
			setKeyBlock(true);
			scrollSettled = false;
			// Snap forward. With imageWidth 1000, start 2000 and current 2300 (past the 166
			// threshold): (2000 + 1500) / 1000 * 1000 = 3000, one page right; integer division
			// floors to a page boundary.
			if (scrollX - touchDownScrollX > threshold) {
				snapTargetX = ((touchDownScrollX + (imageWidth * 3) / 2)
						/ imageWidth * imageWidth);
				smoothScrollTo(snapTargetX, 0);
				pendingDirection = DIRECTION_RIGHT;// 图片向右移动：显示下一幅图片
			} else if (touchDownScrollX - scrollX > threshold) {
				// Snap back a page: (2000 - 500) / 1000 * 1000 = 1000.
				snapTargetX = ((touchDownScrollX - imageWidth / 2) / imageWidth * imageWidth);
				smoothScrollTo(snapTargetX, 0);
				pendingDirection = DIRECTION_LEFT; // 图片向左移动:显示前一幅图片
			} else {
				// No scroll movement: treated as a tap, reported at once with keys unblocked.
				if (touchDownScrollX == scrollX) {
					setKeyBlock(false);
					scrollSettled = true;
					notifyItemTouch(evt);
				} else { // 超过触摸阈值时，但小于滑动阈值时 恢复
					// Under the threshold: rounds to the nearest page, e.g. (2000 + 500) / 1000 *
					// 1000 = 2000; pendingDirection stays NONE, so changeCurrentIndex only
					// unblocks.
					snapTargetX = ((touchDownScrollX + imageWidth / 2)
							/ imageWidth * imageWidth);
					smoothScrollTo(snapTargetX, 0);
				}
			}

			touchDownScrollX = -1;
			break;
		default:
			break;
		}
		// Pass to HorizontalScrollView
		if (gestureState == STATE_SETTLING) {
			ret = super.onTouchEvent(evt);
		}

		return ret;
	}

	// ************************************双指缩放*****************************************

	PointF dragStartPoint = new PointF();
	PointF pinchMidPoint = new PointF();
	/**
	 * Last matrix accepted within the zoom limit, restored when a pinch goes past MAX_ZOOM_SCALE.
	 */
	private Matrix pinchMatrix = new Matrix();

	/**
	 * Item matrix at gesture start; drag and pinch rebuild from this copy with the total finger
	 * delta instead of adding up small steps.
	 */
	Matrix dragStartMatrix = new Matrix();

	/**
	 * 触摸模式: 0 无, 1 拖动, 2 双指缩放
	 */
	int touchMode;

	/**
	 * 手势状态: STATE_IDLE 或 STATE_SETTLING
	 */
	int gestureState = STATE_IDLE;
	/**
	 * 处理触屏滑动及双指缩放
	 */
	@SuppressLint("ClickableViewAccessibility")
	private OnTouchListener touchListener = new OnTouchListener() {

		// Always acts on the current page's item, whichever child v received the event.
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent evt) {

			// 勾选编辑状态时不处理
			if (isCheckDisabled()) {
				touchMode = 0;
				return true;
			}

			// touch手势处理方法
			switch (gestureState) {
			case STATE_SETTLING:
				// 滑动中忽略触屏
				return true;
			default:
				// Touch mode reset 被屏蔽时,touchMode不执行操作
				if (isKeyBlocked()) {
					touchMode = 0;
					return true;
				}
			}

			boolean ret = true;
			ImageItem item = getImageInfo(currentIndex);
			ItemViewHolder holder = getViewHolder(currentIndex);
			switch (evt.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				// The start point is recorded even without a main bitmap, so swipe detection still
				// works on pages that cannot be panned.
				notifyItemTouch(evt);
				// 用于滑动
				dragStartPoint.set(evt.getX(), evt.getY());

				if (!item.hasMainBitmap() || !item.isDisplayable()) {
					// 没有预览图的话,退出操作
					return true;
				}
				dragStartMatrix.set(item.matrix);
				item.offsetX=evt.getX();
				touchMode = 1; // TOUCH_DRAG;
				break;

			case MotionEvent.ACTION_MOVE:

				if (item.hasMainBitmap()) {
					// 普通图片
					if (item.mediaType == MediaFile.TYPE_PHOTO || item.mediaType == MediaFile.TYPE_OTHER_IMAGE) {

						// The drag is re-constrained each move, so a picture narrower than the
						// page stays centred and a wider one cannot show gaps; once it sits at a
						// horizontal edge and the finger is past the threshold, control passes to
						// the scroll view.
						if (touchMode == 1) {// DRAG
							item.matrix.set(dragStartMatrix);
							item.matrix.postTranslate(evt.getX()
									- dragStartPoint.x, evt.getY()
									- dragStartPoint.y);
							item.offsetX = centerImage(item.mainBitmap, item.matrix);

							if (isAtHorizontalEdge(item.mainBitmap,
									item.matrix)
									&& isDragBeyondThreshold(evt)) {
								gestureState = STATE_SETTLING;
								touchMode = 0;
							}

						} else if (touchMode == 2 && !item.checked) { // PINCH
							float pinchSpacing = getPointerSpacing(evt);
							// Spacing of 10 px or less is ignored, keeping the divisor and scale
							// away from tiny values.
							if (pinchSpacing > 10f) {
								item.matrix.set(dragStartMatrix);
								// Fingers moving from 200 px to 300 px apart give 1.5 times the
								// start matrix, around the initial midpoint.
								float scale = (pinchSpacing / initialPinchDistance);
								item.matrix.postScale(scale, scale,
										pinchMidPoint.x, pinchMidPoint.y);
								updateZoom(item);
							}
						}

					} else { // 连拍、延时或视频

						// Burst, timelapse and video pages only detect swipes; they are never
						// panned or zoomed.
						if (isDragBeyondThreshold(evt)) {
							gestureState = STATE_SETTLING;
							touchMode = 0;
						}
						return true;

					}

				} else { // 没有预览图
					// 用于超过阈值后提高滑动灵敏度
					if (isDragBeyondThreshold(evt)) {
						gestureState = STATE_SETTLING;
						touchMode = 0;
					}
					return true;
				}
				break;

			case MotionEvent.ACTION_UP:
			// Lifting either finger of a pinch ends the whole gesture, since touchMode and
			// gestureState are reset here.
			case MotionEvent.ACTION_POINTER_UP:
				notifyItemTouch(evt);
				if (touchMode != 2) {
					if (isCenterTap(evt)) {
						// center tap
						notifyItemClick();
					}
				}
				touchMode = 0;
				gestureState = STATE_IDLE;
				item.offsetX = item.offsetX - evt.getX();

				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// 有预览图时才能双指缩放
				if (item.hasMainBitmap() && item.isDisplayable()) {
					initialPinchDistance = getPointerSpacing(evt);
					// Pinch only starts when the two fingers are more than 10 px apart.
					if (initialPinchDistance > 10f) {
						dragStartMatrix.set(item.matrix);
						computeMidPoint(pinchMidPoint, evt);
						touchMode = 2; // TOUCH_PINCH
					}
				} else { // 没有预览图,直接返回
					return true;
				}
				break;
			}
			// Applies the matrix on every path that reaches the end of the switch.
			holder.image.setImageMatrix(item.matrix);
			return ret; // true to consume
		}
	};

	// ************************************双指缩放*****************************************

	private void updateZoom(ImageItem item) {
		Matrix displayMatrix = new Matrix();
		// Example with fitScale 0.5: a pinch down to 0.4 becomes a plain 0.5 scale and is then
		// recentred; a pinch to 9 falls back to pinchMatrix.
		float currentScale = item.getMatrixScale();
		float fitScale = item.fitScale;

		// 用于实现两指缩放功能
		displayMatrix.set(item.matrix);
		if (touchMode == 2) {
			// Below the fit scale the pinch snaps back to the item's fitScale; above
			// MAX_ZOOM_SCALE it returns to the last accepted matrix.
			if (currentScale < fitScale) {
				// 缩小至最小,回弹至适应
				displayMatrix.reset();
				displayMatrix.postScale(fitScale, fitScale);
			} else if (currentScale > MAX_ZOOM_SCALE) {
				// 放大至约定,回退至约定倍数
				displayMatrix.set(pinchMatrix);
			} else {
				// 更新放大的最新记录
				pinchMatrix.set(item.matrix);
			}
		}
		// The chosen matrix is always recentred, so zooming keeps the image clamped to the page.
		item.matrix.set(displayMatrix);
		item.offsetX = centerImage(item.mainBitmap, item.matrix);

	}

	/**
	 * Requires at least two pointers; only pointers 0 and 1 are measured.
	 */
	private float getPointerSpacing(MotionEvent evt) {
		double dx = evt.getX(0) - evt.getX(1);
		double dy = evt.getY(0) - evt.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private void computeMidPoint(PointF point, MotionEvent evt) {
		float x = evt.getX(0) + evt.getX(1);
		float y = evt.getY(0) + evt.getY(1);
		point.set(x / 2, y / 2);
	}

	// ****************************************************************************

	@Override
	public void onClick(View view) {
		// Only logs; taps are reported through the touch listener's centre-tap check instead.
		log("onClick");
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setCurrentImageChangeListener(
			OnCurrentImageChangeListener listener) {
		this.currentImageListener = listener;
	}

	public void setOnItemTouchListener(OnItemTouchListener listener) {
		this.itemTouchListener = listener;
	}

	public void setOnCheckDisableCallback(OnCheckDisableCallback callback) {
		this.checkDisableCallback = callback;
	}

	final void notifyItemClick() {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(currentIndex);
		}
	}

	/** 提示当前图片已发生变更 */
	private void notifyCurrentImageChanged() {
		if (currentImageListener != null) {
			currentImageListener
					.onImageChanged(currentIndex, findViewForPosition(currentIndex));
		}
	}

	private void notifyItemTouch(MotionEvent evt) {
		if (itemTouchListener != null) {
			itemTouchListener.onItemTouch(currentIndex, evt);
		}
	}

	public interface OnItemTouchListener {
		public void onItemTouch(int position, MotionEvent ev);
	}

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

	/**
	 * 当前图片改变动作
	 */
	public interface OnCurrentImageChangeListener {
		public void onImageChanged(int position, View view);
	}

	public interface OnCheckDisableCallback {
		/**
		 * 返回该View是否处在不能互动的状态
		 */
		public boolean isDisabled();
	}

	// 像素 的 加载,替换,错误处理,双指放大,清除图片
	private void onMainImageLoaded(Bitmap mainImage, int position) {
		getMutex();
		log("MainImageLoaded:" + mainImage + " " + position);
		// A view removed since the request gives null here, which is not a key, so the bitmap is
		// recycled rather than shown.
		if (viewPosition.containsKey(findViewForPosition(position)) == true) {// 如果图片主体符合,则显示大图

			if (mainImage != null) {
				getImageInfo(position).mainBitmap = (mainImage);
				applyImage(mainImage, position);
			} else {
				getImageInfo(position).checked = true;

				Bitmap bitmap = ((BitmapDrawable) context.getResources()
						.getDrawable(R.drawable.file_error_big)).getBitmap();
				// The error drawable is scaled to page width keeping its aspect ratio: 400x300 on
				// a 1200 px page gives 1200x900.
				float scale = (float) imageWidth / (float) bitmap.getWidth();
				getImageInfo(position).mainBitmap = Bitmap.createScaledBitmap(
						bitmap, (int) (bitmap.getWidth() * scale),
						(int) (bitmap.getHeight() * scale), false);

				applyImage(getImageInfo(position).mainBitmap, position);
			}

		} else { // 回收图片主体
			if (mainImage != null && !mainImage.isRecycled()) {
				mainImage.recycle();
			}
			log("MainImageLoaded view is delete , so recycle loaded MainImage!");
		}

		freeMutex();
	}

	private void onThumbnailLoaded(Bitmap thumbnail, int position) {
		getMutex();
		if (thumbnail == null) {

			// Nothing is shown for a missing thumbnail; the mutex is released on this early return
			// too.
			log("thumbnialLoaded no thumbnial:" + position);
			freeMutex();
			return;
		}
		if (viewPosition.containsKey(findViewForPosition(position)) == true) {
			getImageInfo(position).thumbnailBitmap = thumbnail;
			applyImage(thumbnail, position);
		} else { // 离屏回收
			if (!thumbnail.isRecycled()) {
				thumbnail.recycle();
			}
			log("thumbnialLoaded view is delete , so recycle loaded Thumbnial!");
		}

		freeMutex();
		return;
	}

	/**
	 * Resets the item matrix, fits and centres it for this bitmap, and applies the matrix before
	 * the bitmap; the last bitmap applied through here is the one shown.
	 */
	private void applyImage(Bitmap bitmap, int position) {

		ItemViewHolder holder = getViewHolder(position);

		ImageItem item = this.getImageInfo(position);

		item.matrix.reset();
		item.fitScale = computeFitScale(bitmap, item.matrix);
		item.offsetX = centerImage(bitmap, item.matrix);

		holder.image.setImageMatrix(item.matrix); // 会自动重绘的

		holder.image.setImageBitmap(bitmap);
	}

	/**
	 * Exact float comparisons work because constrainMatrix snaps edges to exactly 0 or imageWidth.
	 */
	private boolean isAtHorizontalEdge(Bitmap bitmap, Matrix matrix) {

		Matrix temp = new Matrix();
		temp.set(matrix);

		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		temp.mapRect(rect);

		float imageViewWidth = imageWidth;

		return (rect.width() < imageViewWidth) || (rect.left == 0)
				|| (rect.right == imageViewWidth);
	}

	/**
	 * Picks the smaller ratio so the whole bitmap fits: 4000x3000 on 1200x800 gives min(0.3,
	 * 0.267) = 0.267, i.e. about 1067x800. The scale is post-multiplied, so callers reset the
	 * matrix first.
	 */
	private float computeFitScale(Bitmap bitmap, Matrix matrix) {
		if (bitmap == null)
			return 1.0f;
		// 计算最小比例(适应横竖,直到填充满屏幕)
		float scale = Math.min((float) imageWidth/ (float) bitmap.getWidth(),
				(float) imageHeight / (float) bitmap.getHeight());
		matrix.postScale(scale, scale);
		return scale;
	}

	private float centerImage(Bitmap bitmap, Matrix matrix) {

		return constrainMatrix(true, true, bitmap, matrix);
	}

	// 移动至中心
	protected float constrainMatrix(boolean constrainHorizontal,
			boolean constrainVertical, Bitmap bitmap, Matrix matrix) {

		float deltaX = 0;
		float deltaY = 0;

		if (bitmap != null) {

			Matrix temp = new Matrix();
			temp.set(matrix);
			RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// rect:左上右下 端点坐标
			temp.mapRect(rect);
			float height = rect.height();
			float width = rect.width();

			if (constrainVertical) {
				int imageViewHeight = imageHeight;
				if (height < imageViewHeight) {
					deltaY = (imageViewHeight - height) / 2 - rect.top;
				} else if (rect.top > 0) {
					deltaY = -rect.top;
				} else if (rect.bottom < imageViewHeight) {
					deltaY = imageViewHeight - rect.bottom;
				}
			}

			if (constrainHorizontal) {
				int imageViewWidth = imageWidth;
				if (width < imageViewWidth) {
					deltaX = ((imageViewWidth - width) / 2 - rect.left);
				} else if (rect.left > 0) {
					deltaX = -rect.left;
				} else if (rect.right < imageViewWidth) {
					deltaX = imageViewWidth - rect.right;
				}

			}

			temp.postTranslate(deltaX, deltaY);
			matrix.set(temp);

		}

		return deltaX;
	}

}
