package com.obvato.contour4k.stub;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.Codec;
import org.jcodec.common.Format;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

/**
 * Stands in for the Wi-Fi action camera: its CGI server as the app's transport
 * (com.main.cgi.CgiClient) speaks to it, on a loopback address (HOST). Every listening port serves every request,
 * so one port can carry all four channels (command, data, event, file).
 *
 * It keeps the camera's state: settings (cf_* with the camera's defaults), status (battery, card,
 * model), the files on its card (generated JPEG photos, a burst series and an H.264 video, each
 * with TN_/SM_/LRG_ pictures), the last capture (cgi_image.jpg), uploaded firmware, and the event
 * codes it notifies (capture done "3", record start "D" / done "4", mode change done "13", format
 * done "C", reset done "B", delete done "4A", live view init "11" / deinit "12", power off "1").
 * Live view is H.264 encoded with JCodec from generated frames, one frame per chunk. What happens on
 * the camera itself can be played too: its mode key ("8") and power key, a charger ("A" / "9"), the
 * battery level, the card's state, a full card ("7") and a card too slow to record ("3D").
 *
 * Start: CameraStandIn.start(0) (a free port) or start(9180, 9181, 9182, 9183) on HOST; stop() makes the
 * camera go away at once.
 */
public class CameraStandIn {

    static final String STORAGE = "A:\\";
    static final String FOLDER = "DCIM\\100MEDIA\\";
    static final String[] VARIANTS = {"", "TN_", "SM_", "LRG_"};
    static final long CARD_BYTES = 8000000000L;
    static final int LIVE_WIDTH = 320;
    static final int LIVE_HEIGHT = 240;

    static class CamFile {
        String name;
        byte[] data;
        byte[] thumbnail;
        byte[] small;
        long time;
        int width;
        int height;
    }

    private final List<ServerSocket> listeners = new ArrayList<>();
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private final LinkedBlockingDeque<String> events = new LinkedBlockingDeque<>();
    private final Set<String> sending = ConcurrentHashMap.newKeySet();
    private final Set<String> cancels = ConcurrentHashMap.newKeySet();
    private final Map<String, String> config = new LinkedHashMap<>();
    private final Map<String, String> status = new HashMap<>();
    private final List<CamFile> files = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private byte[] lastCapture;
    private String uploadName;
    private int uploadSize;
    private int series = 1;
    private boolean recording;
    private boolean timeLapse;
    private boolean cardFull;
    private String fwVersion = "1.0000";
    private volatile boolean liveView;
    private volatile boolean frozen;
    private volatile boolean running = true;
    private volatile int linkDelay;

    /**
     * The camera's address on this machine: -Dcamera.host, else a loopback address of this checkout's
     * own (127.x.y.z from its folder), so runs in two checkouts at once don't share the app's ports.
     */
    private static final int CHECKOUT = System.getProperty("user.dir").hashCode() & 0xFFFFFF;
    public static final String HOST = System.getProperty("camera.host",
            "127." + (CHECKOUT >> 16) + "." + ((CHECKOUT >> 8) & 0xFF) + "." + (1 + (CHECKOUT & 0x7F)));

    public static CameraStandIn start(int... ports) throws IOException {
        CameraStandIn camera = new CameraStandIn();
        camera.reset();
        camera.takePhoto('P');
        camera.takeBurst('B', 3);
        camera.takeVideo();
        for (int port : ports) {
            ServerSocket listener = new ServerSocket();
            listener.setReuseAddress(true);
            listener.bind(new InetSocketAddress(InetAddress.getByName(HOST), port));
            camera.listeners.add(listener);
            daemon(() -> camera.accept(listener));
        }
        return camera;
    }

    public int port() {
        return listeners.get(0).getLocalPort();
    }

    /** Pauses this many ms before each chunk of a file, as a slow radio link would. */
    public void setLinkDelay(int ms) {
        linkDelay = ms;
    }

    /** Photos taken before the app looks: this many more on the card. */
    public void addPhotos(int photos) {
        for (int i = 0; i < photos; i++) {
            takePhoto('P');
        }
    }

    public synchronized byte[] uploaded(String name) {
        return uploads.get(name);
    }

