package app.browse;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import com.obvato.contour4k.BaseActivity;

/**
 * Key handler that swallows every key; only back dismisses the shared dialog and posts
 * action 1.
 */
final class BackKeyListener
		implements DialogInterface.OnKeyListener
{
	final Context context;

	BackKeyListener(Context ctx)
	{
		this.context = ctx;
	}

	@Override
	public boolean onKey(
			DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("", "000000000KeyEvent.KEYCODE_BACK0000000000");
			UiDialogs.dialog.dismiss();
			((BaseActivity)this.context).sendDelayed(1, 0);
		}
		// Returning true for all keys keeps the dialog from reacting to any key on its own.
		return true;
	}
}
