/*
 * Shows adapter items side by side in a horizontal scroller and keeps real item views only for the
 * items near the current index. initData sets the sizes and bounds, then initView builds one
 * fixed-size container per item between two gap spacers, fills the window around the start index,
 * and posts a delayed scroll to it. As the user drags, onTouchEvent turns scrollX into a rounded
 * index, and updateViews adds and deletes item views to follow it. Deleting recycles the item's
 * bitmaps. Async bitmap results are posted back to the view and applied under a one-permit
 * semaphore that add, delete and refresh also take. TouchHandler, which every container and item
 * shares, decides per gesture whether a press is a click or a horizontal drag handed to the
 * scroller.
 */
package com.main.Lib.HorizontalListView;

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
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.main.Lib.SingleView.AsyncImageLoader;
import com.main.Lib.SingleView.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

public class ListHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {

    /**
     * When isDisabled returns true, onTouchEvent consumes every event without scrolling.
     */
    public interface CheckDisableCallback{
        boolean isDisabled();
    }

    /**
     * Receives the result of indexOfView, so a touch released on a gap or an empty container
     * reports -1.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Receives mCurrentIndex, the item nearest the scroll position, not the index under the
     * finger.
     */
    public interface OnItemTouchListener {
        void onItemTouch(int pos, MotionEvent event);
    }

    /**
     * Called from updateViews each time the current index is set, with the loaded item view at
     * that index.
     */
    public interface CurrentImageChangeListener {
        void onImageChanged(int position, View view);
    }

    /**
     * mGestureState becomes STATE_SETTLING once TouchHandler sees a horizontal drag and returns to
     * STATE_IDLE on release in onTouchEvent; only SETTLING lets onTouchEvent scroll.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;

    private final static String TAG = "MyHorizontalScrollView";

    /**
     * The scroll view's first child, cast to LinearLayout; its children run gap, containers
     * 0..count-1, gap.
     */
    private LinearLayout mInnerView = null;


    private Context mContext = null;

    /**
     * One container per adapter index, created for every item in initView and kept while it is
     * empty.
     */
    private Map<Integer, LinearLayout> mContainers = new HashMap<Integer, LinearLayout>();

    /**
     * Item views currently loaded, keyed by index; whether a key is present decides if an async
     * bitmap is applied or recycled.
     */
    private Map<Integer, View> mViews = new HashMap<Integer, View>();
    /**
     * A single permit, not reentrant, so a method that holds it must not call another method that
     * acquires it, or it blocks.
     */
    private final Semaphore mLock = new Semaphore(1);

    private OnItemClickListener mOnItemClickListener;
    private OnItemTouchListener mOnItemTouchListener;
    private CheckDisableCallback mCheckDisableCallback;

    private CurrentImageChangeListener mCurrentImageChangeListener;

    private AsyncImageLoader mImageLoader = new AsyncImageLoader(1920);


    private HorizontalListAdapter mAdapter;

    /**
     * mWidth is both the item width and the pixels per index step; mCurrentIndex is -1 until the
     * first window is loaded.
     */
    private int mWidth;
    private int mHeight;
    private int mCurrentIndex;
    private static final float MAX_SCALE = 8.0f;
    private static final int DIRECTION_NONE = 0;
    private static final int DIRECTION_LEFT = 1;
    private static final int DIRECTION_RIGHT = 2;

    /**
     * Scroll limits in pixels; initData sets the right one to the last item's offset, e.g. 10
     * items of width 200 give 1800.
     */
    private int mLeftBound = 0;
    private int mRightBound = 0;

    private int screenWidth;

    private final int NO_POSITION = -4;

    /**
     * Scales a fractional index to a scroll offset and truncates it, e.g. 2.5 at width 200 gives
     * 500; at that offset the item sits just past the leading gap.
     */
    private int positionToPixel(float position)
    {
        return (int)(mWidth * position);
    }

    /**
     * Inverse of positionToPixel, e.g. 530 px at width 200 gives 2.65.
     */
    private float pixelToPosition(int pixel)
    {
        return (float)pixel / (float)mWidth;
    }

    /**
     * Requires mAdapter, so it is only usable after initData.
     */
    private boolean validatePosition(int position)
    {
        return (position >= 0 && position < mAdapter.getCount());
    }



