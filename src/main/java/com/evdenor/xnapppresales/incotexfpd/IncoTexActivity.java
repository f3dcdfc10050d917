/*
 * Manages a Bluetooth link to the device at AppHelper.btPrinterAddress. Received bytes are fed
 * into frameBuffer until a complete reply is held, and outgoing bytes are written to the connected
 * thread's stream. Setup follows the activity lifecycle: onCreate loads config from the
 * "IncotexFPD" preferences once. onStart either asks for Bluetooth to be enabled with request code
 * 3 or builds frameBuffer, pollingTask, the connection manager and the pair button, and
 * onActivityResult builds the same objects once enabling succeeds. onResume starts the manager and
 * connects when its state is 0, and onDestroy saves config, stops polling and stops the manager.
 */
package com.evdenor.xnapppresales.incotexfpd;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import app.ui2.ConnectionCallback;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

import bluetooth.chat.AppSettings;
import bluetooth.chat.BluetoothChatService;
import bluetooth.chat.ConnectThread;
import bluetooth.chat.ConnectedThread;
import bluetooth.chat.FiscalPrinterProtocol;
import bluetooth.chat.PairButtonListener;
import bluetooth.chat.PollingTask;

import com.evdenor.xnappsales.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

public class IncoTexActivity extends Activity
{
    public volatile boolean running;
    public Thread listenerThread;
    public BluetoothAdapter bluetoothAdapter;
    public final ConnectionCallback callback;
    public BluetoothChatService connectionManager;
    public String pendingMessage;
    public FiscalPrinterProtocol frameBuffer;
    public PollingTask pollingTask;
    public SharedPreferences prefs;
    public Button pairButton;
    public TextView statusView;

    /**
     * Assigned in both onCreate and onStart, so it follows whichever activity object ran either of
     * them last.
     */
    public static volatile IncoTexActivity instance;

    public final AppSettings config; // configuration parameters;

    public IncoTexActivity()
    {
        // These defaults hold until onCreate reads saved settings from preferences, which it does
        // only while config is not yet marked as loaded.
        config = new AppSettings();
        // Defaults
        config.importMode = 0;
        config.secureConnection = true;
        config.dateTimeFormat = "dd-MM-yy HH:mm:ss";
        config.defaultCashierIndex = 1L;
        config.defaultCashierPassword = "100000";
        config.namesMaxLength = 48;
        config.taxGroupLetters = new String[]{"A", "B", "C", "D", "E"};
        config.paymentTypeLetters = new String[]{"P", "C", "N", "D"};
        new SimpleDateFormat(config.dateTimeFormat, Locale.US);
        callback = new ConnectionCallback(this, 1);
    }


    /**
     * With a non-empty codePage the bytes are decoded in that charset and characters at or below
     * space are trimmed from both ends. Otherwise the platform default charset is used and nothing
     * is trimmed. An unknown codePage name raises UnsupportedEncodingException to the caller.
     */
    public final String decodeText(byte[] arr) throws UnsupportedEncodingException {
        if (config.codePage!=null && config.codePage.length() > 0) return new String(arr, config.codePage).trim();
        else return new String(arr);
    }

    /**
     * Replaces any existing link with a fresh connect attempt. getRemoteDevice throws for a
     * malformed address before any lock is taken, and onResume reports that as an address
     * mismatch.
     */
    public final void connectDevice() {
        BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(AppHelper.btPrinterAddress);
        BluetoothChatService connectionManager = this.connectionManager;
        // Teardown and restart run under the manager's lock, so callers that also lock it, such as
        // sendBytes, never see the thread fields half updated.
        synchronized (connectionManager)
        {
            Objects.toString(device);
            if (!BluetoothChatService.debugEnabled) {
                BluetoothChatService.debugEnabled = true;
            }
            // drop a pending connection attempt
            if (connectionManager.state == 2) {
                ConnectThread connectThread = connectionManager.connectThread;
                if (connectThread != null) {
                    connectThread.cancel(false);
                    connectionManager.connectThread = null;
                }
            }
            // close the current connection
            ConnectedThread connectedThread = connectionManager.connectedThread;
            if (connectedThread != null) {
                connectedThread.stopped = true;
                connectedThread.cancel();
                connectedThread.interrupt();
                connectionManager.connectedThread = null;
            }
            connectionManager.connectThread = new ConnectThread(connectionManager, device);
            connectionManager.connectThread.start();
            // State 2 is set only after the new thread has started, and it is the same value the
            // check above uses to find a pending attempt on the next call.
            connectionManager.setState(2);
        }
    }

