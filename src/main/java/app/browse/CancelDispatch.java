/*
 * Sends a fixed code through the activity's sendDelayed with no delay once the attached dialog is
 * cancelled, whatever caused the cancel.
 */
package app.browse;

import android.content.Context;
import android.content.DialogInterface;

import com.obvato.contour4k.BaseActivity;

    final class CancelDispatch implements DialogInterface.OnCancelListener {
        final Context context;
        final int     code;
        CancelDispatch(Context context, int code) {
            this.context = context;
            this.code    = code;
        }
        @Override
        public void onCancel(DialogInterface dialog) {
            ((BaseActivity)context).sendDelayed(code, 0L);
        }
    }
