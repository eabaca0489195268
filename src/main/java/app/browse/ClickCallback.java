/*
 * Sends one fixed code through the BaseActivity's sendDelayed on any dialog button click; the
 * which argument is ignored, so every button it is set on sends the same code.
 */
package app.browse;

import android.content.Context;
import android.content.DialogInterface;

import com.obvato.contour4k.BaseActivity;

    final class ClickCallback implements DialogInterface.OnClickListener {
        final Context context;
        final int     code;
        ClickCallback(Context context, int code) {
            this.context = context;
            this.code    = code;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ((BaseActivity)context).sendDelayed(code, 0L);
        }
    }
