/*
 * Runs one of several unrelated jobs picked by taskType, casting target and argument to the types
 * that job expects, so a mismatched pair fails only when run executes. Type 0 uploads a salesman
 * photo and posts a follow-up to the popup's handler. Type 1 runs a wrapped Runnable with an
 * optional StrictMode network check, and type 2 shows a scanner message. Any unlisted type
 * connects to a paired Bluetooth printer, writes the report text and broadcasts the resulting
 * status with the action string.
 */
package app.ui2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import app.data.SalesmanRepository;
import app.report.OrderReportBuilder12;
import app.ui5.BluetoothService;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.util4.S3Uploader;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.SalesManImagePopUp;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Set;

public final class BackgroundTask implements Runnable {
	/**
	 * 0 to 3 select fixed jobs; every other value, negatives included, runs the printer job.
	 */
	public final int taskType;
	public final Object target;
	public final Object argument;

	public BackgroundTask(int taskType, Object target, Object argument) {
		this.taskType = taskType;
		this.target = target;
		this.argument = argument;
	}

    @Override
	public void run() {
		switch (this.taskType) {
			case 0:
				File file = (File) this.argument;
				SalesManImagePopUp dlg = (SalesManImagePopUp) this.target;
				try {
					/**
					 * Upload file to S3
					 */
					S3Uploader s3 = new S3Uploader();
					// Each later step needs the name returned here. A failure in any step skips
					// the rest, yet the follow-up is still posted and the dialog dismissed.
					dlg.pendingFileName = s3.uploadImage(file.getPath(), file.getName());
					AppHelper.writeLog(Log.INFO,"s3Image "+dlg.pendingFileName, BackgroundTask.class.getName());
					dlg.dataHelper.updateSalesmanImageUrl(SalesmanRepository.salesmanId, dlg.pendingFileName);
					dlg.imagePath = dlg.imageRequester.uploadImageUrl(dlg.pendingFileName);
				} catch (Exception ex) {
					AppHelper.logException("uploadSalesmanImage->serviceCall", ex, BackgroundTask.class.getSimpleName());
				}
				try {
					SalesManImagePopUp.handler.post(new ActionRunnable7(this, 0));
				} catch (Exception ex) {
					AppHelper.logException("uploadSalesmanImage->RunMethod Exception", ex, BackgroundTask.class.getSimpleName());
				} finally {
					if (dlg.progressDialog != null && dlg.progressDialog.isShowing()) {
						dlg.progressDialog.dismiss();
					}
				}
				return;
			case 1:
				// With the factory's priority flag set, any network access on this thread ends the
				// process.
				if (((app.executor.NamedThreadFactory) this.target).priority) {
					// Fail fast on network access from this thread when enabled.
					StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.detectNetwork()   // or .detectAll() for all detectable problems
							.penaltyDeath()
							.build());
				}

				// A throwable from the wrapped task is logged when the tag allows ERROR and then
				// swallowed, so the thread survives it.
				try {
					((Runnable) this.argument).run();
				} catch (Throwable e) {
					((app.executor.NamedThreadFactory) this.target).policy.getClass();
					if (Log.isLoggable("GlideExecutor", Log.ERROR)) {
						Log.e("GlideExecutor", "Request threw uncaught throwable", e);
					}
				}

				return;
			case 2:
				OrderTakingV2 activity = (OrderTakingV2) this.target;
				MessageBuilder.create(activity, 0, 1, activity.scannerName+" - "+(String) this.argument).show();
				return;
			case 3:
				((q.e_2) this.target).a.onConfigureFailed((CameraCaptureSession) this.argument);
				return;
			default:
				String action = (String) this.argument;

				OrderReportBuilder12 vthis = (OrderReportBuilder12) this.target;
				Context context = vthis.context;
				vthis.documentPrefix = "";
				// A thread may prepare a Looper only once, so this job needs a thread that has
				// none.
				Looper.prepare();
				BluetoothService sc = null;

				try {
					// Early exits leave status 4 with no adapter, 5 with no bonded devices and 6
					// when no device matches the stored printer address.
					BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if (mBluetoothAdapter == null) {
						vthis.documentNumber = 4;
					} else {
						Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
						BluetoothDevice bthdevice = null;
						if (pairedDevices.size() == 0) {
							vthis.documentNumber = 5;
						} else {
							for (BluetoothDevice device : pairedDevices) {
								// Addresses are compared with colons stripped, so the stored
								// printer address must hold no colons to match.
								if (device.getAddress().replace(":", "").compareTo(AppHelper.btPrinterAddress) == 0) {
									bthdevice = device;
									break;
								}
							}
							if (bthdevice == null) {
								vthis.documentNumber = 6;
							} else {
								sc = new BluetoothService((LocationHandler2) vthis.app);
								sc.start();
								String msg = "connecting to " + bthdevice.getName() + "(" + bthdevice.getAddress() + ")...";
								((Activity) vthis.routeKey).runOnUiThread(new MultiTaskRunnable2(4, vthis, msg));
								// Attempt to connect to the device
								sc.connect(bthdevice);

								// With i starting at 8, the loop reads the state up to nine times
								// with one second between reads, so it waits at most about eight
								// seconds.
								int i = 8;

								int conState;
								while (true) {

									synchronized (sc) {
										conState = sc.state;
									}
									// 3 = connected
									if (i == 0 || conState == 3) {
										break;
									} else {
										Thread.sleep(1000L);
										i--;
									}
								}

								// Failure is judged by the last state read: the job fails only
								// if no check found a connection.
								if (conState != 3) {
									throw new Throwable("Unable To connect to " + bthdevice.getName() + "!");
								} else {
									((Activity) vthis.routeKey).runOnUiThread(new MultiTaskRunnable2(4, vthis, msg));
									byte[] data = vthis.visitKey.getBytes();
									// Status is 7 during the write and becomes 2 once the write
									// and a two-second pause finish.
									vthis.documentNumber = 7;
									((Activity) vthis.routeKey).runOnUiThread(new MultiTaskRunnable2(4, vthis, msg));
									sc.write(data);
									Thread.sleep(2000L);
									vthis.documentNumber = 2;
								}
							}
						}
					}
				} catch (SocketException ex) {
					ex.getMessage();
					// Socket and unknown-host errors give 0 and other I/O errors give 1. Anything
					// else gives 3, including the connect failure above and an interrupted sleep.
					// The two subclasses must be caught before IOException.
					vthis.documentNumber = 0;
				} catch (UnknownHostException ex) {
					ex.getMessage();
					vthis.documentNumber = 0;
				} catch (IOException ex) {
					ex.getMessage();
					vthis.documentNumber = 1;
				} catch (Throwable ex) {
					ex.getMessage();
					vthis.documentNumber = 3;
				} finally {
					if (sc != null) {
						sc.stop();
					}
				}

				AppUtils.sendPrintResultBroadcast(context, vthis.documentNumber, action);
		}
	}
}
