/*
 * Toggles whether the password is visible. Unchecked sets the masked text input type and the off
 * drawable; checked sets the visible-password type and the on drawable. Each branch also stores a
 * dialog code, which WlanHandler case 1536 later copies into dialogState.
 */
package com.obvato.contour4k;

import android.text.InputType;
import android.widget.CompoundButton;

class WlanShowPasswordListener implements CompoundButton.OnCheckedChangeListener {

    final UI_WLANViewController controller;

    WlanShowPasswordListener(UI_WLANViewController ctrl) {
        controller = ctrl;
    }

    @Override
    public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
        if (!isChecked) {
            controller.pendingDialog = 12292;
            controller.passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            // Changing the input type can move the cursor, so it is placed back at the end of the
            // text.
            controller.passwordEditText.setSelection(controller.passwordEditText.getText().length());
            controller.passwordToggle.setButtonDrawable(controller.getResources().getDrawable(R.drawable.setting_wifi_checkbox_off));
        } else {
            controller.pendingDialog = 12291;
            controller.passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            controller.passwordEditText.setSelection(controller.passwordEditText.getText().length());
            controller.passwordToggle.setButtonDrawable(controller.getResources().getDrawable(R.drawable.setting_wifi_checkbox_on));
        }
    }
}
