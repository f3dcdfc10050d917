/*
 * Runs one of three completions, picked by a kind code, after background work on a screen
 * finishes. Each branch casts the wrapped task to the type it expects and acts on the screen that
 * task holds. Kind 1 builds the tab pager of the non-invoice empties-return screen from the shared
 * static item list, then refreshes its data and closes its progress dialog. Kind 0 reads the
 * upload response stored on the salesman image popup and either shows and saves the new picture or
 * reports an error. Any other kind closes the invoice summary's progress dialog and, when rounding
 * is on, warns if the payable total differs from the shown total.
 */
package app.ui2;

import com.bumptech.glide.Glide;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data2.InvoiceTransaction;
import app.listeners.BackgroundInitTask;
import app.print.DrawableHelper;
import app.ui5.EmptiesPagerAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.SalesManImagePopUp;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ActionRunnable7 implements Runnable {
    /**
     * The task whose fields hold the target screen. Its concrete type must match kind:
     * TabSetupTask for 1, BackgroundTask for 0, and BackgroundInitTask for any other value.
     * Otherwise the cast in run throws.
     */
    public final Runnable task;
    /**
     * Selects the branch in run. Only 0 and 1 have their own cases; every other value goes to the
     * default branch.
     */
    public final int kind;

    public ActionRunnable7(Runnable runnable, int kind) {
        this.kind = kind;
        this.task = runnable;
    }

    @Override
    public final void run() {
        Runnable runnable = this.task;
        switch (this.kind) {
            case 1:
                TabSetupTask tabSetupTask = (TabSetupTask) runnable;
                // The screen's item list is replaced by the shared static list before filtering,
                // so the filter works on the most recently loaded items.
                ArrayList items = NonInvoiceEmptiesReturnActivity.items;
                NonInvoiceEmptiesReturnActivity nonInvoiceEmptiesReturnActivity = (NonInvoiceEmptiesReturnActivity) tabSetupTask.owner;
                nonInvoiceEmptiesReturnActivity.allItems = items;
                nonInvoiceEmptiesReturnActivity.onFilterApplied();
                ArrayList arrayList = nonInvoiceEmptiesReturnActivity.emptiesItemNumbers;
                try {
                    // Tab indices come from the screen's page counter. When selected empties item
                    // numbers exist, the found tab takes the next index and the other tab the one
                    // after it. Otherwise only the other tab is numbered. Example: starting from
                    // pageIndex 0 with two numbers, foundTabIndex becomes 0, otherTabIndex becomes
                    // 1 and pageIndex ends at 2.
                    if (arrayList != null && arrayList.size() > 0) {
                        NonInvoiceEmptiesReturnActivity.foundTabIndex = nonInvoiceEmptiesReturnActivity.pageIndex++;
                    }
                    NonInvoiceEmptiesReturnActivity.otherTabIndex = nonInvoiceEmptiesReturnActivity.pageIndex++;
                    // The header background is wrapped and mutated before tinting, so the primary
                    // colour tint applies to this drawable instance and not to its shared constant
                    // state.
                    Drawable wrap = DrawableHelper.wrap(((LinearLayout) nonInvoiceEmptiesReturnActivity.findViewById(R.id.llViewPagerHeader)).getBackground());
                    TintUtils.applyTint(wrap.mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                    nonInvoiceEmptiesReturnActivity.viewPager = (ViewPager) nonInvoiceEmptiesReturnActivity.findViewById(R.id.pager_empties);
                    nonInvoiceEmptiesReturnActivity.tabLayout = (SlidingTabLayout) nonInvoiceEmptiesReturnActivity.findViewById(R.id.sliding_tabs_empties);
                    // The tab strip gets a transparent background and dividers and a one-dip
                    // indicator in the title bar colour.
                    nonInvoiceEmptiesReturnActivity.tabLayout.setBackgroundColor(nonInvoiceEmptiesReturnActivity.getResources().getColor(android.R.color.transparent));
                    nonInvoiceEmptiesReturnActivity.tabLayout.setDividerColors(nonInvoiceEmptiesReturnActivity.getResources().getColor(android.R.color.transparent));
                    nonInvoiceEmptiesReturnActivity.tabLayout.setSelectedIndicatorColors(nonInvoiceEmptiesReturnActivity.getResources().getColor(R.color.bgclr_tbar_title));
                    nonInvoiceEmptiesReturnActivity.tabLayout.setSelectedIndicatorThicknessDips(1);
                    FragmentManager fragmentManager = nonInvoiceEmptiesReturnActivity.getSupportFragmentManager();
                    // The page count given to the adapter is the counter after the tab indices
                    // were handed out, so it equals the number of tabs numbered above when the
                    // counter starts from zero.
                    int i = nonInvoiceEmptiesReturnActivity.pageIndex;
                    EmptiesPagerAdapter emptiesPagerAdapter = new EmptiesPagerAdapter(fragmentManager, 0);
                    // The adapter's fields are filled inside their own guard. A failure there is
                    // logged under the adapter's name, and the adapter is still installed below.
                    try {
                        emptiesPagerAdapter.context = nonInvoiceEmptiesReturnActivity;
                        emptiesPagerAdapter.pageCount = i;
                        emptiesPagerAdapter.selectedIds = arrayList;
                    } catch (Exception e) {
                        AppHelper.logException("EmptiesReturnNewFlowFragmentAdapter", e, EmptiesPagerAdapter.class.getSimpleName());
                    }
                    nonInvoiceEmptiesReturnActivity.adapter = emptiesPagerAdapter;
                    nonInvoiceEmptiesReturnActivity.viewPager.setAdapter(nonInvoiceEmptiesReturnActivity.adapter);
                    // Up to three pages on each side of the current one are kept alive, so
                    // switching between the empties tabs does not rebuild their fragments.
                    nonInvoiceEmptiesReturnActivity.viewPager.setOffscreenPageLimit(3);
                    nonInvoiceEmptiesReturnActivity.tabLayout.setViewPager(nonInvoiceEmptiesReturnActivity.viewPager);
                    try {
                        // The found tab is preferred as the starting page, with the other tab as
                        // the fallback. updateFragData runs after that choice, so it sees the
                        // chosen page.
                        if (NonInvoiceEmptiesReturnActivity.foundTabIndex != -1) {
                            nonInvoiceEmptiesReturnActivity.viewPager.setCurrentItem(NonInvoiceEmptiesReturnActivity.foundTabIndex);
                        } else if (NonInvoiceEmptiesReturnActivity.otherTabIndex != -1) {
                            nonInvoiceEmptiesReturnActivity.viewPager.setCurrentItem(NonInvoiceEmptiesReturnActivity.otherTabIndex);
                        }
                        nonInvoiceEmptiesReturnActivity.updateFragData();
                    } catch (Exception e) {
                        AppHelper.logException("setCurrentTab", e, nonInvoiceEmptiesReturnActivity.getClass().getSimpleName());
                    }
                    // The page listener is added after the initial page is set, so it is not
                    // notified of that first selection.
                    nonInvoiceEmptiesReturnActivity.viewPager.addOnPageChangeListener(new PageChangeListener(nonInvoiceEmptiesReturnActivity));
                } catch (Exception e) {
                    // Any failure while building the tabs is logged, and execution continues, so
                    // data is still refreshed and the dialog closed below.
                    FormHelpers.logNonInvoiceEmptiesReturnError(nonInvoiceEmptiesReturnActivity, "loadTabs", e);
                }
                nonInvoiceEmptiesReturnActivity.onDataUpdated();
                // The dialog is dismissed only if it exists and is showing. A missing or already
                // hidden dialog is left alone.
                Dialog dialog = nonInvoiceEmptiesReturnActivity.progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    nonInvoiceEmptiesReturnActivity.progressDialog.dismiss();
                    return;
                }
                return;
            // Java matches the case labels first, so the case 0 written below is still reached
            // directly. Only kinds other than 0 and 1 land here.
            default:
                BackgroundInitTask backgroundInitTask = (BackgroundInitTask) runnable;
                Dialog dialog2 = ((InvoiceSummaryV2) backgroundInitTask.target).progressDialog;
                if (dialog2 != null && dialog2.isShowing()) {
                    ((InvoiceSummaryV2) backgroundInitTask.target).progressDialog.dismiss();
                }
                // The rounding warning applies only when rounding is switched on. It compares the
                // computed payable total with the number parsed from the total view. Any inexact
                // match opens an OK-only prompt showing the payable total, formatted by
                // StartupLoader.version, next to the displayed text.
                if (LocationSettings.roundingEnabled == 1) {
                    String paymentNote = InvoiceTransaction.paymentNote;
                    if (PromotionCalculator2.payableTotal != AppUtils.toDouble(((InvoiceSummaryV2) backgroundInitTask.target).totalValueView.getText().toString())) {
                        ((InvoiceSummaryV2) backgroundInitTask.target).showAlertDialog(((InvoiceSummaryV2) backgroundInitTask.target).getString(R.string.Msg_Prompt), String.format(((InvoiceSummaryV2) backgroundInitTask.target).getResources().getString(R.string.Msg_Rounding), "invoice", AppUtils.formatDouble(PromotionCalculator2.payableTotal, StartupLoader.version), ((InvoiceSummaryV2) backgroundInitTask.target).totalValueView.getText().toString()), 0, true, true, ((InvoiceSummaryV2) backgroundInitTask.target).getString(R.string.Msg_Ok), "");
                        return;
                    }
                    return;
                }
                return;
            case 0:
                // For kind 0 the wrapped task must be a BackgroundTask whose target is the
                // salesman image popup.
                SalesManImagePopUp salesManImagePopUp = (SalesManImagePopUp) ((BackgroundTask) runnable).target;
                try {
                    // The text in imagePath is parsed here as the upload response JSON. When it is
                    // null or empty, the generic error message is shown.
                    if (salesManImagePopUp.imagePath != null && !salesManImagePopUp.imagePath.isEmpty()) {
                        JSONObject jSONObject = new JSONObject(salesManImagePopUp.imagePath);
                        // Success needs a status_id field equal to the string "1". A missing field
                        // or any other value shows the generic error.
                        if (!jSONObject.has("status_id") || !jSONObject.getString("status_id").equals("1")) {
                            MessageBuilder.create(salesManImagePopUp, 0, 2, salesManImagePopUp.getString(R.string.msgSomeThingWrongError)).show();
                        } else if (salesManImagePopUp.pendingFileName != null && !TextUtils.isEmpty(salesManImagePopUp.pendingFileName) && URLUtil.isValidUrl(salesManImagePopUp.pendingFileName)) {
                            // Glide loads the image at the URL into the profile view, using the
                            // popup's own request options.
                            Glide.with(salesManImagePopUp)
                                    .load(salesManImagePopUp.pendingFileName)
                                    .apply(salesManImagePopUp.requestOptions)
                                    .into(salesManImagePopUp.profileImageView);
                            salesManImagePopUp.uploadButton.setText(R.string.LblText_Edit);
                            // The new URL is stored for the current salesman id, the button
                            // switches to the edit label, and a success message follows the log
                            // entry.
                            salesManImagePopUp.dataHelper.updateSalesmanImageUrl(SalesmanRepository.salesmanId, salesManImagePopUp.pendingFileName);
                            AppHelper.writeLog(4, "s3Image glide: " + salesManImagePopUp.pendingFileName, ActionRunnable7.class.getName());
                            MessageBuilder.create(salesManImagePopUp, 0, 4, salesManImagePopUp.getString(R.string.Msg_Profile_Image_Upload_Success)).show();
                        } else {
                            salesManImagePopUp.uploadButton.setText(R.string.lbl_Text_Upload_Photo);
                            MessageBuilder.create(salesManImagePopUp, 0, 2, salesManImagePopUp.getString(R.string.msgSomeThingWrongError)).show();
                        }
                    } else {
                        MessageBuilder.create(salesManImagePopUp, 0, 2, salesManImagePopUp.getString(R.string.msgSomeThingWrongError)).show();
                    }
                } catch (Exception e) {
                    // Parse failures and any other exception in this branch are logged only; no
                    // message is shown to the user.
                    AppHelper.logException("uploadSalesmanImage-> Handler Exception", e, ActionRunnable7.class.getSimpleName());
                }
        }
    }
}
