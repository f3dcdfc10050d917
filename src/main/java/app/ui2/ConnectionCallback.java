/*
 * Handles messages for one of two activities, picked by mode. Mode 0 finishes a GPS fix on
 * CustomerAddEditV1. On success it stores the coordinates, and if the form validates and is not
 * yet saved, it cancels the GPS timer and saves. On success, timeout or exception it dismisses the
 * progress dialog and stops location updates. Any other mode tracks a Bluetooth device link for
 * IncoTexActivity: it updates the status text and pair button, and restarts the polling thread
 * once the device passes a date-time check.
 */
package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnapppresales.incotexfpd.IncoTexActivity;
import com.evdenor.xnappsales.R;

import bluetooth.chat.PollingTask;
import app.print.StringHelper;
import app.util4.AppHelper;
import app.util4.LocationTracker;
import app.util4.MessageBuilder;

public final class ConnectionCallback
  extends Handler
{
  public final int mode;
  public final Activity activity;
  
  public ConnectionCallback(Activity activity, int mode)
  {
    this.mode = mode;
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    switch (mode)
    {
    case 0: 
      {
        CustomerAddEditV1 edit = (CustomerAddEditV1)activity;
        try
        {
          // what 0 means the fix succeeded, and any other value is reported as a GPS timeout.
          if (message.what == 0)
          {
            MessageBuilder.create(edit, 1, 4, edit.getString(R.string.Msg_GeoCodeSuccessfull)).show();
            edit.longitudeValue = String.valueOf(edit.longitude);
            edit.latitudeValue = String.valueOf(edit.latitude);
            Dialog progress = edit.gpsPgDialog;
            if ((progress != null) && (progress.isShowing())) {
              edit.gpsPgDialog.dismiss();
            }
            // The customer is saved only when the form validates and customerSaved is still false.
            // The GPS timer is cancelled before saving.
            if ((edit.validateData()) && (!edit.customerSaved))
            {
              edit.gpsTimer.cancel();
              edit.saveCustomer();
            }
          }
          else
          {
            CustomerAddEditV1.showGpsError(edit, edit.getString(R.string.LblText_GpsTimeOut));
            Dialog progress = edit.gpsPgDialog;
            if ((progress != null) && (progress.isShowing())) {
              edit.gpsPgDialog.dismiss();
            }
          }
          // Updates are stopped after both success and timeout, and again in the catch block, so
          // the tracker is stopped however the message ends.
          LocationTracker tracker = edit.gpsTracker;
          if (tracker != null) {
            tracker.stopUpdates();
          }
        }
        catch (Exception e)
        {
          CustomerAddEditV1.showGpsError(edit, edit.getString(R.string.LblText_GpsExceptionOccured));
          Dialog progress = edit.gpsPgDialog;
          if ((progress != null) && (progress.isShowing())) {
            edit.gpsPgDialog.dismiss();
          }
          LocationTracker tracker = edit.gpsTracker;
          if (tracker != null) {
            tracker.stopUpdates();
          }
          AppHelper.logException("updateHandler", e, ConnectionCallback.class.getSimpleName());
        }
        return;
      }
    default: 
      {
        IncoTexActivity incoTex = (IncoTexActivity)activity;
        int what = message.what;
        // what 1 carries a connection state in arg1, 4 carries the connected device name, and 5
        // carries toast text. Any other code is ignored.
        if (what != 1)
        {
          if (what != 4)
          {
            if (what == 5) {
              MessageBuilder.create(incoTex.getApplicationContext(), 0, 1, message.getData().getString("toast")).show();
            }
          }
          else
          {
            // The device name is kept in pendingMessage so that later status lines, such as the
            // state 3 texts, can show it.
            incoTex.pendingMessage = message.getData().getString("device_name");
            MessageBuilder.create(incoTex.getApplicationContext(), 0, 1, "Connected to " + incoTex.pendingMessage).show();
          }
        }
        else
        {
          int state = message.arg1;
          // States 0 and 1 show not connected and 2 shows connecting, each clearing running. State
          // 3 sets running. Any other arg1 leaves both the text and the flag unchanged.
          if ((state == 0) || (state == 1))
          {
            incoTex.statusView.setText("Not Connected");
            incoTex.running = false;
          }
          else if (state == 2)
          {
            incoTex.statusView.setText("Connecting ...");
            incoTex.running = false;
          }
          else if (state == 3)
          {
            incoTex.statusView.setText(StringHelper.build(new StringBuilder("Connected to  "), incoTex.pendingMessage, "  Test ..."));
            // running becomes true as soon as state 3 arrives, before the device check, so the
            // button reads unpair even when the check fails.
            incoTex.running = true;
            if (incoTex.frameBuffer.checkDeviceDateTime(false))
            {
              incoTex.statusView.setText(StringHelper.build(new StringBuilder("Connected to  "), incoTex.pendingMessage, "  OK"));
              PollingTask task = incoTex.pollingTask;
              if (task != null) {
                task.active = true;
              }
              // Restart the polling thread, waiting up to three short sleeps while the task is still busy
              synchronized (incoTex)
              {
                // Makes up to three attempts. While pollingTask.running is true, it sleeps 10 ms
                // and retries, and after three busy checks the loop ends without starting a
                // thread. Otherwise the previous listener thread is interrupted and a new one runs
                // pollingTask. An interrupt during the sleep also ends the loop with no new
                // thread.
                int attempts = 0;
                while (attempts < 3)
                {
                  try
                  {
                    if (incoTex.pollingTask.running)
                    {
                      Thread.sleep(10L);
                      attempts++;
                      continue;
                    }
                    Thread previous = incoTex.listenerThread;
                    if (previous != null) {
                      previous.interrupt();
                    }
                    (incoTex.listenerThread = new Thread(incoTex.pollingTask)).start();
                  }
                  catch (InterruptedException e) {}
                  break;
                }
              }
            }
            else
            {
              incoTex.statusView.setText(StringHelper.build(new StringBuilder("Connection to  "), incoTex.pendingMessage, "  Failed"));
            }
          }
          // The button label follows running after every state message, so states 0 to 2 show pair
          // and state 3 shows unpair.
          incoTex.pairButton.setText(incoTex.getResources().getString(incoTex.running ? R.string.unpair : R.string.pair));
        }
        return;
      }
    }
  }
}