    /** The shutter key pressed on the camera itself: "2", then the capture or record as the app's commands do it. */
    public synchronized void pressShutter() {
        events.add("2");
        execute("1".equals(config.get("cf_mode_switch")) ? "e_capture" : "e_rec", "0");
    }

    public synchronized String setting(String type) {
        return config.get(type);
    }

    /** The camera goes away: every port and connection closes without a word. */
    public void stop() {
        running = false;
        liveView = false;
        for (ServerSocket listener : listeners) {
            close(listener);
        }
        dropConnections();
    }

    private void dropConnections() {
        for (Socket socket : connections) {
            close(socket);
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "camera-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    private void accept(ServerSocket listener) {
        while (running) {
            try {
                Socket socket = listener.accept();
                connections.add(socket);
                daemon(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    // one connection: requests one after another until it closes or a stream ends it
    private void serve(Socket socket) {
        try {
            socket.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String line;
            while (running && (line = readLine(in)) != null) {
                while (!readLine(in).isEmpty()) {
                    // no request the app sends carries a header this server needs
                }
                String[] request = line.split(" ");
                String target = request[1].substring(1);
                int mark = target.indexOf('?');
                String name = mark < 0 ? target : target.substring(0, mark);
                Map<String, String> query = new HashMap<>();
                if (mark >= 0) {
                    for (String pair : target.substring(mark + 1).split("&")) {
                        String[] kv = pair.split("=", 2);
                        query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    }
                }
                handle(name, query, socket, in, out);
            }
        } catch (IOException | RuntimeException e) {
            // the phone went away or sent something this camera does not speak
        } finally {
            connections.remove(socket);
            close(socket);
        }
    }

    private void handle(String name, Map<String, String> q, Socket socket, InputStream in, OutputStream out)
            throws IOException {
        String type = q.get("type");
        while (frozen && running) {
            pause(50);
        }
        switch (name) {
            case "cgi_getConfig":
                xml(out, getConfig(type));
                break;
            case "cgi_setConfig":
                xml(out, setConfig(type, q.get("value")));
                break;
            case "cgi_getStatus":
                synchronized (this) {
                    String value = status.get(type);
                    xml(out, cgi(value == null ? -1 : 0, "type", type, "value", value));
                }
                break;
            case "cgi_execute":
                xml(out, execute(type, q.get("value")));
                if ("e_wifi_disconnection".equals(type)) {
                    // its Wi-Fi goes down a moment after it answered, as the power-off does
                    daemon(() -> {
                        pause(200);
                        dropConnections();
                    });
                } else if ("e_power_off".equals(type)) {
                    daemon(() -> {
                        pause(200);
                        stop();
                    });
                }
                break;
            case "cgi_browse":
                xml(out, browse(Integer.parseInt(q.get("start")), Integer.parseInt(q.get("count"))));
                break;
            case "cgi_destroyObject":
                xml(out, destroy(q.get("path")));
                break;
            case "cgi_cancelSendingObject":
                if (sending.contains(q.get("path"))) {
                    cancels.add(q.get("path"));
                }
                xml(out, cgi(0, "type", name));
                break;
            case "cgi_information":
                xml(out, cgi(0, "type", name, "version", "AC4K01", "fwVersion", fwVersion,
                        "serialNumber", "SN00000000000001"));
                break;
            case "cgi_uploadFile":
                synchronized (this) {
                    uploadName = q.get("name");
                    uploadSize = Integer.parseInt(q.get("size"));
                }
                xml(out, cgi("s_fw".equals(type) ? 0 : -1, "type", type));
                break;
            case "cgi_putObject":
                receiveUpload(q.get("name"), in, out);
                break;
            case "cgi_startLiveView":
                liveView = true;
                events.add("11");
                xml(out, cgi(0, "type", name));
                break;
            case "cgi_stopLiveView":
                liveView = false;
                events.add("12");
                xml(out, cgi(0, "type", name));
                break;
            case "cgi_event":
                streamEvents(socket, in, out);
                break;
            case "cgi_liveview":
                streamLiveView(out);
                break;
            case "cgi_getObject":
                sendObject(q.get("path"), q.containsKey("size") ? Integer.parseInt(q.get("size")) : 32768, out);
                break;
            case "cgi_image.jpg":
                byte[] capture;
                synchronized (this) {
                    capture = lastCapture;
                }
                sendBytes(name, capture, 32768, out);
                break;
            default:
                head(out, 501, null, "Content-Length: 0");
        }
    }

    // ---- settings, status, actions, files

    private synchronized void reset() {
        config.clear();
        String[] defaults = {
            "cf_mode_switch", "1", "cf_mode_status", "1", "cf_photo_type", "1", "cf_video_type", "1",
            "cf_photo_resolution", "25", "cf_burst_shot", "4", "cf_interval_rec_switch", "1",
            "cf_interval_rec_interval_time", "5", "cf_evb", "7", "cf_vdo_evb", "7",
            "cf_max_exposure_time", "1", "cf_max_iso", "4", "cf_vdo_max_iso", "4",
            "cf_video_resolution", "24", "cf_video_resolution_switch_1", "24",
            "cf_video_resolution_switch_2", "1", "cf_sound", "5", "cf_eis", "1", "cf_G_Sensor", "ON",
            "cf_date_stamp", "1", "cf_vdo_date_stamp", "1", "cf_loop_recording_time", "1", "cf_cyclic", "1",
            "cf_auto_power_off", "1", "cf_ldc", "1", "cf_live_res", "1", "cf_live_fps", "10",
            "cf_app_gallery", "0", "cf_zoom", "0", "cf_noise_reduction", "1", "cf_mode_notify", "0",
            "cf_apmode_ssid", "ACTIONCAM-4K", "cf_apmode_encrypt_key", "12345678",
        };
        for (int i = 0; i < defaults.length; i += 2) {
            config.put(defaults[i], defaults[i + 1]);
        }
        status.put("s_battery", "3");
        status.put("s_card", "0");
        status.put("s_project_name", "ACTIONCAM-4K");
    }

    private synchronized long free() {
        long free = cardFull ? 0 : CARD_BYTES;
        for (CamFile file : files) {
            free -= file.data.length;
        }
        return Math.max(0, free);
    }

    private synchronized String getConfig(String type) {
        long free = free();
        if ("cf_total_number".equals(type)) {
            return cgi(0, "type", type, "value", "" + files.size());
        } else if ("cf_remain_number".equals(type)) {
            return cgi(0, "type", type, "value", "" + free / 3000000, "extra", "" + free / 1000000);
        } else if ("cf_remain_time".equals(type)) {
            return cgi(0, "type", type, "value", "" + free / 6000000, "extra", "" + free / 1000000);
        }
        String value = config.get(type);
        return cgi(value == null ? -1 : 0, "type", type, "value", value);
    }

    private synchronized String setConfig(String type, String value) {
        if (!config.containsKey(type) || value == null || value.isEmpty()) {
            return cgi(-1, "type", type);
        }
        String old = config.put(type, value);
        // a new mode switch, and the app's order to carry out its mode change (cf_mode_notify), end
        // with "change mode done"
        if (("cf_mode_switch".equals(type) && !value.equals(old)) || "cf_mode_notify".equals(type)) {
            events.add("13");
        }
        return cgi(0, "type", type, "value", value);
    }

    private synchronized String execute(String type, String value) {
        switch (type) {
            case "e_capture":
            case "e_rec_capture":
                takePhoto('P');
                events.add("3");
                break;
            case "e_burst_capture":
                takeBurst('B', 3);
                events.add("3");
                break;
            case "e_rec":
                recording = !recording;
                if (!recording) {
                    takeVideo();
                }
                events.add(recording ? "D" : "4");
                break;
            case "e_time_lapse":
                timeLapse = !timeLapse;
                if (!timeLapse) {
                    takeBurst('T', 3);
                }
                events.add(timeLapse ? "2F" : "31");
                break;
            case "e_format_sd":
                files.clear();
                lastCapture = null;
                events.add("C");
                break;
            case "e_initialize":
                reset();
                events.add("B");
                break;
            case "e_fw_update":
                if (uploads.isEmpty()) {
                    return cgi(-1, "type", type);
                }
                fwVersion = String.format(java.util.Locale.ROOT, "%.4f", Double.parseDouble(fwVersion) + 0.0001);
                break;
            case "e_power_off":
                events.add("1");
                break;
            case "e_datetime":
            case "e_release_sh_key":
            case "e_wifi_dest":
            case "e_wifi_disconnection":
                break;
            default:
                return cgi(-1, "type", type);
        }
        return cgi(0, "type", type, "value", value);
    }

    private synchronized String browse(int start, int count) {
        StringBuilder list = new StringBuilder("<cgi result=\"0\" type=\"cgi_browse\" total=\"" + files.size() + "\">");
        for (int i = start; i < Math.min(files.size(), start + count); i++) {
            CamFile file = files.get(i);
            list.append("<file").append(attrs("fullPath", FOLDER + file.name, "storage", STORAGE,
                    "name", file.name, "size", "" + file.data.length, "time", "" + file.time,
                    "orientation", "0", "status", "0", "width", "" + file.width, "height", "" + file.height))
                    .append("/>");
        }
        return list.append("</cgi>").toString();
    }

    private synchronized String destroy(String path) {
        CamFile file = find(path, "");
        if (file == null) {
            return cgi(-1, "type", "cgi_destroyObject");
        }
        files.remove(file);
        if (file.data == lastCapture) {
            // cgi_image.jpg is now the newest photo left on the card, or none
            lastCapture = null;
            for (CamFile left : files) {
                lastCapture = left.name.endsWith(".JPG") ? left.data : lastCapture;
            }
        }
        events.add("4A");
        return cgi(0, "type", "cgi_destroyObject");
    }

    private synchronized CamFile find(String path, String variant) {
        for (CamFile file : files) {
            if ((STORAGE + variant + FOLDER + file.name).equals(path)) {
                return file;
            }
        }
        return null;
    }

    private synchronized byte[] object(String path) {
        for (String variant : VARIANTS) {
            CamFile file = find(path, variant);
            if (file != null) {
                return variant.isEmpty() || (variant.equals("LRG_") && file.name.endsWith(".JPG"))
                        ? file.data : variant.equals("TN_") ? file.thumbnail : file.small;
            }
        }
        return null;
    }

    private void takePhoto(char kind) {
        takeBurst(kind, 1);
    }

    private synchronized void takeBurst(char kind, int frames) {
        int number = series++;
        for (int frame = 1; frame <= frames; frame++) {
            CamFile file = newFile(String.format("%c%03d%04d.JPG", kind, number, frame), 640, 480);
            file.data = jpeg(640, 480, number * 40 + frame * 8);
            lastCapture = file.data;
        }
    }

    private synchronized void takeVideo() {
        int number = series++;
        CamFile file = newFile(String.format("V%03d0001.MOV", number), LIVE_WIDTH, LIVE_HEIGHT);
        try {
            ByteBufferSeekableByteChannel channel = ByteBufferSeekableByteChannel.writeToByteBuffer(
                    ByteBuffer.allocate(4 << 20));
            SequenceEncoder encoder = new SequenceEncoder(channel, Rational.R(10, 1), Format.MOV, Codec.H264, null);
            for (int i = 0; i < 20; i++) {
                encoder.encodeNativeFrame(frame(number * 40 + i));
            }
            encoder.finish();
            ByteBuffer movie = channel.getContents();
            file.data = new byte[movie.remaining()];
            movie.get(file.data);
            lastCapture = file.small;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private CamFile newFile(String name, int width, int height) {
        CamFile file = new CamFile();
        file.name = name;
        file.time = System.currentTimeMillis() / 1000;
        file.width = width;
        file.height = height;
        int shade = series * 40;
        file.thumbnail = jpeg(160, 120, shade);
        file.small = jpeg(320, 240, shade);
        files.add(file);
        return file;
    }

    // a picture of colour bands that differ by shade
    static byte[] jpeg(int width, int height, int shade) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = (x * 255 / width + shade) & 0xFF;
                int g = (y * 255 / height) & 0xFF;
                int b = (shade * 3) & 0xFF;
                image.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // a video frame: a colour ramp with a bright bar that moves with the frame number
    static Picture frame(int number) {
        Picture picture = Picture.create(LIVE_WIDTH, LIVE_HEIGHT, ColorSpace.RGB);
        byte[] rgb = picture.getPlaneData(0);
        int bar = (number * 8) % LIVE_WIDTH;
        for (int y = 0, i = 0; y < LIVE_HEIGHT; y++) {
            for (int x = 0; x < LIVE_WIDTH; x++, i += 3) {
                boolean lit = Math.abs(x - bar) < 12;
                rgb[i] = (byte) ((lit ? 255 : x * 255 / LIVE_WIDTH) - 128);
                rgb[i + 1] = (byte) ((lit ? 255 : y * 255 / LIVE_HEIGHT) - 128);
                rgb[i + 2] = (byte) ((lit ? 255 : number * 12 % 256) - 128);
            }
        }
        return picture;
    }

    // ---- what happens on the camera itself: its keys, its charger, its card

    /** The camera's mode key: photo, then time lapse, then video, then photo; it tells the app ("8"). */
    public synchronized void pressModeKey() {
        if ("2".equals(config.get("cf_mode_switch"))) {
            config.put("cf_mode_switch", "1");
        } else if ("2".equals(config.get("cf_interval_rec_switch"))) {
            config.put("cf_interval_rec_switch", "1");
            config.put("cf_mode_switch", "2");
        } else {
            config.put("cf_interval_rec_switch", "2");
        }
        events.add("8");
    }

    /** The camera's power key: it says so ("1") and goes away. */
    public void pressPowerKey() {
        events.add("1");
        daemon(() -> {
            pause(200);
            stop();
        });
    }

    /** A charger plugged in ("A") or out ("9"). */
    public void setCharging(boolean on) {
        events.add(on ? "A" : "9");
    }

    public synchronized void setBattery(int level) {
        status.put("s_battery", "" + level);
    }

    /** The card as the camera reports it (s_card): "0" fine, "1" or "2" in trouble. */
    public synchronized void setCardStatus(String value) {
        status.put("s_card", value);
    }

    /** The card fills up: nothing is left ("memory full", "7"); a recording stops. */
    public synchronized void fillCard() {
        cardFull = true;
        events.add("7");
        if (recording) {
            recording = false;
            takeVideo();
            events.add("4");
        }
    }

    /** The card turns out too slow for the running recording: it stops ("3D", then "4"). */
    public synchronized void slowCard() {
        if (recording) {
            recording = false;
            takeVideo();
            events.add("3D");
            events.add("4");
        }
    }

    /** The camera hangs: it answers nothing and tells nothing until it goes away. */
    public void freeze() {
        frozen = true;
    }

    public boolean isLiveViewOn() {
        return liveView;
    }

    public synchronized List<String> fileNames() {
        List<String> names = new ArrayList<>();
        for (CamFile file : files) {
            names.add(file.name);
        }
        return names;
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized boolean isTimeLapseRunning() {
        return timeLapse;
    }

    // ---- streams

    private void streamEvents(Socket socket, InputStream in, OutputStream out) throws IOException {
        head(out, 200, "text/plain", "Transfer-Encoding: chunked");
        try {
            while (running) {
                String code = frozen ? null : events.poll(100, TimeUnit.MILLISECONDS);
                if (frozen) {
                    pause(100);
                }
                // the phone may have hung up while this waited: keep the event for the next one
                socket.setSoTimeout(1);
                try {
                    if (in.read() < 0) {
                        if (code != null) {
                            events.addFirst(code);
                        }
                        return;
                    }
                } catch (SocketTimeoutException still) {
                    // still there
                }
                if (code != null) {
                    chunk(out, code.getBytes(StandardCharsets.US_ASCII), 0, code.length());
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void streamLiveView(OutputStream out) throws IOException {
        if (!liveView) {
            head(out, 403, null, "Content-Length: 0");
            return;
        }
        head(out, 200, null, "Transfer-Encoding: chunked");
        H264Encoder encoder = H264Encoder.createH264Encoder();
        Transform toYuv = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J);
        Picture yuv = Picture.create(LIVE_WIDTH, LIVE_HEIGHT, ColorSpace.YUV420J);
        ByteBuffer buffer = ByteBuffer.allocate(LIVE_WIDTH * LIVE_HEIGHT * 3);
        for (int number = 0; liveView && running; number++) {
            long due = System.currentTimeMillis() + 100;
            if (frozen) {
                pause(100);
                continue;
            }
            buffer.clear();
            toYuv.transform(frame(number), yuv);
            ByteBuffer encoded = encoder.encodeFrame(yuv, buffer).getData();
            byte[] data = new byte[encoded.remaining()];
            encoded.get(data);
            chunk(out, data, 0, data.length);
            pause(due - System.currentTimeMillis());
        }
        endChunks(out);
    }

    private void sendObject(String path, int chunkSize, OutputStream out) throws IOException {
        sending.add(path);
        try {
            sendBytes(path, object(path), chunkSize, out);
        } finally {
            sending.remove(path);
            cancels.remove(path);
        }
    }

    private void sendBytes(String path, byte[] data, int chunkSize, OutputStream out) throws IOException {
        if (data == null) {
            head(out, 400, null, "Content-Length: 0");
            return;
        }
        boolean jpeg = data.length > 1 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8;
        head(out, 200, jpeg ? "image/jpeg" : null, "Transfer-Encoding: chunked");
        for (int offset = 0; offset < data.length; offset += chunkSize) {
            pause(linkDelay);
            if (cancels.contains(path)) {
                break;
            }
            chunk(out, data, offset, Math.min(chunkSize, data.length - offset));
        }
        endChunks(out);
    }

    // a chunked upload ends with "0\r\n" and the empty line
    private void receiveUpload(String name, InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int size;
        while ((size = Integer.parseInt(readLine(in).trim(), 16)) > 0) {
            byte[] data = new byte[size + 2];
            for (int done = 0; done < data.length; ) {
                int n = in.read(data, done, data.length - done);
                if (n < 0) {
                    throw new IOException("upload cut off");
                }
                done += n;
            }
            body.write(data, 0, size);
        }
        readLine(in);
        boolean whole;
        synchronized (this) {
            whole = name != null && name.equals(uploadName) && body.size() == uploadSize;
            if (whole) {
                uploads.put(name, body.toByteArray());
            }
        }
        head(out, whole ? 200 : 400, null, "Content-Length: 0");
    }

    // ---- wire

    private static void head(OutputStream out, int status, String contentType, String header) throws IOException {
        String reason = status == 200 ? "OK" : status == 400 ? "Bad Request" : status == 403 ? "Forbidden"
                : "Not Implemented";
        String text = "HTTP/1.1 " + status + " " + reason + "\r\nConnection: keep-alive\r\n"
                + (contentType != null ? "Content-Type: " + contentType + "\r\n" : "") + header + "\r\n\r\n";
        out.write(text.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    private static void xml(OutputStream out, String xml) throws IOException {
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        String text = "HTTP/1.1 200 OK\r\nConnection: keep-alive\r\nContent-Type: text/xml\r\nContent-Length: "
                + body.length + "\r\n\r\n";
        out.write(text.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static void chunk(OutputStream out, byte[] data, int offset, int length) throws IOException {
        ByteArrayOutputStream chunk = new ByteArrayOutputStream(length + 16);
        chunk.write((Integer.toHexString(length) + "\r\n").getBytes(StandardCharsets.US_ASCII));
        chunk.write(data, offset, length);
        chunk.write('\r');
        chunk.write('\n');
        out.write(chunk.toByteArray());
        out.flush();
    }

    private static void endChunks(OutputStream out) throws IOException {
        out.write("0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    static String cgi(int result, String... pairs) {
        return "<cgi result=\"" + result + "\"" + attrs(pairs) + "/>";
    }

    static String attrs(String... pairs) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                text.append(' ').append(pairs[i]).append("=\"").append(pairs[i + 1].replace("&", "&amp;")
                        .replace("<", "&lt;").replace("\"", "&quot;")).append('"');
            }
        }
        return text.toString();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                return line.length() == 0 ? null : line.toString();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void pause(long ms) {
        if (ms > 0) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
