/*
 * A file browser activity for picking a chat attachment. onCreate loads an extension-to-MIME map
 * from an XML resource and picks a start directory from AppConfig.basePath, the intent's data URI
 * or saved state, then calls browseTo. browseTo either lists a directory through refreshList or,
 * for a file, returns its path in the filePath result extra and finishes. refreshList rebuilds the
 * shared entries, folders, files and rootFolders lists on every call and hands entries to a new
 * ItemListAdapter. stepsBack, kept across state saves, decides whether Back and OnBack go up one
 * level or close the screen.
 */
package com.evdenor.xnapppresales.chat.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.ui2.ItemClickHandler;
import app.ui2.ItemListAdapter;
import app.ui2.CollectWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import app.ui4.MediaCallbacks;

import menu.IconLabel;

import app.util4.AppUtils;
import app.util4.AppConfig;
import app.util4.AppHelper;

public class ChatAttachment extends VelmetixBaseActivity {
    /**
     * Intent actions that set pickMode; any other action, or none, leaves mode 1.
     */
    public static final String ACTION_PICK_DIRECTORY = "com.evdenor.xnapppresales.chat.action.PICK_DIRECTORY";
    public static final String ACTION_PICK_FILE = "com.evdenor.xnapppresales.chat.action.PICK_FILE";
    public static final String EXTRA_TITLE = "com.evdenor.xnapppresales.chat.extra.TITLE";

    /**
     * The list shown in the ListView: rootFolders first, then sorted folders, then sorted files,
     * rebuilt on each refreshList.
     */
    public final ArrayList<IconLabel> entries = new ArrayList<IconLabel>();
    public static final String EXTRA_FILE_PATH = "filePath";
    /**
     * 1 by default, 2 for ACTION_PICK_FILE, 3 for ACTION_PICK_DIRECTORY. browseTo returns a tapped
     * file in modes 1, 2 and 3.
     */
    public int pickMode;
    public final ArrayList<IconLabel> folders = new ArrayList<IconLabel>();
    public final ArrayList<IconLabel> files = new ArrayList<IconLabel>();
    public final ArrayList<IconLabel> rootFolders = new ArrayList<IconLabel>();
    /**
     * Directory whose contents are listed; browseTo changes it only when it receives a directory.
     */
    public File currentDirectory = new File("");
    /**
     * Base folder path; a listed directory whose absolute path equals it exactly goes into
     * rootFolders instead of folders.
     */
    public String sdCardPath = "";
    /**
     * Filled by loadMimeTypes; refreshList reads its block as a map from extension, dot included,
     * to MIME type.
     */
    public CollectWrapper mimeTypes;
    public ListView fileListView;
    /**
     * contextFile and contextText are written to and restored from the saved instance state under
     * their own keys.
     */
    public File contextFile = new File("");
    public String contextText;
    /**
     * Count of levels the user can still go back inside the browser. onCreate resets it to 0
     * unless saved state restores it, and upOneLevel never takes it below zero.
     */
    public int stepsBack;
    /**
     * Click handler for the on-screen back control: it goes to the parent while stepsBack is above
     * zero and otherwise closes the activity.
     */
    public void OnBack(View v) {
        if (stepsBack > 0) {
            upOneLevel();
        } else {
            finish();
        }
    }
    /**
     * Copies elements in order; an exception partway leaves the earlier ones in target and is only
     * logged.
     */
    public final void appendItems(ArrayList<IconLabel> target_str, ArrayList<IconLabel> str_to_add) {
        try {
            for (int count = 0, entries = str_to_add.size(); count < entries; count++) {
                target_str.add(str_to_add.get(count));
            }
        } catch (Exception ex) {
            AppHelper.logException("addAllElements", ex, getClass().getSimpleName());
        }

    }

