/*
 * Lists the product images kept in a "Product Images" folder under AppConstants.storageRoot,
 * creating the folder if it is missing. onCreateView looks up the views, scans the folder for jpg,
 * jpeg, png and gif files, and keeps only those named "<code>_<suffix>" whose customer hierarchies
 * from DbCommon match CustomerData.hierarchyCode and which DbCommon reports active on date. Each
 * kept file becomes a map of file name and absolute path in imageItems, which showImages hands to
 * VideoListAdapter2, and the footer then shows the count and the current date. decodeBitmap is a
 * static helper that decodes an image file into a Bitmap and returns null on failure.
 */
package app.ui4;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnappsales.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.print.DbCommon;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

public class ProductImagesFragment extends Fragment {
    public TextView totalBeatsText;
    public TextView dateText;
    public ListView imageList;
    public VideoListAdapter2 adapter;
    public TextView itemCountText;
    public TextView headerDateText;
    public TextView noDataText;
    /**
     * Passed to setSelection when the list is shown.
     */
    public final int noSelection = -1;
    /**
     * Request code that onActivityResult checks for.
     */
    public final int requestCode = 1;
    public View rootView;
    public ArrayList<HashMap<String, String>> selectedItems;
    public ArrayList imageItems;
    // Keys of the per-image map: file name and absolute path
    public final String[] mapKeys = new String[]{"Name", "FullPath"};

    /**
     * Needs noDataText and imageList from onCreateView; the adapter is created even for an empty
     * list, but it is attached only when there is at least one image, and otherwise the no-image
     * message replaces the list.
     */
    public final void showImages() {
        this.adapter = new VideoListAdapter2(this, this.getActivity(), this.imageItems);
        if (this.imageItems != null && this.imageItems.size() > 0) {
            this.noDataText.setVisibility(View.GONE);
            this.imageList.setVisibility(View.VISIBLE);
            this.imageList.setAdapter(this.adapter);
            this.imageList.setSelection(this.noSelection);
        } else {
            this.noDataText.setText(this.getActivity().getResources().getString(R.string.lbl_text_NoImgFile));
            this.noDataText.setVisibility(View.VISIBLE);
            this.imageList.setVisibility(View.GONE);
        }

    }

