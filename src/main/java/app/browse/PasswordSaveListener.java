/*
 * Click callback for the password prompt: it copies the stored SSID and the text field's current
 * contents into modeMain.cameraState.mediaState, then posts buttonIds[1] with zero delay through
 * the context's sendDelayed.
 */
package app.browse;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.obvato.contour4k.BaseActivity;
import com.obvato.contour4k.UI_ModeMain;

final class PasswordSaveListener
		implements DialogInterface.OnClickListener
{
	final UI_ModeMain modeMain;
	final String ssid;
	final EditText editText;
	final Context context;
	final int[] buttonIds;

	PasswordSaveListener(
			UI_ModeMain modeMain, String ssid, EditText edit, Context ctx, int[] btnIds)
	{
		this.modeMain = modeMain;
		this.ssid = ssid;
		this.editText = edit;
		this.context = ctx;
		this.buttonIds = btnIds;
	}

	@Override
	public void onClick(
			DialogInterface dialogInterface, int arg1)
	{
		// Both values are stored before the message is posted, so whatever handles buttonIds[1]
		// can read them.
		this.modeMain.cameraState.mediaState.ssid = this.ssid;
		this.modeMain.cameraState.mediaState.password = this.editText.getText().toString();
		((BaseActivity)this.context).sendDelayed(this.buttonIds[1], 0);
	}
}
