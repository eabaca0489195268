/*
 * Touch listener for the bar's touch area that drags one pointer at a time. For each event, x is
 * first limited so the pointer being dragged stays at least minGap from the other pointer's
 * centre. An optional range-touch listener is then offered the event and can consume it. Otherwise
 * ACTION_DOWN picks the pointer and swaps the drawables, ACTION_MOVE moves that pointer with its
 * label and the selection bar, and ACTION_UP reports the 0-based slot to the range listener and
 * clears the state. The method returns false in every case.
 */
package com.main.rangeselect;

import android.view.MotionEvent;
import android.view.View;

class RangeTouchHandler implements  View.OnTouchListener
{

	final RangeSelectBar owner;
	RangeTouchHandler(RangeSelectBar owner)
	{
		this.owner = owner;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		  
		float x = event.getX();
		float y = event.getY();
		
		// Uses the state left by earlier events. On ACTION_DOWN it is normally STATE_NONE, so the
		// first touch is never limited.
		if( owner.touchState==owner.STATE_START	)
		{
			if(	( owner.pointerLeftToCenterX(owner.endPointerLeft)) - x< owner.minGap	)
			{
				x =  ( owner.pointerLeftToCenterX(owner.endPointerLeft)) - owner.minGap;
			}
		}
		else if(owner. touchState==owner.STATE_END )
		{
			if( x-(owner.pointerLeftToCenterX(owner.startPointerLeft)) < owner.minGap	)
			{
				x = owner. pointerLeftToCenterX(owner.startPointerLeft) + owner.minGap;
			}
		}
		 
		
		if(	owner.rangeTouchListener!=null	)
		{
			// Ratio from 0 to 1 across the slots. With stepCount 5, slot 3 gives 2/4 = 0.5.
			float ratio = (float)(owner.xToValue(x) -1 )/(float)(owner.stepCount -1);
			// When the listener consumes the event, everything below is skipped, including the
			// state reset on ACTION_UP.
			if(	owner.rangeTouchListener.onRangeTouch(owner.touchState, ratio, event)	)
			{
				return false;
			}
		}
		
		
		if(	event.getAction()==MotionEvent.ACTION_DOWN )
		{
			 owner.touchState = owner.resolveTouchState(x,y);
			
			if(	owner.touchState == owner.STATE_START )
			{
				
				// The grabbed pointer shows startDrawable and the other shows endDrawable.
				owner.startPointer.setBackgroundDrawable(owner. startDrawable);
				owner.endPointer.setBackgroundDrawable( owner.endDrawable);
				
				 
			}
			else  if(	owner.touchState == owner.STATE_END 	)
			{
				owner.startPointer.setBackgroundDrawable(owner.endDrawable );
			 	owner.endPointer.setBackgroundDrawable(owner.startDrawable);
			}
		}
		
		else  if(	event.getAction()==MotionEvent.ACTION_MOVE  )
		{
			
			if(	owner. touchState==owner	. STATE_START 	)
			{
				// x has already been limited by minGap, so the start pointer cannot be dragged
				// past the end pointer.
				owner.startPointerLeft = owner.toPointerLeft(x);
				owner.setPointerMargin(owner. startPointer,owner.startPointerLeft);
				owner.setSelectBarRange(owner.selectRangeBar,owner.startPointerLeft,owner.endPointerLeft);
			
				owner.setLabelMargin( owner.startLabel ,   owner.clampLeft(x) );
				owner.startLabel.setText(""+owner.xToValue(x));
				
			}
			else  if(	owner.touchState==owner. STATE_END 	)
			{
				 
				
				owner.endPointerLeft = owner.toPointerLeft(x);
				
			 	owner.setPointerMargin( owner.endPointer,owner.endPointerLeft);
			 	owner.setSelectBarRange(owner.selectRangeBar,owner.startPointerLeft,owner.endPointerLeft);
			 	
			 	owner.setLabelMargin(owner.endLabel,owner.clampLeft(x));
				owner.endLabel.setText(""+owner.xToValue(x));
				 
			}
		}
	
		else  if(	event.getAction()==MotionEvent.ACTION_UP  )
		{
			 
			if(	owner . touchState==owner	. STATE_START 	)
			{
				
				if(	 owner.rangeListener!=null	)
				{
					// Subtracting 1 turns the 1-based slot into the 0-based index the setters
					// take.
					owner.rangeListener.onRangeChanged(owner. STATE_START,owner. pointerLeftToValue(owner.startPointerLeft)-1);
				}
				
			}
			else  if(	 owner.touchState==owner. STATE_END 	)
			{
				
				if(	owner. rangeListener!=null	)
				{
					owner.rangeListener.onRangeChanged(owner.STATE_END,owner. pointerLeftToValue(owner.endPointerLeft)-1);
				}
				
				 
			}
			else
			{
				
				if(	 owner.rangeListener!=null	)
				{
					// A release that grabbed no pointer still notifies the listener, with
					// STATE_NONE and value 0.
					owner.rangeListener.onRangeChanged(owner. STATE_NONE,0);
				}
				
			}
			
			owner.touchState = owner. STATE_NONE;
		}
		return false;
	}
	
}