    public final void browseTo(File file) {
        try {
            // A directory replaces currentDirectory and is listed; any other path, including one
            // that does not exist, is treated as the picked file.
            if (file.isDirectory()) {
                currentDirectory = file;
                refreshList();
            } else {
                // All three modes return the file, so tapping any file ends the screen with
                // RESULT_OK.
                if (pickMode == 1 || pickMode == 2 || pickMode == 3) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_FILE_PATH, file.toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("browseTo", ex, getClass().getSimpleName());
        }
    }

    /**
     * Parse failures are logged and rethrown as RuntimeException. onCreate's catch then skips the
     * rest of its setup, so no directory is listed.
     */
    public final void loadMimeTypes() {
        MediaCallbacks mimeTypes = new MediaCallbacks();
        XmlResourceParser parser=getResources().getXml(R.xml.mimetypes);
        try {
            this.mimeTypes = mimeTypes.parseMimeTypes(parser);
        }
        catch (XmlPullParserException xmlPullParserException) {
            AppHelper.logException("getMimeTypes : XmlPullParserException", xmlPullParserException, getClass().getSimpleName());
            throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
        }
        catch (IOException iOException) {
            AppHelper.logException("getMimeTypes : IOException", iOException, getClass().getSimpleName());
            throw new RuntimeException("PreselectedChannelsActivity: IOException");
        }
    }

    public final void refreshList() {
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "refreshList", getClass().getSimpleName(), "NAV");
            // listFiles returns null when the path is not a readable directory; the lists are then
            // left empty and the no-files label is shown.
            File[] files = currentDirectory.listFiles();
            entries.clear();
            folders.clear();
            this.files.clear();
            rootFolders.clear();
            if (files != null) {
                // the root folder entry reuses the icon of the previous entry
                Drawable drawable = null;
                for (File file : files) {
                    if (file.isDirectory()) {
                        // The comparison is an exact string match, so a path that differs from
                        // sdCardPath only by a trailing slash is listed as an ordinary folder.
                        if (file.getAbsolutePath().equals(sdCardPath)) {
                            rootFolders.add(new IconLabel(file.getName(), drawable));
                        } else {
                            drawable = getResources().getDrawable(R.drawable.ic_launcher_folder);
                            folders.add(new IconLabel(file.getName(), drawable));
                        }
                    } else {
                        drawable = null;
                        String fileName = file.getName();
                        // extension including the dot, empty if there is none
                        String extension;
                        if (fileName == null) {
                            extension = null;
                        } else {
                            int dotIndex = fileName.lastIndexOf(".");
                            extension = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
                        }
                        // The lookup gives null when the extension is not in the map, and the
                        // generic file icon is used if no activity resolves for that type.
                        String msgMimeType = ((HashMap<String, String>)mimeTypes.block).get(extension);

                        try {
                            Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                            tmpIntent.setType(msgMimeType);

                            PackageManager pm = getPackageManager();
                            // The icon of the first activity that can view the type is used, in
                            // the order PackageManager returns them.
                            List<ResolveInfo> infoList = pm.queryIntentActivities(tmpIntent,
                                    PackageManager.MATCH_DEFAULT_ONLY);
                            if (infoList != null && infoList.size() > 0) {
                                drawable = infoList.get(0).loadIcon(pm);
                            }
                        } catch (Exception ex) {
                            AppHelper.logException("addAllElements", ex, getClass().getSimpleName());
                        }

                        // Also covers a lookup failure caught above, since drawable was reset to
                        // null before the query.
                        if (drawable == null)
                            drawable = getResources().getDrawable(R.drawable.icon_file);

                        this.files.add(new IconLabel(file.getName(), drawable));
                    }
                }
            }
            // Collections.sort needs IconLabel to be comparable; root folders keep the order in
            // which listFiles returned them.
            Collections.sort(folders);
            Collections.sort(this.files);
            appendItems(entries, rootFolders);
            appendItems(entries, folders);
            appendItems(entries, this.files);

            // A new adapter is made on every refresh, pointing at the same entries list that the
            // next refresh clears and refills.
            ItemListAdapter adapter = new ItemListAdapter();
            new ArrayList<>();

            adapter.activity = this;
            adapter.items=entries;
            fileListView.setAdapter(adapter);

            // The no-files label tracks the combined count, so a directory holding only the base
            // folder still counts as non-empty.
            if(adapter.items.size()==0){
                findViewById(R.id.tvNoFiles).setVisibility(View.VISIBLE);
            }
            else {
                findViewById(R.id.tvNoFiles).setVisibility(View.GONE);
            }
            // Item taps are handled by ItemClickHandler, built with mode 2 and this activity.
            fileListView.setOnItemClickListener(new ItemClickHandler(2,this));
        } catch (Exception ex) {
            AppHelper.logException("refreshList", ex, getClass().getSimpleName());
        }
    }

    /**
     * stepsBack is decremented even when there is no parent; at the filesystem root the listing
     * stays unchanged.
     */
    public final void upOneLevel() {
        try {
            if (stepsBack > 0) {
                stepsBack--;

            }
            if (currentDirectory.getParent() != null) {
                browseTo(currentDirectory.getParentFile());
            }
        } catch (Exception ex) {
            AppHelper.logException("upOneLevel", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        try {
            // When markActivityLoaded reports true, this instance closes at once, before any
            // layout or listing is set up.
            if (AppUtils.markActivityLoaded(this))
            {
                finish();
                return;
            }

            setContentView(R.layout.chat_filelist);
            AppHelper.writeLogWithLevel(Log.VERBOSE, "onCreate", getClass().getSimpleName(), "NAV");
            fileListView = (ListView) findViewById(R.id.lvchatfile);
            String Title = "File List";
            setupToolbars(false, false, true, false, false, null, null, Title);

            headerToolbar.getMenu().findItem(134).setVisible(false);

            loadMimeTypes();

            try {
                sdCardPath =  AppConfig.basePath;
            } catch (Exception ex) {
                AppHelper.logException("getSdCardPath", ex, getClass().getSimpleName());
            }

            pickMode = 1;

            Intent intent = getIntent();
            String action = intent.getAction();
            // The start falls back to "/" only when the base path is empty.
            File rootDirectory = new File("/");
            if (!TextUtils.isEmpty(sdCardPath))
                rootDirectory = new File(sdCardPath);

            pickMode = 1;
            if (action != null) {
                if (action.equals(ACTION_PICK_FILE)) {
                    pickMode = 2;
                } else if (action.equals(ACTION_PICK_DIRECTORY)) {
                    pickMode = 3;
                }
            }

            Uri uri = intent.getData();
            File initialDirectory = null;

            if (uri != null) {
                String uriString = uri.toString();
                String pathToDirectory;

                if (uriString.startsWith("file://")) {
                    pathToDirectory = uriString.substring(7);
                } else {
                    pathToDirectory = uriString;
                }
                initialDirectory = new File(pathToDirectory);
            }

            if (initialDirectory != null) {
                // A non-directory is replaced by its parent: for /sdcard/Docs/a.pdf, removing
                // "a.pdf" leaves /sdcard/Docs/, and then the trailing slash is dropped.
                if (!initialDirectory.isDirectory()) {
                    String directoryFileName = initialDirectory.getName();
                    String absolutePath = initialDirectory.getAbsolutePath();
                    String pathToParentDirectory =
                            absolutePath.substring(0, absolutePath.length() - directoryFileName.length());

                    if (pathToParentDirectory.endsWith("/")) {
                        pathToParentDirectory = pathToParentDirectory.substring(0, pathToParentDirectory.length() - 1);
                    }
                    initialDirectory = new File(pathToParentDirectory);
                }
                // The URI's directory is used only if it exists as a directory; otherwise the
                // earlier start directory stays.
                if (initialDirectory.isDirectory()) {
                    rootDirectory = initialDirectory;
                }
            }

            String dialogTitle = intent.getStringExtra(EXTRA_TITLE);
            if (dialogTitle != null) {
                setTitle(dialogTitle);
            }
            stepsBack = 0;

            // Saved state takes priority over both the intent and the base path, returning the
            // user to the directory they were in along with their stepsBack count.
            if (icicle != null) {
                rootDirectory = new File(icicle.getString("current_directory"));
                contextFile = new File(icicle.getString("context_file"));
                contextText = icicle.getString("context_text");
                stepsBack = icicle.getInt("steps_back");
            }
            browseTo(rootDirectory);
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Unregisters this activity from the loaded set before the default teardown.
        AppUtils.removeLoadedActivity(this, "ChatAttachment - onDestroy");
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "onKeyDown", getClass().getSimpleName(), "NAV");
            // Back only navigates while stepsBack is above zero; otherwise default back handling
            // closes the activity.
            if (keyCode == KeyEvent.KEYCODE_BACK && stepsBack > 0) {
                upOneLevel();
                return true;
            }
        } catch (Exception ex) {
            AppHelper.logException("onKeyDown", ex, getClass().getSimpleName());
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "onSaveInstanceState", getClass().getSimpleName(), "NAV");

            // These keys are read back in onCreate, so the names must match there.
            outState.putString("current_directory", currentDirectory.getAbsolutePath());
            outState.putString("context_file", contextFile.getAbsolutePath());
            outState.putString("context_text", contextText);
            outState.putInt("steps_back", stepsBack);
        } catch (Exception ex) {
            AppHelper.logException("onSaveInstanceState", ex, getClass().getSimpleName());
        }
    }
}
