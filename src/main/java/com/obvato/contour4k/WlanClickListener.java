/*
 * Handles the Done and Cancel buttons of the WLAN screen. Done submits ssid and password only when
 * both text watchers have marked them valid: it posts 769 and shows a completion dialog with code
 * 1536. Otherwise Done shows a warning with code 770. Cancel marks both fields valid and posts 22.
 */
package com.obvato.contour4k;

import android.view.View;

import app.browse.UiDialogs;

class WlanClickListener implements View.OnClickListener {

    final UI_WLANViewController controller;

    WlanClickListener(UI_WLANViewController ctrl) {
        controller = ctrl;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone: {
                // entering "dbgmode" with an empty password three times opens the debug page
                if (controller.ssidEditText.getText().toString().equals("dbgmode")
                        && controller.passwordEditText.getText().toString().equalsIgnoreCase("")) {
                    // Example: three Done taps with "dbgmode" and an empty password raise the
                    // count to 1, 2 and then 3, which posts 25 once. A fourth tap makes it 4 and
                    // posts nothing. Any other Done tap resets the count to 0.
                    controller.debugModeCount++;
                    if (controller.debugModeCount == 3)
                        controller.send(25);
                } else {
                    if (controller.ssidCorrectFormat && controller.passwordCorrectFormat) {
                        controller.debugModeCount = 0;
                        // Submitting
                        controller.ssid = controller.ssidEditText.getText().toString();
                        controller.password = controller.passwordEditText.getText().toString();
                        controller.send(769);
                        // dialogState is set before the dialog is shown; 12289 marks success and
                        // 12290 failure.
                        controller.modeMain.dialogState = 12289;
                        UiDialogs.showPositiveButton(
                                controller,
                                true,
                                false,
                                null,
                                controller.getResources().getString(R.string.complete),
                                controller.getResources().getString(R.string.ok),
                                1536);
                    } else {
                        controller.log("SSIDCorrectFormat :" + controller.ssidCorrectFormat + " PasswordCorrectFormat :" + controller.passwordCorrectFormat, 1);
                        controller.debugModeCount = 0;
                        controller.modeMain.dialogState = 12290;
                        UiDialogs.showPositiveButton(
                                controller,
                                true,
                                false,
                                controller.getResources().getString(R.string.warning),
                                controller.getResources().getString(R.string.wlan_fail_hint),
                                controller.getResources().getString(R.string.ok),
                                770);
                    }
                }
                break;
            }

            case R.id.btncancel: {
                // Both flags are reset to true so that a rejected entry does not carry over.
                controller.ssidCorrectFormat = true;
                controller.passwordCorrectFormat = true;
                controller.send(22);
                break;
            }
        }
    }
}
