package app.browse;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.obvato.contour4k.BaseActivity;
import com.obvato.contour4k.UI_ModeMain;

    /**
     * Click listener that saves the check box choice to the main screen before posting the code.
     */
    final class CheckBoxClickCallback implements DialogInterface.OnClickListener {
        final CheckBox    checkBox;
        final UI_ModeMain main;
        final Context     context;
        final int         code;
        CheckBoxClickCallback(CheckBox checkBox, UI_ModeMain main, Context context, int code) {
            this.checkBox = checkBox;
            this.main     = main;
            this.context  = context;
            this.code     = code;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The value is inverted: a ticked box means "show again" is false, so the skip flag
            // is stored as true, and an unticked box the other way round.
            boolean showAgain = ! checkBox.isChecked();
            // The setting is stored before the message is posted, so whatever handles the code
            // sees the new value.
            main.setSkipMessage(!showAgain);
            ((BaseActivity)context).sendDelayed(code, 0L);
        }
    }
