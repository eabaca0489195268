package com.obvato.contour4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import app.adapter.GalleryAdapter;
import app.adapter.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

/**
 * The phone gallery and the series view on the files in the phone's media folder, from the start
 * menu: the list, delete, share, the make-video pick, and a series' frames.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneGalleryTest {
    static final String GRID = "GV_ui_phonegallery_phoneGridView";

    private Session session;
    private File dir;

    /** The camera's files as downloaded (each a small JPEG; the video's own bytes are not read here): a photo, a burst,
     *  a video with its .thm, a time lapse, a photo, one second apart; and one empty folder. */
    private Session toPhoneGallery() throws Exception {
        session = new Session();
        // Files go under a date-named folder with a 100MEDIA folder inside, as downloaded from the
        // camera.
        dir = new File(session.modeMain().contourDir, "2024_01_02/100MEDIA");
        // Nine files make five grid entries: photo, burst (three frames), video (.thm and .MOV),
        // time lapse (two frames), photo.
        put("P0010001.JPG", "BurstGroup_1/B0020001.JPG", "BurstGroup_1/B0020002.JPG", "BurstGroup_1/B0020003.JPG",
                "V0030001.thm", "V0030001.MOV", "TimeLapseGroup_1/T0040001.JPG", "TimeLapseGroup_1/T0040002.JPG", "P0050001.JPG");
        // An empty media folder, there only to show that listing removes it.
        new File(session.modeMain().contourDir, "2024_01_01/100MEDIA").mkdirs();
        session.toStartMenu();
        session.phone.tap("Phone Gallery");
        waitUntil(() -> grid() != null && grid().getAdapter() != null);
        return session;
    }

    private void put(String... names) throws IOException {
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            file.getParentFile().mkdirs();
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            // Each file gets one white pixel at (i, i), so no two files have the same bytes. i
            // stays below 9, inside the 64 × 48 image.
            image.setRGB(i, i, 0xFFFFFF);
            ImageIO.write(image, "jpg", file);
            // File i is stamped i seconds after the first, so modification order follows the order
            // of the names.
            file.setLastModified(1704189600000L + i * 1000L);
        }
    }

    private GridView grid() {
        return (GridView) session.phone.find(GRID);
    }

    private void waitUntil(BooleanSupplier condition) {
        // Polls in 50 ms steps and fails once 10000 ms have passed, which is 200 steps. The
        // failure message carries the screen dump.
        for (int waited = 0; !condition.getAsBoolean(); waited += 50) {
            assertTrue("timed out on " + session.phone.screen(), waited < 10000);
            session.phone.waitFor(50);
        }
    }

    private List<String> sharedPaths(Intent share) {
        // ACTION_SEND carries one URI as its stream extra; ACTION_SEND_MULTIPLE carries a list.
        List<Uri> uris = Intent.ACTION_SEND.equals(share.getAction())
                ? Arrays.asList((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM))
                : share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            // The _data column of the media store row turns each content URI back into a file
            // path.
            try (Cursor row = session.phone.app.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
                assertTrue("no media store row for " + uri, row.moveToFirst());
                paths.add(row.getString(0));
            }
        }
        return paths;
    }

    private String path(String name) {
        return new File(dir, name).getPath();
    }

    @Test
    public void listsTheMediaFolderSeriesAsOneEntryInFourColumnsThenSix() throws Exception {
        try (Session s = toPhoneGallery()) {
            assertEquals(5, grid().getAdapter().getCount());
            assertEquals(4, grid().getNumColumns());
            // Entry 1 is the burst, which counts its three frames.
            assertEquals(3, s.modeMain().cameraState.viewState.thumbnail.entryAt(1).getSeriesCount());
            assertFalse("the empty folder is removed", new File(s.modeMain().contourDir, "2024_01_01/100MEDIA").exists());

            s.phone.rotate(true);
            // Rotation recreates the screen, so the grid is looked up again until it shows six
            // columns.
            waitUntil(() -> grid() != null && grid().getNumColumns() == 6);
            assertEquals(5, grid().getAdapter().getCount());
        }
    }

    @Test
    public void deletesSeriesFramesAndVideoThmThenPicksASeriesForVideoMaking() throws Exception {
        try (Session s = toPhoneGallery()) {
            s.phone.tap("IB_ui_phonegallery_btnDeleteTab");
            // Selects the first photo, the burst and the video. Delete removes every burst frame
            // and the video together with its .thm.
            s.phone.tapItem(GRID, 0);
            s.phone.tapItem(GRID, 1);
            s.phone.tapItem(GRID, 2);
            s.phone.tap("B_ui_phonegallery_Delete");
            assertTrue(s.phone.screen().contains("Delete the selected files?"));
            s.phone.tap("Delete");
            // the grid reloads and the screen is back in its normal mode
            waitUntil(() -> grid().getAdapter().getCount() == 2 && s.phone.find("LL_ui_phonegallery_NormalLayout") != null);

            // The burst's folder is left behind, empty. Only the second photo and the time lapse
            // remain, which gives two entries.
            assertEquals(Arrays.asList("BurstGroup_1", "P0050001.JPG", "TimeLapseGroup_1"), sorted(dir.list()));
            assertEquals(0, new File(dir, "BurstGroup_1").list().length);

            // make video: the time lapse (now entry 0) is picked, the photos are left out, Go opens video making with its frames
            s.phone.tap("IB_ui_phonegallery_btnMakeVideoTab");
            // Entry 1 is now the photo and entry 0 the time lapse.
            s.phone.tapItem(GRID, 1);
            s.phone.tapItem(GRID, 0);
            assertTrue(s.phone.screen().contains("TV_ui_phonegallery_MakeVideoNumber \"1 \""));
            s.phone.tap("B_ui_phonegallery_MakeVideo");
            waitUntil(() -> s.phone.current() instanceof UI_VideoMakingController);
            // Video making gets both time-lapse frames, in order.
            assertEquals(2, s.modeMain().cameraState.viewState.files.size());
            assertEquals(path("TimeLapseGroup_1/T0040002.JPG"), s.modeMain().cameraState.viewState.files.get(1).getFullPath());
        }
    }

    /** Another gallery adapter torn down (its icons recycled) leaves the shown grid's selection mark whole. */
    @Test
    public void anotherAdapterDestroyedLeavesTheSelectionMarkWhole() throws Exception {
        try (Session s = toPhoneGallery()) {
            s.phone.tap("IB_ui_phonegallery_btnDeleteTab");
            s.phone.tapItem(GRID, 0);
            // A separate adapter with empty lists is built and torn down at once. The check looks
            // at the shown grid's first cell.
            new GalleryAdapter(s.phone.current(), new ArrayList<>(), new ArrayList<>(), 100, true).destroy();
            ImageView mark = (ImageView) grid().getChildAt(0).findViewById(R.id.grid_checkbox);
            assertFalse(((BitmapDrawable) mark.getDrawable()).getBitmap().isRecycled());
        }
    }

    /** Walking the phone's storage leaves out the pictures cached in the camera folder's thumbnail folder. */
    @Test
    public void cachedThumbnailsAreNotCollected() throws Exception {
        // The thumbnail folder lies inside DCIM, which the walk below covers.
        File thumbs = new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails");
        thumbs.mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(thumbs, "1.jpg"));
        List<String> media = new ArrayList<>();
        new MediaUtils().collectMediaFiles(Environment.getExternalStorageDirectory().getPath(), media, new ArrayList<>());
        // Only the cached thumbnail exists, so nothing at all must be collected.
        assertEquals(List.of(), media);
    }

    private static List<String> sorted(String[] names) {
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void sharesPhotoAndSeriesFramesAsContentUris() throws Exception {
        try (Session s = toPhoneGallery()) {
            s.phone.tap("IB_ui_phonegallery_btnShareTab");
            assertTrue(s.phone.screen().contains("Pick the files to share"));
            s.phone.tap("OK");
            s.phone.tapItem(GRID, 0);
            s.phone.tapItem(GRID, 1);
            s.phone.tapItem(GRID, 2);
            s.phone.tap("B_ui_phonegallery_Share");
            assertTrue(s.phone.screen().contains("Share the selected files"));
            s.phone.tap("Done");

            // The last intent handed to another app.
            Intent share = s.phone.otherApps.get(s.phone.otherApps.size() - 1);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
            assertEquals("image/*", share.getType());
            assertEquals(Arrays.asList(path("P0010001.JPG"), path("BurstGroup_1/B0020001.JPG"),
                    path("BurstGroup_1/B0020002.JPG"), path("BurstGroup_1/B0020003.JPG")), sharedPaths(share));
            // back from the other app: normal mode, nothing selected
            assertTrue(s.phone.find("LL_ui_phonegallery_NormalLayout") != null);
        }
    }

    @Test
    public void seriesViewSharesOneFrameAndDeletesTwo() throws Exception {
        try (Session s = toPhoneGallery()) {
            s.phone.tapItem(GRID, 1);
            // Opens the burst (entry 1). The waits cover both the series button and the key being
            // enabled before it is tapped.
            waitUntil(() -> s.phone.find("IB_ui_singleview_btnMultiViewTab") != null && s.modeMain().isKeyEnabled(8388608L));
            s.phone.tap("IB_ui_singleview_btnMultiViewTab");
            waitUntil(() -> s.phone.current() instanceof UI_PhoneGalleryGroupController && grid() != null);
            // The series grid shows five columns in portrait.
            assertEquals(5, grid().getNumColumns());
            assertEquals(3, grid().getAdapter().getCount());

            s.phone.tap("IB_ui_phonegallery_btnShareTab");
            s.phone.tap("OK");
            // Frame 1 is B0020002.JPG.
            s.phone.tapItem(GRID, 1);
            s.phone.tap("B_ui_phonegallery_Share");
            s.phone.tap("Done");
            Intent share = s.phone.otherApps.get(s.phone.otherApps.size() - 1);
            // A single file is shared with ACTION_SEND.
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(Arrays.asList(path("BurstGroup_1/B0020002.JPG")), sharedPaths(share));

            s.phone.tap("B_ui_phonegallery_Cancel1");
            s.phone.tap("IB_ui_phonegallery_btnDeleteTab");
            // Frames 0 and 2 are deleted, which leaves B0020002.JPG.
            s.phone.tapItem(GRID, 0);
            s.phone.tapItem(GRID, 2);
            s.phone.tap("B_ui_phonegallery_Delete");
            s.phone.tap("Delete");
            // the deletion is over (its 1801 back to normal mode), not only the grid's count
            waitUntil(() -> grid().getAdapter().getCount() == 1 && ((UI_PhoneGalleryGroupController) s.phone.current()).mode == 0);
            assertEquals(Arrays.asList("B0020002.JPG"), Arrays.asList(new File(dir, "BurstGroup_1").list()));
            // The gallery's burst entry now points at the frame that remains and counts one.
            assertEquals(path("BurstGroup_1/B0020002.JPG"), s.modeMain().cameraState.viewState.thumbnail.entryAt(1).getFullPath());
            assertEquals(1, s.modeMain().cameraState.viewState.thumbnail.entryAt(1).getSeriesCount());
            assertEquals(View.VISIBLE, grid().getVisibility());
        }
    }
}
