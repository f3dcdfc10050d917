/*
 * Lists video files from the app's "Product Profile" folder that match the current customer, with
 * the name and duration of each. onCreate first calls loadControls, which finds the views and
 * creates an empty videoItems. It then calls loadVideoFileData, which scans the folder, builds one
 * map per accepted file and counts them. Last comes setFooterData, which shows that count and
 * today's date. The order matters because the scan fills the list that loadControls created, and
 * the footer reads the count the scan produced.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;

import app.print.DbCommon;

import app.ui2.ListItemClickHandler;
import app.ui2.VideoListAdapter;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VideoList extends VelmetixBaseActivity {

    public TextView totalVideosText, dateText;
    public ArrayList pendingItems, videoItems;
    public ListView videoListView;
    public int videoCount = 0;
    /**
     * The keys of every row map, in the order Name, Duration, FullPath.
     */
    public final String[] columnNames = { "Name", "Duration", "FullPath" };
    /**
     * Only results with this request code reapply the language.
     */
    public final int settingsRequestCode = 1;

    public final void loadControls() {
        try {

            // A new list on each call, so loadVideoFileData must run after this or it has nowhere
            // to add rows.
            videoItems = new ArrayList();
            TextView todayBeatText = (TextView) findViewById(R.id.txtTodayBeat);
            totalVideosText = (TextView) findViewById(R.id.txtTotalBeats);
            dateText = (TextView) findViewById(R.id.txtDate);
            videoListView = (ListView) findViewById(R.id.listView_BeatSelection);

        } catch (Exception e) {
            AppHelper.logException("loadControls", e, this.getClass().getSimpleName());
        }
    }

    public final void loadVideoFileData() {
        try {

            // The folder is created if it is missing. mkdir creates only the last directory level.
            String folderPath = AppConstants.appDirectory + "/Product Profile";
            File file = new File(folderPath);
            if (!file.exists()) {
                file.mkdir();
            }

            File folder = new File(folderPath);
            // listFiles gives no fixed order, so rows appear in whatever order the file system
            // returns.
            File[] files = folder.listFiles();

            // Reset so that a rescan counts from zero, in step with the new list.
            videoCount = 0;

            for (File inFile : files) {
                // These extension checks ignore case, so a file ending in ".MP4" is also
                // listed.
                if (inFile.getAbsolutePath().toLowerCase(Locale.ROOT).endsWith(".3gp") || inFile.getAbsolutePath().toLowerCase(Locale.ROOT).endsWith(".mkv") || inFile.getAbsolutePath().toLowerCase(Locale.ROOT).endsWith(".mp4") ||
                        inFile.getAbsolutePath().toLowerCase(Locale.ROOT).endsWith(".avi")|| inFile.getAbsolutePath().toLowerCase(Locale.ROOT).endsWith(".flv")|| inFile.getAbsolutePath().toLowerCase(Locale.ROOT).endsWith(".webm")|| inFile.getAbsolutePath().toLowerCase(Locale.ROOT).endsWith(".ts")) {
                    HashMap map = new HashMap();
                    String fileName = inFile.getName();
                    String filePath = inFile.getAbsolutePath();

                    // If the player cannot prepare the file, duration stays -1. Integer division
                    // then gives 0 seconds, shown as "0:00".
                    int duration = -1;
                    // A new player is created and released for each file, so no decoder stays open
                    // across files.
                    MediaPlayer mp = null;
                    try {
                        mp = new MediaPlayer();
                        mp.setDataSource(filePath);
                        mp.prepare();
                        duration = mp.getDuration();
                    } catch (Exception e) {
                        AppHelper.logException("getFileDuration", e, this.getClass().getSimpleName());
                    } finally {
                        mp.release();
                        mp = null;
                    }

                    // Every row gets the same three keys, and the adapter reads rows through these
                    // keys.
                    map.put(columnNames[0], fileName);
                    // Example: 125000 ms gives 125 s, which shows as "2:05". The seconds are
                    // zero-padded.
                    int seconds = duration / 1000;
                    String timeDuration = seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
                    map.put(columnNames[1], timeDuration);
                    map.put(columnNames[2], inFile.getAbsolutePath());

                    // Split the file name without extension at its last underscore
                    String baseName = (inFile.toString().substring(0, inFile.toString().lastIndexOf('.'))).replace(folderPath + "/", "");
                    // Example: "promo_a_2.mp4" gives baseName "promo_a_2", videoPath "promo_a" and
                    // subPro "2". A name without an underscore makes lastIndexOf return -1, and
                    // such a file is skipped.
                    if (baseName.lastIndexOf('_') < 0) {
                        continue;
                    }
                    String videoPath = baseName.substring(0, baseName.lastIndexOf('_'));
                    String subPro = baseName.replace(videoPath + "_", "");
                    // Each entry is either null or a hierarchy value matched against the
                    // customer's code.
                    ArrayList hierarchies = DbCommon.getCustomerHierarchies(this, videoPath, subPro);

                    // A null hierarchy entry matches any customer. The map is added once, at the
                    // first entry that matches, and videoCount rises with it, so it always
                    // equals the list size.
                    for (int i = 0; i < hierarchies.size(); i++) {
                        if ((hierarchies.get(i) == null || CustomerData.hierarchyCode.contains((CharSequence) hierarchies.get(i))) && DbCommon.isMediaActiveOnDate(this, videoPath, subPro)) {
                            videoCount += 1;
                            videoItems.add(map);
                            break;
                        }
                    }

                }
            }

            // Built after the loop, so the adapter sees the complete filtered list.
            VideoListAdapter simpleAdapter = new VideoListAdapter(this,videoItems);

            videoListView.setAdapter(simpleAdapter);
            videoListView.setSelection(-1);
        } catch (Exception e) {
            AppHelper.logException("loadVideoFileData", e, this.getClass().getSimpleName());
        }
    }

    public final void setFooterData() {
        try {
            // The count is appended directly after the label text, so four matches read as the
            // label followed by 4.
            String videoText = getString(R.string.FooterText_Totalvideos) + videoCount;
            totalVideosText.setText(videoText);

            // The first 10 characters of the "dd/MM/yyyy HH:mm:ss" form are the dd/MM/yyyy part,
            // so the time is dropped.
            String date = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss").substring(0, 10);
            dateText.setText(date);
        } catch (Exception e) {
            AppHelper.logException("setFooterData", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The result code and data are ignored, and only the settings request triggers
            // setLanguage.
            if (requestCode == settingsRequestCode) {
                AppUtils.setLanguage(this);
            }
        } catch (Exception e) {
            AppHelper.logException("onActivityResult", e, this.getClass().getSimpleName());
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // When markActivityLoaded returns true, the screen closes before any layout or scan
            // work is done.
            if (AppUtils.markActivityLoaded(this))
            {
                finish();
                return;
            }

            setContentView(R.layout.video_list);

            setupToolbars(true, false, true,false, false, new int[0], new int[0], getString(R.string.LblText_VideoList));

            loadControls();
            loadVideoFileData();
            setFooterData();

            try {
                // This has its own try, so a failure here is logged without skipping the rest of
                // onCreate.
                videoListView.setOnItemClickListener(new ListItemClickHandler(0, this));
            } catch (Exception e) {
                AppHelper.logException("setFooterData", e, this.getClass().getSimpleName());
            }

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the markActivityLoaded call from onCreate.
        AppUtils.removeLoadedActivity(this, "VideoList - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event closes the screen, and every other key returns false without
        // reaching super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

}
