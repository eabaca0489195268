/*
 * Exercises the single view page on files placed on the phone: handing a video to another app,
 * swiping, sharing and deleting frames of a burst series, keeping a thumbnail, preloading frames
 * in the scroll strip, and two-finger touches on a paused video. Each test starts a session,
 * copies the sample files into the app's media folder and taps from the phone gallery into single
 * view. It then checks the page's fields and the shared view state directly.
 */
package com.obvato.contour4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.browse.ViewState;
import com.main.Lib.SingleView.CustomHorizontalScrollView;
import com.main.Lib.SingleView.SingleViewAdapter;
import com.obvato.contour4k.phone.Phone;
import com.obvato.contour4k.phone.RunApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Single view, opened from the phone gallery on files the camera gallery downloaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleViewTest {

    /** Starts the app with the sample files on the phone, opens the phone gallery and taps entry (0 photo, 1 burst, 2 video). */
    private static File openEntry(Session session, int entry) throws Exception {
        File dir = new File(session.modeMain().contourDir, "2024_01_01/100MEDIA");
        RunApp.putSampleFiles(dir);
        session.toStartMenu();
        session.phone.tap("Phone Gallery");
        // Each 800 ms wait lets the next page load before the following tap.
        session.phone.waitFor(800);
        session.phone.tapItem("GV_ui_phonegallery_phoneGridView", entry);
        session.phone.waitFor(800);
        return dir;
    }

    @Test
    public void videoPlaysInThePlayerAndASeriesIsSwipedSharedAndDeleted() throws Exception {
        try (Session session = new Session()) {
            Phone phone = session.phone;
            File dir = openEntry(session, 2);
            // a press on the video hands it to the phone's player; back from it the page shows again
            phone.swipe("CHSV_ui_singleview_ImageView", 0);
            Intent play = phone.otherApps.get(0);
            assertEquals(Intent.ACTION_VIEW, play.getAction());
            assertEquals("video/*", play.getType());
            assertEquals(new File(dir, "V0030001.MOV").getPath(), play.getData().getPath());
            phone.waitFor(300);
            assertEquals(View.VISIBLE, phone.find("CHSV_ui_singleview_ImageView").getVisibility());

            // the series opens on its frames: a swipe shows the next one
            phone.tap("IB_ui_singleview_btnReturn");
            phone.waitFor(800);
            phone.tapItem("GV_ui_phonegallery_phoneGridView", 1);
            phone.waitFor(800);
            ViewState view = session.modeMain().cameraState.viewState;
            assertEquals(4, view.files.size());
            // A left swipe of two thirds of the width moves from frame 0 to frame 1.
            phone.swipe("CHSV_ui_singleview_ImageView", -0.66f);
            phone.waitFor(1000);
            assertEquals(1, view.currentIndex);

            phone.tap("IB_ui_singleview_btnShareTab");
            phone.tap("Done");
            // Done in the share dialog sends an intent, recorded second after the play intent.
            assertEquals(Intent.ACTION_SEND, phone.otherApps.get(1).getAction());

            phone.tap("IB_ui_singleview_btnDeleteTab");
            // Index 1 is showing, so B0020002.JPG is removed, the view state drops to three files
            // and the gallery's series entry counts three.
            phone.tap("Delete");
            phone.waitFor(500);
            assertFalse(new File(dir, "B0020002.JPG").exists());
            assertEquals(3, view.files.size());
            assertEquals(3, view.thumbnail.entryAt(1).getSeriesCount());

            // the multi-view tab opens the series view
            phone.tap("IB_ui_singleview_btnMultiViewTab");
            phone.waitFor(300);
            assertTrue(phone.current() instanceof UI_PhoneGalleryGroupController);
        }
    }

    /** A photo a little wider than 4:3 (644x480) keeps the 4:3 EXIF thumbnail single view shows first. */
    @Test
    public void aPhotoALittleWiderThanItsThumbnailKeepsTheThumbnail() throws Exception {
        try (Session session = new Session()) {
            File dir = new File(session.modeMain().contourDir, "2024_01_01/100MEDIA");
            RunApp.putSampleFiles(dir);
            RunApp.photo(new File(dir, "P0010001.JPG"), 0, 644);
            new File(dir, "P0010001.JPG").setLastModified(1704103200000L);
            session.toStartMenu();
            session.phone.tap("Phone Gallery");
            session.phone.waitFor(800);
            session.phone.tapItem("GV_ui_phonegallery_phoneGridView", 0);
            session.phone.waitFor(1500);
            UI_SingleViewController page = (UI_SingleViewController) session.phone.current();
            // The thumbnail shown first must still be usable once the full photo has loaded.
            assertFalse(page.pageInfos.get(0).thumbnailBitmap.isRecycled());
        }
    }

    /** Two frames preloaded on each side: opened on frame 2 the strip holds frame 1 too; from frame 4 a swipe back shows frame 3. */
    @Test
    public void withTwoPreloadedEachSideEveryFrameIsReached() throws Exception {
        try (Session session = new Session()) {
            openEntry(session, 1);
            UI_SingleViewController page = (UI_SingleViewController) session.phone.current();
            CustomHorizontalScrollView scroll = page.imageScroll;
            ViewGroup strip = (ViewGroup) scroll.getChildAt(0);
            // A fresh adapter sized to the scroll view replaces the page's own; releaseViews
            // clears the strip before each initData.
            SingleViewAdapter adapter = new SingleViewAdapter(page, page.pageInfos, scroll.getWidth(), scroll.getHeight());
            scroll.releaseViews();
            scroll.initData(adapter, 2, 1);
            // Opened on index 1 with two preloaded each side, the strip holds indexes 0 to 3: four
            // children.
            assertEquals(4, strip.getChildCount());

            scroll.releaseViews();
            scroll.initData(adapter, 2, 3);
            // The wait lets the strip settle on index 3 before the right swipe goes back one
            // frame.
            session.phone.waitFor(500);
            session.phone.swipe("CHSV_ui_singleview_ImageView", 0.66f);
            session.phone.waitFor(1000);
            assertEquals(2, session.modeMain().cameraState.viewState.currentIndex);
            // A scroll offset of two child widths puts the strip's third child on screen.
            assertEquals(2 * strip.getChildAt(0).getWidth(), scroll.getScrollX());
        }
    }

    @Test
    public void withNoPlayerTheVideoPageStaysUsable() throws Exception {
        try (Session session = new Session()) {
            Phone phone = session.phone;
            openEntry(session, 2);
            // checkActivities(true) makes Robolectric throw when no activity can take an intent,
            // which simulates a phone without a video player.
            shadowOf(phone.app).checkActivities(true);
            phone.swipe("CHSV_ui_singleview_ImageView", 0);
            phone.waitFor(300);
            assertEquals("Cannot play this video", ShadowToast.getTextOfLatestToast());
            assertTrue(phone.otherApps.isEmpty());
            assertEquals(View.VISIBLE, phone.find("CHSV_ui_singleview_ImageView").getVisibility());
            phone.tap("IB_ui_singleview_btnReturn");
            phone.waitFor(300);
            assertTrue(phone.current() instanceof UI_PhoneGalleryController);
        }
    }

    @Test
    public void aTwoFingerTouchOnThePausedVideoTakesTheDragOnce() throws Exception {
        try (Session session = new Session()) {
            openEntry(session, 2);
            UI_SingleViewController page = (UI_SingleViewController) session.phone.current();
            // pressed at x 100, a second finger added, lifted, then the first lifted at x 40
            int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            page.videoView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
            page.videoView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 100, 200));
            page.videoView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 40, 200));
            page.videoView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40));
            // 100 minus 40 gives 60: the drag is counted once from the first finger, unchanged by
            // the second.
            assertEquals(60f, page.dragDistance, 0f);
        }
    }

    private static MotionEvent touch(int action, float... xs) {
        // Builds one pointer per x value, with ids 0, 1, … in order and y left at 0.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
        }
        // Down and event times are 0, meta and button state 0, x and y precision 1, and device id,
        // edge flags, source and flags 0.
        return MotionEvent.obtain(0, 0, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
