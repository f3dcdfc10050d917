/*
 * Lets a user view and capture "before" and "after" merchandise photos for one location inside a
 * dialog. onCreate derives the two JPEG file names from the current route key, the customer id and
 * the LocationId argument, and onCreateView wires the views and shows the stored "before" image.
 * switchView flips between the two sides and reloads. A camera result with request code 100
 * records the captured file in StockCheckRepository and displays it. The showAfter flag decides
 * which file name, stored image and title are in use at each step.
 */
package app.ui4;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.RouteControlRepository;
import app.data.StockCheckRepository;
import app.ui2.CaptureClickListener;
import app.ui2.ClickActionListener5;
import app.ui2.ScreenTouchListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnappsales.R;

import java.io.File;

public class MerchandiseImageDialogFragment extends DialogFragment {

    public static final int initialValue = 0;

    public TextView titleView;
    public ImageView imageView;
    public ImageButton rightArrow;
    public ImageButton leftArrow;
    public Button captureButton;
    public boolean showAfter;
    public Activity activity;
    /**
     * Created in onCreateView from the activity captured in onCreate; every stored-image lookup
     * and save goes through it.
     */
    public StockCheckRepository imageStore;
    public int locationId;
    public GestureDetector gestureDetector;
    public String afterFileName = "";
    public String beforeFileName = "";

    /**
     * Returns the target photo file for the current side inside the merchandise folder, creating
     * the folder when it is absent; any exception yields null.
     */
    public final File getOutputDirectory() {
        File outputFile;
        try {
            AppHelper.writeLogWithLevel(2, "getOutputDirectory", this.getClass().getSimpleName(), "TRACE");
            // onActivityResult rebuilds this same path, so the two must stay identical for a saved
            // capture to be found.
            String folderPath = AppConstants.storageRoot + "/Android/Data/com.evdenor.xnapppresales/files//Images/Merchandise";
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            String fileName = this.showAfter ? this.afterFileName : this.beforeFileName;
            outputFile = new File(folderPath, fileName);
        } catch (Exception ex) {
            AppHelper.logException("getOutputDirectory", ex, this.getClass().getSimpleName());
            outputFile = null;
        }

        return outputFile;
    }

