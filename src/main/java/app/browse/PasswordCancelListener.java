/*
 * Click callback that posts buttonIds[0] with zero delay through the context's sendDelayed; it
 * shares the button array layout with PasswordSaveListener, which posts index 1.
 */
package app.browse;

import android.content.Context;
import android.content.DialogInterface;

import com.obvato.contour4k.BaseActivity;

final class PasswordCancelListener
		implements DialogInterface.OnClickListener
{
	final Context context;
	final int[] buttonIds;

	PasswordCancelListener(Context ctx, int[] btnIds)
	{
		this.context = ctx;
		this.buttonIds = btnIds;
	}

	@Override
	public void onClick(
			DialogInterface dialogInterface,
			int arg1)
	{
		((BaseActivity)this.context).sendDelayed(
				this.buttonIds[0], 0);
	}
}
