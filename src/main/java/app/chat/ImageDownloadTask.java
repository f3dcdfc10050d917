/*
 * An AsyncTask that downloads a chat attachment off the main thread while a row's progress bar and
 * percentage text are visible. onPreExecute shows both views, doInBackground passes the URL to
 * ChatActivity.downloadAndWriteToFile, and onPostExecute refreshes the chat list and hides both
 * views again.
 */
package app.chat;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdenor.xnapppresales.chat.ChatActivity;

public final class ImageDownloadTask extends AsyncTask {

    public final TextView statusText;
    public final ProgressBar progressBar;
    public final ChatActivity activity;
    public final String fileName;

    public ImageDownloadTask(ChatActivity chatActivity, String url, MessageViewHolder viewHolder) {
        super();
        activity = chatActivity;
        fileName = url;
        progressBar = viewHolder.progressBar;
        statusText = viewHolder.progressPercentageView;
    }

    /**
     * Wraps the value in a one-element Integer array, because publishProgress takes varargs that
     * AsyncTask delivers to onProgressUpdate on the main thread.
     */
    public final void reportProgress(int progress) {
        Integer[] progressArr = new Integer[1];
        progressArr[0] = Integer.valueOf(progress);
        publishProgress(progressArr);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        ChatActivity.downloadAndWriteToFile(activity, fileName);
        // Because false is always returned, onPostExecute refreshes the list whenever the
        // activity's adapter exists.
        return false;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The result is unboxed as a Boolean, so doInBackground must return one.
        if(!((Boolean)result).booleanValue() && activity.chatAdapter != null) {
            activity.chatAdapter.notifyDataSetChanged();
        }

        progressBar.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onProgressUpdate(Object[] progressParams) {
        super.onProgressUpdate(((Integer[])progressParams));
    }
}
