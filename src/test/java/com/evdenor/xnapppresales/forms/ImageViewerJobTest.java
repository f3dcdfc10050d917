/*
 * Opens the document viewer from the hotel claim title with no pictures, in both camera modes. By
 * default it checks for a camera feature and sends an image-capture intent that carries an output
 * location. The test writes a JPEG to viewer.captureFile in the camera's place and delivers the
 * result. With cameraMode set to "1", the viewer starts CameraXActivity with a file path instead.
 * The picture is written to that path, and the path comes back in the "captureImage" extra. Both
 * tests then expect one kept picture in imagePaths and the pager, with Next enabled. The first
 * test also checks the toolbar items and the prompts shown by Delete and Next.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import com.evdenor.xnappsales.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The document viewer (hotel claim documents) with no pictures yet opens the camera; the picture
 * taken is kept (compressed into the viewer's folder) and shown, and Next, Done and Delete (which asks first) show.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerJobTest {

    @Test
    public void pictureTakenIsKeptAndShown() throws Exception {
        // No extra rows are needed; the launcher's start alone prepares the database and settings.
        FieldVisit.start(db -> { });
        // The device is declared to have a camera. The in-app camera test below sets no such
        // feature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewer.class);
        // The extra is the localized title text itself, not a key.
        intent.putExtra("callingFrom", RuntimeEnvironment.getApplication().getString(R.string.TitleText_Hotel_Claim));
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();

        // The camera was started during setup because there were no pictures. This call takes that
        // recorded start.
        ShadowActivity.IntentForResult camera = shadowOf(viewer).getNextStartedActivityForResult();
        assertNotNull("no pictures yet: the camera opens", camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The picture is expected at the output location. The test writes to viewer.captureFile as
        // that location.
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Item 132 is the delete action, hidden while there is nothing to delete.
        assertFalse("nothing to delete yet", viewer.headerToolbar.getMenu().findItem(132).isVisible());

        // the camera app writes its picture where it was asked to
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // A blank 640 × 480 bitmap at JPEG quality 90 stands for the photo the camera app would
        // write.
        try (FileOutputStream out = new FileOutputStream(viewer.captureFile)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // receiveResult delivers the result with the request code of the recorded start. Idling
        // then runs any work the viewer posted.
        shadowOf(viewer).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();

        assertEquals("pictures kept", 1, viewer.imagePaths.size());
        assertTrue(new File(viewer.imagePaths.get(0)).exists());
        assertEquals(1, viewer.pager.getAdapter().getCount());
        assertTrue("Next enables once a picture exists", viewer.nextButton.isEnabled());
        assertTrue(viewer.headerToolbar.getMenu().findItem(R.id.item_done).isVisible());
        assertTrue(viewer.headerToolbar.getMenu().findItem(132).isVisible());
        // Selecting item 132 has to raise a confirmation dialog tagged "dialog" before anything is
        // removed.
        viewer.headerToolbar.getMenu().performIdentifierAction(132, 0);
        ShadowLooper.idleMainLooper();
        DialogFragment prompt = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("delete asks first", prompt);
        assertEquals(viewer.getString(R.string.Msg_DeleteImageQues),
                ((TextView) prompt.getDialog().findViewById(R.id.tvPopUpBody)).getText().toString());
        // The delete prompt is dismissed so that the later lookup by the same tag finds the Next
        // prompt rather than this one.
        prompt.dismiss();
        ShadowLooper.idleMainLooper();
        // a finger on the word Next (btNext, inside the frame holding the listener): the PDF is offered
        com.evdenor.xnapppresales.Finger.tap(viewer.findViewById(R.id.btNext));
        // The tap goes through the view hierarchy rather than calling the click listener directly.
        prompt = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("Next asks first", prompt);
        assertEquals(viewer.getString(R.string.Msg_SavePdf),
                ((TextView) prompt.getDialog().findViewById(R.id.tvPopUpBody)).getText().toString());
    }

    /** With the in-app camera, the picture it takes is kept and shown. */
    @Test
    public void pictureFromTheInAppCameraIsKeptAndShown() throws Exception {
        // Setting cameraMode to "1" makes the viewer use the in-app camera instead of the system
        // capture intent.
        FieldVisit.start(db -> com.evdenor.xnapppresales.database.DeviceDb.settings(db, "cameraMode", "1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewer.class);
        intent.putExtra("callingFrom", RuntimeEnvironment.getApplication().getString(R.string.TitleText_Hotel_Claim));
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();

        ShadowActivity.IntentForResult camera = shadowOf(viewer).getNextStartedActivityForResult();
        assertNotNull("no pictures yet: the camera opens", camera);
        assertEquals(com.evdenor.xnapppresales.CameraXActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The viewer picks the file, and the in-app camera writes to the path it receives.
        String path = camera.intent.getStringExtra("imageFilePath");
        assertNotNull(path);

        // the in-app camera writes its picture to the path it was given and hands the path back
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result hands the same path back under "captureImage".
        shadowOf(viewer).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("captureImage", path));
        ShadowLooper.idleMainLooper();

        // The same outcome as with the system camera is expected: one kept picture that exists on
        // disk, one pager page and Next enabled.
        assertEquals("pictures kept", 1, viewer.imagePaths.size());
        assertTrue(new File(viewer.imagePaths.get(0)).exists());
        assertEquals(1, viewer.pager.getAdapter().getCount());
        assertTrue("Next enables once a picture exists", viewer.nextButton.isEnabled());
    }
}
