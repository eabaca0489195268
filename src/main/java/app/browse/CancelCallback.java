/*
 * Forwards the stored code, with zero delay, to the activity whenever the dialog it is attached to
 * is cancelled; the context must be a BaseActivity for the cast to succeed.
 */
package app.browse;

import android.content.Context;
import android.content.DialogInterface;

import com.obvato.contour4k.BaseActivity;

    final class CancelCallback implements DialogInterface.OnCancelListener {
        final Context context;
        final int     code;
        CancelCallback(Context context, int code) {
            this.context = context;
            this.code    = code;
        }
        @Override
        public void onCancel(DialogInterface dialog) {
            ((BaseActivity)context).sendDelayed(code, 0L);
        }
    }
