/*
 * Lists document files in the "Product Docs" folder under AppConfig.basePath and shows them
 * through a VideoListAdapter. A file is listed when its extension is in a fixed set, its name has
 * an item code prefix, a hierarchy for it matches the customer, and the media is active.
 * onCreateView binds the views, scans the folder into documents as Name/FullPath maps, calls
 * refreshList, then fills the counts and date. Each stage has its own try, so later stages still
 * run after a logged failure. Item clicks go to ItemClickListener in mode 0, and a result for
 * request 1 re-applies the app language.
 */
package app.ui4;
import app.util4.AppUtils;
import app.util4.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.print.DbCommon;
import app.util4.AppConfig;

import com.evdenor.xnappsales.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class MediaDocumentListFragment extends Fragment {
    public View rootView;
    public TextView todayBeatText;
    public TextView dateText;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public ArrayList unusedList;
    public ArrayList documents;
    public ListView documentList;
    public TextView itemCountText;
    public TextView dateLabel;
    public TextView noDataText;
    /**
     * Keys of each row map: the file name first, then the absolute path.
     */
    public final String[] columnKeys = {"Name", "FullPath"};
    public VideoListAdapter documentAdapter;


    public MediaDocumentListFragment() {

    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.mediadocument_list, container, false);

        // Define Controls
        try {
            documents = new ArrayList<>();

            TextView dayBeatText = rootView.findViewById(R.id.txtTodayBeat);
            todayBeatText = rootView.findViewById(R.id.txtTotalBeats);
            dateText = rootView.findViewById(R.id.txtDate);
            documentList = rootView.findViewById(R.id.listView_ImageSelection);
            itemCountText = rootView.findViewById(R.id.tvNoofItems);
            dateLabel = rootView.findViewById(R.id.tvDate);
            noDataText = rootView.findViewById(R.id.tvNoData);
            // Day label.
            dateLabel.setText(": " + AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss").substring(0, 10));
        } catch (Exception ex) {
            AppHelper.logException("loadControls", ex, getClass().getSimpleName());
        }

        //Event Handler
        try {
            documentList.setOnItemClickListener(new ItemClickListener(this, 0));
        } catch (Exception ex) {
            AppHelper.logException("setFooterData", ex, getClass().getSimpleName());
        }
        // Load Data
        try {
            // Documents.
            String docPath = AppConfig.basePath + "/Product Docs";
            File targetDir = new File(docPath);
            // mkdirs also creates any missing parent folders. If listFiles still returns null,
            // an empty list is used so that refreshList is still reached.
            if (!targetDir.exists())
                targetDir.mkdirs();

            // listFiles gives null when the path is not a readable directory.
            File[] files = new File(docPath).listFiles();
            if (files == null) files = new File[0];
            String[] fileExtensions = new String[]{"pdf", "doc", "docx", "xls", "xlsx", "txt", "ppt", "pptx"};

            for (File file : files) {
                String fileName = file.getAbsolutePath();
                String fileExt;
                // The extension is the text after the last dot and is compared case-insensitively,
                // so "Brochure.PDF" matches "pdf". A path with no dot is compared whole.
                for (int i = 0; i < fileExtensions.length; i++) {
                    fileExt = fileName.substring(fileName.lastIndexOf(".") + 1);
                    if (fileExt.equalsIgnoreCase(fileExtensions[i])) {
                        HashMap<String, String> item = new HashMap<>();
                        item.put(columnKeys[0], file.getName());
                        item.put(columnKeys[1], file.getAbsolutePath());
                        // Example: ".../Product Docs/A100_Brochure.pdf" becomes "A100_Brochure",
                        // so itemCode is "A100" and docName is "Brochure". The split is at the
                        // last underscore, so "A_B_C" gives itemCode "A_B" and docName "C".
                        String docName = file.toString().substring(0, file.toString().lastIndexOf('.')).replace(docPath + "/", "");
                        // A name without an underscore has no item code, so the file is never
                        // listed.
                        if (docName.contains("_")) {
                            String itemCode = docName.substring(0, docName.lastIndexOf("_"));
                            docName = docName.replace(itemCode + "_", "");

                            ArrayList hierarchies = DbCommon.getCustomerHierarchies(getActivity(), itemCode, docName);
                            // The row is added at most once, at the first matching hierarchy.
                            // A null hierarchy counts as a match.
                            for (int k = 0; k < hierarchies.size(); k++) {
                                if (hierarchies.get(k) == null || CustomerData.hierarchyCode.contains((CharSequence) hierarchies.get(k))) {
                                    // Only the first matching hierarchy is tested for an active
                                    // date. If that media is inactive, the break stops any later
                                    // hierarchy from adding the file.
                                    if (DbCommon.isMediaActiveOnDate(getActivity(), itemCode, docName))
                                        documents.add(item);
                                    break;
                                }
                            }
                        }

                        // Stops the extension loop once a file has matched, so each file is
                        // handled at most once.
                        break;
                    }

                }
            }
            // Reached even for an empty folder, so the no-data text is shown.
            refreshList();
        } catch (Exception ex) {
            AppHelper.logException("loadDocFileData", ex, getClass().getSimpleName());
        }

        // Set text.
        try {
            // Both counts show the number of listed documents.
            itemCountText.setText(" " + documents.size());
            todayBeatText.setText(getString(R.string.FooterText_Totaldocs) + documents.size());
            // The first ten characters of the dd/MM/yyyy HH:mm:ss string are the date, without the
            // time.
            dateText.setText(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss").substring(0, 10));
        } catch (Exception ex) {
            AppHelper.logException("setFooterData", ex, getClass().getSimpleName());
        }
        return rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1 is handled; any other result is ignored.
        switch (requestCode) {
            case 1:
                try {
                    AppUtils.setLanguage(getActivity());
                } catch (Exception ex) {
                    AppHelper.logException("onActivityResult", ex, this.getClass().getSimpleName());
                }
                break;
        }
    }

    /**
     * Builds a new adapter each call. With rows, the list is shown and the adapter is attached;
     * with none, the list is hidden and the no-document text is shown.
     */
    public final void refreshList() {
        documentAdapter = new VideoListAdapter(this, getActivity(), documents);
        if (documents != null && documents.size() > 0) {
            documentList.setVisibility(View.VISIBLE);

            noDataText.setVisibility(View.GONE);
            documentList.setAdapter(documentAdapter);
            documentList.setSelection(-1);
        } else {
            noDataText.setText(getActivity().getResources().getString(R.string.lbl_text_NoDocFile));
            documentAdapter.notifyDataSetChanged();
            documentList.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

}
