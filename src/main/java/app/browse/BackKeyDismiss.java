/*
 * On a back-key press, closes the shared progress dialog held in UiDialogs rather than the dialog
 * passed in, then sends the stored code through the activity with zero delay.
 */
package app.browse;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obvato.contour4k.BaseActivity;

    final class BackKeyDismiss implements DialogInterface.OnKeyListener {
        final Context context;
        final int     code;
        BackKeyDismiss(Context context, int code) {
            this.context = context;
            this.code    = code;
        }
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                UiDialogs.progressDialog.dismiss();
                ((BaseActivity)context).sendDelayed(code, 0L);
            }
            // Returning false lets the dialog's own key handling run as well.
            return false;
        }
    }
