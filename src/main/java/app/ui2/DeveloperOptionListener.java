package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import android.provider.Settings;
import com.evdenor.xnapppresales.forms.CustomerProfile;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.util4.AppHelper;

/**
 * Mode 0 opens the system developer settings (CustomerProfile, MainMenu). Any other mode opens the Play
 * Store page for the print service from PrintTransaction. The which argument is ignored, so every
 * button runs the same action.
 */
public final class DeveloperOptionListener
  implements DialogInterface.OnClickListener
{
  public final int mode;
  public final VelmetixBaseActivity activity;
  
  public DeveloperOptionListener(int mode, VelmetixBaseActivity activity)
  {
    this.mode = mode;
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    switch (mode)
    {
    case 0: 
      {
        AppHelper.writeLogWithLevel(3, "OK Clicked for displayDeveloperOptionDisableAlertBox", DeveloperOptionListener.class.getSimpleName(), "NAV");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        activity.startActivity(intent);
        return;
      }
    default: 
      {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brother.printservice"));
        ((PrintTransaction)activity).startActivity(intent);
        return;
      }
    }
  }
}