    /**
     * Only a result for request code 1 reapplies the app language to the activity; other results
     * are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == this.requestCode) {
                AppUtils.setLanguage(this.getActivity());
            }
        } catch (Exception e) {
            AppHelper.logError("onActivityResult", e, this.getClass().getSimpleName());
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.getArguments().getString("param1");
            this.getArguments().getString("param2");
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.mediaimage_list, container, false);

        // A new list on every view creation keeps a recreated view from listing the same images
        // twice.
        this.imageItems = new ArrayList();
        TextView todayBeatText;
        try {
            todayBeatText = (TextView) this.rootView.findViewById(R.id.txtTodayBeat);
            this.totalBeatsText = (TextView) this.rootView.findViewById(R.id.txtTotalBeats);
            this.dateText = (TextView) this.rootView.findViewById(R.id.txtDate);
            this.imageList = (ListView) this.rootView.findViewById(R.id.listView_ImageSelection);
            this.itemCountText = (TextView) this.rootView.findViewById(R.id.tvNoofItems);
            this.headerDateText = (TextView) this.rootView.findViewById(R.id.tvDate);
            this.noDataText = (TextView) this.rootView.findViewById(R.id.tvNoData);
            // substring(0, 10) keeps only the dd/MM/yyyy part of the formatted timestamp and drops
            // the time.
            String headerDate = ": " + AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss").substring(0, 10);
            this.headerDateText.setText(headerDate);
        } catch (Exception e) {
            AppHelper.logError("loadControls", e, this.getClass().getSimpleName());
        }

        // Each stage has its own try block, so a failure in one stage is logged and the remaining
        // stages still run.
        try {
            FragmentActivity activity = this.getActivity();
            this.imageList.setOnItemClickListener(new ItemClickHandler(0, this, activity));
        } catch (Exception e) {
            AppHelper.logError("setFooterData", e, this.getClass().getSimpleName());
        }

        String nameKey = this.mapKeys[0];
        String pathKey = this.mapKeys[1];

        try {
            String folderPath = AppConstants.storageRoot + "/" + "Product Images";
            File folder = new File(folderPath);
            // mkdirs() also creates any missing parent folders. If listFiles() still returns
            // null, an empty list is used so that showImages() is still reached.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File[] files = (new File(folderPath)).listFiles();
            if (files == null) files = new File[0];
            String[] extensions = new String[]{"jpg", "jpeg", "png", "gif"};
            File[] fileArray = files;

            for (int fileIndex = 0; fileIndex < fileArray.length; ++fileIndex) {
                File file = fileArray[fileIndex];
                String absolutePath = file.getAbsolutePath();

                // Only the last segment after a dot is compared, without regard to case, and the
                // break at the end of a match means a file is handled at most once.
                for (int extIndex = 0; extIndex < 4; ++extIndex) {
                    String extension = absolutePath.substring(absolutePath.lastIndexOf(".") + 1);
                    if (extension.equalsIgnoreCase(extensions[extIndex])) {
                        HashMap entry = new HashMap();
                        String name = file.getName();
                        entry.put(nameKey, name);
                        entry.put(pathKey, file.getAbsolutePath());
                        // File name without extension is expected as "<code>_<suffix>"
                        String baseName = file.toString().substring(0, file.toString().lastIndexOf(46)).replace(folderPath + "/", "");
                        // Files whose base name has no underscore are never listed; the map entry
                        // already holds the full file name, so reusing name below does not change
                        // it.
                        if (baseName.contains("_")) {
                            name = baseName.substring(0, baseName.lastIndexOf(95));
                            // replace() removes every occurrence of name + "_", not only the
                            // leading one.
                            baseName = baseName.replace(name + "_", "");
                            ArrayList hierarchies = DbCommon.getCustomerHierarchies(this.getActivity(), name, baseName);

                            // The entry is added at most once, at the first matching hierarchy.
                            // A null hierarchy entry counts as a match.
                            for (int index = 0; index < hierarchies.size(); ++index) {
                                if ((hierarchies.get(index) == null || CustomerData.hierarchyCode.contains((CharSequence) hierarchies.get(index))) && DbCommon.isMediaActiveOnDate(this.getActivity(), name, baseName)) {
                                    this.imageItems.add(entry);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }

            // Reached even when no files match, so the no-image message is still shown.
            this.showImages();
        } catch (Exception e) {
            AppHelper.logError("loadImageFileData", e, this.getClass().getSimpleName());
        }

        try {
            // Both counts show the number of listed images.
            this.itemCountText.setText(" " + this.imageItems.size());
            // The string resource is joined directly to the count, with no separator added.
            this.totalBeatsText.setText(this.getString(R.string.FooterText_Totalimages) + this.imageItems.size());
            this.dateText.setText(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss").substring(0, 10));
        } catch (Exception e) {
            AppHelper.logError("setFooterData", e, this.getClass().getSimpleName());
        }

        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    /**
     * Decodes the file through its file descriptor with a 32 KB temporary buffer; a missing file
     * or any error returns null, and the finally block closes the stream after a successful decode
     * as well.
     */
    public static Bitmap decodeBitmap(String path) {
        Object result = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[32768];
            File file = new File(path);
            FileInputStream stream = null;

            try {
                stream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                Bitmap decoded = null;
                if (stream != null) {
                    // With no stream, because the file could not be opened, decoded stays null and
                    // null is returned.
                    decoded = BitmapFactory.decodeFileDescriptor(stream.getFD(), (Rect) null, options);
                }

                Bitmap bitmap = decoded;
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (Bitmap) result;
    }
}
