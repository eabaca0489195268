/*
 * Handles the debug page's two buttons. Return posts message 21 to the page. OK parses the typed
 * number into both the page's logLevel and the shared DebugUtil threshold, which affects all later
 * logging.
 */
package com.obvato.contour4k;

import android.view.View;
import com.main.Lib.DebugUtil;

class DebugPageClickListener
  implements View.OnClickListener
{
  final UI_DebugPage page;

  DebugPageClickListener(UI_DebugPage page)
  {
    this.page = page;
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.IB_ui_debugpage_btnReturn:
      this.page.sendDelayed(21, 0L);
      break;
    case R.id.B_ui_debugpage_btnOK:
      // Empty or non-numeric input leaves both levels unchanged.
      try
      {
        this.page.logLevel = Integer.parseInt(this.page.levelEditText.getText().toString());
        DebugUtil.LOG_THRESHOLD = this.page.logLevel;
      }
      catch (NumberFormatException e)
      {
      }
      break;
    default:
      break;
    }
  }
}
