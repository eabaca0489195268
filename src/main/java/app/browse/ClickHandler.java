/*
 * Dispatches a single stored code to the owning BaseActivity, with zero delay, each time a dialog
 * button wired to it is clicked, regardless of which one.
 */
package app.browse;

import android.content.Context;
import android.content.DialogInterface;

import com.obvato.contour4k.BaseActivity;

    final class ClickHandler implements DialogInterface.OnClickListener {
        final Context context;
        final int     code;
        ClickHandler(Context context, int code) {
            this.context = context;
            this.code    = code;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ((BaseActivity)context).sendDelayed(code, 0L);
        }
    }
