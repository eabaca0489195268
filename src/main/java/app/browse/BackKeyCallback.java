/*
 * Turns a back-key press on a dialog into a code sent through the owning activity, which must be a
 * BaseActivity or the cast throws ClassCastException.
 */
package app.browse;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obvato.contour4k.BaseActivity;

    final class BackKeyCallback implements DialogInterface.OnKeyListener {
        final Context context;
        final int     code;
        BackKeyCallback(Context context, int code) {
            this.context = context;
            this.code    = code;
        }
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the press is matched, not the release, so one tap sends the code once rather
            // than twice.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                dialog.dismiss();
                ((BaseActivity)context).sendDelayed(code, 0L);
            }
            return false;
        }
    }
