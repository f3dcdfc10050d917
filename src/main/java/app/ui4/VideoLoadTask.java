/*
 * Runs one of two background jobs on an AsyncTask, chosen by which constructor is used. In mode 0
 * it shows a progress bar and scans the Product Profile folder under the base path for video
 * files, reading each file's duration with MediaPlayer. It adds a row map to the fragment's
 * entries when the file name's key and suffix match a customer hierarchy and the media is active.
 * onPostExecute then hides the bar and fills the list, the empty message and the footer. In mode 1
 * it runs a BackgroundWork's doWork off the main thread and reports the Boolean result to a
 * ConnectionListener. Both object fields hold different types in each mode, so every step casts
 * them by mode.
 */
package app.ui4;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import app.data.CustomerData;
import app.print.DbCommon;
import app.tasks.BackgroundWork;
import app.tasks.ConnectionListener;
import app.util4.AppHelper;
import app.util4.AppConfig;
import app.util4.AppUtils;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class VideoLoadTask extends AsyncTask {
    /**
     * Holds the ProgressBar in mode 0 and the ConnectionListener in mode 1.
     */
    public final Object progressOrCallback;
    /**
     * Holds the VideoListFragment in mode 0 and the BackgroundWork in mode 1.
     */
    public final Object ownerOrTask;
    // 0: loads the video list of a VideoListFragment, 1: runs a BackgroundWork and reports to a ConnectionListener
    public final int mode;

    VideoLoadTask(VideoListFragment fragment, ProgressBar progressBar) {
        super();
        this.mode = 0;
        this.ownerOrTask = fragment;
        this.progressOrCallback = progressBar;
    }

    public VideoLoadTask(ConnectionListener callback, BackgroundWork task) {
        super();
        this.mode = 1;
        this.progressOrCallback = callback;
        this.ownerOrTask = task;
    }

    /**
     * Runs on the main thread before doInBackground. Only mode 0 does visible work here, showing
     * the progress bar.
     */
    @Override
    public void onPreExecute() {
        switch (this.mode) {
            case 0: {
                super.onPreExecute();
                ((ProgressBar) progressOrCallback).setVisibility(View.VISIBLE);
                break;
            }
            default: {
                super.onPreExecute();
                break;
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object doInBackground(Object[] params) {
        switch (this.mode) {
            case 0: {
                Integer[] items = (Integer[]) params;
                VideoListFragment fragment = (VideoListFragment) this.ownerOrTask;
                // The first three column keys name a row's file name, its duration text and its
                // absolute path.
                final String entryColumnsy[] = fragment.columnKeys;
                try {
                    // The folder is created if absent. mkdir creates only the last level, so the
                    // base path must already exist.
                    String path = AppConfig.basePath + "/Product Profile";
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File[] f = new File(path).listFiles();
                    final String extnArr[] = new String[]{"3gp", "mkv", "mp4", "avi", "flv", "webm", "ts"};
                    // The count is reset before the scan and rises once per added row, so
                    // afterwards it equals the number of rows this run added.
                    fragment.selectedIndex = 0;
                    for (File file1 : f) {
                        String ss = file1.getAbsolutePath();
                        // The text after the last '.' in each path is compared with the extension
                        // list, ignoring case. Each branch after a match ends in a break, so at
                        // most one match is processed per file.
                        for (int j = 0; j < extnArr.length; j++) {
                            if ((ss.substring(ss.lastIndexOf(".") + 1)).equalsIgnoreCase(extnArr[j])) {
                                HashMap<String, Object> items1 = new HashMap<String, Object>();
                                String strName = file1.getName();
                                String sRealName = file1.getAbsolutePath();
                                // Stays -1 if the player fails. Integer division then shows it as
                                // "0:00".
                                int mFileDuration = -1;
                                MediaPlayer mediaPlayer = null;
                                try {
                                    mediaPlayer = new MediaPlayer();
                                    mediaPlayer.setDataSource(sRealName);
                                    mediaPlayer.prepare();
                                    mFileDuration = mediaPlayer.getDuration();

                                } catch (Exception e) {
                                    AppHelper.logException("getFileDuration", e, fragment.getClass().getSimpleName());
                                } finally {
                                    mediaPlayer.release();
                                }
                                items1.put(entryColumnsy[0], strName);
                                int totalMedia = mFileDuration / 1000;
                                // For example, 125000 ms becomes 125 s, shown as "2:05"; seconds
                                // are zero-padded.
                                String strTotal = (totalMedia / 60) + ":" + (totalMedia % 60 < 10 ? "0" : "") + (totalMedia % 60);
                                items1.put(entryColumnsy[1], strTotal);
                                items1.put(entryColumnsy[2], "" + file1.getAbsolutePath());

                                // file name without extension is "<key>_<suffix>"
                                String mFiledata = file1.toString().substring(0, file1.toString().lastIndexOf('.')).replace(path + "/", "");
                                // For example, "ABC_12" gives the key "ABC" and the suffix "12". A
                                // name with no '_' is skipped.
                                if (mFiledata.lastIndexOf('_') < 0) {
                                    break;
                                }
                                String partDetail_SurveyKey = mFiledata.substring(0, mFiledata.lastIndexOf('_'));
                                String mSurveyParply = mFiledata.replace(partDetail_SurveyKey + "_", "");
                                // Fetches the hierarchy codes for this media by key and suffix. An
                                // empty list adds no row for the file.
                                ArrayList<String> period = DbCommon.getCustomerHierarchies(fragment.getActivity(), partDetail_SurveyKey, mSurveyParply);
                                for (int iAssign = 0; iAssign < period.size(); iAssign++) {
                                    // A null hierarchy matches any customer. The map is added
                                    // once, at the first qualifying hierarchy entry.
                                    if (period.get(iAssign) == null || CustomerData.hierarchyCode.contains(period.get(iAssign))) {
                                        // The active-date check uses only the key and the suffix,
                                        // so it gives the same answer for every hierarchy entry of
                                        // the file.
                                        if (DbCommon.isMediaActiveOnDate(
                                                fragment.getActivity(),
                                                partDetail_SurveyKey,
                                                mSurveyParply)) {
                                            fragment.selectedIndex++;
                                            fragment.entries.add(items1);
                                            break;
                                        }
                                    }
                                }
                                // Ends the extension loop once a matching extension has been
                                // handled, whether or not a row was added.
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    AppHelper.logException("loadVideoFileData", e, fragment.getClass().getSimpleName());
                }

                // Mode 0 returns null. onPostExecute casts it to String and makes no other use of
                // it.
                return null;
            }
            default:{
                Void[] v = (Void[]) params;
                // The Boolean that doWork returns is the result passed to onPostExecute.
                return ((BackgroundWork) this.ownerOrTask).doWork();
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object message) {
        switch (this.mode) {
            case 0: {
                String mess = (String) message;
                super.onPostExecute(mess);
                ((ProgressBar) progressOrCallback).setVisibility(View.GONE);
                VideoListFragment fragment = (VideoListFragment) this.ownerOrTask;
                // If the fragment is no longer attached to an activity, the UI update is skipped
                // after the progress bar is hidden.
                if (fragment.getActivity() == null) {
                    break;
                }
                // A new adapter is built in both branches, so fragment.adapter refers to the
                // current entries list. With no entries, the list is hidden and the no-video text
                // shows.
                fragment.adapter = new VideoListAdapter3(fragment, fragment.getActivity(), fragment.entries);
                if (fragment.entries != null && fragment.entries.size() > 0) {
                    fragment.listView.setVisibility(View.VISIBLE);
                    fragment.noDataText.setVisibility(View.GONE);

                    fragment.listView.setAdapter(fragment.adapter);
                    fragment.listView.setSelection(-1);
                } else {
                    fragment.noDataText.setText(fragment.getActivity().getResources().getString(R.string.lbl_text_NoVideoFile));
                    fragment.adapter.notifyDataSetChanged();
                    fragment.listView.setVisibility(View.GONE);
                    fragment.noDataText.setVisibility(View.VISIBLE);
                }
                try {
                    // The footer shows selectedIndex, the count of rows added by the scan. The
                    // date is the first 10 characters of the dd/MM/yyyy HH:mm:ss text, which is
                    // the date part alone.
                    fragment.itemCountText.setText(" " + fragment.selectedIndex);
                    fragment.totalBeatsText.setText(fragment.getString(R.string.FooterText_Totalvideos) +
                            fragment.selectedIndex);
                    fragment.dateText.setText(AppUtils.formatCurrentDate(
                            "dd/MM/yyyy HH:mm:ss").substring(0,
                            10));
                } catch (Exception ex) {
                    AppHelper.logException("setFooterData", ex,
                            fragment.getClass().getSimpleName());
                }

                break;
            }
            default: {
                Boolean successful = (Boolean) message;
                super.onPostExecute(successful);
                boolean success = (boolean) successful;
                ConnectionListener callback2 = (ConnectionListener) this.progressOrCallback;
                // true calls onSuccess and false calls onFailure, so exactly one callback runs per
                // completed task.
                if (success) {
                    callback2.onSuccess();
                    break;
                } else {
                    callback2.onFailure();
                    break;
                }
            }
        }
    }
}
