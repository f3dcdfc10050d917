/*
 * On the dialog's OK press, rebuilds the activity's selected issue names and ids from the checked
 * options and shows the names on the issue button. Names come from each option's value and ids
 * from its label. With no options at all, the button shows the Others label.
 */
package app.ui2;

import android.content.DialogInterface;

import com.evdenor.xnapppresales.forms.RequestDetailActivity;
import com.evdenor.xnappsales.R;

import app.model2.CheckItem;
import app.util4.AppHelper;

public final class SpIssueOkListener implements DialogInterface.OnClickListener {
    public final RequestDetailActivity activity;

    public SpIssueOkListener(RequestDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        RequestDetailActivity a = this.activity;
        try {
            if (a.issueOptions.size() > 0) {
                String sIds;
                // Both strings are reset first so repeated OK presses do not accumulate earlier
                // selections.
                a.selectedIssueNames = "";
                a.selectedIssueIds = "";

                for (int i = 0; i < a.issueOptions.size(); ++i) {
                    if (((CheckItem) a.issueOptions.get(i)).checked) {
                        sIds = a.selectedIssueNames;
                        StringBuilder v = new StringBuilder();
                        v.append(((CheckItem) a.issueOptions.get(i)).value);
                        v.append(", ");
                        a.selectedIssueNames = sIds + v.toString();
                        // Ids are added only for non-null labels, so the two strings can hold
                        // different counts.
                        if (((CheckItem) a.issueOptions.get(i)).label != null) {
                            sIds = a.selectedIssueIds;
                            v = new StringBuilder();
                            v.append(((CheckItem) a.issueOptions.get(i)).label);
                            v.append(",");
                            a.selectedIssueIds = sIds + v.toString();
                        }
                    }
                }

                if (a.selectedIssueNames.length() > 0) {
                    sIds = a.selectedIssueNames;
                    // Cutting at the last comma removes the trailing separator: "A, B, " becomes
                    // "A, B" and "3,7," becomes "3,7".
                    a.selectedIssueNames = sIds.substring(0, sIds.lastIndexOf(","));
                }

                if (a.selectedIssueIds.length() > 0) {
                    sIds = a.selectedIssueIds;
                    a.selectedIssueIds = sIds.substring(0, sIds.lastIndexOf(","));
                }

                // If nothing is checked, the button text becomes empty.
                a.issueButton.setText(a.selectedIssueNames);
            } else {
                a.issueButton.setText(a.getString(R.string.Lbl_Others));
            }
        } catch (Exception e) {
            AppHelper.logException("btnSpIssueClick- ok click ", e, SpIssueOkListener.class.getSimpleName());
        }

    }
}
