/*
 * Builds a two-pointer horizontal range selector inside a given container. It inflates a layout
 * and sizes the pointers, labels and bars from the total width and height, then places each view
 * through margins in new RelativeLayout parameters. Slots 1 through stepCount are spread linearly
 * across usableWidth, which is totalWidth minus labelWidth. Three helpers convert between a touch
 * x, a pointer's left margin and a slot number: toPointerLeft, pointerLeftToCenterX and
 * pointerLeftToValue. The public setters take 0-based indices and add 1. RangeTouchHandler reads
 * and writes the package-visible pointer margins and touchState and reuses these helpers while
 * dragging. After release the bitmaps are recycled.
 */
package com.main.rangeselect;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvato.contour4k.R;
import com.main.Lib.DisplayUtil;

public class RangeSelectBar  {
	public interface OnRangeTouchListener
	{
		 boolean  onRangeTouch( int touchState,float ratio ,MotionEvent motionEvent );
	}
	public interface OnRangeChangeListener
	{
		 void  onRangeChanged( int touchState,int value );
	}
	 
	
	private Context context = null;
	LinearLayout startPointer = null;
	LinearLayout endPointer = null;
    TextView startLabel =  null;
    TextView endLabel = null;
    
	private LinearLayout selectRangeBg = null;
	LinearLayout selectRangeBar = null;
	int startPointerLeft = 0;
	int endPointerLeft = 0;
	
	private Button touchArea = null;
	
	BitmapDrawable startDrawable  = null;
	BitmapDrawable endDrawable =  null;
 
	
	private ViewGroup container = null;
	/**
	 * Number of slots. indexToCenterX divides by stepCount - 1, so it must be at least 2.
	 */
	int stepCount = 2;
	 
	
	private int unitCount = 1;
	
	
	private int usableWidth =  0;
	 
	
	/**
	 * Smallest pixel distance the touch handler keeps between the two pointer centres while one is
	 * dragged. It is set once in the constructor.
	 */
	float minGap = 0.0f;
	private int totalWidth =  0;
	private int totalHeight =  0;
	
	
	/**
	 * barRatio is the share of totalHeight given to the pointer row. labelOffsetRatio splits the
	 * rest evenly between the label rows above and below it, and the select bar is a quarter of
	 * the pointer height. With totalHeight 99, the pointers are 22 px tall, each label row is 38
	 * px, and the bar is 5 px.
	 */
	private float barRatio = 0.22f / 0.99f;
	private float labelOffsetRatio  = (1.0f - barRatio ) /2.0f;
	private float selectBarRatio = barRatio *0.25f ;
	
	private int pointerWidth = 0;
	private int labelWidth = 0;
	
	public static final int STATE_NONE = 0;
	public static final int STATE_START = 1;
	public static final int STATE_END = 2;
	
	/**
	 * Holds one of the STATE_ constants. The touch handler sets it on ACTION_DOWN and resets it to
	 * STATE_NONE on ACTION_UP.
	 */
	int touchState = 0;
	  
	 
	
