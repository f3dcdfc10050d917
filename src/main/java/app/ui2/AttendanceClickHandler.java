/*
 * Handles debounced clicks for an attendance entry screen, with the behaviour fixed by the mode
 * given at construction. Mode 0 opens the entry's map when the day can still be edited, and only
 * logs otherwise. Any other mode first checks the camera permission, then starts either the system
 * camera, which writes to a file the entry supplies, or CameraXActivity, which is given the
 * entry's output directory.
 */
package app.ui2;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import app.data.LocationSettings;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnapppresales.forms.AttendanceEntry;

public final class AttendanceClickHandler extends DebouncedClickListener {
    public final int mode;
    public final AttendanceEntry entry;

    public AttendanceClickHandler(AttendanceEntry entry, int mode) {
        super(0);
        this.mode = mode;
        this.entry = entry;
    }

    @Override
    public final void onItemClicked(View item) {
        AttendanceEntry activity = this.entry;
        switch (mode) {
            case 0:
                // Read-only when the date is in the future or attendance is not yet marked; for
                // example isFutureDate false with isAttendanceMarked true gives false, so the map
                // opens.
                boolean readOnlyMode = activity.isFutureDate || !activity.isAttendanceMarked;
                if (!readOnlyMode) {
                    AttendanceEntry.openMap(activity, false, true, false);
                } else {
                    AppHelper.writeLog(Log.INFO, "  read only mode", AttendanceClickHandler.class.getSimpleName());
                }
                break;
            default:
                String[] permissions = {Manifest.permission.CAMERA};
                // The capture runs only when this returns true; 2 is the permission request code
                // passed along with the camera permission.
                if (CommonMethods.requestMissingPermissions(activity, permissions, 2)) {
                    try {
                        AppHelper.writeLogWithLevel(Log.VERBOSE, "captureAssetImage", activity.getClass().getSimpleName(), "TRACE");

                        Intent takePictureIntent;
                        // Camera mode 0 uses the system camera app, any other mode opens CameraXActivity
                        if (LocationSettings.cameraMode == 0) {
                            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Above Lollipop the photo target is a content Uri from
                            // captureImageUri, with read permission granted through the flag; at
                            // Lollipop or below a plain file Uri built from outputFile is used
                            // instead.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                                Uri fileUri = CommonMethods.captureImageUri(activity, activity.fileName);

                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.outputFile));
                            }
                        } else {
                            takePictureIntent = new Intent(activity, CameraXActivity.class);
                            takePictureIntent.putExtra("imageFilePath", activity.getOutputDirectory().getPath());
                        }

                        // Request code 100 lets the entry's activity-result callback tell this
                        // capture apart from its other requests.
                        activity.startActivityForResult(takePictureIntent, 100);
                    } catch (Exception e) {
                        // Any failure while building or starting the intent is only logged, so the
                        // click then has no visible effect.
                        AppHelper.logException("captureAssetImage", e, activity.getClass().getName());
                    }
                }
                break;
        }
    }
}
