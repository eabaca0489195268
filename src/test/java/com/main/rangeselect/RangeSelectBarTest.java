/*
 * Builds a RangeSelectBar inside a bare FrameLayout and drives it with synthetic touch events on
 * its touch area, then checks the slot labels and the listener's (state, value) reports. drag
 * sends down, move and up events, usually starting from a pointer's centre as worked out from its
 * layout params. The second test lays out and draws a released bar alongside a newly made one
 * under native graphics.
 */
package com.main.rangeselect;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvato.contour4k.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The video maker's range bar over 10 frames, first frame slot 2 and last slot 7 (labels count
 * from 1): each pointer is dragged by touch, never past the other one, and the slot it stops on
 * is reported when the finger lifts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RangeSelectBarTest
{
    FrameLayout container;
    RangeSelectBar bar;
    /**
     * Each listener call as {state, value}, in order; the first test reads it by call index.
     */
    final ArrayList<int[]> changes = new ArrayList<int[]>();

    @Before
    public void setUp()
    {
        container = new FrameLayout(RuntimeEnvironment.getApplication());
        // The last two arguments, 1000 and 100, match the size the drawing test measures and lays
        // the container out to.
        bar = new RangeSelectBar(RuntimeEnvironment.getApplication(), container, true, 10, 1, 2, 7, true, 1000, 100);
        bar.setRangeListener((state, value) -> changes.add(new int[] {state, value}));
    }

    String label(int id)
    {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    void drag(float fromX, float toX)
    {
        View touchArea = container.findViewById(R.id.horizontal_scroll_style_touch_area);
        // One timestamp serves as both down time and event time for all three events.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The up event repeats the move's x, so the slot reported on lift is the one the move
        // reached; y stays at 10.
        float[] xs = {fromX, toX, toX};
        for (int i = 0; i < actions.length; i++)
        {
            touchArea.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], xs[i], 10, 0));
        }
    }

    float centreOf(int pointerId)
    {
        View pointer = container.findViewById(pointerId);
        // The centre is leftMargin plus half the width, read from layout params, so it is known
        // without a layout pass.
        return ((FrameLayout.MarginLayoutParams) pointer.getLayoutParams()).leftMargin + pointer.getLayoutParams().width / 2f;
    }

    @Test
    public void pointersStopOneStepBeforeEachOther()
    {
        // Labels show slot plus one: slots 2 and 7 read 3 and 8.
        assertEquals("3", label(R.id.horizontal_scroll_style_start_label));
        assertEquals("8", label(R.id.horizontal_scroll_style_end_label));

        drag(centreOf(R.id.horizontal_scroll_style_start_pointer), 990);
        assertEquals(RangeSelectBar.STATE_START, changes.get(0)[0]);
        // Dragged to the far right, the start pointer stops at slot 6, one before the end at 7,
        // and its label reads 7.
        assertEquals(6, changes.get(0)[1]);
        assertEquals("7", label(R.id.horizontal_scroll_style_start_label));

        // Resets to 2..7, so the end drag starts from the original range; dragged to 0, the end
        // stops at 3, one past the start at 2.
        bar.setSelectedRange(2, 7);
        drag(centreOf(R.id.horizontal_scroll_style_end_pointer), 0);
        assertEquals(RangeSelectBar.STATE_END, changes.get(1)[0]);
        assertEquals(3, changes.get(1)[1]);
        assertEquals("4", label(R.id.horizontal_scroll_style_end_label));

        // a touch on neither pointer moves nothing
        drag(centreOf(R.id.horizontal_scroll_style_start_pointer) + 150, 990);
        // The lift is still reported, with STATE_NONE, and both labels keep their values.
        assertEquals(RangeSelectBar.STATE_NONE, changes.get(2)[0]);
        assertEquals("3", label(R.id.horizontal_scroll_style_start_label));
        assertEquals("4", label(R.id.horizontal_scroll_style_end_label));
    }

    /** Released while it is still shown, the bar draws without its pointers; a bar made afterwards draws them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void releasedBarAndALaterOneStillDraw()
    {
        // The bar is released before its container is measured and drawn.
        bar.release();
        FrameLayout later = new FrameLayout(RuntimeEnvironment.getApplication());
        new RangeSelectBar(RuntimeEnvironment.getApplication(), later, true, 10, 1, 2, 7, true, 1000, 100);
        // Both containers get an exact 1000×100 measure, a layout and a draw into an ARGB_8888
        // bitmap; the test passes if none of this throws.
        for (FrameLayout shown : new FrameLayout[] {container, later})
        {
            shown.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            shown.layout(0, 0, 1000, 100);
            shown.draw(new Canvas(Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888)));
        }
    }
}
