/*
 * Sends codes[0] through the activity with zero delay on any click; an empty array throws
 * ArrayIndexOutOfBoundsException, and the array is kept by reference, so later writes to it change
 * what is sent.
 */
package app.browse;

import android.content.Context;
import android.content.DialogInterface;

import com.obvato.contour4k.BaseActivity;

    final class FirstItemClickCallback implements DialogInterface.OnClickListener {
        final Context context;
        final int[]   codes;
        FirstItemClickCallback(Context context, int[] codes) {
            this.context = context;
            this.codes   = codes;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ((BaseActivity)context).sendDelayed(codes[0], 0L);
        }
    }