    /**
     * Items kept loaded on each side of the current one; the window holds up to 2 * mVisibleRange
     * + 1 views.
     */
    private int mVisibleRange;
    private int mGap;
    private int mViewWidth;

    /**
     * Pixel offset applied by mScrollCurrentIntoView once the delayed post runs.
     */
    int mScrollTarget;

    /**
     * Runs 100 ms after initView: it scrolls to the start item, shows the view and lifts the key
     * block that initData set, so touches are ignored until then.
     */
    final Runnable mScrollCurrentIntoView = new Runnable() {
        public void run() {
            scrollTo(mScrollTarget, 0);
            ListHorizontalScrollView.this.setVisibility(View.VISIBLE);
            setKeyBlock(false);
        }
    };


    private float mPixPerFrac;

    private float mScrollRatio = 0.16666667f;

    /**
     * onScrollChanged starts end-of-scroll handling when the scroll x equals this value while
     * scrollIdle is false.
     */
    private int mSettleX = 0;

    /**
     * While true, onTouchEvent consumes events without scrolling; releaseViews and initData set
     * it.
     */
    private boolean mKeyBlock = false;

    private boolean scrollIdle = true;


    public ListHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    /**
     * On interruption it only logs, so the caller goes on without holding the permit.
     */
    private void acquireLock()
    {
        try {
            mLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            logMessage("get mutex error!");
        }
    }

    private void releaseLock()
    {
        mLock.release();
    }

    /**
     * Re-reads child 0 on each measure, so mInnerView follows whatever child is currently
     * attached.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mInnerView = (LinearLayout)this.getChildAt(0);
    }


    /**
     * Needs the inner LinearLayout already attached, since initView casts child 0. Height is 4/3
     * of the width, e.g. 300 gives 400. Resetting mCurrentIndex to -1 makes updateViews load the
     * whole first window instead of diffing.
     */
    public void initData(HorizontalListAdapter adapter, int visibleRange, int initPos, int itemWidth, int gapWidth) {
        mAdapter = adapter;
        logMessage("initDatas:" + initPos + " " + mAdapter.getCount());
        mVisibleRange = visibleRange;
        mCurrentIndex = -1;
        mWidth = itemWidth;
        mGap = gapWidth;
        mViewWidth = itemWidth;
        mHeight = mViewWidth * 4 / 3;
        mLeftBound = 0;
        mRightBound = positionToPixel(adapter.getCount() - 1);

        logMessage("initDatas:" + visibleRange + " " + initPos + " " + itemWidth + " " + gapWidth);
        setKeyBlock(true);
        initView(visibleRange, initPos);
    }


    /**
     * Maps progress 0..1 onto a fractional index, e.g. 0.5 with 11 items gives 5.0. A fraction
     * such as 2.5 never equals the int index, so the cursor and window update (to the truncated
     * index 2) even when the index is unchanged. The scroll itself uses the exact fractional
     * pixel. Requires a loaded current index.
     */
    public void scrollToProgress(float progress)
    {
        float fixPosition = progress * (mAdapter.getCount() - 1);

        if (fixPosition != mCurrentIndex) {
            updateCursor(mCurrentIndex, false);
            updateViews((int)fixPosition);
            updateCursor(mCurrentIndex, true);
        }
        scrollTo(positionToPixel(fixPosition), 0);
    }



    /**
     * Containers are created before updateViews because addItemView puts each view into an
     * existing container. The gaps are added afterwards, one prepended and one appended.
     */
    public void initView(int visibleRange, int initPos) {
        mInnerView = (LinearLayout)this.getChildAt(0);
        mInnerView.removeAllViews();

        mViews.clear();
        mContainers.clear();

        int count = mAdapter.getCount();


        for(int i = 0; i < count; ++i)
        {
            addContainer(i, false);
        }
        addGap(0, true);
        addGap(count - 1, false);

        updateViews(initPos);
        updateCursor(initPos, true);

        mScrollTarget = positionToPixel(initPos);
        logMessage("initScrollPosition:" + mScrollTarget);
        // Deferred because the new children are not yet laid out, and HorizontalScrollView clamps
        // scrollTo to the laid-out content width.
        handler.postDelayed(mScrollCurrentIntoView, 100);

    }

