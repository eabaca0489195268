/*
 * On any button click, hands the stored code to the activity with zero delay; the button index is
 * not read, so positive, negative and neutral buttons all behave alike.
 */
package app.browse;

import android.content.Context;
import android.content.DialogInterface;

import com.obvato.contour4k.BaseActivity;

    final class ClickDispatch implements DialogInterface.OnClickListener {
        final Context context;
        final int     code;
        ClickDispatch(Context context, int code) {
            this.context = context;
            this.code    = code;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ((BaseActivity)context).sendDelayed(code, 0L);
        }
    }
