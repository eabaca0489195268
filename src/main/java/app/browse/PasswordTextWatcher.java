package app.browse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the password dialog's save button (the negative button) only while the text is a valid
 * password.
 */
class PasswordTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Acts on whatever dialog UiDialogs currently holds; with none, edits change nothing.
        if (UiDialogs.dialog != null) {
            ((AlertDialog) UiDialogs.dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(UiDialogs.isValidPassword(s.toString(), 63));
        }
    }
}