    /**
     * Moves the window of loaded views to position. Example with range 2 and count 10, moving from
     * 5 to 6: current {3..7}, future {4..8}, so 3 is deleted and 8 is added. Near the ends
     * validatePosition clips the window, e.g. index 9 keeps only {7,8,9}. Deletions happen before
     * additions.
     */
    private void updateViews(int position)
    {
        logMessage("UpdateViewByIndex:"+position);
        if(mCurrentIndex == -1)
        {
            for(int i = position - mVisibleRange; i <= position + mVisibleRange; ++i)
            {
                if(validatePosition(i))
                {
                    addItemView(i);
                }
            }
        }
        else
        {
            ArrayList<Integer> curViews = new ArrayList<Integer>();
            ArrayList<Integer> futViews = new ArrayList<Integer>();
            for(int i = mCurrentIndex - mVisibleRange; i <= mCurrentIndex + mVisibleRange; ++i)
            {
                if(validatePosition(i))
                {
                    curViews.add(i);
                }
            }
            for(int i = position - mVisibleRange; i <= position + mVisibleRange; ++i)
            {
                if(validatePosition(i))
                {
                    futViews.add(i);
                }
            }
            for(int i = 0; i < curViews.size(); ++i)
            {
                int cur = curViews.get(i);
                if(!futViews.contains(cur))
                {
                    deleteView(cur);
                }
            }
            for(int i = 0; i < futViews.size(); ++i)
            {
                int fut = futViews.get(i);
                if(!curViews.contains(fut))
                {
                    addItemView(fut);
                }
            }
        }
        // Set after the loads, so the listener receives a view that is already loaded.
        mCurrentIndex = position;
        notifyCurrentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);
    }


    /**
     * Reads the adapter's items list directly; the index must be in range.
     */
    private ImageItem getItem(int position)
    {
        return mAdapter.items.get(position);
    }

    /**
     * Reads mViews directly and returns a copy of its keys, so callers such as releaseViews can
     * delete entries while they iterate.
     */
    private ArrayList<Integer> getViewKeys(Map<Integer, View> views)
    {
        Set<Map.Entry<Integer, View>> ks = mViews.entrySet();
        ArrayList<Integer> keys = new ArrayList<Integer>();
        if(ks != null)
        {
            for(Map.Entry<Integer, View> kv : ks)
            {
                keys.add(kv.getKey());
            }
        }
        return keys;
    }

    /**
     * Returns null when the container at position holds no loaded view. An index with no container
     * fails at the lookup.
     */
    private View getItemView(int position)
    {
        View view = mContainers.get(position).getChildAt(0);
        if(view == null)
        {
            logMessage("GetView:"+position);
        }
        return view;
    }

    /**
     * Returns the adapter index of a loaded item view, or -1 for any other view (a gap).
     */
    private int indexOfView(View view)
    {
        // Linear scan over the loaded views; View.equals is Object identity here.
        ArrayList<Integer> keys = getViewKeys(mViews);
        int i = 0;
        int retIndex = -1;
        for(i = 0; i < mViews.size(); ++i)
        {
            int key = keys.get(i);
            View item = mViews.get(key);
            if(view.equals(item))
            {
                retIndex = key;
                break;
            }
        }
        return retIndex;
    }

    /**
     * Casts the tag the adapter set on its view; only valid for loaded indices.
     */
    private ViewHolder getViewHolder(int index)
    {
        View itemView = getItemView(index);
        return (ViewHolder)itemView.getTag();
    }

    /**
     * A spacer of width mGap. It is not stored in mContainers, so indexOfView gives -1 for it;
     * `where` only appears in the log.
     */
    private LinearLayout addGap(int where, boolean first)
    {
        logMessage("AddGap:"+where);

        // Only the width and height from the FrameLayout params reach the LinearLayout params.
        android.widget.LinearLayout.LayoutParams containerParam =
                new android.widget.LinearLayout.LayoutParams(new FrameLayout.LayoutParams(mGap,  mHeight));
        LinearLayout container = new LinearLayout(mContext);
        container.setLayoutParams(containerParam);
        container.setOnClickListener(this);
        container.setOnTouchListener(listener);
        if(first)
        {
            mInnerView.addView(container, 0);
        }
        else
        {
            mInnerView.addView(container);
        }
        return container;
    }

    /**
     * first=true prepends instead of appending; initView appends in index order, so child order
     * matches the index.
     */
    private LinearLayout addContainer(int where, boolean first)
    {
        logMessage("AddContainer:"+where);

        android.widget.LinearLayout.LayoutParams containerParam =
                new android.widget.LinearLayout.LayoutParams(new FrameLayout.LayoutParams(mWidth,  mHeight));
        LinearLayout container = new LinearLayout(mContext);
        container.setLayoutParams(containerParam);
        container.setOnClickListener(this);
        container.setOnTouchListener(listener);
        if(first)
        {
            mInnerView.addView(container, 0);
        }
        else
        {
            mInnerView.addView(container);
        }
        // Registered under its index so addItemView, deleteView and getItemView can find it.
        mContainers.put(where, container);
        return container;
    }

    private View addItemView(int where)
    {
        // The whole add runs under mLock, so an async result for this index cannot be applied
        // halfway through.
        acquireLock();
        logMessage("AddView:"+where);
        // Passes no convertView, so the adapter builds a new view every time.
        View item = mAdapter.getView(where, null, mInnerView);

        item.setOnClickListener(this);
        item.setOnTouchListener(listener);
        LinearLayout parentView = mContainers.get(where);
        parentView.addView(item);
        // Recorded before updateItemLabel and before the load starts, so the async result sees the
        // index as loaded.
        mViews.put(where, item);
        updateItemLabel(where);
        // The result is posted back by BitmapCallbackAdapter and applied in onThumbnailLoaded.
        mImageLoader.loadImage(getItem(where).path, where, new BitmapCallbackAdapter());
        releaseLock();

        return item;
    }

    /**
     * Recycles both bitmaps and nulls the fields. After the mViews entry is removed, a late async
     * result for this index is recycled instead of applied.
     */
    private void deleteView(int where)
    {
        acquireLock();
        logMessage("DeleteView:"+where);
        if(getItem(where).mainBitmap != null && !getItem(where).mainBitmap.isRecycled())
        {
            getItem(where).mainBitmap.recycle();
            getItem(where).mainBitmap = null;
        }
        if(getItem(where).thumbnailBitmap != null && !getItem(where).thumbnailBitmap.isRecycled())
        {
            getItem(where).thumbnailBitmap.recycle();
            getItem(where).thumbnailBitmap = null;
        }
        mViews.remove(where);
        LinearLayout parentView = mContainers.get(where);
        parentView.removeAllViews();
        releaseLock();
    }

    /**
     * The label shows a 1-based number, e.g. index 0 shows "1". Background resource 0 clears the
     * check icon when the item is unchecked.
     */
    private void updateItemLabel(int index)
    {
        ImageItem item = getItem(index);
        ViewHolder holder = getViewHolder(index);

        holder.label.setText(""+(index + 1));
        holder.label.setVisibility(VISIBLE);

        final int id = item.checked ? com.obvato.contour4k.R.drawable.gallery_icon_select : 0;

        holder.checkIcon.setBackgroundResource(id);
    }
    /**
     * Resource 0 clears the cursor image. The index must have a loaded view, or getViewHolder
     * fails.
     */
    private void updateCursor(int index, boolean isFocused)
    {
        ImageItem item = getItem(index);
        ViewHolder holder = getViewHolder(index);

        if(isFocused)
        {
            holder.focusIcon.setImageResource(com.obvato.contour4k.R.drawable.imagebutton_cursor);
        }
        else
        {
            holder.focusIcon.setImageResource(0);
        }
    }

    /**
     * Only loaded items are refreshed; the others get their label when addItemView loads them.
     */
    public void refreshLabels()
    {
        acquireLock();
        ArrayList<Integer> keys = getViewKeys(mViews);
        for(int i = 0; i < keys.size(); ++i)
        {
            int pos = keys.get(i);
            updateItemLabel(pos);
        }
        releaseLock();
    }

    /**
     * Position must be loaded, since updateItemLabel reads the view holder.
     */
    public void refreshItem(int position)
    {
        acquireLock();
        updateItemLabel(position);
        releaseLock();
    }

    /**
     * 释放当前ScrollView被初始化后创建的所有Item对象
     */
    public void releaseViews()
    {
        if (mInnerView != null) {
            // The key block stops drags first, so the window cannot move while views are being
            // deleted.
            setKeyBlock(true);
            acquireLock();
            ArrayList<Integer> keys = getViewKeys(mViews);
            // Released before the loop because deleteView takes the same non-reentrant permit
            // itself.
            releaseLock();
            logMessage("ReleaseViews S:" + keys.size());
            for (int i = 0; i < keys.size(); ++i) {
                int key = keys.get(i);
                deleteView(key);
            }
            logMessage("ReleaseViews E");
        }
    }
    final boolean isKeyBlocked()
    {
        return mKeyBlock;
    }

    private void setKeyBlock(boolean keyBlock)
    {
        logMessage("SetKeyBlock:"+keyBlock);
        mKeyBlock = keyBlock;
    }

    final private void logMessage(String msg)
    {
        // Logs at error level under the class's simple name.
        Log.e(getClass().getSimpleName(), msg);
    }



    /**
     * Non-move events go to super. A move is offered to super only once a drag has been handed
     * over (SETTLING); otherwise it stays with the item children, so TouchHandler can watch for
     * the drag threshold.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ((ev.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_MOVE || mGestureState == STATE_SETTLING) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    /**
     * Takes item indices and converts them to pixels, e.g. 2 and 5 at width 200 give 400..1000.
     */
    public void setScrollBounds(int lower, int upper)
    {
        mLeftBound = positionToPixel(lower);
        mRightBound = positionToPixel(upper);
    }

    @SuppressLint("ClickableViewAccessibility")
    private OnTouchListener listener = new TouchHandler();

    private boolean isDraggingHorizontally(MotionEvent ev)
    {
        // The threshold is 1/16 of the item width with integer division, e.g. 320 gives 20 px from
        // the anchor.
        return Math.abs(mAnchorPoint.x - ev.getX()) > (mWidth / 16);
    }
    private boolean isNearCenter(MotionEvent ev)
    {
        // Coordinates are relative to the touched view. Both axes must be within half the item
        // width of the item's centre; e.g. width 300 and height 400 need 0 < x < 300 and 50 < y <
        // 350.
        return Math.abs(ev.getX() - mWidth / 2) < mWidth / 2 && Math.abs(ev.getY() - mHeight / 2) < mWidth / 2;
    }


    /**
     * First and latest points of the current drag; null between gestures.
     */
    private PointF mFirstEvent = null;
    private PointF mLastEvent = null;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean ret = true;
        // Outside these conditions every event is consumed without scrolling.
        if (!isCheckDisabled() && mGestureState == STATE_SETTLING && !isKeyBlocked())
        {
            int scrollX = getScrollX();
            logMessage("scrollX:" + scrollX + " " + mRightBound);
            if(scrollX < mLeftBound || scrollX > mRightBound)
            {

                // Past a bound, movement is let through only if both the last step and the whole
                // drag so far move back toward the range. At the left bound that means the finger
                // moves left, which raises scrollX.
                boolean preventMove = true;
                if(mLastEvent != null)
                {
                    logMessage("Position:"+ev.getX()+" "+mLastEvent.x);
                }
                if(scrollX < mLeftBound)
                {
                    if(mLastEvent != null && (mLastEvent.x - ev.getX() > 0) && (mFirstEvent.x - ev.getX() > 0))
                    {
                        preventMove = false;
                    }
                }
                else
                {
                    if(mLastEvent != null && (ev.getX() - mLastEvent.x > 0) && (ev.getX() - mFirstEvent.x > 0))
                    {
                        preventMove = false;
                    }
                }
                if(preventMove)
                {
                    // A blocked move is recorded but not passed to super, so the scroll goes no
                    // further past the bound. A blocked release still ends the gesture.
                    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            mLastEvent = null;
                            mFirstEvent = null;
                            mGestureState = STATE_IDLE;
                            touchMode = modeNone;
                            notifyItemTouch(ev);
                            break;
                        default:
                            if(mLastEvent == null)
                            {
                                mLastEvent = new PointF();
                                mFirstEvent = new PointF();
                                mFirstEvent.set(ev.getX(), ev.getY());
                            }
                            mLastEvent.set(ev.getX(), ev.getY());
                            break;
                    }
                    return ret;
                }
            }

            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    if(mLastEvent == null)
                    {
                        mLastEvent = new PointF();
                        mFirstEvent = new PointF();
                        mFirstEvent.set(ev.getX(), ev.getY());
                    }
                    mLastEvent.set(ev.getX(), ev.getY());
                    // Rounds to the nearest index, e.g. scrollX 530 at width 200 is 2.65, so index
                    // 3.
                    float fixPosition = pixelToPosition(scrollX);

                    if ((int)(fixPosition + 0.5) != mCurrentIndex) {
                        updateCursor(mCurrentIndex, false);
                        updateViews((int)(fixPosition + 0.5));
                        updateCursor(mCurrentIndex, true);
                    }
                    break;
                // Returns before super, so the scroll view itself does not receive the release.
                case MotionEvent.ACTION_UP:
                    mLastEvent = null;
                    mFirstEvent = null;
                    mGestureState = STATE_IDLE;
                    touchMode = modeNone;
                    notifyItemTouch(ev);
                    return ret;
            }

            // Down, move and other events reach super, which performs the actual scrolling.
            ret = super.onTouchEvent(ev);
        }

        return ret;
    }




    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if ((mSettleX == l) && !scrollIdle) {
            scrollIdle = true;
            logMessage("Scrolling complete!");
            handler.postDelayed(mScrollEnd, 100);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Created on the constructing thread, so posted runnables run on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Checks scrollIdle again after the delay and needs an adapter before it reports.
     */
    final Runnable mScrollEnd = new Runnable() {
        public void run() {
            if(scrollIdle && mAdapter != null)
            {
                dispatchLastEvent(mCurrentIndex);
            }
        }
    };

    /**
     * pos is not used; the stored ACTION_DOWN event is reported together with mCurrentIndex.
     */
    void dispatchLastEvent(int pos)
    {
        notifyItemTouch(lastEvent);
    }

    /**
     * Only logs; item clicks reach OnItemClickListener through TouchHandler's ACTION_UP instead.
     */
    @Override
    public void onClick(View view) {
        logMessage("onClick");
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setCurrentImageChangeListener(CurrentImageChangeListener currentImageChangeListener) {
        this.mCurrentImageChangeListener = currentImageChangeListener;
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener)
    {
        this.mOnItemTouchListener = onItemTouchListener;
    }

    public void setOnCheckDisableCallback(CheckDisableCallback callback) {
        this.mCheckDisableCallback = callback;
    }

    private void notifyCurrentChanged() {
        if(mCurrentImageChangeListener != null)
        {
            mCurrentImageChangeListener.onImageChanged(mCurrentIndex, getItemView(mCurrentIndex));
        }
    }

    private void notifyItemClick(View item)
    {
        if(mOnItemClickListener != null)
        {
            mOnItemClickListener.onItemClick(indexOfView(item));
        }
    }

    private void notifyItemTouch(MotionEvent event)
    {
        if(mOnItemTouchListener != null)
        {
            mOnItemTouchListener.onItemTouch(mCurrentIndex, event);
        }
    }

    /**
     * Returns false when no callback is set, so touches are enabled by default.
     */
    final boolean isCheckDisabled() {
        if(mCheckDisableCallback != null) {
            return mCheckDisableCallback.isDisabled();
        } else {
            return false;
        }
    }

    /**
     * 主图加载完成后设置到对应的Item上，加载失败时使用错误图片
     */
    private void onMainImageLoaded(Bitmap bitmap, int index)
    {

        // Runs under mLock so it cannot interleave with deleteView recycling the same item.
        acquireLock();
        logMessage("MainImageLoaded:"+bitmap + " " + index);

        if(mViews.containsKey(index))
        {
            if(bitmap != null)
            {
                ImageItem item = getItem(index);
                item.mainBitmap = bitmap;
                applyBitmap(bitmap, index);
            }
            else
            {
                ImageItem item = getItem(index);
                item.fullyLoaded = true;
                // The error drawable is scaled to the item width with its aspect kept, e.g.
                // 600x400 at width 300 gives scale 0.5, so 300x200.
                Bitmap temp_bm = ((BitmapDrawable) mContext.getResources().getDrawable(com.obvato.contour4k.R.drawable.file_error_big)).getBitmap();
                float scaleTemp = (float) mWidth / (float) temp_bm.getWidth();

                Bitmap temp_scaledBitmap = Bitmap.createScaledBitmap(temp_bm, (int)(temp_bm.getWidth() * scaleTemp),(int)(temp_bm.getHeight() * scaleTemp), false);

                getItem(index).mainBitmap = temp_scaledBitmap;
                applyBitmap(getItem(index).mainBitmap, index);

            }
        }
        else
        {
            if(bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
            logMessage("MainImageLoaded view is delete , so recycle loaded MainImage!");
        }
        releaseLock();

    }

    /**
     * 缩略图加载完成后设置到对应的Item上，Item已被删除时回收缩略图
     */
    private void onThumbnailLoaded(Bitmap bitmap, int index)
    {
        // A null result leaves the item unchanged; the permit is released before the early return.
        acquireLock();
        if(bitmap == null)
        {
            logMessage("thumbnialLoaded no thumbnial:"+index);
            releaseLock();
            return;
        }
        if(mViews.containsKey(index))
        {
            ImageItem item = getItem(index);
            item.thumbnailBitmap = bitmap;
            applyBitmap(bitmap, index);
        }
        else
        {
            if(!bitmap.isRecycled())
            {
                bitmap.recycle();
            }
            logMessage("thumbnialLoaded view is delete , so recycle loaded Thumbnial!");
        }
        releaseLock();
    }

    private void applyBitmap(Bitmap bitmap, int index)
    {
        // Callers hold mLock; only the holder image changes.
        ViewHolder holder = getViewHolder(index);
        ImageItem item = getItem(index);
        holder.image.setImageBitmap(bitmap);


    }

    /**
     * Measures the mapped bounds on a copy, leaving the caller's matrix untouched. It is true when
     * the image is narrower than the item or touches its left edge or the right edge at mWidth
     * exactly.
     */
    private boolean needsHorizontalFit(Bitmap bitmap, Matrix matrix) {
        final Matrix m = new Matrix();
        m.set(matrix);
        final RectF mDrawRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(mDrawRect);
        final float width = mDrawRect.width();
        return (width < mWidth) || (mDrawRect.left == 0.0f) || (mDrawRect.right == mWidth);
    }

    /**
     * Computes the scale necessary to fit a bitmap within the view.
     */
    private float computeFitScale(Bitmap bitmap, Matrix matrix) {
        // Example: a 1200x800 bitmap in a 300x400 item gives min(0.25, 0.5) = 0.25. The scale is
        // also post-applied to the caller's matrix.
        if(bitmap == null) return 1.0f;
        final float scale = Math.min(mWidth / (float) bitmap.getWidth(), mHeight / (float) bitmap.getHeight());
        matrix.postScale(scale, scale);
        return scale;
    }

    /**
     * Fits both axes and returns only the horizontal shift.
     */
    private float fitBitmap(Bitmap bitmap, Matrix matrix)
    {
        return applyFitTranslation(true, true, bitmap, matrix);
    }

    /**
     * Translate the supplied Matrix so that the image is centered, or its edges fitted,
     * along the requested axes. Returns the horizontal translation.
     */
    protected float applyFitTranslation(boolean x, boolean y, Bitmap bitmap, Matrix matrix)
    {
        float tx = 0;
        float ty = 0;
        if(bitmap != null)
        {
            // Measures on a copy, so the caller's matrix changes only through the final
            // postTranslate.
            final Matrix m = new Matrix();
            m.set(matrix);
            final RectF mDrawRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            m.mapRect(mDrawRect);
            final float height = mDrawRect.height();
            final float width = mDrawRect.width();
            if (y) {
                if(height < mHeight)
                {
                    ty = (mHeight - height) / 2 - mDrawRect.top;
                }
                else if (mDrawRect.top > 0)
                {
                    ty = -mDrawRect.top;
                }
                else if(mDrawRect.bottom < mHeight)
                {
                    ty = mHeight - mDrawRect.bottom;
                }
            }

            if (x) {
                // Example: a mapped width of 250 in a 300 item gives tx = 25 - left, which centres
                // it. A wider image gets its left gap or right gap closed.
                if(width < mWidth)
                {
                    tx = (mWidth - width) / 2 - mDrawRect.left;
                }
                else if (mDrawRect.left > 0)
                {
                    tx = -mDrawRect.left;
                }
                else if (mDrawRect.right < mWidth)
                {
                    tx = mWidth - mDrawRect.right;
                }
            }


            matrix.postTranslate(tx, ty);
        }

        return tx;
    }



    /**
     * lastEvent is the latest ACTION_DOWN from TouchHandler, and mOldMatrix the last zoom matrix
     * accepted in updateZoomMatrix. mode is 1 while a finger is down and 0 after release.
     */
    private MotionEvent lastEvent = null;
    PointF mAnchorPoint = new PointF();
    private Matrix mOldMatrix = new Matrix();
    private Matrix oldMatrix = new Matrix();
    private PointF zoomMidPoint = new PointF();
    int mode = 0;

    int modeNone = 0;
    int modeScroll = 1;
    int modeFling = 2;
    int touchMode = modeNone;

    /**
     * Shared by TouchHandler, onInterceptTouchEvent and onTouchEvent; see the state constants.
     */
    int mGestureState = STATE_IDLE;

    /**
     * With mode 2, the scale is clamped between item.fitScale and MAX_SCALE. Above the maximum, the
     * matrix falls back to the last accepted one.
     */
    private void updateZoomMatrix(ImageItem item)
    {
        // Works on a copy, e.g. fitScale 0.25 and a scale of 0.2 reset the matrix to a plain 0.25
        // scale, dropping any translation. fitBitmap then re-centres it and offsetX keeps the
        // horizontal shift.
        Matrix matrix = new Matrix();
        float scale = item.getMatrixScale();
        float minScale = item.fitScale;
        matrix.set(item.matrix);
        if(mode == 2)
        {
            if(scale < minScale)
            {
                matrix.reset();
                matrix.postScale(minScale, minScale);
            }
            else if(scale > MAX_SCALE)
            {
                matrix.set(mOldMatrix);
            }
            else
            {
                mOldMatrix.set(item.matrix);
            }
        }
        item.matrix.set(matrix);
        item.offsetX = fitBitmap(item.mainBitmap, item.matrix);
    }

    private float pinchDistance(MotionEvent event) {
        // Distance between the first two pointers, e.g. (0,0) and (3,4) give 5.
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        // Average of the first two pointers' coordinates.
        float x =(event.getX(0) + event.getX(1))/2;
        float y = (event.getY(0) + event.getY(1))/2;
        point.set(x, y);
    }


    /**
     * Always returns false, so the view's own click and the scroller's handling still run after
     * it. A release counts as a click only if no drag was handed over during the gesture.
     */
    private class TouchHandler implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mode = 1;
                        // Off-centre presses keep the anchor from an earlier press, which
                        // isDraggingHorizontally then measures from.
                        if (isNearCenter(event)) {
                            mAnchorPoint.set(event.getX(), event.getY());
                        }
                        lastEvent = event;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // a horizontal drag hands the gesture over to the scroll view
                        if (mGestureState != STATE_SETTLING && isDraggingHorizontally(event)) {
                            mGestureState = STATE_SETTLING;
                            touchMode = modeScroll;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mGestureState != STATE_SETTLING) {
                            notifyItemClick(v);
                        }
                        mode = 0;
                        break;
                }
                return false;
        }
    }

    protected class BitmapCallbackAdapter implements AsyncImageLoader.OnBitmapLoadedListener
    {

        @Override
        public void onBitmapLoaded(final Bitmap bm, final int index) {
            // Posts to the view's message queue, so the result is handled on the UI thread
            // whatever thread the loader calls back on. Every result goes to onThumbnailLoaded.
            Runnable setCallbackImpl = new Runnable() {

                @Override
                public void run() {
                    ListHorizontalScrollView.this.onThumbnailLoaded(bm, index);
                }
            };
            ListHorizontalScrollView.this.post(setCallbackImpl);

        }


    }


}
