package com.fenvilia.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.fenvilia.services.CommonService;
import com.fenvilia.util.BXLUtility;
import com.fenvilia.util.LogService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Owns one RFCOMM link at a time: connect() blocks until the socket is up, then a read loop on the
 * same executor pushes every received chunk into readQueue.
 */
public class BluetoothService {

	private static final String TAG = BluetoothService.class.getSimpleName();
	
	/**
	 * Standard Serial Port Profile UUID; the remote device must offer a service record under it.
	 */
	private static final UUID SERIAL_PORT_PROFILE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	private String connectedDeviceName = null;
	private String connectedDeviceAddr = null;
	
	private final Context context;
	private final BlockingQueue<byte[]> readQueue;
	/**
	 * A single worker, so connection attempts and the read loop run strictly one after another;
	 * the read loop occupies the worker until its streams are closed or the flag is cleared.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	
	private final CommonService service;
	
	private ConnectCallable connectCallable;
	private ConnectedThread connectedThread;
	/**
	 * Per instance; clearing it ends this instance's read loop after its next pass.
	 */
	public volatile boolean bIsConnected = false;

	private BluetoothAdapter bluetoothAdapter = null;

	// Constants that indicate the current connection state
	static final int STATE_NONE = 0; // we're doing nothing
	static final int STATE_CONNECTING = 1; // now initiating an outgoing connection
	static final int STATE_CONNECTED = 2; // now connected to a remote device

	private int state = STATE_NONE;

	/**
	 * Constructor. Prepares a new Bluetooth session.
	 * 
	 * @param context
	 *            The Context used to register the disconnect receiver
	 * @param service
	 *            The service whose power state is updated on connection loss
	 * @param readQueue
	 *            The queue that receives the bytes read from the device
	 */
	public BluetoothService(Context context, CommonService service, BlockingQueue<byte[]> readQueue) {
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		bIsConnected = false;
		this.context = context;
		this.service = service;
		this.readQueue = readQueue;
	}
	
