/*
 * Mirrors each edit of the password field into controller.password. Text is accepted only at 8 to
 * 32 characters, all between 0x20 and 0x7E. WlanClickListener reads the resulting flag when Done
 * is pressed.
 */
package com.obvato.contour4k;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Validates the password on every edit and stores the result in controller.passwordCorrectFormat.
 */
class WlanPasswordWatcher implements TextWatcher {

    final UI_WLANViewController controller;

    WlanPasswordWatcher(UI_WLANViewController ctrl) {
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
        controller.password = tmp;
        // Examples: "abc" (3 characters) is too short, "password1" (9) passes the length check,
        // and any 33-character text is too long.
        if (tmp.length() < 8) {
            //not correct password
            controller.log("Password too short", 1);
            controller.passwordCorrectFormat = false;
        } else if (tmp.length() >= 8 && tmp.length() <= 32) {
            // The flag is set true first; the loop below can only turn it false.
            controller.passwordCorrectFormat = true;

            // only printable ASCII is accepted
            for (int ii = 0; ii < tmp.length(); ii++) {
                char char_current;

                char_current = tmp.charAt(ii);

                // The first character outside the range ends the check. For "passwörd1", 'ö' is
                // 0xF6, above 0x7E, so position 5 is logged and the flag becomes false.
                if (char_current < 0x20 || char_current > 0x7E) {
                    controller.log("Password: ****, position " + ii, 1);
                    controller.log("PasswordCorrectFormat to false", 1);
                    controller.passwordCorrectFormat = false;
                    break;
                }
            }
        } else {
            //not correct password
            controller.log("Password too long", 1);
            controller.passwordCorrectFormat = false;
        }
    }
}
