/*
 * Routes row clicks to one of two hosts by kind. Kind 0 treats owner as a VideoListFragment and
 * plays the tapped entry; any other kind treats it as a ProspectScreen and opens the edit form for
 * the tapped prospect. Errors on either path are logged and the click is dropped.
 */
package app.ui4;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evdenor.xnapppresales.ProspectScreen;
import com.evdenor.xnapppresales.forms.ProspectAddEdit;
import com.evdenor.xnapppresales.forms.ProspectAddEditV1;
import com.evdenor.xnapppresales.forms.VideoPlayer;

import app.data.UiConfigRepository;
import ui2.ProspectRecord;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import java.util.HashMap;

public final class ItemClickHandler2 extends RowClickListener {

    public final Object owner;
    public final int kind;

    public ItemClickHandler2(Object host, int variant) {
        this.kind = variant;
        this.owner = host;
    }

    @Override
    public final void onRowClick(AdapterView adapterView, View view, int index) {
        switch (kind) {
            case 0:
                VideoListFragment videoListFragment = (VideoListFragment) owner;
                try {
                    HashMap hashMap = (HashMap) videoListFragment.entries.get(index);
                    String[] mapKeys = videoListFragment.columnKeys;
                    // Column key 2 of each entry holds the file path that is sent to the player.
                    String filePath = (String) hashMap.get(mapKeys[2]);
                    // This has its own try so that a failed launch still lets the list select the
                    // tapped row below.
                    try {
                        Intent intent = new Intent(videoListFragment.getActivity(), VideoPlayer.class);
                        intent.putExtra("INTENT_FILE_PATH", filePath);
                        CommonMethods.startPendingIntent(videoListFragment.getActivity(), intent, videoListFragment.requestCode);
                    } catch (Exception e) {
                        AppHelper.logError("StartVideoActivity", e, videoListFragment.getClass().getSimpleName());
                    }
                    videoListFragment.listView.setSelection(index);
                    return;
                } catch (Exception e) {
                    AppHelper.logError("setBeatSelectionListener", e, ItemClickHandler2.class.getSimpleName());
                    return;
                }
            default:
                ProspectScreen prospectScreen = (ProspectScreen) owner;
                prospectScreen.getClass();
                try {
                    ProspectRecord prospectRecord = null;
                    // Search results take priority while non-empty. Otherwise filters 0 and 1
                    // index filteredList and other filters index allData, so index must fit
                    // whichever list is in use.
                    if (prospectScreen.searchResults.size() > 0) {
                        prospectRecord = (ProspectRecord) prospectScreen.searchResults.get(index);
                    } else {
                        int selectedFilter = prospectScreen.selectedFilter;
                        // The non-short-circuit | evaluates both tests, giving the same result as
                        // ||.
                        if (selectedFilter == 0 | selectedFilter == 1) {
                            prospectRecord = (ProspectRecord) ProspectScreen.filteredList.get(index);
                        } else {
                            prospectRecord = (ProspectRecord) ProspectScreen.allData.get(index);
                        }
                    }
                    // The V1 form is used when the repository reports at least one customization
                    // for these two keys.
                    Intent intent2 = new UiConfigRepository(prospectScreen).hasCustomizationDetails("ADD_EDIT_PROSPECT", "ADD_EDIT_PROSPECT_BODY") > 0L ? new Intent(prospectScreen, ProspectAddEditV1.class) : new Intent(prospectScreen, ProspectAddEdit.class);
                    intent2.putExtra("ProspectId", prospectRecord.prospectId);
                    intent2.putExtra("ScreenId", "ProspectScreenEditable");
                    intent2.putExtra("PositionId", index);
                    intent2.putExtra("FilterId", prospectScreen.selectedFilter);
                    CommonMethods.startPendingIntent(prospectScreen, intent2, 0);
                    // Search results are cleared and the screen is finished only after the edit
                    // form has been started.
                    prospectScreen.searchResults.clear();
                    prospectScreen.finish();
                    return;
                } catch (Exception e) {
                    AppHelper.logError("editScreen", e, prospectScreen.getClass().getSimpleName());
                    return;
                }
        }
    }
}
