/*
 * Swaps a checkbox's button image between the Wi-Fi on and off drawables whenever its checked
 * state changes; no controller state is touched.
 */
package com.obvato.contour4k;

import android.widget.CompoundButton;

class WlanCheckboxDrawableListener implements CompoundButton.OnCheckedChangeListener {

    final UI_WLANViewController controller;

    WlanCheckboxDrawableListener(UI_WLANViewController ctrl) {
        controller = ctrl;
    }

    @Override
    public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
        if (isChecked) {
            cb.setButtonDrawable(R.drawable.setting_wifi_checkbox_on);
        } else {
            cb.setButtonDrawable(R.drawable.setting_wifi_checkbox_off);
        }
    }
}
