/*
 * Handles confirmation-dialog clicks for two customer profile screens, chosen by kind. Kind 0
 * dismisses the dialog and, when finishAfter is set and routeFlag is 1, asks CustomerProfile for
 * camera permission. Any other kind treats which as the chosen division on a CustomerProfileV1. It
 * resolves divisionId and divisionIdValue, loads credit and profile data for them, and may move on
 * to the next step.
 */
package app.ui2;

import android.content.DialogInterface;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.print.DbCommon;
import app.ui5.DebouncedDialogClickListener;

import com.evdenor.xnapppresales.forms.CustomerProfile;
import com.evdenor.xnapppresales.forms.CustomerProfileV1;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class DialogConfirmListener extends DebouncedDialogClickListener {
    public final boolean finishAfter;
    public final VelmetixBaseActivity activity;
    public final int kind;

    /**
     * kind picks the branch and the activity type. finishAfter decides whether the flow goes on
     * once the dialog is answered.
     */
    public DialogConfirmListener(int kind, VelmetixBaseActivity activity, boolean finishAfter) {
        this.kind = kind;
        this.activity = activity;
        this.finishAfter = finishAfter;
    }

    @Override
    public final void onDialogButtonClick(DialogInterface dialogInterface, int which) {
        boolean finishAfter = this.finishAfter;
        VelmetixBaseActivity velmetixBaseActivity = activity;
        switch (kind) {
            case 0: {
                if (dialogInterface != null)
                    dialogInterface.dismiss();
                if (finishAfter && RouteSettings.routeFlag == 1) {
                    boolean geoCodePending = CustomerProfile.bIsAutoGeoCodeFailed;
                    ((CustomerProfile) velmetixBaseActivity).checkCameraPermission();
                    break;
                }
                break;
            }
            default:
                // With a blank divisionCode, which indexes divisionList directly. Otherwise it indexes
                // divisionNames and the id is found by name. divisionList entries are {id, name}.
                boolean noDivisionCode = LocationSettings.divisionCode.trim().equals("");
                CustomerProfileV1 customerProfileV1 = (CustomerProfileV1) velmetixBaseActivity;
                if (noDivisionCode) {
                    customerProfileV1.selectedDivisionName = ((String[]) customerProfileV1.divisionList.get(which))[1];
                    customerProfileV1.divisionId = ((String[]) customerProfileV1.divisionList.get(which))[0];
                    customerProfileV1.divisionIdValue = ((String[]) customerProfileV1.divisionList.get(which))[0];
                } else {
                    // Here which indexes divisionNames, and the first divisionList entry with the
                    // same name supplies both ids. If no entry matches, both ids keep their
                    // earlier values.
                    customerProfileV1.selectedDivisionName = customerProfileV1.divisionNames[which];
                    for (int i2 = 0; i2 < customerProfileV1.divisionList.size(); i2++) {
                        if (((String[]) customerProfileV1.divisionList.get(i2))[1].equals(customerProfileV1.selectedDivisionName)) {
                            customerProfileV1.divisionId = ((String[]) customerProfileV1.divisionList.get(i2))[0];
                            customerProfileV1.divisionIdValue = ((String[]) customerProfileV1.divisionList.get(i2))[0];
                            break;
                        }
                    }
                }
                // With officeAccount 1, divisionIdValue is replaced by the id of the entry whose
                // name equals divisionCode, ignoring case. divisionId still holds the selected
                // division.
                if (!LocationSettings.divisionCode.trim().equals("") && CustomerData.officeAccount == 1) {
                    for (int i3 = 0; i3 < customerProfileV1.divisionList.size(); i3++) {
                        if (((String[]) customerProfileV1.divisionList.get(i3))[1]
                                .equalsIgnoreCase(LocationSettings.divisionCode.trim())) {
                            customerProfileV1.divisionIdValue = ((String[]) customerProfileV1.divisionList.get(i3))[0];
                            break;
                        }
                    }
                }
                // A non-empty divisionCodeText lets a nonzero id from DbCommon override
                // divisionIdValue, and that override is applied last.
                if (!LocationSettings.divisionCodeText.isEmpty()) {
                    if (DbCommon.getDivisionId(customerProfileV1) != 0) {
                        customerProfileV1.divisionIdValue = String.valueOf(DbCommon.getDivisionId(customerProfileV1));
                    }
                }
                // Null or blank ids become "0" so that Integer.parseInt below does not throw. An
                // id still null after the lookups therefore loads credit for division 0.
                if (customerProfileV1.divisionId == null || customerProfileV1.divisionId.equals("")) {
                    customerProfileV1.divisionId = "0";
                }
                if (customerProfileV1.divisionIdValue == null || customerProfileV1.divisionIdValue.equals("")) {
                    customerProfileV1.divisionIdValue = "0";
                }
                customerProfileV1.loadCreditInformation(Integer.parseInt(customerProfileV1.divisionId), Integer.parseInt(customerProfileV1.divisionIdValue));
                customerProfileV1.loadCustomerProfileData();
                // divisionSelectionPending is cleared first, so nextClickOperation already sees it
                // as false.
                if (finishAfter) {
                    customerProfileV1.divisionSelectionPending = false;
                    customerProfileV1.nextClickOperation();
                }
                // divisionPromptDone is set whether or not finishAfter is set. The dialog is
                // cancelled rather than dismissed, which also fires its cancel listener if it has
                // one.
                customerProfileV1.divisionPromptDone = true;
                dialogInterface.cancel();
                break;
        }
    }
}
