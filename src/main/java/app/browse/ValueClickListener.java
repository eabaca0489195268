/*
 * Click callback that ignores which button was pressed and posts its single stored action with
 * zero delay through sendDelayed of the context, a BaseActivity.
 */
package app.browse;

import android.content.Context;
import android.content.DialogInterface;

import com.obvato.contour4k.BaseActivity;

final class ValueClickListener
		implements DialogInterface.OnClickListener
{
	final Context context;
	final int action;

	ValueClickListener(Context ctx, int act)
	{
		this.context = ctx;
		this.action = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1)
	{
		((BaseActivity)this.context).sendDelayed(this.action, 0);
	}
}
