/*
 * Mirrors each edit of the SSID field into controller.ssid. Text is accepted only at 8 to 32
 * printable ASCII characters, and not when every character is a space. WlanClickListener reads the
 * resulting flag when Done is pressed.
 */
package com.obvato.contour4k;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Validates the SSID on every edit and stores the result in controller.ssidCorrectFormat.
 */
class WlanSsidWatcher implements TextWatcher {

    final UI_WLANViewController controller;

    WlanSsidWatcher(UI_WLANViewController ctrl) {
        controller = ctrl;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String tmp = editable.toString();
        controller.ssid = tmp;
        // Examples: "home" (4 characters) is too short, "homewifi" (8) passes the length check,
        // and a 33-character name is too long.
        if (tmp.length() < 8) {
            controller.log("SSIDCorrectFormat too short", 1);
            controller.ssidCorrectFormat = false;
        } else if (tmp.length() >= 8 && tmp.length() <= 32) {
            int cnt = 0;
            // The flag starts true; later checks can only turn it false.
            controller.ssidCorrectFormat = true;

            // only printable ASCII is accepted; spaces are counted to reject an all-space SSID
            for (int ii = 0; ii < tmp.length(); ii++) {
                char char_current;

                char_current = tmp.charAt(ii);

                // Unlike the password check, the loop does not stop at a bad character, so each
                // one is logged (the text, the character and its code) and every space is still
                // counted.
                if (char_current < 0x20 || char_current > 0x7E) {
                    controller.log("" + tmp, 1);
                    controller.log("" + char_current, 1);
                    controller.log("" + (int) char_current, 1);
                    controller.log("SSIDCorrectFormat to false", 1);
                    controller.ssidCorrectFormat = false;
                }
                // A space is 0x20, which is inside the accepted range, so spaces pass the range
                // check and are only counted here.
                if (char_current == ' ') {
                    cnt++;
                }
            }
            // Example: eight spaces give cnt 8, equal to the length, so the SSID is rejected; "my
            // wifi1" has one space and is accepted.
            if (cnt == tmp.length()) {
                controller.log("SSIDCorrectFormat all are space", 1);
                controller.ssidCorrectFormat = false;
            }
        } else {
            controller.log("SSIDCorrectFormat too long", 1);
            controller.ssidCorrectFormat = false;
        }
    }
}
