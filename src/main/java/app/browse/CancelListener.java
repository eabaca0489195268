/*
 * When the dialog is cancelled, posts the stored action number with zero delay through sendDelayed
 * of the context, which must be a BaseActivity or the cast fails.
 */
package app.browse;

import android.content.Context;
import android.content.DialogInterface;

import com.obvato.contour4k.BaseActivity;

final class CancelListener
		implements DialogInterface.OnCancelListener
{
	final Context context;
	final int action;

	CancelListener(Context ctx, int act)
	{
		this.context = ctx;
		this.action = act;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface)
	{
		((BaseActivity)context).sendDelayed(this.action, 0);
	}
}
