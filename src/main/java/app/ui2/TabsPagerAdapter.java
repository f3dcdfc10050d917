/*
 * Supplies the fragments and tab titles for several activities' tabbed screens from one
 * FragmentPagerAdapter. The kind field picks the screen, and getItem and getPageTitle both switch
 * on it. Each compares the requested position with static tab-index fields of that screen's
 * activity and falls back to the first tab when nothing matches. getPageTitle also casts source to
 * the activity to read its resources. getCount returns the count field for every kind, so the
 * number of pages depends only on that field.
 */
package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.data.RouteControlRepository;
import app.ui4.CapQuotaTabFragment;
import app.ui4.ContractDetailsPrimaryFragment;
import app.ui4.CustomerProfileTabFragment;
import app.ui4.DamagesFragment;
import app.ui4.DamagesTabFragment;
import app.ui4.DocumentPrintFragment;
import app.ui4.EmptiesStockReportFragment;
import app.ui4.EmptiesSummaryFragment;
import app.ui4.ExpiryFragment;
import app.ui4.LoadTransferTabFragment;
import app.ui4.MediaDocumentListFragment;
import app.ui4.NoteBookFragment;
import app.ui4.PrintReportFragment;
import app.ui4.PrintTabFragment;
import app.ui4.PrintTransactionFragment;
import app.ui4.PromoEditFragment;
import app.ui4.PromoLocationQuotaFragment;
import app.ui4.PromotionAssignmentFragment;
import app.ui4.PromotionDetailsFragment;
import app.ui4.PromotionQualificationFragment;
import app.ui4.PromotionQuotaFragment;
import app.ui4.PromotionQuotaFragment2;
import app.ui4.PromotionSummaryFragment;
import app.ui4.PromotionSummaryFragment2;
import app.ui4.ProductImagesFragment;
import app.ui4.SalesReportFragment;
import app.ui4.SecondaryContractFragment;
import app.ui4.StockDetailsFragment;
import app.ui4.TopSellingFragment;
import app.ui4.VanStockFragment;
import app.ui4.VanStockTabFragment;
import app.ui4.VideoListFragment;
import com.evdenor.xnapppresales.forms.CapQuotaDetailsMainV1;
import com.evdenor.xnapppresales.forms.CheckListMainV1;
import com.evdenor.xnapppresales.forms.ContractsV1;
import com.evdenor.xnapppresales.forms.CustomerProfileV1;
import com.evdenor.xnapppresales.forms.EmptiesReport;
import com.evdenor.xnapppresales.forms.MediaMain;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsMainV1;
import com.evdenor.xnapppresales.forms.PrintTransactionV2;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnapppresales.forms.PromotionSummary;
import com.evdenor.xnapppresales.forms.inventory.LiDamagesV1;
import com.evdenor.xnapppresales.forms.inventory.LoadTransferMainV1;
import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_MainV1;
import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;
import com.evdenor.xnapppresales.forms.startendday.RouteNoteBookTabV1;
import com.evdenor.xnapppresales.fragment.CheckListFrag;
import com.evdenor.xnapppresales.fragment.FieldReminderFrag;
import com.evdenor.xnappsales.R;

/**
 * In most branches position 0 is tested before the static indexes, so a static index equal to 0
 * never reaches its own branch; when two static indexes hold the same value, the earlier test
 * wins.
 */