	/** Broadcast Receiver */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
            // Only registered once connected() has set connectedDeviceAddr, and only events for
            // that address pass the check below.
            String action = intent.getAction();
            
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Ignore events of other devices
        	if (!connectedDeviceAddr.equals(device.getAddress())) {
        		return;
        	}
            
            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                LogService.v(TAG, "mReceiver action : " + BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
                
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                LogService.v(TAG, "mReceiver action : " + BluetoothDevice.ACTION_ACL_DISCONNECTED);
                LogService.v(TAG, "Device Address : " + device.getAddress());
            	
                LogService.v(TAG, "Device connection was lost");
                
    			LogService.v(TAG, "setPowerState(JposConst.JPOS_PS_OFF_OFFLINE)");
    			bIsConnected = false;
    			// 2004 = JPOS_PS_OFF_OFFLINE
    			service.setPowerState(2004, true);
            }
        }
    };

	/**
	 * Set the current state of the bluetooth connection
	 * 
	 * @param state
	 *            An integer defining the current connection state
	 */
	private synchronized void setState(int state) {
		LogService.v(TAG, "setState() " + this.state + " -> " + state);
		this.state = state;
		switch (state) {
		case STATE_NONE: {
			LogService.v(TAG, "not connected");
			break;
		}
		case STATE_CONNECTING: {
			LogService.v(TAG, "connecting...");
			break;
		}
		case STATE_CONNECTED: {
			LogService.v(TAG, "connected to " + this.connectedDeviceName + " : " + this.connectedDeviceAddr);
			break;
		}
		}
	}

	/**
	 * Return the current connection state.
	 */
	public synchronized int getState() {
		return this.state;
	}

	/**
	 * Writes this instance's flag, so it affects only its own read loop.
	 */
	public void setConnectionFlag(boolean bFlag) {
		this.bIsConnected = bFlag;
	}

	/**
	 * Return the device name.
	 * 
	 * @return String connected device name.
	 */
	public String getDeviceName() {
		return this.connectedDeviceName;
	}
	
	public class ConnectionInfo {
		final BluetoothSocket socket;
		final BluetoothDevice device;
		final String socketType;
		
		public ConnectionInfo(BluetoothSocket socket, BluetoothDevice device, String socketType) {
			this.socket = socket;
			this.device = device;
			this.socketType = socketType;
		}
	}

	/**
	 * Start the ConnectCallable to initiate connection with a remote device. 
	 * 
	 * @param device
	 *            The BluetoothDevice to connect
	 * @param secure
	 *            Socket Security type - Secure (true), Insecure (false)
	 */
	public synchronized void connect(BluetoothDevice device, boolean secure) throws IOException, InterruptedException, ExecutionException {
		
		LogService.v(TAG, "connect to: " + device);
		
		// Cancel ConnectCallable attempt
		if (this.state == STATE_CONNECTING) {
			// The null assignment is unconditional; only cancel() depends on the null check.
			if (connectCallable != null) connectCallable.cancel(); connectCallable = null;
		}

		// Cancel ConnectedThread attempt
		if (connectedThread != null) { 
			connectedThread.cancel(); connectedThread = null; 
		}

		// Start the thread to connect with the given device
		setState(STATE_CONNECTING);
		// Socket creation can throw IOException here; it propagates without calling stop().
		connectCallable = new ConnectCallable(device, secure);
		
		ConnectionInfo result;
		try {
			// Blocks the caller while holding this object's lock, so write(), getState() and
			// stop() from other threads wait until the attempt ends.
			result = executorService.submit(connectCallable).get();
		} catch (InterruptedException | ExecutionException e) {
			LogService.e(TAG, "connect : ", e);
			// Any failure tears everything down; stop() leaves a fresh executor, so this
			// instance can submit another attempt afterwards.
			stop();
			throw e;
		}
		connectCallable = null;
		connected(result.socket, result.device, result.socketType);
	}
	
	/**
	 * Start the ConnectCallable to initiate connection with a remote device. 
	 * 
	 * @param device    The BluetoothDevice to connect
	 * @param secure    Socket Security type - Secure (true), Insecure (false)
	 * @param timeoutMS Socket connect timeout (msec)
	 */
	public synchronized void connect(BluetoothDevice device, boolean secure, int timeoutMS) throws IOException, InterruptedException, ExecutionException, TimeoutException {
		
		LogService.v(TAG, "connect to: " + device);
		
		// Cancel ConnectCallable attempt
		if (this.state == STATE_CONNECTING) {
			if (connectCallable != null) connectCallable.cancel(); connectCallable = null;
		}

		// Cancel ConnectedThread attempt
		if (connectedThread != null) { 
			connectedThread.cancel(); connectedThread = null; 
		}

		// Start the thread to connect with the given device
		setState(STATE_CONNECTING);
		connectCallable = new ConnectCallable(device, secure);
		
		ConnectionInfo result;
		try {
			// On TimeoutException the attempt may still be blocked in socket.connect(); stop()
			// below closes that socket to release it.
			result = executorService.submit(connectCallable).get(timeoutMS, TimeUnit.MILLISECONDS);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			LogService.e(TAG, "connect : ", e);
			stop();
			throw e;
		}
		connectCallable = null;
		connected(result.socket, result.device, result.socketType);
	}
	
	/**
	 * Creates the socket eagerly in the constructor so cancel() always has a socket to close, even
	 * before call() runs.
	 */
	public class ConnectCallable implements Callable<ConnectionInfo> {
		private final BluetoothSocket socket;
		private String socketType;
		private final BluetoothDevice device;

		public ConnectCallable(BluetoothDevice device, boolean secure) throws IOException {
			this.device = device;
			socketType = secure ? "Secure" : "Insecure";

			BluetoothSocket newSocket = null;

			// Get a BluetoothSocket for a connection with the given BluetoothDevice
			try {
				if (secure) {
					newSocket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_PROFILE_UUID);
				} else {
					newSocket = device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_PROFILE_UUID);
				}
			} catch (IOException e) {
				LogService.e(TAG, "Socket Type: " + socketType + " create() failed", e);
				throw e;
			}

			this.socket = newSocket;
		}

		public void cancel() {
			try {
				// Closing the socket is what aborts a socket.connect() blocked in call().
				this.socket.close();
			} catch (IOException e) {
				LogService.e(TAG, "close() of connect " + socketType + " socket failed", e);
			}
		}
		
		@Override
		public ConnectionInfo call() throws IOException {

			LogService.i(TAG, "BEGIN connectCallable socketType: " + socketType);

			// Always cancel discovery because it will slow down a connection
			bluetoothAdapter.cancelDiscovery();

			// Make a connection to the BluetoothSocket
			try {
				// Blocks until connected or failed; interruption does not stop it, only closing
				// the socket.
				this.socket.connect();
				
			} catch (IOException e) {
				// Unable to connect; close the socket and get out
				LogService.e(TAG, "ConnectionInfo call : ", e);

				try {
					this.socket.close();
				} catch (IOException e2) {
					LogService.e(TAG, "unable to close() " + socketType + " socket during connection failure", e2);
				}

				LogService.v(TAG, "Unable to connect device");
				throw e;
			}
			
			return new ConnectionInfo(this.socket, this.device, this.socketType);
		}
	}

	/**
	 * Start the ConnectedThread to begin managing a Bluetooth connection
	 * 
	 * @param socket
	 *            The BluetoothSocket on which the connection was made
	 * @param device
	 *            The BluetoothDevice that has been connected
	 */
	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device, final String socketType) {
		LogService.v(TAG, "connected, Socket Type: " + socketType);

		// Cancel the thread that completed the connection
		if (connectedThread != null) { 
			connectedThread.cancel(); connectedThread = null; 
		}

		// Start the thread to manage the connection and perform transmissions
		connectedThread = new ConnectedThread(socket, socketType);
		// Runs on the same single worker that just finished the connect attempt.
		executorService.execute(connectedThread);

		// Save the name and address of device
		connectedDeviceName = device.getName();
		// Must be set before the receiver is registered, since onReceive compares against it.
		connectedDeviceAddr = device.getAddress();
		LogService.v(TAG, "Connected to " + this.connectedDeviceName);

		// Register the BroadcastReceiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		context.registerReceiver(mReceiver, filter);
		
		setState(STATE_CONNECTED);
	}

	/**
	 * Stop all threads.
	 */
	public synchronized void stop() {
		LogService.v(TAG, "stop");
		bIsConnected = false;
		
		try {
			executorService.shutdown();
			// The worker is waited on for at most 1000 ms before shutdownNow() interrupts it; the
			// sockets are closed only after this, so a worker blocked in socket I/O can hold
			// stop() for the full second.
			executorService.awaitTermination(1000L, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			LogService.e(TAG, "stop : ", e);
		} finally {
			if (!executorService.isTerminated()) {
				executorService.shutdownNow();
		    }
		}

		if (connectCallable != null) {
            connectCallable.cancel(); 
            connectCallable = null;
        }

		if (connectedThread != null) {
            connectedThread.cancel(); 
            connectedThread = null;
        }

		// A fresh worker and the adapter again, so a later connect on this instance can run.
		executorService = Executors.newSingleThreadExecutor();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		// Unregister the BroadcastReceiver
		try {
			// Throws IllegalArgumentException when stop() runs without a prior successful connect,
			// or runs twice; that case is logged and ignored.
			context.unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			LogService.e(TAG, "stop : ", e);
		}
		
		connectedDeviceName = null;
		connectedDeviceAddr = null;
		
		setState(STATE_NONE);
	}

	/**
	 * Write
	 * 
	 * @param out
	 *            The bytes to write
	 */
	public void write(byte[] out) {
		// Perform the write while holding the lock
		synchronized (this) {
			// Silently drops data unless connected; the lock is held across every chunk and the
			// sleeps between them.
			if (this.state != STATE_CONNECTED) return;
			connectedThread.write(out);
		}
	}

	public class ConnectedThread extends Thread {
		/**
		 * Milliseconds, used both as the idle poll interval when no input is available and as the
		 * pause between outgoing packets.
		 */
		final int SLEEP_TIME = 50;
		/**
		 * Example: a 1200-byte write goes out as 500, 500 and 200 bytes with two 50 ms pauses.
		 */
		int MAX_PACKET_SIZE = 500;
		BluetoothSocket socket;
		InputStream inputStream;
		OutputStream outputStream;

		public ConnectedThread(BluetoothSocket socket, String socketType) {
			LogService.v(TAG, "create ConnectedThread: " + socketType);
			
			this.socket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			// Get the InputStream and OutputStream
			try {
				tmpIn = this.socket.getInputStream();
				tmpOut = this.socket.getOutputStream();
			} catch (IOException e) {
				LogService.e(TAG, "temp sockets not created", e);
			}

			this.inputStream = tmpIn;
			this.outputStream = tmpOut;
			
			// Set even when getting the streams failed and they are left null.
			bIsConnected = true;
		}

		public void cancel() {
			// Ends the read loop, which otherwise keeps sleeping on the single worker once its
			// streams are cleared below, so a new connect's attempt could never run.
			bIsConnected = false;
			try {
				LogService.d(TAG, "ConnectedThread");
				LogService.d(TAG, "socket.isConnected() : " + this.socket.isConnected());
				try {
					LogService.d(TAG, "socket.getInputStream().available() : " + this.socket.getInputStream().available());
				} catch (IOException e) {
					LogService.e(TAG, "available() of connect socket failed", e);
				}
				LogService.d(TAG, "Thread.currentThread().isInterrupted() : " + Thread.currentThread().isInterrupted());
				LogService.d(TAG, "Thread.activeCount() : " + Thread.activeCount());

				if (this.inputStream != null) {
					this.inputStream.close(); 
					this.inputStream = null;
				}
				if (this.outputStream != null) {
					this.outputStream.close(); 
					this.outputStream = null;
				}
				if (this.socket != null) {
					this.socket.close(); 
					this.socket = null;
				}
			} catch (IOException e) {
				LogService.e(TAG, "close() of connect socket failed", e);
			}
		}

		@Override
		public void run() {
			LogService.i(TAG, "BEGIN connectedThread");

			// Lowers the priority of the executor worker thread, not a separate thread, because
			// run() is executed through the executor.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

			// Keep listening to the InputStream while connected
			while (!Thread.currentThread().isInterrupted()) {
				try {
					// Reads exactly the bytes reported as available, so each queued array holds
					// whatever arrived since the last poll, not a framed message.
					InputStream in = inputStream;
					int len = in != null ? in.available() : 0;
					
					if (in != null && len > 0) {
						byte[] buffer = new byte[len];
						int bytesTransferred = 0;
						do {
							bytesTransferred += in.read(buffer, bytesTransferred, len - bytesTransferred);
						} while (bytesTransferred < len);

						LogService.v(TAG, connectedDeviceName + ": " + BXLUtility.toHexString(buffer)
								+ " (" + new String(buffer) + ")");
						// Blocks if readQueue is bounded and full, stalling further reads.
						readQueue.put(buffer);
					} else {
						Thread.sleep(SLEEP_TIME);
					}

					// Checked after every pass, so a cleared flag ends the loop within about one
					// sleep interval.
					if (!bIsConnected) {
						break;
					}
				} catch (IOException | InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}

		/**
		 * Write to the connected OutputStream in packets of at most MAX_PACKET_SIZE bytes.
		 * 
		 * @param bytes
		 *            The bytes to write
		 */
		public void write(byte[] bytes) {
			try {

				int bytesPos = 0;
				do {
					// The do-while writes once even for an empty array, a zero-length write
					// followed by flush.
					int bytesRead = Math.min(bytes.length - bytesPos, MAX_PACKET_SIZE);
					this.outputStream.write(bytes, bytesPos, bytesRead);
					this.outputStream.flush();
					bytesPos += bytesRead;
					
					if (bytesPos < bytes.length) {
                        Thread.sleep(SLEEP_TIME);
                    }
				} while (bytesPos < bytes.length);

				LogService.v(TAG, "Me: [" + bytes.length + "] " + BXLUtility.toHexString(bytes));
			} catch (IOException | InterruptedException e) {
				LogService.e(TAG, "Exception during write", e);
				// A failed write marks the link down; the read loop sees the cleared flag and
				// exits.
				bIsConnected = false;
				// 2004 = JPOS_PS_OFF_OFFLINE
				service.setPowerState(2004, true);
			}
		}
	}
}