    /**
     * Appends bytes to the shared receive buffer across calls, so a reply split over several reads
     * is joined into one. Before start byte 1 arrives, bytes are only inspected: 22 sets
     * waitExtended, 21 sets deviceBusy, and anything else is dropped. From byte 1 onward every
     * byte is stored, and byte 3 marks the reply complete and ends the call. Example: {22, 5, 1,
     * 40, 3, 9} sets waitExtended, drops 5, stores 1, 40, 3, sets responseReady and never reads 9.
     */
    public final void collectFrame(int length, byte[] data)
    {
        FiscalPrinterProtocol buffer = this.frameBuffer;
        synchronized (buffer.receiveBuffer)
        {
            // Bounded by both length and the array size, so a length larger than data cannot index
            // past its end.
            for (int i = 0; i < length && i < data.length; i++)
            {
                // Once a reply is complete, later calls store nothing until responseReady is
                // cleared.
                if (buffer.responseReady) {
                      break;
                }
                byte currentByte = data[i];
                // control bytes are only looked at before the frame has started
                if (!buffer.retryPending)
                {
                    if (currentByte == 22)
                    {
                        buffer.waitExtended = true;
                    }
                    else
                    {
                        if (currentByte == 21)
                        {
                            buffer.deviceBusy = true;
                        }
                        else if (currentByte == 1)
                        {
                            // The start byte falls through to be stored as the first byte of the
                            // frame.
                            buffer.retryPending = true;
                        }
                    }
                    if (!buffer.retryPending) {
                       continue;
                    }
                }

                // When the buffer is full, further bytes are dropped but still checked for the end
                // byte, so an overlong reply still completes.
                if (buffer.receivedLength < buffer.receiveBuffer.length)
                {
                    byte[] arrayOfByte = buffer.receiveBuffer;
                    buffer.receivedLength++;
                    arrayOfByte[(buffer.receivedLength - 1)] = currentByte;
                }
                if (currentByte == 3) {
                    buffer.responseReady = true;
                    return;
                }
            }
        }
    }

    public final void sendBytes(int length, byte[] data) {
        ConnectedThread threadReference = null;
        BluetoothChatService connectionManager = this.connectionManager;
        synchronized (connectionManager)
        {
            // Nothing is sent unless the manager is in state 3. The thread is fetched under the
            // lock but written to outside it, so a slow write does not hold the lock. Write
            // failures are caught and the caller is not told.
            if (connectionManager.state != 3) return;
            threadReference = connectionManager.connectedThread;
        }
        try {
            threadReference.outputStream.write(data, 0, length);
        } catch (IOException e) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        IncoTexActivity.instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        try
        {
            prefs = getSharedPreferences("IncotexFPD", MODE_PRIVATE);
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // With no adapter the activity shows a message and finishes without loading config.
            if (bluetoothAdapter == null)
            {
                MessageBuilder.showMessage(this, 0, 2, "Bluetooth is not available");
                finish();
            }
            else
            {
                AppSettings tempConfig = this.config;
                boolean loaded;
                // The loaded flag is read under the config's lock. A load failure shows a message
                // and setup continues.
                synchronized (tempConfig) {
                    loaded = tempConfig.loaded;
                }
                if (!loaded) {
                    try {
                        this.config.load(prefs);
                    } catch (Exception e) {
                        MessageBuilder.showMessage(this, 0, 2, "Cannot read configuration");
                    }
                }
            }
            setFinishOnTouchOutside(false);
        }
        catch (Exception e) {
                MessageBuilder.showMessage(this, 0, 2, "Cannot init configuration" + e);
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        try {
            // Saved on every destroy; a failing save is ignored.
            this.config.save(prefs);
        }
        catch (Exception localException)
        {

        }
        // Uses the activity's lock, as the synchronized onResume does, so stopping the poller
        // cannot interleave with a resume.
        synchronized (this)
        {
          if (pollingTask != null) {
              try {
                  pollingTask.stopRequested = true;
                  listenerThread.interrupt();
              } catch (Exception e) {
              }
          }
        }
        if (this.connectionManager != null) {
            this.connectionManager.stop();
        }
    }

    @Override
    public final synchronized void onResume()
    {
        super.onResume();
        try {
            if (this.connectionManager != null) {
                // Only a manager in state 0 is started and connected; any other state leaves the
                // current link alone. Exceptions, including a malformed address from
                // connectDevice, are logged and shown as an address mismatch.
                if (this.connectionManager.getState() == 0)
                {
                    this.connectionManager.start2();
                    connectDevice();
                }
            }
            else MessageBuilder.showMessage(this, 0, 2, "Bluetooth is not available");
        }
        catch (Exception e) {
            AppHelper.logException("onResume", e, getClass().getSimpleName());
            MessageBuilder.showMessage(this, 0, 2, "Bluetooth address mismatch" + AppHelper.btPrinterAddress);
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        instance = this;
        // While Bluetooth is off, enabling is requested with request code 3 and nothing is built.
        // If the request is declined, onResume then reports Bluetooth as not available.
        if (!this.bluetoothAdapter.isEnabled()) {
        try { startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 3); }
        catch (Exception e) { AppHelper.logException("onStart", e, getClass().getSimpleName()); }
        }
        else if (this.connectionManager == null)
        {
            // Built only while connectionManager is still null, so returning to the activity does
            // not replace the buffer, poller or manager.
            this.frameBuffer = new FiscalPrinterProtocol(this);
            this.pollingTask = new PollingTask();
            this.statusView = findViewById(R.id.tvStatus);
            this.connectionManager = new BluetoothChatService(this, this.callback);
            this.pairButton = findViewById(R.id.btnPair);
            this.pairButton.setOnClickListener(new PairButtonListener(this, 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the reply to the enable request sent from onStart; a declined or cancelled
        // request leaves connectionManager null.
        if (requestCode == 3 && resultCode == RESULT_OK && this.connectionManager == null)
        {
            this.frameBuffer = new FiscalPrinterProtocol(this);
            this.pollingTask = new PollingTask();
            this.statusView = findViewById(R.id.tvStatus);
            this.connectionManager = new BluetoothChatService(this, this.callback);
            this.pairButton = findViewById(R.id.btnPair);
            this.pairButton.setOnClickListener(new PairButtonListener(this, 0));
        }
    }
}
