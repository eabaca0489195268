/*
 * Positive-button callback of a three-button dialog: posts buttonIds[0] with zero delay through
 * sendDelayed of the context, which must be a BaseActivity.
 */
package app.browse;

import android.content.Context;
import android.content.DialogInterface;

import com.obvato.contour4k.BaseActivity;

final class ThreeButtonPositiveListener
		implements DialogInterface.OnClickListener
{
	final Context context;
	final int[] buttonIds;

	ThreeButtonPositiveListener(Context ctx, int[] btnIds)
	{
		this.context = ctx;
		this.buttonIds = btnIds;
	}

	@Override
	public void onClick(
			DialogInterface dialogInterface, int arg1)
	{
		((BaseActivity)this.context).sendDelayed(this.buttonIds[0], 0);
	}
}
