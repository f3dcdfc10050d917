/*
 * Lets the user capture photos into the app's external "Temp" folder, page through them with a row
 * of thumbnails, delete the one on screen, and confirm an export that PdfExportTask runs.
 * initialize builds the toolbar and fills imagePaths from the folder, opening the camera at once
 * when it is empty. openCamera starts either the system camera or CameraXActivity with a target
 * file, and onActivityResult shrinks that capture into a new file, reloads the folder and selects
 * the new image. imagePaths is shared with the pager adapter, and pendingAction carries the choice
 * from showConfirmDialog to onDialogAction.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.error.ViewUtils2;
import app.ui2.ImagePagerAdapter;
import app.ui2.ImageViewerPageListener;
import app.ui2.NavClickListener;
import app.ui2.PdfExportTask;
import app.ui2.StatusClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class ImageViewer extends VelmetixBaseActivity {
  /**
   * Rebuilt from the Temp folder listing by refreshImageList, cleared and refilled in place, and
   * indexed in step with the pager pages and pageDots.
   */
  public ArrayList<String> imagePaths;
  /**
   * Set by showConfirmDialog and read by onDialogAction once the user confirms; DEFAULT_ACTION
   * means delete, any other value means export.
   */
  public int pendingAction;
  public static final int DEFAULT_ACTION = 0;
  public String fileName;
  /**
   * Target file of the capture in progress, kept so onActivityResult can compress it and then
   * delete it.
   */
  public File captureFile;
  public ImagePagerAdapter pagerAdapter;
  public ViewPager pager;
  public ImageView[] pageDots;
  public LinearLayout dotsContainer;
  public FrameLayout nextButton;
  public PdfDocument pdfDocument;
  public boolean fromPayInvoice = false;

  // 112 is the camera button, 147 the delete button
  @Override
  public final void onMenuIconSelected(int iAlertMsgType) {
    switch (iAlertMsgType) {
      case 147:
        if (imagePaths.size() > 0) {
          showConfirmDialog(DEFAULT_ACTION);
        }
        break;
      case 112:
        openCamera();
        break;
    }
  }

  // 112 is the camera item, 132 the delete item
  @Override
  public final boolean onMenuItemSelected(MenuItem item) {
    // Returns false for unhandled ids so other menu handling can take the item; item_done asks for
    // export confirmation with action 1.
    int itemId = ViewUtils2.logItemClick(item, item.getTitle().toString());
    switch (itemId) {
      case R.id.item_done:
        showConfirmDialog(1);
        break;
      case 112:
        openCamera();
        break;
      case 132:
        if (imagePaths.size() > 0) {
          showConfirmDialog(DEFAULT_ACTION);
        }
        break;
      default:
        return false;
    }

    return true;
  }

  /**
   * Finds the real file path, decodes it with a power-saving sample size, redraws it into a bitmap
   * no larger than 1080 on its longer side, rotates it by its EXIF orientation and writes a new
   * timestamped JPEG into Temp. It returns that new path, or "" on any failure, which tells
   * onActivityResult to keep the original capture.
   */
  public final String compressImage(String imageUri) {

    String filePath = "";
    int wid = 1080;
    int hig = 1080;
    try {
      // A content URI is resolved through its DATA column; when the resolver returns no cursor the
      // URI's own path is used, and if the query throws, filePath stays "".
      Uri uri = Uri.parse(imageUri);
      Cursor cursor = getContentResolver().query(uri, null, null, null, null);
      if (cursor == null) {
        filePath = uri.getPath();
      } else {
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        filePath = cursor.getString(idx);
        cursor.close();
      }

    } catch (Exception e) {
      AppHelper.logException("getRealPathFromURI", e, "ImageViewer");
    }

    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // This pass only fills outWidth and outHeight; no pixels are decoded.
      options.inJustDecodeBounds = true;
      Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

      int actualHeight = options.outHeight;
      int actualWidth = options.outWidth;
      float imgRatio = (float) actualWidth / (float) actualHeight;
      // Fits the image inside a 1080 box, keeping the ratio: a 4320x3240 image gives actualWidth
      // 1080 and actualHeight 1080/4320*3240 = 810; a portrait 3240x4320 gives 810x1080; images
      // within 1080 on both sides keep their size.
      if (actualHeight > wid || actualWidth > wid) {
        if (imgRatio < 1.0F) {
          actualWidth = (int) ((float) hig / (float) actualHeight * (float) actualWidth);
          actualHeight = hig;
        } else if (imgRatio > 1.0F) {
          actualHeight = (int) ((float) wid / (float) actualWidth * (float) actualHeight);
          actualWidth = wid;
        } else {
          actualHeight = hig;
          actualWidth = wid;
        }
      }

      int outHeight = options.outHeight;
      int outWidth = options.outWidth;
      int inSampleSize = 1;
      boolean sampleSizeFailed = false;
      // inSampleSize is the smaller of the rounded side ratios; for 4320x3240 down to 1080x810
      // both ratios are 4, so the decode runs at one quarter per side.
      if (outHeight > actualHeight || outWidth > actualWidth) {
        try {
          final int heightRatio = Math.round((float) outHeight / actualHeight);
          final int widthRatio = Math.round((float) outWidth / actualWidth);
          inSampleSize = Math.min(heightRatio, widthRatio);
        } catch (Exception e) {
          AppHelper.logException("calculateInSampleSize", e, "ImageViewer");
          inSampleSize = 0;
          sampleSizeFailed = true;
        }
      }
      // a failed sample size calculation skips the refinement below
      if (!sampleSizeFailed) {
        // Raises inSampleSize until the decoded pixel count is at most twice the target:
        // 13,996,800 / 16 = 874,800 is under 1080*810*2 = 1,749,600, so the example stays at 4.
        final float totalPixels = outWidth * outHeight;

        final float totalReqPixelsCap = actualWidth * actualHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
          inSampleSize++;
        }
      }
      options.inSampleSize = inSampleSize;
      options.inJustDecodeBounds = false;
      options.inPurgeable = true;
      options.inInputShareable = true;

      // A 16 KB scratch buffer handed to the decoder.
      options.inTempStorage = new byte[16 * 1024];
      try {
        bmp = BitmapFactory.decodeFile(filePath, options);
      } catch (OutOfMemoryError exception) {
        exception.printStackTrace();

      }
      Bitmap scaledBitmap;
      try {
        scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight,
          Bitmap.Config.ARGB_8888);
      } catch (OutOfMemoryError exception) {
        exception.printStackTrace();
        scaledBitmap = null;
      }
      // After the full decode, outWidth and outHeight hold the sampled size, so these ratios map
      // the decoded bitmap onto the target; in the example 1080x810 decoded into 1080x810 gives
      // 1.0.
      float ratioX = actualWidth / (float) options.outWidth;
      float ratioY = actualHeight / (float) options.outHeight;
      float middleX = actualWidth / 2.0f;
      float middleY = actualHeight / 2.0f;

      Matrix scaleMatrix = new Matrix();
      scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

      // The decoded bitmap is drawn centred on the target and scaled about the centre, so it
      // covers the whole target bitmap.
      Canvas canvas = new Canvas(scaledBitmap);
      canvas.setMatrix(scaleMatrix);
      canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY
          - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
      // Orientation is read from the source file because the redrawn bitmap carries no EXIF data;
      // the EXIF codes 6, 3 and 8 mean 90, 180 and 270 degree rotations, and any other value
      // leaves the matrix unrotated.
      try {
        ExifInterface exif = new ExifInterface(filePath);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        Matrix matrix = new Matrix();
        if (orientation == 6) {
          matrix.postRotate(90);
        } else if (orientation == 3) {
          matrix.postRotate(180);
        } else if (orientation == 8) {
          matrix.postRotate(270);
        }
        scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
          true);
      } catch (IOException e) {
        e.printStackTrace();
      }
      // The output lands in the same Temp folder under a new timestamp name, so refreshImageList
      // will list it; imageUri is reused to hold and return this path.
      File tmpDir = this.getExternalFilesDir("/Temp");
      String uploadFilename = "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
      imageUri = new File(tmpDir.getPath(), uploadFilename).getAbsolutePath();
      FileOutputStream out = null;
      try {
        out = new FileOutputStream(imageUri);
        // Quality 100 keeps the JPEG at maximum quality; the size reduction comes only from the
        // smaller dimensions.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } finally {
        if (out != null) {
          out.close();
        }
      }

    } catch (Exception ex) {
      // Any failure in decoding, drawing or writing ends here and yields "".
      AppHelper.logException("compressImage", ex, "ImageViewer");
      return "";
    }
    return imageUri;
  }

  public final void deleteImage() {
    try {
      if (imagePaths.size() > 0) {
        // The index is kept so the pager can return to the same position after the list and
        // adapter are rebuilt.
        int pos = pager.getCurrentItem();
        File fileToDelete = new File(imagePaths.get(pager.getCurrentItem()));
        fileToDelete.delete();
        ImagePagerAdapter adapter = pagerAdapter;
        ArrayList<String> list = refreshImageList();
        try {
          // The refreshed list is also assigned to the adapter's viewer.imagePaths before the
          // adapter is set again, so the pager reads the new contents.
          adapter.viewer.imagePaths = list;
        } catch (Exception e) {
          AppHelper.logException("updateArrayList", e, "ImageViewer");
        }
        // Thumbnails must be rebuilt before the adapter is reset, because pageDots is indexed by
        // the new imagePaths.
        rebuildPagerDots();
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(pos);
      }
      updateNextButton();
    } catch (Exception e) {
      AppHelper.logException("deleteImage", e, "ImageViewer");
    }
  }

  public final ArrayList<String> refreshImageList() {
    try {
      // Every file in Temp counts as an image, including a capture not yet compressed; the order
      // is whatever listFiles returns.
      File dir = this.getExternalFilesDir("/Temp");
      imagePaths.clear();
      File[] imageFolderPath = dir.listFiles();
      for (int i = 0; i < imageFolderPath.length; i++) {
        imagePaths.add(imageFolderPath[i].getAbsolutePath());
      }
      // Delete (132) and done are shown only while there is at least one image.
      if (imagePaths.size() == 0) {
        headerToolbar.getMenu().findItem(132).setVisible(false);
        headerToolbar.getMenu().findItem(R.id.item_done).setVisible(false);
      } else {
        headerToolbar.getMenu().findItem(132).setVisible(true);
        headerToolbar.getMenu().findItem(R.id.item_done).setVisible(true);
      }
    } catch (Exception e) {
      AppHelper.logException("getImagePathArrayList", e, "ImageViewer");
    }
    return imagePaths;
  }

  /**
   * Makes sure Temp exists and returns a new timestamped file there without creating it; it also
   * updates fileName and returns null if anything throws.
   */
  public final File createOutputFile() {
    File outputFile = null;
    try {
      AppHelper.writeLogWithLevel(Log.VERBOSE, "getOutputDirectory", this.getClass().getSimpleName(), "TRACE");
      File dir = this.getExternalFilesDir("/Temp");
      if (!dir.exists()) {
        dir.mkdirs();
      }
      fileName = "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
      outputFile = new File(dir.getPath(), fileName);
    } catch (Exception e) {
      AppHelper.logException("getOutputDirectory", e, this.getClass().getSimpleName());
      return null;
    }
    return outputFile;
  }

  public final void initialize() {
    try {
      setContentView(R.layout.activity_image_viewer);
      String screenTitle = getString(R.string.Lbl_Image_Viewer);
      // The screen title can be overridden by an intent extra; otherwise the default label is
      // used.
      if (getIntent().hasExtra("com.evdenor.xnappsales.intentdata.screentitle")) {
        screenTitle = getIntent().getStringExtra("com.evdenor.xnappsales.intentdata.screentitle");
      }
      // fromPayInvoice is set only when callingFrom equals the pay-invoice label, ignoring case.
      if (getIntent().hasExtra("callingFrom") &&
        getIntent().getStringExtra("callingFrom").equalsIgnoreCase(getString(R.string.LblText_PayInvoice))) {
        fromPayInvoice = true;
      }
      ArrayList<Integer> actionBtnList = new ArrayList<>();
      actionBtnList.add(112);
      actionBtnList.add(147);
      setupCustomToolbar(actionBtnList, null, screenTitle);
      // Delete and done sit in the header toolbar's menu, which refreshImageList shows or hides.
      prepareToolbarMenu(headerToolbar.getMenu(), new int[]{132, R.id.item_done});
      // imagePaths must exist before refreshImageList refills it and before the adapter is used.
      imagePaths = new ArrayList<String>();
      pager = findViewById(R.id.pager);
      pagerAdapter = new ImagePagerAdapter(this, ImageViewer.this);
      refreshImageList();
      pdfDocument = new PdfDocument();
      // dotsContainer and nextButton are looked up before rebuildPagerDots and updateNextButton,
      // which both use them.
      dotsContainer = findViewById(R.id.pager_dots);
      nextButton = findViewById(R.id.btnNext);
      rebuildPagerDots();
      pager.setAdapter(pagerAdapter);
      // With no stored images the camera opens straight away; otherwise the first thumbnail is
      // tinted as the current one.
      if (imagePaths.size() == 0) {
        openCamera();
      } else {
        pageDots[0].setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
      }
      pager.addOnPageChangeListener(new ImageViewerPageListener(this));

      // The optional label extra sets the text of the btNext button.
      if (getIntent().hasExtra("com.evdenor.xnappsales.intentdata.btnText")) {
        Button btn = findViewById(R.id.btNext);
        btn.setText(getIntent().getStringExtra("com.evdenor.xnappsales.intentdata.btnText"));
      }
      nextButton.setOnClickListener(new NavClickListener(2, this));
      updateNextButton();
    } catch (Exception e) {
      AppHelper.logException("initialize", e, "ImageViewer");
    }
  }

  public final void openCamera() {
    try {
      Intent intent = null;
      // Camera mode 0 uses the system camera with an output URI; any other mode uses
      // CameraXActivity, which receives the target path as the imageFilePath extra.
      if (LocationSettings.cameraMode == 0) {
        AppHelper.writeLogWithLevel(Log.DEBUG, "captureImage", this.getClass().getSimpleName(), "TRACE");
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
          intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          File dir = this.getExternalFilesDir("/Temp");
          if (!dir.exists()) {
            dir.mkdirs();
          }
          fileName = "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
          captureFile = new File(dir.getPath(), fileName);
          // Above Lollipop the file is shared through the FileProvider authority with read
          // permission granted; older versions pass a plain file URI.
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
              "com.evdenor.xnappsales.provider", captureFile));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
          }
        }
      } else {
        intent = new Intent(ImageViewer.this, CameraXActivity.class);
        captureFile = createOutputFile();
        intent.putExtra("imageFilePath", captureFile.getPath());
      }
      // Request code 4 is the one onActivityResult handles.
      startActivityForResult(intent, 4);
    } catch (Exception e) {
      AppHelper.logException("openCamera", e, "ImageViewer");
    }
  }

  /**
   * The next button is enabled with the primary colour only while there is at least one image, and
   * otherwise gets the disabled background.
   */
  public final void updateNextButton() {
    try {
      if (imagePaths.size() > 0) {
        nextButton.setBackground(getResources().getDrawable(R.drawable.bg_send_invoice));
        CommonMethods.applyPrimaryBackgroundColor(nextButton);
        nextButton.setEnabled(true);
      } else {
        nextButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_disabled));
        nextButton.setEnabled(false);
      }
    } catch (Resources.NotFoundException e) {
      AppHelper.logException("setBtnBg", e, "ImageViewer");
    }
  }

  public final void rebuildPagerDots() {
    try {
      // Old thumbnails are removed first so repeated rebuilds do not stack views in dotsContainer.
      if (pageDots != null && pageDots.length > 0) {
        for (int i = 0; i < pageDots.length; i++) {
          dotsContainer.removeView(pageDots[i]);
        }
      }
      pageDots = new ImageView[imagePaths.size()];
      for (int i = 0; i < pageDots.length; i++) {
        pageDots[i] = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen_L74_M50), getResources().getDimensionPixelSize(R.dimen.margin_level_66));
        params.setMargins(5, 5, 5, 5);
        pageDots[i].setPadding(5, 0, 5, 0);
        pageDots[i].setLayoutParams(params);
        // Each thumbnail decodes the full image file; the tag stores the page index for the click
        // listener.
        final Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(i));
        pageDots[i].setImageBitmap(bitmap);
        pageDots[i].setTag(i);
        pageDots[i].setOnClickListener(new StatusClickListener(this, 2));
        dotsContainer.addView(pageDots[i]);
        dotsContainer.bringToFront();
      }
    } catch (Exception e) {
      AppHelper.logException("setupPagerIndidcatorDots", e, "ImageViewer");
    }
  }

  public final void showConfirmDialog(int action) {
    try {
      // The action is remembered because the dialog's callback does not carry it.
      pendingAction = action;
      String msg = action == DEFAULT_ACTION ? getString(R.string.Msg_DeleteImageQues) : getString(R.string.Msg_SavePdf);
      showAlertDialog(getString(R.string.Msg_Prompt), msg, 0, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
    } catch (Exception e) {
      AppHelper.logException("showCustomDialog", e, "ImageViewer");
    }
  }

  @Override
  public final void onDialogAction(int iAlertMsgType) {
    try {
      AppHelper.writeLogWithLevel(Log.DEBUG, "Yes clicked :: iAlertMsgType -> " + iAlertMsgType, this.getClass().getSimpleName(), "NAV");
      // Branches on pendingAction; iAlertMsgType is only logged.
      if (pendingAction == DEFAULT_ACTION) {
        deleteImage();
      } else {
        new PdfExportTask(ImageViewer.this).execute();
      }
    } catch (Exception e) {
      AppHelper.logException("doOkClick", e, this.getClass().getSimpleName());
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 4:
        try {
          if (resultCode == Activity.RESULT_OK) {
            // The original capture is deleted only when compression produced a new file, so on
            // failure the uncompressed file stays in Temp and still shows up.
            String compressImage = compressImage(captureFile.getPath());
            if (!compressImage.isEmpty()) {
              captureFile.delete();
            }
            ImagePagerAdapter adapter = pagerAdapter;
            ArrayList<String> list = refreshImageList();
            try {
              adapter.viewer.imagePaths = list;
            } catch (Exception e) {
              AppHelper.logException("updateArrayList", e, "ImageViewer");
            }
            rebuildPagerDots();
            pager.setAdapter(pagerAdapter);
            // move to the newly captured image
            int pos = 0;
            try {
              for (String imagePath : imagePaths) {
                if (imagePath.equals(compressImage)) {
                  break;
                }
                pos = pos + 1;
              }
            } catch (Exception e) {
              AppHelper.logException("showCapturedImage", e, "ImageViewer");
            }
            pager.setCurrentItem(pos);
          }
          // Runs for cancelled captures too, so the button reflects whatever is in Temp.
          updateNextButton();
        } catch (Exception e) {
          AppHelper.logException("onActivityResult", e, "ImageViewer");
        }
        break;
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      // When AppUtils.markActivityLoaded returns true, the activity finishes before initialize
      // runs.
      if (AppUtils.markActivityLoaded(this)) {
        finish();
        return;
      }
      initialize();
      AppHelper.writeLogWithLevel(Log.INFO, "onCreate", "ImageViewer", "NAV");
    } catch (Exception e) {
      AppHelper.logException("onCreate", e, "ImageViewer");
    }
  }

  @Override
  public final void onDestroy() {
    try {
      super.onDestroy();
      // Pairs with markActivityLoaded in onCreate.
      AppUtils.removeLoadedActivity(this, "ImageViewer - onDestroy");
    } catch (Exception e) {
      AppHelper.logException("onDestroy", e, "ImageViewer");
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Logs a screen view on every resume, not only on first creation.
    AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
  }
}
