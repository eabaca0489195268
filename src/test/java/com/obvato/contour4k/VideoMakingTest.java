/*
 * Checks making an MP4 from a burst series: the chosen frame range and frame rate, rotation taken
 * from EXIF, the files written or left behind, the failure paths on cancel and on undecodable
 * frames, and the frame strip's listener callbacks. Each test opens the page through
 * openVideoMaking and drives it with taps and swipes. It then reads the results with mp4parser,
 * JCodec and ExifInterface.
 */
package com.obvato.contour4k;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.browse.ViewState;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.googlecode.mp4parser.util.Matrix;
import com.main.Lib.HorizontalListView.HorizontalListAdapter;
import com.main.Lib.HorizontalListView.ListHorizontalScrollView;
import com.obvato.contour4k.phone.Phone;
import com.obvato.contour4k.phone.RunApp;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Making a video from a burst series, opened from its single view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoMakingTest {

    /** The sample files on the phone (frame 2 of the burst turned 90 degrees), video making opened on the burst. */
    private static File openVideoMaking(Session session) throws Exception {
        File dir = new File(session.modeMain().contourDir, "2024_01_01/100MEDIA");
        RunApp.putSampleFiles(dir);
        // Frame 2 gets a 90-degree EXIF orientation so the output's rotation can be traced back to
        // it.
        ExifInterface exif = new ExifInterface(new File(dir, "B0020002.JPG").getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        session.toStartMenu();
        Phone phone = session.phone;
        phone.tap("Phone Gallery");
        phone.waitFor(800);
        // Grid entry 1 is the burst series.
        phone.tapItem("GV_ui_phonegallery_phoneGridView", 1);
        phone.waitFor(800);
        phone.tap("IB_ui_singleview_btnCreateMovieTab");
        phone.waitFor(800);
        return dir;
    }

    @Test
    public void framesTwoToThreeAtFiveFpsMakeARotatedMp4ThatSingleViewOpens() throws Exception {
        try (Session session = new Session()) {
            Phone phone = session.phone;
            File dir = openVideoMaking(session);
            // the strip scrolled on to frame 2 sets the start, the range bar's end pointer dragged back to
            // frame 3 the end; then 5 fps from the menu
            phone.swipe("CHSV_ui_videomaking_ImageView", -0.4f);
            phone.waitFor(500);
            phone.swipe("horizontal_scroll_style_end_pointer", -0.3f);
            phone.waitFor(200);
            phone.tap("B_ui_videomaking_SwitchFrameRate");
            // Option 1 of the frame-rate menu is 5 fps.
            phone.tapItem("LV_ui_videomaking_menu_listOption", 1);
            phone.tap("IB_ui_videomaking_btnMake");
            // Up to 60 s is allowed for encoding to reach the done message.
            phone.waitFor("The video is made.", 60000);
            phone.tap("OK");
            phone.waitFor(500);

            File mp4 = new File(dir, "B0020001.mp4");
            try (IsoFile iso = new IsoFile(mp4.getPath())) {
                MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
                // Two frames at 5 fps last 2 × 200 ms, so duration × 1000 / timescale must come to
                // 400.
                assertEquals(400, header.getDuration() * 1000 / header.getTimescale());
                // The movie header carries the 90-degree rotation of frame 2, the first frame of
                // the range.
                assertEquals(Matrix.ROTATE_90, header.getMatrix());
            }
            FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(mp4));
            int frames = 0;
            // Every decoded frame must be 1440 × 1080 after cropping, and exactly two must be
            // present: frames 2 and 3.
            for (Picture picture; (picture = grab.getNativeFrame()) != null; frames++) {
                assertArrayEquals(new int[] {1440, 1080}, new int[] {picture.getCroppedWidth(), picture.getCroppedHeight()});
            }
            assertEquals(2, frames);
            ExifInterface thm = new ExifInterface(new File(dir, "B0020001.thm").getPath());
            assertEquals(ExifInterface.ORIENTATION_ROTATE_90, thm.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
            // No .h264 file may remain beside the video, and the media scanner must have been
            // given the MP4's path.
            assertFalse(new File(dir, "B0020001.h264").exists());
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(mp4.getPath()));

            // single view opens on the new video, which the phone gallery lists
            assertTrue(phone.current() instanceof UI_SingleViewController);
            ViewState view = session.modeMain().cameraState.viewState;
            assertEquals(mp4.getPath(), view.files.get(view.currentIndex).getFullPath());
            assertEquals(4, view.thumbnail.count());
        }
    }

    @Test
    public void cancelWhileEncodingLeavesNoFiles() throws Exception {
        try (Session session = new Session()) {
            Phone phone = session.phone;
            File dir = openVideoMaking(session);
            phone.tap("IB_ui_videomaking_btnMake");
            // Cancel is tapped right after Make, while encoding is under way.
            phone.tap("Cancel");
            phone.waitFor("The video could not be made.", 60000);
            phone.tap("OK");
            // Only the sample JPGs and the V003 video may remain, so an empty list means no other
            // file was left.
            assertArrayEquals(new String[0], dir.list((d, name) -> !name.toUpperCase().endsWith("JPG")
                    && !name.startsWith("V003")));
            // the page answers again
            phone.tap("IB_ui_videomaking_btnReturn");
            phone.waitFor(300);
            assertTrue(phone.current() instanceof UI_SingleViewController);
        }
    }

    @Test
    public void framesThatNoLongerDecodeEndInTheFailureDialog() throws Exception {
        try (Session session = new Session()) {
            Phone phone = session.phone;
            File dir = openVideoMaking(session);
            for (int frame = 1; frame <= 4; frame++) {
                // Three bytes overwrite each of the four frames, which the page has already
                // listed, so none of them can decode.
                java.nio.file.Files.write(new File(dir, "B002000" + frame + ".JPG").toPath(), new byte[] {1, 2, 3});
            }
            phone.tap("IB_ui_videomaking_btnMake");
            phone.waitFor("The video could not be made.", 60000);
            phone.tap("OK");
            assertFalse(new File(dir, "B0020001.mp4").exists());
        }
    }

    /** The strip loaded from frame 3, one frame each side: the current frame's view and a tap on frame 4 reach the listeners. */
    @Test
    public void stripReportsTheCurrentFramesViewAndTheTappedFrame() throws Exception {
        try (Session session = new Session()) {
            openVideoMaking(session);
            UI_VideoMakingController page = (UI_VideoMakingController) session.phone.current();
            ListHorizontalScrollView strip = page.imageScrollView;
            List<Object> seen = new ArrayList<>();
            // The change listener adds the current frame's view and the click listener adds the
            // tapped position, so seen holds both in call order.
            strip.setCurrentImageChangeListener((position, view) -> seen.add(view));
            strip.setOnItemClickListener(seen::add);
            strip.releaseViews();
            strip.initData(new HorizontalListAdapter(page, page.listItems, 100, 100), 1, 2, 100, 50);
            ViewGroup inner = (ViewGroup) strip.getChildAt(0);
            View frame4 = ((ViewGroup) inner.getChildAt(4)).getChildAt(0);
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same time and point make a tap on frame 4's image.
            frame4.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
            frame4.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0));
            // Expected in order: the view inside child 3, reported as the current frame when the
            // strip loads, then position 3 from the tap.
            assertEquals(Arrays.asList(((ViewGroup) inner.getChildAt(3)).getChildAt(0), 3), seen);
        }
    }
}
