/*
 * Runs the app's camera gallery through a Session and checks what the screens show, what lands on
 * the phone's disk and what stays on the camera, which starts out holding CARD. openGallery
 * reaches the gallery from the connected live view and waits until galleryLoaded is set. until
 * polls a condition up to 300 times at 100 ms and fails with the phone's screen text. Download
 * tests set downloadWithDelete before opening the gallery, then look in the 100MEDIA folder that
 * downloads finds inside the single day folder.
 */
package com.obvato.contour4k;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.ExifInterface;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The camera gallery, reached from the connected live view's thumbnail button. */
@RunWith(RobolectricTestRunner.class)
public class CameraGalleryTest {

    /** The camera's card: a photo, a burst of three and a video. */
    private static final List<String> CARD = Arrays.asList("P0010001.JPG", "B0020001.JPG", "B0020002.JPG",
            "B0020003.JPG", "V0030001.MOV");

    private static void until(Session s, BooleanSupplier done) {
        // At most 300 waits of 100 ms, about 30 s; the check after the loop asserts the final
        // state.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            s.phone.waitFor(100);
        }
        assertTrue(s.phone.screen(), done.getAsBoolean());
    }

    /** From the connected live view, its thumbnail button: the gallery with every thumbnail in. */
    private static UI_CameraGalleryController openGallery(Session s) {
        assertTrue(s.phone.screen(), s.connected().liveViewShows());
        s.phone.tap("IB_ui_livew_ThumbnailButton");
        until(s, () -> s.phone.current() instanceof UI_CameraGalleryController
                && ((UI_CameraGalleryController) s.phone.current()).galleryLoaded);
        return (UI_CameraGalleryController) s.phone.current();
    }

    private static GridView grid(Session s) {
        return (GridView) s.phone.find("GV_ui_cameragallery_cameraGridView");
    }

    private static String text(Session s, String name) {
        return ((TextView) s.phone.find(name)).getText().toString();
    }

    /** The day's download folder's camera folder, the only one there. */
    private static File downloads(Session s) {
        // listFiles gives null when contourDir does not exist, which would fail here with an
        // exception rather than on the assert.
        File[] days = new File(s.modeMain().contourDir).listFiles();
        assertEquals(1, days.length);
        return new File(days[0], "100MEDIA");
    }

    @Test
    public void listsTheCameraFilesAndLeavesToTheLiveView() throws Exception {
        try (Session s = new Session()) {
            UI_CameraGalleryController gallery = openGallery(s);

            // one cell per photo, per burst series and per video, each with its thumbnail
            assertEquals(3, grid(s).getCount());
            // The second cell is the burst series, whose three files make one cell.
            assertEquals(3, gallery.browseState.files.get(1).getSeriesCount());
            assertNotNull(((ImageView) grid(s).getChildAt(1).findViewById(R.id.grid_BurstIcon)).getDrawable());
            assertNotNull(((ImageView) grid(s).getChildAt(2).findViewById(R.id.grid_movieIcon)).getDrawable());
            // Thumbnails are stored under the camera folder name, the video's with a .thm
            // extension.
            assertTrue(new File(gallery.thumbnailDirectory + "100MEDIA/P0010001.JPG").length() > 0);
            assertTrue(new File(gallery.thumbnailDirectory + "100MEDIA/V0030001.thm").length() > 0);

            s.phone.back();
            until(s, s::liveViewShows);
        }
    }

    @Test
    public void downloadsEverythingAndKeepsItOnTheCamera() throws Exception {
        try (Session s = new Session()) {
            // 0 keeps the files on the camera, as the later check of fileNames against CARD shows.
            s.modeMain().cameraState.configState.downloadWithDelete = 0;
            UI_CameraGalleryController gallery = openGallery(s);
            s.phone.tap("IB_ui_cameragallery_btnDownloadTab");
            s.phone.tap("IB_ui_cameragallery_btnDownloadSelectAll");
            // Select-all counts three cells, not five files.
            assertEquals("3", text(s, "TV_ui_cameragallery_DownloadNumber"));
            s.phone.tap("B_ui_cameragallery_Download");
            assertTrue(s.phone.waitFor("The files were downloaded.", 30000));

            File folder = downloads(s);
            // entries follow CARD order, so index 0 is the photo and index 4 the video; each
            // downloaded file must have its listed size.
            assertEquals(gallery.browseState.entries.get(0).size, new File(folder, "P0010001.JPG").length());
            assertEquals(gallery.browseState.entries.get(4).size, new File(folder, "V0030001.MOV").length());
            // The burst series goes into one folder whose name starts with BurstGroup_ and holds
            // its three files.
            File[] bursts = folder.listFiles((dir, name) -> name.startsWith("BurstGroup_"));
            assertEquals(1, bursts.length);
            assertArrayEquals(new String[] {"B0020001.JPG", "B0020002.JPG", "B0020003.JPG"},
                    Arrays.stream(bursts[0].list()).sorted().toArray());
            // the video's thumbnail goes with it, dated and turned as the camera said
            ExifInterface thm = new ExifInterface(new File(folder, "V0030001.thm").getPath());
            // Entry times are in seconds, hence the factor of 1000; the expected EXIF DateTime is
            // formatted in the JVM's default time zone.
            assertEquals(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(gallery.browseState.entries.get(4).time * 1000)),
                    thm.getAttribute(ExifInterface.TAG_DATETIME));
            // Orientation 1 is the EXIF value for an unrotated image.
            assertEquals(1, thm.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
            // The downloaded video was handed to the media scanner, as recorded by Robolectric's
            // shadow.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(folder, "V0030001.MOV").getPath()));
            assertEquals(CARD, s.camera.fileNames());

            s.phone.tap("Done");
            assertTrue(s.phone.waitFor("IB_ui_cameragallery_btnDeleteTab", 10000));
            // Back in the gallery, the grid still has its three cells, since nothing was deleted.
            assertEquals(3, grid(s).getCount());
        }
    }

    @Test
    public void downloadWithDeleteAsksThenClearsTheCameraAndFetchesTheQuickView() throws Exception {
        try (Session s = new Session()) {
            // 2 makes the app ask before deleting, and answering Yes removes the downloaded photo
            // from the card.
            s.modeMain().cameraState.configState.downloadWithDelete = 2;
            openGallery(s);
            s.phone.tap("IB_ui_cameragallery_btnDownloadTab");
            // Only cell 0, the single photo, is selected.
            s.phone.tapItem("GV_ui_cameragallery_cameraGridView", 0);
            s.phone.tap("B_ui_cameragallery_Download");
            assertTrue(s.phone.waitFor("Delete the files from the camera after downloading them?", 5000));
            s.phone.tap("Yes");
            assertTrue(s.phone.waitFor("The files were downloaded.", 30000));

            assertTrue(new File(downloads(s), "P0010001.JPG").exists());
            assertEquals(CARD.subList(1, 5), s.camera.fileNames());
            // the camera's newest picture left, for the live view's quick frame
            byte[] quickView = Files.readAllBytes(new File(AppPaths.TEMP_DIR + "quickview.jpg").toPath());
            assertEquals((byte) 0xFF, quickView[0]);
            assertEquals((byte) 0xD8, quickView[1]);

            s.phone.tap("Done");
            until(s, () -> grid(s).getCount() == 2);
        }
    }

    @Test
    public void cancelStopsTheRunningTransfer() throws Exception {
        try (Session s = new Session()) {
            s.modeMain().cameraState.configState.downloadWithDelete = 0;
            openGallery(s);
            // A 1.5 s link delay keeps the video transfer going when Cancel is tapped.
            s.camera.setLinkDelay(1500);
            s.phone.tap("IB_ui_cameragallery_btnDownloadTab");
            s.phone.tapItem("GV_ui_cameragallery_cameraGridView", 2);
            s.phone.tap("B_ui_cameragallery_Download");
            // " KB" appears once the progress text shows, so the transfer has started; Cancel
            // comes a further half second later.
            assertTrue(s.phone.waitFor(" KB", 5000));
            s.phone.waitFor(500);
            s.phone.tap("Cancel");
            assertTrue(s.phone.waitFor("Downloading stopped. Some files were not downloaded.", 10000));

            // No partial video is left, and cancelling deletes nothing from the card.
            assertFalse(new File(downloads(s), "V0030001.MOV").exists());
            assertEquals(CARD, s.camera.fileNames());
        }
    }

    @Test
    public void deletesTheSelectedFilesOnTheCameraThenSwitchesToThePhoneGallery() throws Exception {
        try (Session s = new Session()) {
            openGallery(s);
            s.phone.tap("IB_ui_cameragallery_btnDeleteTab");
            s.phone.tapItem("GV_ui_cameragallery_cameraGridView", 0);
            s.phone.tapItem("GV_ui_cameragallery_cameraGridView", 1);
            // Cells 0 and 1 are the photo and the three-file burst, so the count shows 2 cells.
            assertEquals("2", text(s, "TV_ui_cameragallery_DeletedNumber"));
            s.phone.tap("B_ui_cameragallery_Delete");
            assertTrue(s.phone.waitFor("Delete the selected files?", 5000));
            s.phone.tap("Yes");
            assertTrue(s.phone.waitFor("The files were deleted.", 30000));
            // Deleting the burst cell removed all three of its files, leaving only the video.
            assertEquals(Arrays.asList("V0030001.MOV"), s.camera.fileNames());

            s.phone.tap("Done");
            // The grid reloads down to the video's single cell before the switch to the phone
            // gallery.
            until(s, () -> grid(s).getCount() == 1);
            s.phone.tap("B_ui_cameragallery_PhoneGallery");
            until(s, () -> s.phone.current() instanceof UI_PhoneGalleryController);
        }
    }

    @Test
    public void downloadSelectionStopsAtItsLimits() throws Exception {
        try (Session s = new Session()) {
            // 97 more photos bring the grid to 100 cells: the 3 from CARD plus 97.
            s.camera.addPhotos(97);
            UI_CameraGalleryController gallery = openGallery(s);
            until(s, () -> grid(s).getCount() == 100);
            s.phone.tap("IB_ui_cameragallery_btnDownloadTab");

            // 100 files at once
            s.phone.tap("IB_ui_cameragallery_btnDownloadSelectAll");
            // Select-all over 100 cells brings up the limit warning and leaves 99 selected, as the
            // count below shows.
            assertTrue(s.phone.waitFor("No more than 100 files can be selected at once.", 5000));
            s.phone.tap("Done");
            assertEquals("99", text(s, "TV_ui_cameragallery_DownloadNumber"));
            // Cancelling and reopening the tab starts the next checks from an empty selection, as
            // the final count of 0 confirms.
            s.phone.tap("B_ui_cameragallery_Cancel1");
            s.phone.tap("IB_ui_cameragallery_btnDownloadTab");

            // 1 GiB in all
            gallery.browseState.entries.get(4).size = (1L << 30) + 1;
            s.phone.tapItem("GV_ui_cameragallery_cameraGridView", 2);
            assertTrue(s.phone.waitFor("The selected files may not exceed 1 GB in total.", 5000));
            s.phone.tap("OK");

            // the phone's free space
            s.phone.freeStorage(20000);
            // With free storage set to 20000, selecting the burst cell is refused.
            s.phone.tapItem("GV_ui_cameragallery_cameraGridView", 1);
            assertTrue(s.phone.waitFor("Not enough storage space on the phone.", 5000));
            s.phone.tap("Done");
            // Neither refused cell stayed selected.
            assertEquals("0", text(s, "TV_ui_cameragallery_DownloadNumber"));

            // select-all counts the cells, not the camera's files: with every thumbnail failed there is nothing to select
            for (int i = 0; i < gallery.browseState.files.size(); i++) {
                // Every cell is marked as failed, then the select-all button is updated by a
                // direct call.
                gallery.gridAdapter.setFileError(i, true);
            }
            gallery.updateSelectAllButton();
            assertFalse(s.phone.find("IB_ui_cameragallery_btnDownloadSelectAll").isEnabled());
        }
    }
}
