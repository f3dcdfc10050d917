/*
 * Runs one of three jobs chosen by kind, and each job casts the stored target to a different type.
 * Kind 0 reads a travel claim response from the activity of a BackgroundTask3 and records the
 * claim. Kind 1 closes the order-taking progress dialog and continues the order flow. Any other
 * kind attaches the camera surface, starts the preview and reports failure as a handler message.
 * Target and kind must therefore match when the runnable is built.
 */
package app.ui2;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.TravelClaimsActivity;
import com.evdenor.xnappsales.R;

import app.camera.CameraCaptureTask;
import com.journeyapps.barcodescanner.camera.CameraManager;
import com.journeyapps.barcodescanner.camera.CameraSurface;
import app.data.CustomerSequenceDao;
import app.data.OrderStatusDb;
import app.data.RouteSettings;
import app.util4.AppHelper;

import org.json.JSONObject;

/**
 * MultiTaskRunnable runs one of three tasks chosen by {@code kind}: handling the travel claim update response,
 * finishing order taking, or starting the camera preview.
 */
public final class MultiTaskRunnable implements Runnable
{
    /** Selects which existing branch of this class is executed. */
    public final int kind;
    /**
     * BackgroundTask3 for kinds 0 and 1, CameraCaptureTask for any other kind.
     */
    public final Object target;

    public MultiTaskRunnable(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    /** Executes the selected operation using the fields captured when this object was constructed. */
    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
            {
                TravelClaimsActivity travelClaimsActivity = (TravelClaimsActivity) ((BackgroundTask3) target).activity;
                try
                {
                    // A failure dialog appears only when the text is null, empty or lacks either
                    // key. Text with both keys but a status other than 1, or a claim id of 0,
                    // shows no dialog at all.
                    if (travelClaimsActivity.statusText != null && !travelClaimsActivity.statusText.isEmpty() && travelClaimsActivity.statusText.contains("status_id") && travelClaimsActivity.statusText.contains("claim_id"))
                    {
                        JSONObject json = new JSONObject(travelClaimsActivity.statusText);
                        // status_id is read as a string and parsed, so "1" and 1 both pass; a
                        // missing key yields an empty string and parseInt throws into the catch
                        // below. For {"status_id":"1","claim_id":42} the salesman claim is updated
                        // with id 42.
                        if (Integer.parseInt(json.optString("status_id")) == 1 && json.getInt("claim_id") != 0)
                        {
                            OrderStatusDb orderStatusDb = new OrderStatusDb();
                            // The application context is cast to VelmetixPreSalesMain. Any exception
                            // from this step onward ends in the catch below.
                            orderStatusDb.activity = (VelmetixPreSalesMain) travelClaimsActivity.getApplicationContext();

                            orderStatusDb.updateSalesmanClaimDetails(travelClaimsActivity.totalAmount, json.getInt("claim_id"), TravelClaimsActivity.travelClaims);
                            // The success dialog carries confirmCode, while the failure dialog
                            // passes 0.
                            travelClaimsActivity.showAlertDialog(travelClaimsActivity.getString(R.string.Msg_Prompt), travelClaimsActivity.getString(R.string.Msg_UpdateSuccess), travelClaimsActivity.confirmCode, false, false, travelClaimsActivity.getResources().getString(R.string.button_ok), "");
                        }
                    }
                    else
                    {
                        travelClaimsActivity.showAlertDialog(travelClaimsActivity.getString(R.string.Msg_Prompt), travelClaimsActivity.getString(R.string.Msg_Submit_Failed), 0, false, false, travelClaimsActivity.getResources().getString(R.string.button_ok), "");
                    }
                }
                catch (Exception ex)
                {
                    AppHelper.logException("callUpdateClaimDetailsAPI-> Handler Exception", ex, MultiTaskRunnable.class.getSimpleName());
                }
                break;
            }
            case 1:
            {
                BackgroundTask3 task = (BackgroundTask3) target;
                OrderTakingV2 orderTakingScreen = (OrderTakingV2) task.activity;
                int orderRow = OrderTakingV2.orderType;
                // The progress dialog is dismissed only when it exists and is showing, before the
                // order flow continues.
                if (orderTakingScreen.progressDialog != null && orderTakingScreen.progressDialog.isShowing())
                {
                    ((OrderTakingV2) task.activity).progressDialog.dismiss();
                }
                // Route mode 1 without pre-order finishes through onDoneClicked; every other
                // combination, such as route mode 1 with preOrder set, goes to proceedOrderTaking.
                if (RouteSettings.routeModeFlag == 1 && !OrderTakingV2.preOrder)
                {
                    ((OrderTakingV2) task.activity).onDoneClicked();
                }
                else
                {
                    ((OrderTakingV2) task.activity).proceedOrderTaking();
                }
                break;
            }
            default:
            {
                CameraCaptureTask task = (CameraCaptureTask) target;
                try
                {
                    CameraManager wrapper = task.cameraManager;
                    Camera device = wrapper.getCamera();
                    CameraSurface surfaceDao = task.surface;
                    // A non-null holder takes precedence. Otherwise the texture of surfaceDao is
                    // used.
                    SurfaceHolder surfaceHolder = surfaceDao.getSurfaceHolder();
                    if (surfaceHolder != null)
                    {
                        device.setPreviewDisplay(surfaceHolder);
                    }
                    else
                    {
                        device.setPreviewTexture(surfaceDao.getSurfaceTexture());
                    }
                    // The preview starts only after a display or texture has been set on the
                    // camera.
                    task.cameraManager.startPreview();
                }
                catch (Exception e1)
                {
                    // Any failure, including a null camera or surface, is sent as a
                    // zxing_camera_error message that carries the exception; with no handler it is
                    // dropped.
                    Handler handler = task.handler;
                    if (handler != null)
                    {
                        handler.obtainMessage(com.google.zxing.client.android.R.id.zxing_camera_error, e1).sendToTarget();
                    }
                }
                break;
            }
        }
    }
}
