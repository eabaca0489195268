package com.obvato.contour4k.phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.main.cgi.CgiClient;
import com.obvato.contour4k.stub.CameraStandIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.Codec;
import org.jcodec.common.Format;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

/**
 * Starts the camera stand-in on this machine (the app's CGI ports on a loopback address) and the app on the
 * phone stand-in, and lets a person drive it with a script of steps,
 * separated by ';' (the README's start command passes it as -Dsteps=...):
 *   allow | deny | deny-forever        answer the permission request
 *   ble-camera NAME [card-error]       the camera in Bluetooth range, asleep (its card bad)
 *   wifi-ap SSID PASSWORD              the camera's access point in Wi-Fi range
 *   bluetooth on|off                   the phone's Bluetooth switched on or off
 *   wifi SSID                          join the camera's access point
 *   tap NAME | item NAME POS           tap a view (id name or text), a list row
 *   press NAME | swipe NAME left|right|DX  press a view's middle, drag from there (DX: share of the screen width)
 *   type NAME TEXT | back | rotate land|port
 *   wait MS | until TEXT               let time pass (until TEXT shows, at most 30 s)
 *   screen | shot FILE.png             print the screen, save a screenshot
 *   camera-off                         the camera goes away (powered off, out of range)
 *   home | reopen                      the home key, back to the app from the recent apps
 *   connect                            the live view's connect event (8196, as Session.connected sends it)
 *   storage MB                         the phone's free storage
 *   camera mode-key|power-key|charger on|charger off|battery N|card S|card-full|slow-card
 *                                      what happens on the camera itself
 *   files                              puts sample files in the app's folder on the phone (see putSampleFiles)
 * Surefire skips it in the test run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "wait 1500; allow; until OK; screen");
        CameraStandIn camera = CameraStandIn.start(CgiClient.COMMAND_PORT, CgiClient.DATA_PORT,
                CgiClient.EVENT_PORT, CgiClient.FILE_PORT);
        Phone phone = new Phone().launch();
        System.out.println("[phone] started " + phone.current().getClass().getName());
        for (String step : steps.split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("[phone] > " + step.trim());
            switch (words[0]) {
                case "ble-camera": phone.bleCamera(words[1], words.length > 2 && words[2].equals("card-error") ? 1 : 0); break;
                case "wifi-ap": phone.cameraAccessPoint(words[1], words[2]); break;
                case "bluetooth": phone.bluetooth(words[1].equals("on")); break;
                case "allow": phone.answerPermissions(true, false); break;
                case "deny": phone.answerPermissions(false, true); break;
                case "deny-forever": phone.answerPermissions(false, false); break;
                case "wifi": phone.joinWifi(words[1]); break;
                case "tap": phone.tap(step.trim().substring(4)); break;
                case "press": phone.swipe(words[1], 0); break;
                case "swipe": phone.swipe(words[1], words[2].equals("left") ? -0.66f : words[2].equals("right") ? 0.66f : Float.parseFloat(words[2])); break;
                case "item": phone.tapItem(words[1], Integer.parseInt(words[2])); break;
                case "type": phone.type(words[1], words.length > 2 ? words[2] : ""); break;
                case "back": phone.back(); break;
                case "rotate": phone.rotate(words[1].startsWith("land")); break;
                case "wait": phone.waitFor(Long.parseLong(words[1])); break;
                case "until": System.out.println("[phone] " + (phone.waitFor(step.trim().substring(6), 30000) ? "shown" : "not shown")); break;
                case "screen": System.out.print(phone.screen()); break;
                case "shot": phone.screenshot(new File(words[1])); System.out.println("[phone] saved " + words[1]); break;
                case "camera-off": camera.stop(); break;
                case "home": phone.home(); break;
                case "reopen": phone.reopen(); break;
                case "connect": ((com.obvato.contour4k.BaseActivity) phone.current()).sendDelayed(8196, 0); break;
                case "storage": phone.freeStorage(Long.parseLong(words[1]) << 20); break;
                case "camera":
                    switch (words[1]) {
                        case "mode-key": camera.pressModeKey(); break;
                        case "power-key": camera.pressPowerKey(); break;
                        case "charger": camera.setCharging("on".equals(words[2])); break;
                        case "battery": camera.setBattery(Integer.parseInt(words[2])); break;
                        case "card": camera.setCardStatus(words[2]); break;
                        case "card-full": camera.fillCard(); break;
                        case "slow-card": camera.slowCard(); break;
                        default: throw new IllegalArgumentException("unknown step: " + step);
                    }
                    break;
                case "files": putSampleFiles(new File(((com.obvato.contour4k.UI_ModeMain) phone.app).contourDir, "2024_01_01/100MEDIA")); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
        }
        camera.stop();
    }

    /**
     * Puts files in dir as the camera gallery downloads them (the camera's names): a photo P0010001.JPG,
     * a burst series B0020001..B0020004.JPG (640x480) and a video V0030001.MOV (H.264, 10 frames) with its
     * thumbnail V0030001.thm.
     */
    public static void putSampleFiles(File dir) throws IOException {
        dir.mkdirs();
        photo(new File(dir, "P0010001.JPG"), 0);
        for (int frame = 1; frame <= 4; frame++) {
            photo(new File(dir, String.format("B002%04d.JPG", frame)), frame * 60);
        }
        photo(new File(dir, "V0030001.thm"), 200);
        SequenceEncoder video = new SequenceEncoder(NIOUtils.writableChannel(new File(dir, "V0030001.MOV")),
                Rational.R(10, 1), Format.MOV, Codec.H264, null);
        for (int i = 0; i < 10; i++) {
            Picture frame = Picture.create(160, 120, ColorSpace.RGB);
            java.util.Arrays.fill(frame.getPlaneData(0), (byte) (i * 20 - 128));
            video.encodeNativeFrame(frame);
        }
        video.finish();
        // one second apart in the order above, as taken (the phone gallery lists by date)
        String[] names = {"P0010001.JPG", "B0020001.JPG", "B0020002.JPG", "B0020003.JPG", "B0020004.JPG", "V0030001.thm", "V0030001.MOV"};
        for (int i = 0; i < names.length; i++) {
            new File(dir, names[i]).setLastModified(1704103200000L + i * 1000L);
        }
    }

    private static void photo(File file, int shade) throws IOException {
        photo(file, shade, 640);
    }

    /** A JPEG width x 480 as a camera writes it: an EXIF block (orientation normal) with a 160x120 thumbnail. */
    public static void photo(File file, int shade, int width) throws IOException {
        java.io.ByteArrayOutputStream image = new java.io.ByteArrayOutputStream();
        java.io.ByteArrayOutputStream thumb = new java.io.ByteArrayOutputStream();
        ImageIO.write(picture(width, 480, shade), "jpg", image);
        ImageIO.write(picture(160, 120, shade), "jpg", thumb);
        java.nio.ByteBuffer tiff = java.nio.ByteBuffer.allocate(68);   // big-endian: "MM"
        tiff.putShort((short) 0x4D4D).putShort((short) 42).putInt(8);
        tiff.putShort((short) 1).putShort((short) 0x0112).putShort((short) 3).putInt(1).putInt(1 << 16).putInt(26);
        tiff.putShort((short) 3).putShort((short) 0x0103).putShort((short) 3).putInt(1).putInt(6 << 16);
        tiff.putShort((short) 0x0201).putShort((short) 4).putInt(1).putInt(68);
        tiff.putShort((short) 0x0202).putShort((short) 4).putInt(1).putInt(thumb.size()).putInt(0);
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            int length = 2 + 6 + 68 + thumb.size();
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, (byte) (length >> 8), (byte) length});
            out.write("Exif\0\0".getBytes("ISO-8859-1"));
            out.write(tiff.array());
            thumb.writeTo(out);
            out.write(image.toByteArray(), 2, image.size() - 2);
        }
    }

    // colour bands: red across, green down, blue by shade
    private static BufferedImage picture(int width, int height, int shade) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, ((x * 255 / width) << 16) | ((y * 255 / height) << 8) | (shade & 0xFF));
            }
        }
        return image;
    }
}
