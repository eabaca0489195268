package com.obvato.contour4k.phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.main.cgi.CgiClient;
import com.obvato.contour4k.stub.CameraStandIn;

import java.io.File;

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
 *   type NAME TEXT | back | rotate land|port
 *   wait MS | until TEXT               let time pass (until TEXT shows, at most 30 s)
 *   screen | shot FILE.png             print the screen, save a screenshot
 *   camera-off                         the camera goes away (powered off, out of range)
 *   home | reopen                      the home key, back to the app from the recent apps
 *   connect                            the live view's connect event (8196, as Session.connected sends it)
 *   storage MB                         the phone's free storage
 *   camera mode-key|power-key|charger on|charger off|battery N|card S|card-full|slow-card
 *                                      what happens on the camera itself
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
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
        }
        camera.stop();
    }
}