	/**
	 * startIndex and endIndex are 0-based slot indices. start chooses which pointer first shows
	 * startDrawable, and ontouch decides whether dragging is enabled at all.
	 */
	public RangeSelectBar(final Context context,final ViewGroup container,boolean ontouch, int stepCount, int unitCount,final int startIndex ,final  int endIndex,boolean start,int totalWidth,int  totalHeight)
	{
		this.context = context;
		this.container = container;
		this.stepCount = stepCount;
		this.unitCount = unitCount;
		this.totalWidth = totalWidth;
		this.totalHeight = totalHeight;
		
		View view = LayoutInflater.from(context).inflate(R.layout.style_horizontal_scroll_range_select_bar, null);
		container.addView(view);
		
		
		
		// Decoded for this bar alone: release recycles them, which must not touch the bitmaps the
		// resources share with other bars.
		startDrawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.setting_submenu_select_makevideo));
		endDrawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.setting_submenu_unselect_makevideo));
		
		
		startPointer = (LinearLayout)view.findViewById(R.id.horizontal_scroll_style_start_pointer);
		
		
		// Scales the drawable's width by the same factor that fits its height to the pointer row,
		// keeping its aspect ratio.
		float rate  = (float)(totalHeight * barRatio)/(float)startDrawable.getIntrinsicHeight();
		
		
		ViewGroup.LayoutParams llp = startPointer.getLayoutParams(); 
		llp.width = (int)(rate * startDrawable.getIntrinsicWidth());
		llp.height = (int)(totalHeight * barRatio);
		
		 
		startPointer.setLayoutParams( llp);
		 
		 
		
		
	    endPointer = (LinearLayout)view.findViewById(R.id.horizontal_scroll_style_end_pointer);
	    // The end pointer is sized from startDrawable's dimensions too, so both pointers get the
	    // same box.
	    rate  = (float)(totalHeight * barRatio)/(float)startDrawable.getIntrinsicHeight();
		
		llp = endPointer.getLayoutParams(); 
		llp.width = (int)(rate * startDrawable.getIntrinsicWidth());
		llp.height = (int)(totalHeight * barRatio);		
		endPointer.setLayoutParams( llp);
	    
		
		
		if(	 start	)
		{
		 	startPointer.setBackgroundDrawable(startDrawable);
		 	endPointer.setBackgroundDrawable(endDrawable);
 
		}
		else  if(	!start	)
		{
			startPointer.setBackgroundDrawable(endDrawable);
		 	endPointer.setBackgroundDrawable( startDrawable);
		}
		
		 
		// Taken from the end pointer's parameters, which were computed with the same formula as
		// the start pointer's.
		pointerWidth = llp.width;
 
		
		
		startLabel=( TextView)view.findViewById(R.id.horizontal_scroll_style_start_label);
		llp = startLabel.getLayoutParams(); 
		llp.height = (int)(totalHeight * labelOffsetRatio);
		// Each label is four pointers wide. labelWidth below comes from the end label, and both
		// labels use the same value.
		llp.width = pointerWidth *4;
		startLabel.setTextSize(DisplayUtil.toTextSize(context, totalHeight /5));
  
		
		endLabel = ( TextView)view.findViewById(R.id.horizontal_scroll_style_end_label);
		llp = endLabel.getLayoutParams(); 
		llp.height = (int)(totalHeight * labelOffsetRatio);
		llp.width = pointerWidth *4;
		endLabel.setTextSize(DisplayUtil.toTextSize(context, totalHeight /5));
		
		labelWidth = llp.width;
		
		
	    // A pointer's left margin ranges over this width. The labels take half a label width of
	    // margin at each end of the bar.
	    usableWidth = this.totalWidth - labelWidth ; 
		
		// Example: unitCount 1, usableWidth 400, stepCount 10 gives f = 40 and minGap =
		// (int)(41.5) = 41.
		float f = (float)unitCount *  usableWidth  / (float )stepCount  ;
		minGap = (int)( f  +1.5 );
		
		

		// startPointerLeft and endPointerLeft hold pixel left margins of the pointers, not slot
		// numbers.
		float slotCenterX = indexToCenterX(startIndex+1);
		
		this.startPointerLeft = toPointerLeft(slotCenterX);
		setPointerMargin( startPointer,this.startPointerLeft);
	
	 	     
	    slotCenterX = indexToCenterX(endIndex+1);
		
		this.endPointerLeft =  toPointerLeft(slotCenterX);
		setPointerMargin( endPointer,this.endPointerLeft);
	
		
		// clampLeft centres the label over the slot, but keeps it inside the bar at both ends.
		setLabelMargin( startLabel ,   clampLeft(indexToCenterX(startIndex+1)));
		startLabel.setText(""+xToValue(indexToCenterX(startIndex+1)));
		
		
		setLabelMargin( endLabel ,   clampLeft(indexToCenterX(endIndex+1)));
		endLabel.setText(""+xToValue(indexToCenterX(endIndex+1)));
		
		
		
		selectRangeBar = (LinearLayout)view.findViewById(R.id.horizontal_scroll_style_select_range_bar);
		llp = selectRangeBar.getLayoutParams(); 
		llp.height = (int)(totalHeight * selectBarRatio);
	 
		setSelectBarRange(selectRangeBar,this.startPointerLeft,this.endPointerLeft);
 
		   
		
		selectRangeBg = (LinearLayout)view.findViewById(R.id.horizontal_scroll_style_select_range_bg); 
		llp = selectRangeBg.getLayoutParams(); 
		llp.height = (int)(totalHeight * selectBarRatio);
		
		
		// The background bar runs from the leftmost to the rightmost pointer position that
		// toPointerLeft can produce.
		setSelectBarRange(selectRangeBg,  toPointerLeft(0) ,toPointerLeft(this.totalWidth));
	 

		
		touchArea =( Button) view.findViewById(R.id.horizontal_scroll_style_touch_area);
    
	     if(	ontouch	)
	     {
			touchArea.setOnTouchListener(
				new RangeTouchHandler(this)
			);
	     }
 
	}
	OnRangeChangeListener rangeListener;
	public void  setRangeListener(OnRangeChangeListener listener)
	{
		this.rangeListener = listener;
		
	}
	OnRangeTouchListener rangeTouchListener ;
	public void  setRangeTouchListener(OnRangeTouchListener listener)
	{
		this.rangeTouchListener = listener;
		
	}
	
	
	/**
	 * Picks the pointer a touch at (x, y) grabs. A pointer is hit when its left margin lies less
	 * than touchRange from the touch's left margin, and touchRange is pointerWidth rounded down to
	 * even. When both pointers are in range they overlap: a touch below the middle grabs the end
	 * pointer, whose label sits below the bar, and a touch above grabs the start pointer.
	 */
	int resolveTouchState(float  x,float y)
	{
		int touchRange = (pointerWidth/2)*2;
			
		int middleY = totalHeight/2;
		
		int pointerToPix = toPointerLeft(x);
		
		if(	Math.abs(pointerToPix - startPointerLeft)<touchRange	)
		{
			if( Math.abs(pointerToPix - endPointerLeft)<touchRange	)
			{
				if( y>middleY)
				{
					return STATE_END;
				}
				else
				{
					return STATE_START;
				}
			}
			else
			{
				return STATE_START;
			}
		}
		else  if(	Math.abs(pointerToPix - endPointerLeft)<touchRange	)
		{
			return STATE_END;
		}
		return STATE_NONE;
			 
	}

	
	/**
	 * Inverse of toPointerLeft's middle branch. With labelWidth 80 and pointerWidth 20 the offset
	 * is 30, so a left margin of 30 gives a centre of 40, the pointer's middle.
	 */
	float pointerLeftToCenterX(int pix)//由start到的绝对位置转换成像素位置
	{
		int offset = (labelWidth  -pointerWidth)/2;
		return pix + (labelWidth/2) - offset ;
	}
	
	/**
	 * Clamps x to the range labelWidth/2 through totalWidth - labelWidth/2 and then shifts it to a
	 * left margin. With totalWidth 480, labelWidth 80 and pointerWidth 20: x = 10 gives 30, x =
	 * 200 gives 190, and x = 470 gives 430.
	 */
	int toPointerLeft(float x)//由像素到start的绝对位置
	{
		int offset = (labelWidth  -pointerWidth)/2;
		float ret = offset;
		if(  x < labelWidth/2		)
		{
			   ret = offset ;
		}
		else if (  x> totalWidth  - labelWidth/2		)
		{
			 ret = totalWidth  - labelWidth + offset;
		}
		else
		{
			 ret = x-(labelWidth/2) +offset;	
		}
	    return (int)ret;
	}
		

	/**
	 * The top margin puts the pointer just below the upper label row. The horizontal position
	 * comes only from left.
	 */
	void setPointerMargin(LinearLayout layout,int left)
	{
 
		ViewGroup.MarginLayoutParams m = new  ViewGroup.MarginLayoutParams  (layout.getLayoutParams());  
		m.setMargins(left,(int)(totalHeight * labelOffsetRatio),0,0); 
		RelativeLayout.LayoutParams mlp=  new   RelativeLayout.LayoutParams(m);
		 
		layout.setLayoutParams(mlp);
		 
	}
	int xToValue(float x)
	{
		return  pointerLeftToValue(toPointerLeft(x));
	}
	
	/**
	 * Removes the offset to get 0 through usableWidth, then scales to a 1-based slot with
	 * truncation. With usableWidth 400 and stepCount 10: 0 gives 1, 200 gives 2000/401 = 4.99,
	 * which becomes 5, and 400 gives 9.97, which becomes 10. Dividing by usableWidth + 1 keeps the
	 * right end from reaching stepCount + 1.
	 */
	final int pointerLeftToValue(int position)
	{
		float x = ((float)position - ((labelWidth- pointerWidth)/2 )) ;
			return (int)( ( ( x*stepCount  / (float)(usableWidth+1)) ) +1);
	}
	
	/**
	 * Pixel offset of a 1-based slot: index 1 gives 0 and index stepCount gives totalWidth -
	 * labelWidth.
	 */
	private int indexToOffset(int index)
	{
		
		return  (totalWidth - labelWidth) * (index - 1) /   (stepCount -1 );
	 
	}
	/**
	 * Maps a 1-based slot to the centre x of its pointer, using integer division for the step.
	 * With usableWidth 400, stepCount 5, offset 30 and index 3: the left margin is 30 + 200 = 230,
	 * the centre is 240, and pointerLeftToValue(230) returns 3 again.
	 */
	private float indexToCenterX(int index)
	{
		
		return  pointerLeftToCenterX( (labelWidth  -pointerWidth)/2 + usableWidth*(index-1)/(stepCount-1) );
 
	}
	
	/**
	 * Left margin that centres a label on x, clamped to the range 0 through totalWidth -
	 * labelWidth so the label stays inside the bar.
	 */
	int clampLeft(float x)
	{
		if( x < labelWidth/2		)
		{
			return 0;
		}
		else if (  x> totalWidth  - labelWidth/2		)
		{
			return totalWidth  - labelWidth;
		}
		else
		{
			return (int)(x-(labelWidth/2) );
		}
		
	}
	/**
	 * The end label is identified by equality with endLabel and placed in the row below the
	 * pointers. Any other label, meaning the start label, goes in the top row.
	 */
	void setLabelMargin(TextView view,int x)
	{
	 

		ViewGroup.MarginLayoutParams m = new  ViewGroup.MarginLayoutParams  (view.getLayoutParams());  
		if( view.equals( endLabel ))
		{
			m.setMargins(x, (int)(totalHeight *(barRatio + labelOffsetRatio))  ,0,0);
		}
		else
		{
			m.setMargins(x,0,0,0);
			 
			
		}
		RelativeLayout.LayoutParams mlp=  new   RelativeLayout.LayoutParams(m);
		 
	     view.setLayoutParams(mlp);
		 
		
	}
	
	
	/**
	 * The bar starts at the start pointer's centre and is end - start pixels wide, so it reaches
	 * the end pointer's centre. The top margin equals labelOffsetRatio plus half the height
	 * difference, which centres the bar within the pointer row. At height 99 it comes to 46 px.
	 */
	final void  setSelectBarRange(LinearLayout ll ,int start,int end)
	{
		
		
		ViewGroup.MarginLayoutParams m = new  ViewGroup.MarginLayoutParams  (ll.getLayoutParams());  
		
		m.setMargins(start +pointerWidth/2, (int)(totalHeight * (1 - barRatio -labelOffsetRatio + (barRatio- selectBarRatio)/2 ) )  ,0,0);
		RelativeLayout.LayoutParams mlp= new   RelativeLayout.LayoutParams(m);  
		mlp.width = end -start;
		
		ll.setLayoutParams( mlp);
		
		
		
	}
	
	/**
	 * Takes 0-based indices, like the constructor, and moves both pointers, both labels and the
	 * selection bar without notifying any listener.
	 */
	public  void setSelectedRange(int startIndex,int endIndex)
	{
		float slotCenterX = indexToCenterX(startIndex+1);
		
		this.startPointerLeft = toPointerLeft(slotCenterX);
		setPointerMargin( startPointer,this.startPointerLeft);
	
	 	     
	    slotCenterX = indexToCenterX(endIndex+1);
		
		this.endPointerLeft =  toPointerLeft(slotCenterX);
		setPointerMargin( endPointer,this.endPointerLeft);
		
		setLabelMargin( startLabel ,   clampLeft(indexToCenterX(startIndex+1)));
		startLabel.setText(""+xToValue(indexToCenterX(startIndex+1)));
		
		
		setLabelMargin( endLabel ,   clampLeft(indexToCenterX(endIndex+1)));
		endLabel.setText(""+xToValue(indexToCenterX(endIndex+1)));
		
		
		
		setSelectBarRange(selectRangeBar,this.startPointerLeft,this.endPointerLeft);
	  
	}
	/**
	 * Moves only the start pointer and its label. The selection bar is redrawn against the current
	 * end pointer.
	 */
	public  void setStartIndex(int startIndex)
	{
		float slotCenterX = indexToCenterX(startIndex+1);
		
		this.startPointerLeft = toPointerLeft(slotCenterX);
		setPointerMargin( startPointer,this.startPointerLeft);
		setLabelMargin( startLabel ,   clampLeft(indexToCenterX(startIndex+1)));
		startLabel.setText(""+xToValue(indexToCenterX(startIndex+1)));
		
		setSelectBarRange(selectRangeBar,this.startPointerLeft,this.endPointerLeft);

	}
	/**
	 * Moves only the end pointer and its label. The selection bar is redrawn against the current
	 * start pointer.
	 */
	public  void setEndIndex(int endIndex)
	{
		float slotCenterX;
		
		slotCenterX = indexToCenterX(endIndex+1);
		
		this.endPointerLeft =  toPointerLeft(slotCenterX);
		setPointerMargin( endPointer,this.endPointerLeft);
		setLabelMargin( endLabel ,   clampLeft(indexToCenterX(endIndex+1)));
		endLabel.setText(""+xToValue(indexToCenterX(endIndex+1)));
		
		setSelectBarRange(selectRangeBar,this.startPointerLeft,this.endPointerLeft);
 
	}
	/**
	 * Recycles the bar's own pointer bitmaps once both pointers have let go of them; the bar must
	 * not be touched after this call.
	 */
	public void  release()
	{
		startPointer.setBackgroundDrawable(null);
		endPointer.setBackgroundDrawable(null);
		startPointer = null;
		
		
		touchArea.setOnTouchListener(null );
		
		
		touchArea = null;
		
		// Detaches the drawables from any view callback before their bitmaps are recycled.
		startDrawable.setCallback(null);
		endDrawable.setCallback(null);
		
		
		startDrawable.getBitmap().recycle();
		endDrawable.getBitmap().recycle();
		
		
		
		startPointer = null;
		container = null;
		
	}
	
}
