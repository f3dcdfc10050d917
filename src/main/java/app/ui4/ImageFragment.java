/*
 * Shows one task image from device storage. newInstance stores a position and a local flag.
 * getImageName looks up the image URL for that position through TaskRepository and keeps its last
 * path segment. loadImage builds a path under AppConstants.rootPath in the Merchandising_Inbound
 * or Merchandising_OutBound folder, chosen by the flag. It decodes that file scaled toward the
 * screen size, or shows a message view when no file is there. onCreateView runs the whole chain
 * each time the view is created.
 */
package app.ui4;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.SurveyImageDisplay;
import app.util4.AppUtils;
import com.evdenor.xnappsales.R;

import java.io.File;

import app.analytics.AnalyticsHelper;
import app.data.TaskRepository;
import app.util4.AppConstants;
import app.util4.AppHelper;

public class ImageFragment extends Fragment {

    /**
     * This field is static and holds the value from the latest newInstance call; each instance
     * reads its own position from its arguments.
     */
    public static int imagePosition;
    /**
     * Set in onCreateView before loadImage, which needs it to be non-null.
     */
    public ImageView imageView;
    public View rootView;
    /**
     * True selects the inbound folder; false selects the outbound folder.
     */
    public boolean isLocal;


    /**
     * The position goes into the static field and into the arguments as "param4", so it is
     * restored with them. "param3" carries isLocal.
     */
    public static ImageFragment newInstance(int selectedImagePosition, boolean isLocal) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("param1", "ImageFrag");
        args.putString("param2", null);
        args.putBoolean("param3", isLocal);
        args.putInt("param4", selectedImagePosition);
        fragment.setArguments(args);
        imagePosition = selectedImagePosition;
        return fragment;
    }

    /**
     * Returns "" on any failure, on a missing row or on a null URL. loadImage then ends at a
     * folder path that is not a file and shows the message.
     */
    public String getImageName() {
        String name = "";
        try {

            Cursor cursor;
            new TaskRepository(getActivity());
            int position = getArguments() != null
                    ? getArguments().getInt("param4", imagePosition) : imagePosition;
            cursor = TaskRepository.getSubTaskDescriptionDetails(position);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    String ImageURL = cursor.getString(cursor
                            .getColumnIndex("ImageURL"));
                    if (ImageURL != null) {
                        // "a/b/photo.jpg" gives "photo.jpg"; a URL without a slash is used whole;
                        // "a/b/" gives "b" because split drops trailing empty strings.
                        String[] imgName = ImageURL.split("/");
                        name = imgName[imgName.length - 1];
                    }
                }
                // Closed whether or not moveToFirst found a row.
                cursor.close();
            }
        } catch (Exception e) {
            AppHelper.logException("getImageName", e, getClass().getSimpleName());
        }
        return name;
    }

    public void loadImage() {
        try {
            String filepath;
            if (isLocal) {
                filepath = AppConstants.rootPath + "/Images/"
                        + "Merchandising_Inbound" + "/" + getImageName();
            } else {
                File folder = new File(AppConstants.rootPath
                        + "/Images/Merchandising_OutBound");
                // Only the outbound folder is created on demand; a missing inbound folder simply
                // leads to the message branch.
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                filepath = new File(folder.getPath(), getImageName()).getPath();
            }

            File imagefile = new File(filepath);

            Bitmap bitmap;

            if (imagefile.isFile()) {
                String imgPath = imagefile.toString();
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                // The screen size in pixels is the target that calculateInSampleSize scales
                // toward.
                int width = display.getWidth();
                int height = display.getHeight();

                // First decode with inJustDecodeBounds=true to check dimensions
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgPath, options);

                // Calculate inSampleSize
                options.inSampleSize = AppUtils.calculateInSampleSize(options, width, height);

                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                // decodeFile can return null for an unreadable file, and setImageBitmap then shows
                // nothing.
                bitmap = BitmapFactory.decodeFile(imgPath, options);

                imageView.setImageBitmap(bitmap);

            } else {
                // This is the missing-file path, which is also reached when the name lookup yields
                // an empty name.
                imageView.setVisibility(View.GONE);
                View txtMsg = rootView.findViewById(R.id.txtMsg);
                txtMsg.setVisibility(View.VISIBLE);
                rootView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            AppHelper.logException("getSDCardPath", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
            // isLocal comes from the arguments and so survives recreation, as does the position.
            isLocal = getArguments().getBoolean("param3");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        try {
            // attachToRoot is false because the fragment manager adds the returned view; the
            // container only supplies the layout parameters.
            rootView = inflater.inflate(R.layout.fragment_image_task,
                    container, false);
            try{
                imageView = rootView.findViewById(R.id.ivTaskDescription);
            }catch (Exception e) {
                AppHelper.logException("initilize", e, getClass().getSimpleName());
            }
            // The database query and the file decode both run on the thread that creates the view,
            // which is the main thread.
            loadImage();
        } catch (Exception e) {
            AppHelper.logException("onCreateView", e, getClass().getSimpleName());
        }
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view on every resume, with the class's simple name as both arguments.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

}
