/*
 * Negative-button callback of a three-button dialog: posts buttonIds[2] with zero delay through
 * the context's sendDelayed; the positive and neutral listeners use indexes 0 and 1.
 */
package app.browse;

import android.content.Context;
import android.content.DialogInterface;

import com.obvato.contour4k.BaseActivity;

final class ThreeButtonNegativeListener
		implements DialogInterface.OnClickListener
{
	final Context context;
	final int[] buttonIds;

	ThreeButtonNegativeListener(Context ctx, int[] btnIds)
	{
		this.context = ctx;
		this.buttonIds = btnIds;
	}

	@Override
	public void onClick(
			DialogInterface dialogInterface, int arg1)
	{
		((BaseActivity)this.context).sendDelayed(
				this.buttonIds[2], 0L);
	}
}
