/*
 * Sends codes[1] through the activity with zero delay on any click, ignoring which button fired;
 * the array must hold at least two entries, since a one-element array throws
 * ArrayIndexOutOfBoundsException here.
 */
package app.browse;

import android.content.Context;
import android.content.DialogInterface;

import com.obvato.contour4k.BaseActivity;

    final class SecondItemClickCallback implements DialogInterface.OnClickListener {
        final Context context;
        final int[]   codes;
        SecondItemClickCallback(Context context, int[] codes) {
            this.context = context;
            this.codes   = codes;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ((BaseActivity)context).sendDelayed(codes[1], 0L);
        }
    }
