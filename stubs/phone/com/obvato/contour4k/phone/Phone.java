package com.obvato.contour4k.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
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

    /** The phone's own storage (the app's downloads go there): bytes free of 16 GiB. */
    public void freeStorage(long bytes) {
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                4 << 20, (int) (bytes / 4096), (int) (bytes / 4096));
    }

    /** Starts the app's MAIN/LAUNCHER activity, as a tap on its icon does. */
    public Phone launch() {
        freeStorage(8L << 30);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, launchers.get(0).activityInfo.name);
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
        if (request == null) {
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
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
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
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            result.BSSID = "02:00:00:00:00:0" + results.size();
            result.capabilities = "[WPA2-PSK-CCMP][ESS]";
            result.level = -50;
            results.add(result);
        }
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(results);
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

    public void type(String name, String text) {
        ((TextView) find(name)).setText(text);
        settle();
    }

    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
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
            follow();
        }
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

    /** Runs what is due on the main looper and follows activity changes. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private void follow() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                if (!next.getAction().endsWith("REQUEST_PERMISSIONS")) {
                    System.out.println("[phone] another app asked to handle: " + next);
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View decor = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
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
