package com.obvato.contour4k.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the phone that hosts the app, run inside Robolectric: it starts the launcher
 * activity the way a launcher does, follows the activities the app starts and finishes, answers
 * permission requests, plays the phone's Wi-Fi (joined to the camera's access point, whose gateway
 * is this machine, the camera stand-in's loopback address), and lets a person act on the screen (tap a view by its id name, type text,
 * press back, wait) and look at it (the view tree with its texts, and a PNG screenshot).
 */
public class Phone {
    /** The camera's address as the phone sees it: the gateway of the joined network. */
    public static final String CAMERA_GATEWAY = com.obvato.contour4k.stub.CameraStandIn.HOST;

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** What the app asked other apps to handle (share, play a video, ...), in order. */
    public final List<Intent> otherApps = new ArrayList<>();
    /** The permission request the system shows, until the person answers it. */
    private Intent permissionRequest;

    /** The phone's own storage (the app's downloads go there): bytes free of 16 GiB. */
    public void freeStorage(long bytes) {
        // Total storage is fixed at 4 Mi blocks of 4096 bytes, 16 GiB, whatever is free; a real
        // phone reports its own size.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                4 << 20, (int) (bytes / 4096), (int) (bytes / 4096));
    }

    /** Starts the app's MAIN/LAUNCHER activity, as a tap on its icon does. */
    public Phone launch() {
        freeStorage(8L << 30);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, android.provider.MediaStore.AUTHORITY);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, launchers.get(0).activityInfo.name);
        // a phone with Bluetooth LE
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        open(main);
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Grants the given runtime permissions, as "allow" in the system dialog does. */
    public void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /**
     * Answers the app's last permission request: allow, deny (the system then offers the
     * rationale when rationale is true), or deny for good (rationale false).
     */
    public boolean answerPermissions(boolean allow, boolean rationale) {
        Activity activity = current();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || permissionRequest == null) {
            return false;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if (allow) {
                grant(permission);
            } else {
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
            }
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // the system's answer comes back as the result of the request the activity started
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        Intent asked = permissionRequest;
        permissionRequest = null;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
        settle();
        return true;
    }

    /** Joins the camera's access point: the phone's Wi-Fi reports its SSID and its gateway. */
    public void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = ipv4(CAMERA_GATEWAY);
        dhcp.ipAddress = ipv4(CAMERA_GATEWAY);
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** Networks a Wi-Fi scan finds. */
    public void wifiInRange(String... ssids) {
        inRange.clear();
        for (String ssid : ssids) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            result.BSSID = "02:00:00:00:00:0" + inRange.size();
            result.capabilities = "[WPA2-PSK-CCMP][ESS]";
            result.level = -50;
            inRange.add(result);
        }
        radios();
    }

    /** Taps the view with that id name (e.g. "B_ui_x"), or a dialog button by its text. */
    public void tap(String name) {
        View view = find(name);
        if (view == null) {
            throw new IllegalArgumentException("no view '" + name + "' on " + screen());
        }
        if (view instanceof CompoundButton || view.hasOnClickListeners()) {
            view.performClick();
        } else {
            touch(view);
        }
        settle();
    }

    /** Taps row (or grid cell) number position of the list with that id name. */
    public void tapItem(String name, int position) {
        AdapterView<?> list = (AdapterView<?>) find(name);
        if (list == null) {
            throw new IllegalArgumentException("no list '" + name + "'");
        }
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        settle();
    }

    /** Presses and releases a view through its touch listener, as a finger does. */
    public void touch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Drags a finger from the middle of the view with that id name by dx (a share of the screen width:
     * negative to the left, as a swipe to the next picture), or presses and lifts it there when dx is 0.
     * The events go through the window, so the views on the way see them as they see a finger.
     */
    public void swipe(String name, float dx) {
        View view = find(name);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = current().getWindow().getDecorView();
        dx *= root.getWidth();
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; dx != 0 && i <= 10; i++) {
            waitFor(20);
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
        // the screen redraws while what the finger moved settles (a scroll animates only as it is drawn)
        for (int i = 0; i < 25; i++) {
            waitFor(20);
            drawFrame();
        }
    }

    public void type(String name, String text) {
        ((TextView) find(name)).setText(text);
        settle();
    }

    /**
     * The dialog on the screen: the last one shown that still shows, of a live screen of this app (one of an
     * earlier test's app, whose process a phone would have ended, or of a closed screen is not seen).
     */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context context = shown.get(i).getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (shown.get(i).isShowing() && context instanceof Activity && ((Activity) context).getApplication() == app
                    && !((Activity) context).isDestroyed()) {
                return shown.get(i);
            }
        }
        return null;
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            // The keys go straight to onKeyDown and onKeyUp, not through dispatchKeyEvent, so a
            // listener set with setOnKeyListener is never called, unlike Android, where the dialog
            // hands it the key first.
            dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            Activity activity = current();
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            if (!activity.onKeyDown(KeyEvent.KEYCODE_BACK, down)) {
                activity.onBackPressed();
            }
            activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** Turns the phone to landscape (true) or portrait, as the sensor does. */
    public void rotate(boolean landscape) {
        RuntimeEnvironment.setQualifiers(landscape ? "land" : "port");
        stack.get(stack.size() - 1).configurationChange(app.getResources().getConfiguration());
        settle();
    }

    /**
     * Lets ms of time pass: the main looper's clock moves in small steps while the app's own
     * threads (camera link, timers, decoder) run in real time beside it.
     */
    public void waitFor(long ms) {
        for (long done = 0; done < ms; done += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            radios();
            follow();
        }
    }

    private Bitmap frame = null;

    /** Draws the screen when it changed, as the phone does each frame. */
    private void drawFrame() {
        View root = current() == null ? null : current().getWindow().getDecorView();
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0 || !root.isDirty()) {
            return;
        }
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
    }

    /** Lets time pass until the screen shows that text (a view's text or id name), at most maxMs; true if it does. */
    public boolean waitFor(String text, long maxMs) {
        for (long done = 0; done < maxMs; done += 100) {
            if (screen().contains(text)) {
                return true;
            }
            waitFor(100);
        }
        return screen().contains(text);
    }

    /** The home key: the app's screen goes to the background (paused, stopped). */
    public void home() {
        stack.get(stack.size() - 1).pause().stop();
        settle();
    }

    /** Back to the app from the recent apps: its screen comes back (restarted, resumed). */
    public void reopen() {
        stack.get(stack.size() - 1).restart().start().resume();
        settle();
    }

    /** Runs what is due on the main looper and follows activity changes. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private void follow() {
        services();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                if (next.getAction().endsWith("REQUEST_PERMISSIONS")) {
                    permissionRequest = next;
                } else {
                    System.out.println("[phone] another app asked to handle: " + next);
                    otherApps.add(next);
                    // the person comes back from the other app: one started for a result returns none
                    try {
                        shadowOf(current()).receiveResult(next, Activity.RESULT_CANCELED, null);
                    } catch (RuntimeException notForResult) {
                    }
                }
                continue;
            }
            ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (previous != null) {
                previous.pause();
            }
            open(next);
            if (previous != null) {
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                    stack.remove(previous);
                }
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> ctl = stack.get(i);
            if (ctl.get().isFinishing() && !ctl.get().isDestroyed()) {
                ctl.pause().stop().destroy();
                stack.remove(i);
                if (i == stack.size() && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().start().resume();
                }
            }
        }
    }

    /** The system runs the services the app starts: created once, then handed each start. */
    @SuppressWarnings("unchecked")
    private void services() {
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            String name = start.getComponent().getClassName();
            android.app.Service service = services.get(name);
            try {
                if (service == null) {
                    service = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), start)
                            .create().get();
                    services.put(name, service);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // The start id is the number of services created so far, so repeated starts of one
            // service get the same id, unlike Android, which gives each start request its own.
            service.onStartCommand(start, 0, services.size());
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with that id name on the screen or in the showing dialog, else a dialog button with that text. */
    public View find(String name) {
        Dialog dialog = dialog();
        if (dialog != null) {
            View found = find(dialog.getWindow().getDecorView(), name);
            if (found != null) {
                return found;
            }
        }
        return current() == null ? null : find(current().getWindow().getDecorView(), name);
    }

    private View find(View view, String name) {
        if (view.getVisibility() == View.VISIBLE) {
            if (name.equals(idName(view))) {
                return view;
            }
            if (view instanceof TextView && !(view instanceof android.widget.EditText)
                    && name.equalsIgnoreCase(String.valueOf(((TextView) view).getText()))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen as text: the activity's view tree, then the showing dialog's. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        if (activity != null) {
            out.append("== ").append(activity.getClass().getSimpleName()).append('\n');
            dump(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ", out);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("== dialog\n");
            dump(dialog.getWindow().getDecorView(), "  ", out);
        }
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            out.append(indent).append(view.getClass().getSimpleName()).append(id.isEmpty() ? "" : " #" + id)
                    .append(text).append(view.isEnabled() ? "" : " (disabled)").append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + (id.isEmpty() && text.isEmpty() ? "" : "  "), out);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) != 0x7f) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Draws the screen (and a showing dialog over it) into a PNG file. */
    public void screenshot(File png) throws IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View decor = dialog.getWindow().getDecorView();
            // The dialog is drawn centred over the screen with nothing behind it dimmed, while
            // Android dims the screen behind a dialog by default.
            canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ---- The camera's radio side, as the phone's radios meet it: its BLE advertisement and
    // wake-up, and its access point, which the phone joins when the app asks with its password ----

    /** The BLE address of the camera in range. */
    public static final String CAMERA_BLE_ADDRESS = "C0:4B:00:00:00:01";
    private final List<ScanResult> inRange = new ArrayList<>();
    private BluetoothDevice bleCamera;
    private int bleCard;
    private boolean bleAwake;
    private final List<BluetoothGatt> gattRequests = new ArrayList<>();
    private final List<Long> gattRequestTimes = new ArrayList<>();
    private final List<BluetoothGatt> links = new ArrayList<>();
    private final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();
    private long lastAdvertised;
    private String apSsid;
    private String apPassword;
    private android.util.Pair<Integer, Boolean> lastJoinRequest;

    /** The phone's Bluetooth switched on or off in its settings. */
    public void bluetooth(boolean on) {
        shadowOf(bluetoothAdapter()).setEnabled(on);
    }

    /**
     * A camera in Bluetooth range, asleep: it advertises its name and its card state (0 ready, else
     * the card's error) with its Wi-Fi off. A GATT connection wakes it: it accepts the link and
     * from then on advertises idle and Wi-Fi on.
     */
    public void bleCamera(String name, int cardStatus) {
        bluetooth(true);
        bleCamera = bluetoothAdapter().getRemoteDevice(CAMERA_BLE_ADDRESS);
        shadowOf(bleCamera).setName(name);
        bleCard = cardStatus;
        bleAwake = false;
        shadowOf(bleCamera).setGattConnectionInterceptor(gatt -> {
            synchronized (gattRequests) {
                gattRequests.add(gatt);
                gattRequestTimes.add(System.currentTimeMillis());
            }
        });
    }

    /** True once a GATT connection has woken the camera. */
    public boolean bleCameraAwake() {
        return bleAwake;
    }

    /**
     * The camera's access point in Wi-Fi range. The phone joins it (its SSID, gateway CAMERA_GATEWAY)
     * when the app enables a network of that SSID with this password.
     */
    public void cameraAccessPoint(String ssid, String password) {
        apSsid = ssid;
        apPassword = password;
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "02:00:00:00:00:ff";
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        result.level = -40;
        inRange.add(result);
        radios();
    }

    private BluetoothAdapter bluetoothAdapter() {
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * One step of the radios: each scan gives a new list of the networks in range (the app may
     * empty the one it got), the camera accepts GATT connections asked for 100 ms ago and
     * advertises every 100 ms to the LE scans running, and a join of the camera's network with its
     * password connects the phone to it.
     */
    private void radios() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(new ArrayList<>(inRange));
        if (bleCamera != null) {
            long now = System.currentTimeMillis();
            synchronized (gattRequests) {
                while (!gattRequests.isEmpty() && now - gattRequestTimes.get(0) >= 100) {
                    gattRequestTimes.remove(0);
                    BluetoothGatt gatt = gattRequests.remove(0);
                    if (!shadowOf(gatt).isClosed()) {
                        shadowOf(gatt).notifyConnection(CAMERA_BLE_ADDRESS);
                        bleAwake = true;
                        links.add(gatt);
                        acl(BluetoothDevice.ACTION_ACL_CONNECTED);
                    }
                }
            }
            for (int i = links.size() - 1; i >= 0; i--) {
                if (!shadowOf(links.get(i)).isConnected()) {
                    links.remove(i);
                    acl(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                }
            }
            if (now - lastAdvertised >= 100) {
                lastAdvertised = now;
                advertise();
            }
        }
        android.util.Pair<Integer, Boolean> join = shadowOf(wifi).getLastEnabledNetwork();
        if (apSsid != null && join != null && join != lastJoinRequest) {
            lastJoinRequest = join;
            android.net.wifi.WifiConfiguration config = shadowOf(wifi).getWifiConfiguration(join.first);
            if (config != null && ("\"" + apSsid + "\"").equals(config.SSID)
                    && ("\"" + apPassword + "\"").equals(config.preSharedKey)) {
                joinWifi(apSsid);
            }
        }
    }

    /** The system's broadcast of a link to the camera made or dropped. */
    private void acl(String action) {
        app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, bleCamera));
    }

    /** The camera's advertisement: AD 0x09 its name, AD 0xFF maker data with its status byte 4. */
    private void advertise() {
        byte[] name = bleCamera.getName().getBytes();
        byte[] record = new byte[2 + name.length + 8];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09;
        System.arraycopy(name, 0, record, 2, name.length);
        int i = 2 + name.length;
        record[i] = 7;
        record[i + 1] = (byte) 0xFF;
        // card state in bits 5-7, Wi-Fi on in bit 4, operation status (1 idle) in bits 0-2
        record[i + 6] = (byte) ((bleCard << 5) | (bleAwake ? 0x11 : 0));
        List<BluetoothAdapter.LeScanCallback> scans;
        while (true) {
            try {
                scans = new ArrayList<>(shadowOf(bluetoothAdapter()).getLeScanCallbacks());
                break;
            } catch (java.util.ConcurrentModificationException e) {
                // the app started or stopped a scan meanwhile; look again
            }
        }
        for (BluetoothAdapter.LeScanCallback scan : scans) {
            scan.onLeScan(bleCamera, -50, record);
        }
    }

    static int ipv4(String dotted) {
        String[] parts = dotted.split("\\.");
        int value = 0;
        for (int i = 3; i >= 0; i--) {
            value = (value << 8) | Integer.parseInt(parts[i]);
        }
        return value;
    }
}
