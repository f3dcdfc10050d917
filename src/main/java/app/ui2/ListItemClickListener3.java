/*
 * Handles list row taps on two screens: on the sync screen it starts a sync for the chosen menu
 * entry, and on the survey list it opens the chosen survey.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.model2.Prioritized;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.Survey;
import com.evdenor.xnapppresales.forms.SurveyList;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnappsales.R;

import java.util.HashMap;

/**
 * Kind 0 serves VelmetixSync and any other kind serves SurveyList. The activity is cast to that type.
 */
public final class ListItemClickListener3 extends RowClickListener {
    public final int kind;
    public final VelmetixBaseActivity activity;

    public ListItemClickListener3(int kind, VelmetixBaseActivity a) {
        this.kind = kind;
        activity = a;
    }

    @Override
    public void onRowClick(AdapterView<?> parent, View view, int position) {
        if (kind == 0) {
            VelmetixSync velmetixSync = (VelmetixSync) activity;
            // The entry's priority, not the row position, becomes selectedIndex, and it is set
            // before startSyncFromMenu runs.
            Prioritized menuItem = velmetixSync.menuItems.get(position);
            velmetixSync.selectedIndex = menuItem.priority;
            velmetixSync.startSyncFromMenu();
            AppHelper.writeLogWithLevel(2, "VelmetixSync - Selected Position: " + menuItem.priority, ListItemClickListener3.class.getSimpleName(), "NAV");
        } else {
            SurveyList surveyList = (SurveyList) activity;
            Intent intent = new Intent(surveyList, Survey.class);
            // Each survey row is a map whose value under the third column key is the survey id as
            // a string, which is turned into an int here.
            int surveyId = AppUtils.toInt((String) ((HashMap) surveyList.surveyRows.get(position)).get(surveyList.columnKeys[2]));
            intent.putExtra("surveyId", surveyId);
            if (!surveyList.isSurveyCompleted(position)) {
                // The extra named "false" carries whether the survey is completed. A completed
                // survey shows a message but still opens.
                intent.putExtra("false", false);
            } else {
                MessageBuilder.create(surveyList, 0, 1, surveyList.getString(R.string.Msg_SurveyCompleted)).show();
                intent.putExtra("false", true);
            }
            CommonMethods.startPendingIntent(surveyList, intent, 0);
        }
    }
}
