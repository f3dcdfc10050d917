/*
 * Opens the text report menu for a tapped entry in the EODReports list, passing that entry's
 * position and title as extras.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.model2.SurveyItem;

import com.evdenor.xnapppresales.forms.EODReports;
import com.evdenor.xnapppresales.forms.EODTextReportsMenuActivity;

public final class ReportItemClickListener implements AdapterView.OnItemClickListener {
    public final EODReports activity;

    public ReportItemClickListener(EODReports activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EODReports activity = this.activity;
        SurveyItem selected = (SurveyItem) activity.reportItems.get(position);
        Intent intent = new Intent(activity, EODTextReportsMenuActivity.class);
        // The extra carries the item's own position field, not the list index that was tapped.
        intent.putExtra("reportPosition", selected.position);
        intent.putExtra("menuTitle", selected.title);
        activity.startActivity(intent);
    }
}
