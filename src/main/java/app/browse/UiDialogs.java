/*
 * Keeps at most one tracked alert dialog and one tracked progress dialog in static fields,
 * together with the activity that opened them. Each show method first dismisses and clears both
 * tracked dialogs when called from the owning context. If asked to show, it then builds a new
 * dialog, wires its buttons and cancel keys to action codes, and records the calling context as
 * owner. The update methods act on whichever progress dialog is tracked. A lock set by
 * showLockedPositiveDialog makes every show, update and dismiss call return early until the locked
 * dialog is dismissed.
 */
package app.browse;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obvato.contour4k.BaseActivity;
import com.obvato.contour4k.R;
import com.obvato.contour4k.UI_ModeMain;

public class UiDialogs {
    /**
     * Only the methods of this class set this back to null, so it can still refer to a dialog the
     * user has already closed.
     */
    static Dialog dialog = null;
    /**
     * The tracked progress or spinner dialog; the update methods write to it without checking
     * which activity owns it.
     */
    static ProgressDialog progressDialog = null;
    /**
     * The activity passed to the last show call that displayed something; the context comparisons
     * below decide whether existing dialogs are dismissed.
     */
    private static BaseActivity owner = null;
    /**
     * Set by showLockedPositiveDialog and cleared only by that dialog's dismiss listener.
     */
    private static boolean locked = false;
    private static final String TAG = "SnapCam_LE_UiDialog";
    /**
     * Reports from the tracked references, not from actual visibility: it returns true for the
     * owner even after the user closed a dialog, and false for any other context even while a
     * dialog is on screen.
     */
    public static boolean isShowing (Context context) {
        if (context.equals(owner)) {
            if ((progressDialog != null) || (dialog != null)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Only the owner may dismiss, and not while locked; both references are cleared even if one
     * was already null.
     */
    public static void dismissDialog (Context context) {
        if (locked || !context.equals(owner)) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public static void showMessage (Context context, boolean isShow, boolean isCancel, String title, String message) {
        if (locked) {
            return;
        }
        // For a non-owner context the existing dialogs are neither dismissed nor cleared; only the
        // new dialog below is then tracked, and if isShow is false the call does nothing at all.
        if (context.equals(owner)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (isShow) {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
            if (title != null) {
                localBuilder.setTitle(title);
            }
            localBuilder.setCancelable(isCancel);
            localBuilder.setMessage(message);
            dialog = localBuilder.show();
            // The cast requires context to be a BaseActivity; any other Context throws
            // ClassCastException after the dialog is already on screen.
            owner = (BaseActivity) context;
        }
    }


    public static void showMessageWithCancel(Context context, boolean show, boolean cancelable, String title, String message, int cancelAction) {
        if (locked) {
            return;
        }
        if (context.equals(owner)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (show) {
            Builder localBuilder = new Builder(context);
            if (title != null) {
                localBuilder.setTitle(title);
            }
            localBuilder.setCancelable(cancelable);
            // cancelAction goes to both this listener and the key listener, so cancelling and key
            // presses are reported with the same action code.
            localBuilder.setOnCancelListener(new CancelListener(context, cancelAction));
            localBuilder.setOnKeyListener(new BackKeyCallback(context, cancelAction));
            localBuilder.setMessage(message);
            dialog = localBuilder.show();
            owner = (BaseActivity) context;
        }

    }

    /**
     * Showing first and then setting locked means the call that sets the lock still gets its
     * dialog shown; later calls are then ignored until that dialog is closed.
     */
    public static void showLockedPositiveDialog(Context context, boolean show, boolean cancelable, String title, String message, String posText, int posAction, boolean lock) {
        if (locked) {
            return;
        }
        showPositiveButton(context, show, cancelable, title, message, posText, posAction);
        // With show false the lock stays off, so no listener is attached to a dialog that was not
        // created.
        locked = lock && show;
        if (locked) {
            // dismissDialog returns early while locked, so only the dialog's own dismissal, such
            // as an AlertDialog button closing it, clears the lock.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    locked = false;
                }
            });
        }
    }

    /**
     * One button labelled posText, whose click is dispatched with posAction. No cancel or key
     * listener is set, so cancelling, when allowed, passes no action code.
     */
    public static void showPositiveButton(Context context, boolean show, boolean cancelable, String title, String message, String posText, int posAction) {
        if (locked) {
            return;
        }
        if (context.equals(owner)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (show) {
            Builder localBuilder = new Builder(context);
            if (title != null) {
                localBuilder.setTitle(title);
            }
            localBuilder.setCancelable(cancelable);
            localBuilder.setMessage(message);
            localBuilder.setPositiveButton(posText, new ClickDispatch(context, posAction));
            dialog = localBuilder.show();
            owner = (BaseActivity) context;
        }
    }

    /**
     * Like showPositiveButton, with cancelAction also given to the cancel and key listeners.
     */
    public static void showPositiveAndCancel(Context context, boolean show, boolean cancelable, String title, String message, String posText, int posAction, int cancelAction) {
        if (locked) {
            return;
        }
        if (context.equals(owner)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (show) {
            Builder localBuilder = new Builder(context);
            if (title != null) {
                localBuilder.setTitle(title);
            }
            localBuilder.setCancelable(cancelable);
            localBuilder.setOnCancelListener(new CancelCallback(context, cancelAction));
            localBuilder.setOnKeyListener(new BackKeyHandler(context, cancelAction));
            localBuilder.setMessage(message);
            localBuilder.setPositiveButton(posText, new ClickHandler(context, posAction));
            dialog = localBuilder.show();
            owner = (BaseActivity) context;
        }
    }


    /**
     * The content comes from a layout holding the message text and a checkbox that starts checked;
     * the checkbox, modeMain and posAction are all handed to the button's click callback.
     */
    public static void showGuideDialog(Context context, UI_ModeMain modeMain, boolean show, boolean cancelable, String title, String message, String posText, int posAction) {
        if (locked) {
            return;
        }
        if (context.equals(owner)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (show) {
            Builder localBuilder = new Builder(context);
            final View v = LayoutInflater.from(context).inflate(R.layout.style_liveview_user_guide, null);
            final TextView tv = (TextView) v.findViewById(R.id.TV_ui_liveview_GuideMSG);
            final CheckBox cb = (CheckBox) v.findViewById(R.id.CB_ui_liveview_GuideCheck);
            tv.setText(message);
            cb.setText(R.string.guide_checkbox_msg);
            cb.setChecked(true);
            localBuilder.setView(v);
            if (title != null) {
                localBuilder.setTitle(null);
            }
            localBuilder.setCancelable(cancelable);
            localBuilder.setPositiveButton(posText, new CheckBoxClickCallback(cb, modeMain, context, posAction));
            dialog = localBuilder.show();
            owner = (BaseActivity) context;
        }
    }


    /**
     * buttonLabels needs at least two entries, or an ArrayIndexOutOfBoundsException is thrown
     * before the new dialog is shown; the whole actions array is passed to both callbacks.
     */
    public static void showTwoButtonDialog(Context context, boolean show, boolean cancelable, String title, String message, String buttonLabels[], int actions[]) {
        if (locked) {
            return;
        }
        if (context.equals(owner)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (show) {
            Builder localBuilder = new Builder(context);
            if (title != null) {
                localBuilder.setTitle(title);
            }
            localBuilder.setCancelable(cancelable);
            localBuilder.setMessage(message);
            localBuilder.setPositiveButton(buttonLabels[0], new FirstItemClickCallback(context, actions));
            localBuilder.setNegativeButton(buttonLabels[1], new SecondItemClickCallback(context, actions));
            dialog = localBuilder.show();
            owner = (BaseActivity) context;
        }
    }

    /**
     * The positive button (label 0) gets the cancel listener, and the negative button (label 1)
     * gets the save listener, which receives the EditText; the text watcher is attached before the
     * dialog is shown.
     */
    public static void showPasswordDialog (Context context, UI_ModeMain modeMain, boolean show, boolean cancelable, String title, String buttonLabels[], int actions[]) {
        if (locked) {
            return;
        }
        if (context.equals(owner)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (show) {
            Builder localBuilder = new Builder(context);
            final View v = LayoutInflater.from(context).inflate(R.layout.style_wifimenu_password, null);
            final TextView tv = (TextView) v.findViewById(R.id.TV_style_wifimenu_password);
            final EditText et = (EditText) v.findViewById(R.id.ET_style_wifimenu_passwordEditText);
            tv.setText(R.string.password);
            et.addTextChangedListener(new PasswordTextWatcher());
            localBuilder.setView(v);

            if (title != null) {
                localBuilder.setTitle(title);
            }

            localBuilder.setCancelable(cancelable);

            localBuilder.setPositiveButton(buttonLabels[0], new PasswordCancelListener(context, actions));
            localBuilder.setNegativeButton(buttonLabels[1], new PasswordSaveListener(modeMain, title, et, context, actions));

            // The negative button is the save button; it starts disabled until the watcher enables
            // it.
            dialog = localBuilder.show();
            // Buttons exist only after show() has created them, so the disabling call must follow
            // show rather than being set on the builder.
            owner = (BaseActivity) context;
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
        }
    }

    /**
     * Labels 0, 1 and 2 go to the positive, neutral and negative buttons; the key listener
     * receives only the context and no action code, and no cancel listener is set.
     */
    public static void showThreeButtonDialog(Context context, boolean show, boolean cancelable, String title, String message, String buttonLabels[], int actions[]) {
        if (locked) {
            return;
        }
        if (context.equals(owner)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (show) {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
            if (title != null) {
                localBuilder.setTitle(title);
            }
            localBuilder.setCancelable(cancelable);
            localBuilder.setOnKeyListener(new BackKeyListener(context));
            localBuilder.setMessage(message);
            localBuilder.setPositiveButton(buttonLabels[0], new ThreeButtonPositiveListener(context, actions));
            localBuilder.setNeutralButton(buttonLabels[1], new ThreeButtonNeutralListener(context, actions));
            localBuilder.setNegativeButton(buttonLabels[2], new ThreeButtonNegativeListener(context, actions));
            dialog = localBuilder.show();
            owner = (BaseActivity) context;
        }
    }

    /**
     * A horizontal bar whose upper bound is max and whose count text uses numberFormat; the button
     * is added only when buttonLabel is non-null.
     */
    public static void showProgressDialog (Context context, boolean show, boolean cancelable, int max, String title, String buttonLabel, int action, String numberFormat) {
        if (locked) {
            return;
        }
        if (context.equals(owner)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (show) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The title argument is shown as the message; no separate dialog title is set.
            progressDialog.setMessage(title);
            progressDialog.setCancelable(cancelable);
            progressDialog.setMax(max);
            progressDialog.setProgressNumberFormat(numberFormat);
            if (buttonLabel != null) {
                progressDialog.setButton(buttonLabel, new ValueClickListener(context, action));
            }
            progressDialog.show();
            owner = (BaseActivity) context;
        }
    }

    /**
     * Same as showProgressDialog, except that negativeAction goes to the cancel and key listeners
     * and positiveAction to the optional button; no number format is set.
     */
    public static void showProgressDialogWithCancel (
            Context context, boolean show, boolean cancelable,
            int max, String title, String buttonLabel, int positiveAction, int negativeAction) {
        if (locked) {
            return;
        }
        if (context.equals(owner)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (show) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(title);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(new CancelDispatch(context, negativeAction));
            progressDialog.setOnKeyListener(new BackKeyDismiss(context, negativeAction));
            progressDialog.setMax(max);

            if (buttonLabel != null) {
                progressDialog.setButton(buttonLabel, new ClickCallback(context, positiveAction));
            }
            progressDialog.show();
            owner = (BaseActivity) context;
        }

    }


    /**
     * Acts on the tracked progress dialog whoever owns it: ("Copying", 3, 10) sets the message,
     * progress 3 and max 10. With no progress dialog tracked, it only logs.
     */
    public static void updateProgress (String title, int progress, int total) {
        if (locked) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.setMessage(title);
            progressDialog.setProgress(progress);
            progressDialog.setMax(total);
        } else {
            Log.d(TAG, "PlusProgressHorizontalUpdateMsg pointer null!");
        }
    }


    /**
     * Changes only the text and leaves progress and max as they are.
     */
    public static void updateProgressMessage (String title) {
        if (locked) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.setMessage(title);
        } else {
            Log.d(TAG, "PlusProgressHorizontalUpdateMsg pointer null!");
        }
    }


    /**
     * Adds one to the progress without changing max, which stays at whatever show or
     * updateProgress last set.
     */
    public static void incrementProgress () {
        if (locked) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.incrementProgressBy(1);
        } else {
            Log.d(TAG, "updateProgressDialogNum pointer null!");
        }
    }


    /**
     * The spinner becomes the tracked progress dialog, so the update methods act on it as well.
     */
    public static void showSpinner (Context context, boolean show, boolean cancelable, String message) {
        if (locked) {
            return;
        }
        if (context.equals(owner)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (show) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(cancelable);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(message);
            progressDialog.show();
            owner = (BaseActivity) context;
        }
    }

    /* accepts 8..size printable ASCII characters that are not all spaces */
    static boolean isValidPassword(String password, int size) {
        // With size 63: "abc" fails the length test; eight spaces fail because spaceCounter equals
        // the length; "pass word" passes; a tab anywhere fails the 32..126 check. A size below 8
        // rejects every password, and a null password throws NullPointerException.
        if ( password.length() >= 8 ) {
            if ( (password.length() >= 1) && (password.length() <= size) ) {
                int spaceCounter = 0;
                for (int i = 0; i < password.length(); i++) {
                    char c = password.charAt(i);
                    if ( (c < 32) || (c > 126) ) {
                        return false;
                    }
                    if ( c == ' ' )
                        spaceCounter++;
                }
                if ( spaceCounter != password.length() )
                    return true;
            }
        }

        return false;
    }

}
