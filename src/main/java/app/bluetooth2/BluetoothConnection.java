/*
 * Opens a serial-port-profile RFCOMM link to a Bluetooth device by address and moves raw bytes
 * over it. connect fills the public btSocket, outStream and inStream fields, and readChunk and
 * writeChunk use them. Until connect succeeds, the streams are null, so writeChunk does nothing
 * and readChunk returns 0. disconnect closes input, output and socket in that order and nulls each
 * field, so a later connect starts from empty fields.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.data.StockCheckRepository;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

public final class BluetoothConnection extends StockCheckRepository
{
   /**
    * Set by connect; cleared by disconnect, or by connect when the connect attempt fails.
    */
   public BluetoothSocket btSocket;
   public DataOutputStream outStream = null;
   public DataInputStream inStream = null;
   // input stream connected to the socket


    public final static UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

   // Reads byte by byte until readSize bytes arrived or the wait time ran out;
   // returns -1 if nothing was read and the read failed.
    @Override
   public final int readChunk(int readSize, int waitTimeMillis, byte[] buffer)
   {
      int len = 0;
      boolean isError = false;

      if (inStream != null)
      {
         try
         {
            long startTime = System.currentTimeMillis();
            // Stops on whichever comes first: exactly readSize bytes, or the time limit. For
            // example, with readSize 4 and 100 ms, if only 3 bytes ever arrive, the loop ends
            // after about 100 ms and returns 3.
            while ((System.currentTimeMillis() - startTime < waitTimeMillis) && (len != readSize))
            {
               if (inStream.available() > 0)
               {
                  // Reads a single byte at offset len, so the buffer fills from index 0 and never
                  // gets more than readSize bytes. The buffer must hold at least readSize bytes.
                  int bytesRead = inStream.read(buffer, len, 1);
                  if (bytesRead > 0)
                  {
                     byte data = buffer[len];
                     len += bytesRead;
                  }
                  else
                  {
                     isError = true;
                     break;
                  }
               }
               else Thread.sleep(10);
            }
         }
         catch (Exception e)
         {
            isError = true;
            e.printStackTrace();
         }
      }
      if(isError && len==0) return -1;

      return len;
   }

   @Override
   public final void writeChunk(int size, byte[] buffer) {
      if (outStream != null)
      {try
      {
         // Sends the first size bytes. An IOException is only printed, so the caller gets no sign
         // that the write failed.
         outStream.write(buffer, 0, size);
         outStream.flush();
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
      }
   }

    public final void disconnect()
   {
      try
      {
         if (inStream != null)
         {
            inStream.close();
            inStream = null;
         }
         if (outStream != null)
         {
            outStream.close();
            outStream = null;
         }
         if (btSocket != null)
         {
            btSocket.close();
            btSocket = null;
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   public final boolean connect(String address)
   {
      boolean breturn = true;
      BluetoothDevice outDevice;
      BluetoothAdapter mBluetoothAdapter = null;
      mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

      // The default adapter is null on a device without Bluetooth.
      if (mBluetoothAdapter == null) return false;

      outDevice = mBluetoothAdapter.getRemoteDevice(address);

      try
      {
         btSocket = outDevice.createRfcommSocketToServiceRecord(SPP_UUID);
      }
      catch (IOException e)
      {
      }
      // cancel discovery before connecting.
      mBluetoothAdapter.cancelDiscovery();
      if (btSocket == null) return false;
      // connect to Outbound device, also will block till it connects.
      try
      {
         // The streams are wrapped only after the socket has connected, so a failed connect leaves
         // them untouched.
         btSocket.connect();
         outStream = new DataOutputStream(btSocket.getOutputStream());
         inStream = new DataInputStream(btSocket.getInputStream());
      }
      catch (IOException e1)
      {
         // On failure the socket is closed and then cleared below, so no half-opened socket stays
         // in btSocket and the caller gets false.
         breturn = false;
         try
         {
            btSocket.close();
         }
         catch (IOException e2)
         {
         }
      }

      if (breturn == false)
      {
         btSocket = null;
      }
      return breturn;
   }
}
