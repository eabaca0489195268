/*
 * Closes a dialog when back is pressed and forwards the stored code to the BaseActivity it was
 * built with, using zero delay.
 */
package app.browse;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obvato.contour4k.BaseActivity;

    final class BackKeyHandler implements DialogInterface.OnKeyListener {
        final Context context;
        final int     code;
        BackKeyHandler(Context context, int code) {
            this.context = context;
            this.code    = code;
        }
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                dialog.dismiss();
                ((BaseActivity)context).sendDelayed(code, 0L);
            }
            // False marks the event as not consumed, so the dialog still applies its default
            // back-key handling.
            return false;
        }
    }