    public final void loadImage(final String imageFile) {
        try {
            Bitmap bitmap = null;
            // Decodes the image at no more than display size, then corrects its orientation from
            // EXIF; a null or empty path clears the image instead.
            if (imageFile != null && imageFile.length() > 0) {
                try {
                    Display display = this.getActivity().getWindowManager().getDefaultDisplay();
                    bitmap = AppUtils.decodeScaledBitmap(display.getWidth(), display.getHeight(), imageFile);
                } catch (Exception ex) {
                    AppHelper.logException("getImageBitmap", ex, this.getClass().getSimpleName());
                    // A decode failure leaves bitmap null, which setImageBitmap below shows as an
                    // empty view.
                    bitmap = null;
                }

                int rotation = 0;
                try {
                    int attributeInt;
                    File file = new File(imageFile);
                    ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                    attributeInt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                    // Only the three pure rotations are mapped: ROTATE_90 gives 90 degrees, 180
                    // gives 180 and 270 gives 270. Normal, flipped or transposed tags, and
                    // unreadable files, leave rotation at 0.
                    switch (attributeInt) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                if (bitmap != null) {
                    // Rebuilds the bitmap through the rotation matrix with filtering; at 0 degrees
                    // the matrix is the identity, so the orientation is unchanged.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                this.imageView.setImageBitmap(bitmap);
            } else {
                this.imageView.setImageBitmap((Bitmap) null);
            }
        } catch (Exception ex) {
            AppHelper.logException("loadImage", ex, this.getClass().getSimpleName());
        }
    }

    public final void switchView() {
        try {
            // The flag flips before the lookup, so the image loaded is for the new side. From
            // "before" (false) it becomes true, the title reads After and
            // getStockCheckImage(locationId, true) is shown.
            if (this.showAfter) {
                this.showAfter = false;
                this.titleView.setText(this.getString(R.string.LblText_Before));
            } else {
                this.showAfter = true;
                this.titleView.setText(this.getString(R.string.LblText_After));
            }

            StockCheckRepository store = this.imageStore;
            int location = this.locationId;
            boolean after = this.showAfter;
            String imagePath = store.getStockCheckImage(location, after);
            this.loadImage(imagePath);
        } catch (Exception ex) {
            AppHelper.logException("switchView", ex, this.getClass().getSimpleName());
        }


    }

    @Override
    public final void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only results with request code 100 are handled; all others are ignored.
        if (reqCode == 100) {
            try {
                this.getActivity();
                if (resultCode == Activity.RESULT_OK) {
                    String folderPath = AppConstants.storageRoot + "/Android/Data/com.evdenor.xnapppresales/files//Images/Merchandise";
                    // The side is read at result time, so the file checked belongs to whichever
                    // side is current when the camera returns.
                    String fileName = this.showAfter ? this.afterFileName : this.beforeFileName;
                    File file = new File(folderPath, fileName);
                    // Nothing is saved unless the capture actually produced the file.
                    if (file.exists()) {
                        StockCheckRepository ls = this.imageStore;
                        // The route, visit and customer keys come from static fields at the moment
                        // of saving, while the file name used the route and customer values from
                        // onCreate.
                        int routeKey = RouteControlRepository.routeKey;
                        int visitKey = CustomerVisitControl.visitKey;
                        int customerId = CustomerData.customerId;
                        int location = this.locationId;
                        String imagePath = file.getAbsolutePath();
                        boolean after = this.showAfter;
                        ls.saveCapturedImage(imagePath, routeKey, visitKey, customerId, location, after);
                        this.loadImage(file.getAbsolutePath());
                    }
                }
            } catch (Exception ex) {
                AppHelper.logException("onActivityResult", ex, this.getClass().getSimpleName());

            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Without arguments, locationId stays 0 and both file names keep their initial values.
            if (this.getArguments() != null) {
                this.getArguments().getString("param1");
                this.getArguments().getString("param2");
                this.locationId = this.getArguments().getInt("LocationId");
                // Names embed the route key, customer id and location. For example, route 12,
                // customer 345 and location 6 give "Before_12_345_6.jpg" and "After_12_345_6.jpg".
                this.beforeFileName = "Before_" + String.valueOf(RouteControlRepository.routeKey) + "_" + String.valueOf(CustomerData.customerId) + "_" + String.valueOf(this.locationId) + ".jpg";
                this.afterFileName = "After_" + String.valueOf(RouteControlRepository.routeKey) + "_" + String.valueOf(CustomerData.customerId) + "_" + String.valueOf(this.locationId) + ".jpg";
            }

            // Captured here because onCreateView uses it to build the repository and the gesture
            // detector, and onCreate runs first in the fragment lifecycle.
            this.activity = this.getActivity();
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }

    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        try {
            // STYLE_NO_TITLE has the value 1, the same as Window.FEATURE_NO_TITLE, so this removes
            // the title bar. requestFeature must run before content is set, and the dialog has
            // none yet at this point.
            dialog.getWindow().requestFeature(STYLE_NO_TITLE);
        } catch (Exception ex) {
            AppHelper.logException("onCreateDialog", ex, this.getClass().getSimpleName());
        }

        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merchandise_image_capture, container, false);

        try {
            this.imageStore = new StockCheckRepository(this.activity);
            this.titleView = (TextView) view.findViewById(R.id.titleText);
            this.imageView = (ImageView) view.findViewById(R.id.imageCaptured);
            this.rightArrow = (ImageButton) view.findViewById(R.id.rightSlideArrow);
            this.leftArrow = (ImageButton) view.findViewById(R.id.leftSlideArrow);
            this.captureButton = (Button) view.findViewById(R.id.captureImageBtn);
            // Both arrows get identical listener arguments, so left and right behave the same.
            this.rightArrow.setOnClickListener(new ClickActionListener5(this, 3));
            this.leftArrow.setOnClickListener(new ClickActionListener5(this, 3));
            this.captureButton.setOnClickListener(new CaptureClickListener(this, 3));
            this.titleView.setText(this.getString(R.string.LblText_Before));
            // Every new view starts on the before side, matching the title and the false passed to
            // getStockCheckImage.
            this.showAfter = false;
            StockCheckRepository store = this.imageStore;
            int location = this.locationId;
            String imagePath = store.getStockCheckImage(location, false);
            this.loadImage(imagePath);
            this.gestureDetector = new GestureDetector(this.activity, new ScrollGestureListener(this, 0));
            view.setOnTouchListener(new ScreenTouchListener(this, 12));
        } catch (Exception ex) {
            AppHelper.logException("initialise", ex, this.getClass().getSimpleName());
        }
        return view;
    }

    @Override
    public final void onDetach() {
        try {
            super.onDetach();
        } catch (Exception ex) {
            AppHelper.logException("onDetatch", ex, this.getClass().getSimpleName());

        }

    }

    @Override
    public final void onResume() {
        try {
            super.onResume();
            Display display = this.getActivity().getWindowManager().getDefaultDisplay();
            // Sizes the dialog to the display minus two dimension resources; for example, a
            // 1080-pixel-wide display less a 56-pixel dimension gives 1024. Doing this in onResume
            // reapplies the size each time the dialog resumes.
            int topWidth = display.getWidth() - getResources().getDimensionPixelSize(R.dimen.dm_title_height);
            int topHeight = display.getHeight() - getResources().getDimensionPixelSize(R.dimen.abc_search_view_text_min_width);
            this.getDialog().getWindow().setLayout(topWidth, topHeight);
        } catch (Exception ex) {
            AppHelper.logException("onResume", ex, this.getClass().getSimpleName());

        }

    }
}