public final class TabsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    // Selects which screen's tabs this adapter serves
    public final int kind;
    /**
     * Host for the chosen kind: the activity whose resources supply titles for most kinds, or the
     * String handed to each TopSellingFragment for kind 13. The casts in getItem and getPageTitle
     * are unchecked, so an object of the wrong class throws ClassCastException there.
     */
    public Object source;

    /**
     * Number of pages getCount reports for every kind; the three-argument constructor leaves it at
     * 0, so callers using that constructor assign it before the pager reads the count.
     */
    public int count;

    /**
     * Customer profile adapter: fixes kind 0, stores the activity as source and passes behavior 0,
     * which is FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT, the mode that signals the
     * current fragment through setUserVisibleHint.
     */
    public TabsPagerAdapter(CustomerProfileV1 customerProfileV1, androidx.fragment.app.FragmentManager fm, int tabCount) {
        super(fm, 0);
        this.kind = 0;
        this.source = customerProfileV1;
        this.count = tabCount;
    }

    /**
     * General constructor for any kind. It sets neither source nor count, so callers assign both
     * public fields before the pager asks for pages or titles. A kind outside 0 to 14 selects the
     * van stock main screen handled by the default branches.
     */
    public TabsPagerAdapter(androidx.fragment.app.FragmentManager fm, int behavior, int kind) {
        super(fm, behavior);
        this.kind = kind;
    }

    @Override
    public final Fragment getItem(final int position) {
        // A new fragment is built on each call; FragmentPagerAdapter calls getItem only when its
        // FragmentManager does not already hold a fragment for that position.
        switch (this.kind) {
            case 0:
                Fragment custProfileTabFragment = new CustomerProfileTabFragment();
                Bundle params = new Bundle();
                CustomerProfileV1 cPV1 = (CustomerProfileV1) source;

                // The fragment always gets a Bundle, but if position matches none of the four
                // profile indexes the Bundle stays empty, with no position or tab key. The tab
                // strings are the same resources getPageTitle uses, except for the second tab,
                // which is titled there with a literal.
                if (position == CustomerProfileV1.tabIndexFirst) {
                    params.putInt("position", CustomerProfileV1.tabIndexFirst);
                    params.putString("tab", cPV1.getString(R.string.CustomerProfile_Periodic_tab));
                } else if (position == CustomerProfileV1.tabIndexSecond) {
                    params.putInt("position", CustomerProfileV1.tabIndexSecond);
                    params.putString("tab", cPV1.getString(R.string.CustomerProfile_InvoiceAgeing_tab));
                } else if (position == CustomerProfileV1.tabIndexThird) {
                    params.putInt("position", CustomerProfileV1.tabIndexThird);
                    params.putString("tab", cPV1.getString(R.string.CustomerProfile_SalesHistory_tab));
                } else if (position == CustomerProfileV1.tabIndexFourth) {
                    params.putInt("position", CustomerProfileV1.tabIndexFourth);
                    params.putString("tab", cPV1.getString(R.string.CustomerProfile_Promotion_tab));
                }

                custProfileTabFragment.setArguments(params);
                return custProfileTabFragment;
            case 1:
                // Cap quota: the position equal to detailsTabMode gets mode 1, and position 0 and
                // every other position get mode 0. For example, with detailsTabMode 1, position 1
                // yields newInstance(1) and position 2 yields newInstance(0).
                return position == 0 ? CapQuotaTabFragment.newInstance(0) : (position == CapQuotaDetailsMainV1.detailsTabMode ? CapQuotaTabFragment.newInstance(1) : CapQuotaTabFragment.newInstance(0));
            case 2:
                // Check list: the position equal to CheckListMainV1.currentVersion shows field
                // reminders; every other position shows the check list.
                return position == 0 ? new CheckListFrag() : (position == CheckListMainV1.currentVersion ? new FieldReminderFrag() : new CheckListFrag());
            case 3:
                // Contracts: only the position equal to ContractsV1.tabStatus gets the secondary
                // contract fragment; the rest get the primary one.
                return position == 0 ? new ContractDetailsPrimaryFragment() : (position == ContractsV1.tabStatus ? new SecondaryContractFragment() : new ContractDetailsPrimaryFragment());
            case 4:
                // Empties: the position equal to EmptiesReport.reportVariant gets the stock
                // report; all others get the summary.
                return position == 0 ? new EmptiesSummaryFragment() : (position == EmptiesReport.reportVariant ? new EmptiesStockReportFragment() : new EmptiesSummaryFragment());
            case 5:
                // Damages: LiDamagesV1.currentTab selects DamagesTabFragment, whose title in
                // getPageTitle is the van spoils string; other positions get DamagesFragment.
                return position == 0 ? new DamagesFragment() : (position == LiDamagesV1.currentTab ? new DamagesTabFragment() : new DamagesFragment());
            case 6:
                // Load transfer: the number passed to newInstance is fixed per tab rather than
                // taken from position. It is 2 for position 0 and any unmatched position, 3 for
                // tabIndexOne, 4 for tabIndexTwo and 12 for tabIndexThree.
                return position == 0 ? LoadTransferTabFragment.newInstance(2) : (position == LoadTransferMainV1.tabIndexOne ? LoadTransferTabFragment.newInstance(3) : (position == LoadTransferMainV1.tabIndexTwo ? LoadTransferTabFragment.newInstance(4) : (position == LoadTransferMainV1.tabIndexThree ? LoadTransferTabFragment.newInstance(12) : LoadTransferTabFragment.newInstance(2))));
            case 7:
                // Media: videos at position 0 and as the fallback, documents at
                // MediaMain.tabIndexFirst, and product images at tabIndexSecond.
                return position == 0 ? new VideoListFragment() : (position == MediaMain.tabIndexFirst ? new MediaDocumentListFragment() : (position == MediaMain.tabIndexSecond ? new ProductImagesFragment() : new VideoListFragment()));
            case 8:
                // Merchandise stock: the details fragment is built from four static fields of
                // MerchandiseStockDetailsMainV1 read at call time, so they need their values
                // before this page is created. brandTabIndex opens PromoEditFragment and
                // itemTabIndex opens ExpiryFragment.
                return position == 0 ? StockDetailsFragment.newInstance(Boolean.valueOf(MerchandiseStockDetailsMainV1.isBrand), MerchandiseStockDetailsMainV1.screenType, MerchandiseStockDetailsMainV1.categoryType, MerchandiseStockDetailsMainV1.idNumber) : (position == MerchandiseStockDetailsMainV1.brandTabIndex ? new PromoEditFragment() : (position == MerchandiseStockDetailsMainV1.itemTabIndex ? new ExpiryFragment() : StockDetailsFragment.newInstance(Boolean.valueOf(MerchandiseStockDetailsMainV1.isBrand), MerchandiseStockDetailsMainV1.screenType, MerchandiseStockDetailsMainV1.categoryType, MerchandiseStockDetailsMainV1.idNumber)));
            case 9:
                Fragment tabFragment;
                // Print transaction: indexes are tested in the order first, third, fourth, second.
                // param1 is fixed per fragment rather than taken from position: 0 for the document
                // fragment, 2 for the print tab, 3 for the transaction fragment and 1 for the
                // report. An unmatched position gets the document fragment with 0.
                if (position == PrintTransactionV2.firstTabIndex) {
                    tabFragment = new DocumentPrintFragment();
                    Bundle args = new Bundle();
                    args.putInt("param1", 0);
                    tabFragment.setArguments(args);
                } else if (position == PrintTransactionV2.thirdTabIndex) {
                    tabFragment = new PrintTabFragment();
                    Bundle args = new Bundle();
                    args.putInt("param1", 2);
                    tabFragment.setArguments(args);
                } else if (position == PrintTransactionV2.fourthTabIndex) {
                    tabFragment = new PrintTransactionFragment();
                    Bundle args = new Bundle();
                    args.putInt("param1", 3);
                    tabFragment.setArguments(args);
                } else if (position == PrintTransactionV2.secondTabIndex) {
                    tabFragment = new PrintReportFragment();
                    Bundle args = new Bundle();
                    args.putInt("param1", 1);
                    tabFragment.setArguments(args);
                } else {
                    tabFragment = new DocumentPrintFragment();
                    Bundle args = new Bundle();
                    args.putInt("param1", 0);
                    tabFragment.setArguments(args);
                }
                return tabFragment;
            case 10:
                // Promotion details: there is no separate position 0 test. The six static indexes
                // are compared in turn, and an unmatched position falls back to
                // PromotionDetailsFragment.
                return position == PromotionDetailsMainV1.detailsTabIndex ? new PromotionDetailsFragment() : (position == PromotionDetailsMainV1.qualificationTabIndex ? new PromotionQualificationFragment() : (position == PromotionDetailsMainV1.itemTabIndex ? new PromotionAssignmentFragment() : (position == PromotionDetailsMainV1.routeTabIndex ? new PromotionQuotaFragment2() : (position == PromotionDetailsMainV1.customerTabIndex ? new PromotionQuotaFragment() : (position == PromotionDetailsMainV1.locationTabIndex ? new PromoLocationQuotaFragment() : new PromotionDetailsFragment())))));
            case 11:
                // Promotion summary: firstTabIndex and uploadedTabIndex pick the two summary
                // fragments, and any other position gets a SalesReportFragment.
                return position == PromotionSummary.firstTabIndex ? new PromotionSummaryFragment() : (position == PromotionSummary.uploadedTabIndex ? new PromotionSummaryFragment2() : new SalesReportFragment());
            case 12:
                // Route notebook: NoteBookFragment receives 1 for position 0, 2 to 4 for tabIdOne
                // to tabIdThree, and 5 for any other position.
                return position == 0 ? NoteBookFragment.newInstance(1) : (position == RouteNoteBookTabV1.tabIdOne ? NoteBookFragment.newInstance(2) : (position == RouteNoteBookTabV1.tabIdTwo ? NoteBookFragment.newInstance(3) : (position == RouteNoteBookTabV1.tabIdThree ? NoteBookFragment.newInstance(4) : NoteBookFragment.newInstance(5))));
            case 13:
                Fragment fragment2;
                // Both pages are TopSellingFragment. param1 is 0 for position 0 and 1 for any
                // other position, and param2 carries source cast to String, so for this kind
                // source must be a String or null.
                if (position == 0) {
                    fragment2 = new TopSellingFragment();
                    Bundle args = new Bundle();
                    args.putInt("param1", 0);
                    args.putString("param2", (String) source);
                    fragment2.setArguments(args);
                } else {
                    fragment2 = new TopSellingFragment();
                    Bundle args = new Bundle();
                    args.putInt("param1", 1);
                    args.putString("param2", (String) source);
                    fragment2.setArguments(args);
                }
                return fragment2;
            case 14:
                // Van stock batch: mode 0 for position 0 and unmatched positions, 1 for tab1Index
                // and 2 for tab2Index.
                return position == 0 ? VanStockFragment.newInstance(0) : (position == VanStockBatch_MainV1.tab1Index ? VanStockFragment.newInstance(1) : (position == VanStockBatch_MainV1.tab2Index ? VanStockFragment.newInstance(2) : VanStockFragment.newInstance(0)));
            default:
                // Any kind other than 0 to 14 is the van stock main screen. Modes 1 to 5 follow
                // tabIndexOne, tabIndexSecondary, tabIndexThird, tabIndexFourth and tabIndexFifth,
                // and mode 0 covers position 0 and the rest.
                return position == 0 ? VanStockTabFragment.newInstance(0) : (position == VanStock_MainV1.tabIndexOne ? VanStockTabFragment.newInstance(1) : (position == VanStock_MainV1.tabIndexSecondary ? VanStockTabFragment.newInstance(2) : (position == VanStock_MainV1.tabIndexThird ? VanStockTabFragment.newInstance(3) : (position == VanStock_MainV1.tabIndexFourth ? VanStockTabFragment.newInstance(4) : (position == VanStock_MainV1.tabIndexFifth ? VanStockTabFragment.newInstance(5) : VanStockTabFragment.newInstance(0))))));
        }
    }


    @Override
    public final int getCount() {
        // Every branch returns count, so the page count does not depend on kind. If count exceeds
        // the number of named tabs, the extra positions repeat the fallback fragment and title.
        switch (this.kind) {
            case 0:
                return count;
            case 1:
                return count;
            case 2:
                return count;
            case 3:
                return count;
            case 4:
                return count;
            case 5:
                return count;
            case 6:
                return count;
            case 7:
                return count;
            case 8:
                return count;
            case 9:
                return count;
            case 10:
                return count;
            case 11:
                return count;
            case 12:
                return count;
            case 13:
                return count;
            case 14:
                return count;
            default:
                return count;
        }
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        // Most branches cast source to the screen's activity and read resource strings through it,
        // so source must be that activity. The braces around some cases keep repeated local names
        // such as tabTitle and contractsTabTitle from clashing in the shared switch scope.
        switch (this.kind) {
            case 0: {
                // custom tab titles
                CustomerProfileV1 customerProfile = (CustomerProfileV1) source;
                CharSequence tabTitle = null;

                // This branch has no else: a position matching none of the profile indexes returns
                // null rather than a fallback title. The second tab uses the literal "Inv. Ageing"
                // instead of a resource.
                if (position == CustomerProfileV1.tabIndexFirst) {
                    tabTitle = customerProfile.getString(R.string.CustomerProfile_Periodic_tab);
                } else if (position == CustomerProfileV1.tabIndexSecond) {
                    tabTitle = "Inv. Ageing";
                } else if (position == CustomerProfileV1.tabIndexThird) {
                    tabTitle = customerProfile.getString(R.string.CustomerProfile_SalesHistory_tab);
                } else if (position == CustomerProfileV1.tabIndexFourth) {
                    tabTitle = customerProfile.getString(R.string.CustomerProfile_Promotion_tab);
                }
                return tabTitle;
            }
            case 1:
                CapQuotaDetailsMainV1 capQuotaDetailsMainV1 = (CapQuotaDetailsMainV1) source;
                String capQuotaText = CapQuotaDetailsMainV1.callingClass;
                CharSequence capQuotaListTabTitle = null;

                // Cap quota titles follow getItem: the items title for position 0 and unmatched
                // positions, the cap quota title for detailsTabMode.
                if (position == 0) {
                    capQuotaListTabTitle = capQuotaDetailsMainV1.getResources().getString(R.string.AdvList_Items);
                } else if (position == CapQuotaDetailsMainV1.detailsTabMode) {
                    capQuotaListTabTitle = capQuotaDetailsMainV1.getResources().getString(R.string.TitleText_CapQuota);
                } else {
                    capQuotaListTabTitle = capQuotaDetailsMainV1.getResources().getString(R.string.AdvList_Items);
                }

                return capQuotaListTabTitle;
            case 2:
                // custom tab titles
                CheckListMainV1 v16 = (CheckListMainV1) source;
                CharSequence checkListTabTitle = null;

                // The field reminder title appears only at currentVersion, the same position where
                // getItem creates FieldReminderFrag.
                if (position == 0) {
                    checkListTabTitle = v16.getResources().getString(R.string.TabPage_CheckList);
                } else if (position == CheckListMainV1.currentVersion) {
                    checkListTabTitle = v16.getResources().getString(R.string.TabPage_FieldReminder);
                } else {
                    checkListTabTitle = v16.getResources().getString(R.string.TabPage_CheckList);
                }

                return checkListTabTitle;
            case 3: {
                // custom tab titles
                ContractsV1 v17 = (ContractsV1) source;
                CharSequence contractsTabTitle = null;

                if (position == 0) {
                    contractsTabTitle = v17.getResources().getString(R.string.TabPage_Primary);
                } else if (position == ContractsV1.tabStatus) {
                    contractsTabTitle = v17.getResources().getString(R.string.TabPage_Secondary);
                } else {
                    contractsTabTitle = v17.getResources().getString(R.string.TabPage_Primary);
                }

                return contractsTabTitle;
            }
            case 4:
                // custom tab titles
                EmptiesReport v18 = (EmptiesReport) source;
                CharSequence emptiesTabTitle = null;

                if (position == 0) {
                    emptiesTabTitle = v18.getResources().getString(R.string.TabLbl_EmptiesSummary);
                } else if (position == EmptiesReport.reportVariant) {
                    emptiesTabTitle = v18.getResources().getString(R.string.TabLbl_EmptiesStock);
                } else {
                    emptiesTabTitle = v18.getResources().getString(R.string.TabLbl_EmptiesSummary);
                }

                return emptiesTabTitle;
            case 5:
                // custom tab titles
                LiDamagesV1 v19 = (LiDamagesV1) source;
                CharSequence vanStockTabTitle = null;

                // Position 0 is titled van damages, and the tab at LiDamagesV1.currentTab is
                // titled with the van spoils string.
                if (position == 0) {
                    vanStockTabTitle = v19.getResources().getString(R.string.TitleText_VanDamages);
                } else if (position == LiDamagesV1.currentTab) {
                    vanStockTabTitle = v19.getResources().getString(R.string.TitleText_VanSpoils);
                } else {
                    vanStockTabTitle = v19.getResources().getString(R.string.TitleText_VanDamages);
                }
                return vanStockTabTitle;
            case 6:
                LoadTransferMainV1 loadTranMainObj = (LoadTransferMainV1) source;
                CharSequence loadTransferTabTitle = null;

                // Titles follow getItem's index order: off-load, add-on, damages and van spoils,
                // with off-load as the fallback.
                if (position == 0) {
                    loadTransferTabTitle = loadTranMainObj.getResources().getString(R.string.TitleText_OffLoad);
                } else if (position == LoadTransferMainV1.tabIndexOne) {
                    loadTransferTabTitle = loadTranMainObj.getResources().getString(R.string.TitleText_AddOn);
                } else if (position == LoadTransferMainV1.tabIndexTwo) {
                    loadTransferTabTitle = loadTranMainObj.getResources().getString(R.string.TitleText_Damages);
                } else if (position == LoadTransferMainV1.tabIndexThree) {
                    loadTransferTabTitle = loadTranMainObj.getResources().getString(R.string.TitleText_VanSpoils);
                } else {
                    loadTransferTabTitle = loadTranMainObj.getResources().getString(R.string.TitleText_OffLoad);
                }

                return loadTransferTabTitle;
            case 7: {
                // custom tab titles
                MediaMain v21 = (MediaMain) source;
                CharSequence contractsTabTitle = null;

                if (position == 0) {
                    contractsTabTitle = v21.getResources().getString(R.string.LblText_MediaVideo);
                } else if (position == MediaMain.tabIndexFirst) {
                    contractsTabTitle = v21.getResources().getString(R.string.LblText_MediaDocument);
                } else if (position == MediaMain.tabIndexSecond) {
                    contractsTabTitle = v21.getResources().getString(R.string.LblText_MediaImage);
                } else {
                    contractsTabTitle = v21.getResources().getString(R.string.LblText_MediaVideo);
                }

                return contractsTabTitle;
            }
            case 8:
                // custom tab titles
                MerchandiseStockDetailsMainV1 v22 = (MerchandiseStockDetailsMainV1) source;
                CharSequence stockTabTitle = null;

                // The brand and item tab titles are literals rather than resources, so they are
                // not localised with the others.
                if (position == 0) {
                    stockTabTitle = v22.getResources().getString(R.string.TitleText_Details);
                } else if (position == MerchandiseStockDetailsMainV1.brandTabIndex) {
                    stockTabTitle = "Cmp Promo";
                } else if (position == MerchandiseStockDetailsMainV1.itemTabIndex) {
                    stockTabTitle = "Expiry";
                } else {
                    stockTabTitle = v22.getResources().getString(R.string.TitleText_Details);
                }

                return stockTabTitle;
            case 9: {
                // custom tab titles
                PrintTransactionV2 v23 = (PrintTransactionV2) source;
                CharSequence tabTitle = null;

                if (position == PrintTransactionV2.firstTabIndex) {
                    tabTitle = v23.getResources().getString(R.string.MenuBtnText_Order);
                } else if (position == PrintTransactionV2.secondTabIndex) {
                    // The second tab's label depends on RouteControlRepository.routeType, read at
                    // call time: 0 gives the invoice label and any other value the delivery note
                    // label. Here the indexes are tested in the order first, second, third,
                    // fourth, unlike getItem; the order only matters if two indexes are equal.
                    tabTitle = (RouteControlRepository.routeType == 0) ? v23.getResources().getString(R.string.MenuBtnText_Invoice) : v23.getResources().getString(R.string.MenuBtnText_Delivery_Note);
                } else if (position == PrintTransactionV2.thirdTabIndex) {
                    tabTitle = v23.getResources().getString(R.string.TitleText_Collections);
                } else if (position == PrintTransactionV2.fourthTabIndex) {
                    tabTitle = v23.getResources().getString(R.string.TitleText_Returns);
                } else {
                    tabTitle = v23.getResources().getString(R.string.MenuBtnText_Order);
                }

                return tabTitle;
            }
            case 10: {
                // custom tab titles
                PromotionDetailsMainV1 promotionDetails = (PromotionDetailsMainV1) source;
                CharSequence tabTitle = null;

                // Six titles, tested in the same order as getItem's fragments, with the range
                // title as the fallback.
                if (position == PromotionDetailsMainV1.detailsTabIndex) {
                    tabTitle = promotionDetails.getResources().getString(R.string.LblText_Range);
                } else if (position == PromotionDetailsMainV1.qualificationTabIndex) {
                    tabTitle = promotionDetails.getResources().getString(R.string.LblText_Qualification);
                } else if (position == PromotionDetailsMainV1.itemTabIndex) {
                    tabTitle = promotionDetails.getResources().getString(R.string.LblText_Assignment);
                } else if (position == PromotionDetailsMainV1.routeTabIndex) {
                    tabTitle = promotionDetails.getResources().getString(R.string.LblText_Quota);
                } else if (position == PromotionDetailsMainV1.customerTabIndex) {
                    tabTitle = promotionDetails.getResources().getString(R.string.LblText_Cust_Quota);
                } else if (position == PromotionDetailsMainV1.locationTabIndex) {
                    tabTitle = promotionDetails.getResources().getString(R.string.LblText_Location_Quota);
                } else {
                    tabTitle = promotionDetails.getResources().getString(R.string.LblText_Range);
                }

                return tabTitle;
            }
            case 11: {
                // custom tab titles
                PromotionSummary promotionSummary = (PromotionSummary) source;
                CharSequence tabTitle = null;

                // Any position other than the two summary indexes gets the promotions summary
                // title.
                if (position == PromotionSummary.firstTabIndex) {
                    tabTitle = promotionSummary.getResources().getString(R.string.LblText_SummaryPromotions);
                } else if (position == PromotionSummary.uploadedTabIndex) {
                    tabTitle = promotionSummary.getResources().getString(R.string.LblText_SummaryUnPlannedPromo);
                } else {
                    tabTitle = promotionSummary.getResources().getString(R.string.LblText_SummaryPromotions);
                }

                return tabTitle;
            }
            case 12:
                // custom tab titles
                RouteNoteBookTabV1 noteBook = (RouteNoteBookTabV1) source;
                CharSequence notebookTitleName = null;

                // Five numbered labels: LblText_1 for position 0 and any unmatched position, and
                // LblText_2 to LblText_5 for tabIdOne to tabIdFour.
                if (position == 0) {
                    notebookTitleName = noteBook.getResources().getString(R.string.LblText_1);
                } else if (position == RouteNoteBookTabV1.tabIdOne) {
                    notebookTitleName = noteBook.getResources().getString(R.string.LblText_2);
                } else if (position == RouteNoteBookTabV1.tabIdTwo) {
                    notebookTitleName = noteBook.getResources().getString(R.string.LblText_3);
                } else if (position == RouteNoteBookTabV1.tabIdThree) {
                    notebookTitleName = noteBook.getResources().getString(R.string.LblText_4);
                } else if (position == RouteNoteBookTabV1.tabIdFour) {
                    notebookTitleName = noteBook.getResources().getString(R.string.LblText_5);
                } else {
                    notebookTitleName = noteBook.getResources().getString(R.string.LblText_1);
                }

                return notebookTitleName;
            case 13:
                // custom tab titles
                CharSequence tabaTitle = null;

                // source is not read here: position 0 is "Top Selling" and every other position
                // "Least Selling ", both literals.
                if (position == 0) {
                    tabaTitle = "Top Selling";
                } else {
                    tabaTitle = "Least Selling ";
                }

                return tabaTitle;
            case 14:
                // custom tab titles
                VanStockBatch_MainV1 vanStockBatch = (VanStockBatch_MainV1) source;
                CharSequence toBeTitle = null;

                // Van stock batch titles follow getItem's modes: stock, damages, spoils, with
                // stock as the fallback.
                if (position == 0) {
                    toBeTitle = vanStockBatch.getResources().getString(R.string.TitleText_VanStock);
                } else if (position == VanStockBatch_MainV1.tab1Index) {
                    toBeTitle = vanStockBatch.getResources().getString(R.string.TitleText_VanDamages);
                } else if (position == VanStockBatch_MainV1.tab2Index) {
                    toBeTitle = vanStockBatch.getResources().getString(R.string.TitleText_VanSpoils);
                } else {
                    toBeTitle = vanStockBatch.getResources().getString(R.string.TitleText_VanStock);
                }

                return toBeTitle;
            default:
                // custom tab titles
                VanStock_MainV1 v20 = (VanStock_MainV1) source;
                CharSequence vanStock_MainTabTitle = null;

                // Van stock main titles follow getItem's modes 0 to 5: stock, damages, spoils,
                // gift, sold stock and empties, with stock as the fallback.
                if (position == 0) {
                    vanStock_MainTabTitle = v20.getResources().getString(R.string.TitleText_VanStock);
                } else if (position == VanStock_MainV1.tabIndexOne) {
                    vanStock_MainTabTitle = v20.getResources().getString(R.string.TitleText_VanDamages);
                } else if (position == VanStock_MainV1.tabIndexSecondary) {
                    vanStock_MainTabTitle = v20.getResources().getString(R.string.TitleText_VanSpoils);
                } else if (position == VanStock_MainV1.tabIndexThird) {
                    vanStock_MainTabTitle = v20.getResources().getString(R.string.TitleText_VanGift);
                } else if (position == VanStock_MainV1.tabIndexFourth) {
                    vanStock_MainTabTitle = v20.getResources().getString(R.string.TitleText_VanSoldStock);
                } else if (position == VanStock_MainV1.tabIndexFifth) {
                    vanStock_MainTabTitle = v20.getResources().getString(R.string.TitleText_VanEmpties);
                } else {
                    vanStock_MainTabTitle = v20.getResources().getString(R.string.TitleText_VanStock);
                }

                return vanStock_MainTabTitle;
        }
    }
}
