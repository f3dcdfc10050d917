/*
 * Static helpers used across the sales screens. They convert quantities to and from multi-unit
 * breakdown strings, split order, promotion, stock and tax lines into one record per unit, write
 * encrypted log files, load and save settings kept in the private AppConfig shared preferences,
 * spell numbers as words, and release views. Many unit helpers first read an item's units through
 * getAllBuomByItemCode or getAllBuomByItemStk, then walk that list from first to last, dividing by
 * each unit's numerator/denominator factor and carrying the remainder to the next unit. Their
 * results depend on shared static settings: LocationSettings.uomMode, padZero, buomFilterMode and
 * the path separator, plus the customer filters in CustomerSaleInfo and CustomerData. The log
 * writers need currentActivity to be set first, and they serialize their file appends through the
 * application's mainLock.
 */
package app.util4;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import app.data.AppSettings2;
import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.model.OrderLine2;
import app.model.TaxDetail;
import app.model.UnitOfMeasure;
import app.model2.DocumentState;
import app.model2.NamePair;
import app.print.DbCommon;
import app.ui3.StockItem;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every member is static, so the class is used without instances and its fields act as
 * process-wide state that the helpers below read and write.
 */
public abstract class AppHelper {

    /**
     * Filled by loadApplicationSettings from AUTOUPLOADTRANSACTIONKEY; like the other string keys
     * loaded there, it becomes an empty string when the preference is absent.
     */
    public static String autoUploadKey = "";
    public static String spareText = "";
    /**
     * Set only through updateSharedPreferences. When it is non-empty and differs from the English
     * label resource, getAllBuomByItemCode and getAllBuomByItemStk swap each unit's display name
     * for its stored alternate-language name.
     */
    public static String language = "";
    /**
     * Loaded from RESETSUPPORTAPPDB; exploreMode, appInstanceKey and principleNumber below are
     * loaded from their own keys, with defaults of 0 or an empty string.
     */
    public static int resetSupportDb = 0;
    public static int exploreMode = 0;
    public static String appInstanceKey = "";
    public static int principleNumber = 0;
    public static boolean syncPending;
    public static int printMode = 1;
    /**
     * Must be set before any log writer runs. writeLog, writeLogWithLevel, logDbMessage and
     * logTraceMessage reach the application and the encryption key through it, and decryptFile
     * passes it to decryptValue. While it is null, the writers' cast fails inside their catch and
     * messages are dropped silently.
     */
    public static VelmetixBaseActivity currentActivity;
    public static boolean isBusy;

    /**
     * Loaded by readSharedPreferences from WEBSERVICEURL, SQLCONNECTIONNAME and REPORTEMAILID, and
     * written back under the same keys by updateSharedPreferences.
     */
    public static String reportEmailId = "", webServiceUrl = "", sqlConnectionName = "";
    /**
     * Replaced with the result of AppUtils.getDeviceId() as the last step of
     * loadApplicationSettings.
     */
    public static String deviceType = "emulator";
    /**
     * loadApplicationSettings reads BTPRINTERADDR and then BTPRINTERADDRESS, so the second key
     * wins. readSharedPreferences and updateSharedPreferences use BTPRINTERADDRESS only.
     */
    public static String btPrinterAddress = "";
    public static String btScannerAddress = "";
    /**
     * appConfigVersion keeps this default only until readSharedPreferences finds APPCONFIGVERSION.
     * defaultUom is set from a DEFAULTUOM pair in updateSharedPreferences and saved back there.
     */
    public static String appConfigVersion = "1.0.0.9", defaultUom = "";
    /**
     * transactionKey starts as "0", but loadApplicationSettings replaces it with an empty string
     * when TRANSACTIONKEY is absent. deviceTimeSyncKey is loaded the same way from
     * DEVICETIMESYNCKEY.
     */
    public static String transactionKey = "0", deviceTimeSyncKey = "";
    public static String encryptedAuthKey = "";
    public static String loadSheetTransactionKey = "";
    /**
     * existingCustomerLimit comes from EXISTINGCUSTOMERLIMIT. isMultiDistributor and autoEmail are
     * parsed with Integer.parseInt in updateSharedPreferences, so a non-numeric value there throws
     * and stops that whole update.
     */
    public static int isMultiDistributor = 0, autoEmail = 0, existingCustomerLimit = 0;
    /**
     * readSharedPreferences maps a stored empty string to 0 before parsing, so an empty
     * FORCESCREENSIZE does not throw.
     */
    public static int forceScreenSize = 0;
    /**
     * The timeout default of 5 does not survive loadApplicationSettings, which stores 10 under
     * WEBSERVICECALLTIMEOUT and rereads it. appTheme defaults to 0 here but to 1 when loaded.
     * registerPd24Printer comes from REGISTERLOGOINPD24PRINTER.
     */
    public static int webServiceCallTimeout = 5, appTheme = 0, registerPd24Printer = 0;


    /**
     * With isDetail, the unit list is narrowed by the location's item filter type, the outlet
     * owner type and the customer's authorized item list; without it, all three are passed as 0.
     * Either way the product group is 0, and getAutoUomCore does the work.
     */
    public static String getAutoUom(Context context, String itemCode,
                                    double baseQty, boolean isDetail, String gs) {
        if (isDetail) {
            return getAutoUomCore(context, itemCode, 0, LocationSettings.itemFilterType,
                    CustomerSaleInfo.outletOwnerType,
                    baseQty,
                    CustomerData.authorizedItemListKey, gs);
        } else {
            return getAutoUomCore(context, itemCode, 0, 0, 0, baseQty, 0, gs);
        }
    }

    /**
     * Auto Convert UOM
     *
     * @param context    Current Context
     * @param itemCode   Item Code
     * @param baseQty    Qty to Convert
     * @param productGrp Product Group
     * @return UOM Qty
     */
    public static String getAutoUomCore(Context context, String itemCode, int productGrp,
                                        int itemFilterType, int ownerType, double baseQty,
                                        int authorizedItemListKey, String gs) {
        // Turns a quantity into a breakdown string such as "2/5": one part per unit, in list
        // order, joined by the path separator. The first matching branch wins: a preset string in
        // mode 3, plain truncation in mode 0, otherwise division by each unit's factor with the
        // remainder carried on. Any exception is logged under getAutoUOM, and whatever strQty held
        // at that point is returned.
        String strQty = "", function = "getAutoUOM";
        double qty = baseQty, lowestUomQty;
        ArrayList<UnitOfMeasure> arrLst = new ArrayList<>();
        UnitOfMeasure uom;
        try {
            // Mode 3 returns the preset unchanged only when it is non-null, non-empty and not "0".
            // A "0" or empty preset falls through to the calculation branch below, not to the mode
            // 0 branch.
            if (LocationSettings.uomMode == 3 && gs != null && !gs.equalsIgnoreCase("0")
                    && gs.length() > 0) {
                strQty = gs;
            } else if (LocationSettings.uomMode == 0) {
                // Mode 0 means no breakdown. The cast drops the fraction toward zero, so 7.9 gives
                // "7" and -2.5 gives "-2".
                strQty = String.valueOf((int) baseQty);
            } else {
                // The list order fixes the order of the parts, and the code below treats the last
                // entry as the smallest unit.
                arrLst = getAllBuomByItemCode(productGrp, itemFilterType, ownerType,
                        authorizedItemListKey, context, itemCode);

                if (arrLst.size() == 0) {
                    strQty = AppUtils.convertDoubleToStrTrimZero(qty, StartupLoader.version);
                }

                String[] qtyList = new String[arrLst.size()];

                // Converts the quantity into a rounded count of the last unit. With 50 and a last
                // unit of numerator 6, denominator 1, the count is round(50 × 1 / 6) = 8. Only
                // mode 2 replaces qty with this count.
                uom = arrLst.get(arrLst.size() - 1);
                lowestUomQty = Math.round((qty * uom.denominator) / uom.numerator);
                if (LocationSettings.uomMode == 2) {
                    qty = lowestUomQty;
                }

                // The loop runs only for two or more units; a single unit is handled by the branch
                // after it.
                int loopCount = arrLst.size() > 1 ? arrLst.size() : 1;
                if (loopCount > 1) {
                    for (int i = 0; i < arrLst.size(); i++) {
                        uom = arrLst.get(i);
                        double tmpQtyAsPerUOM;
                        if (LocationSettings.uomMode == 2) {
                            // In mode 2 each factor is taken relative to the last unit, to match
                            // qty now being a count of that unit: box 24/1 and pack 6/1 give
                            // factors 4 and 1. Other modes use numerator over denominator
                            // directly. Both fields are doubles, so neither division truncates.
                            tmpQtyAsPerUOM = (uom.numerator / arrLst.get(arrLst.size() - 1).numerator)
                                    / (uom.denominator / arrLst.get(arrLst.size() - 1).denominator);
                        } else {
                            tmpQtyAsPerUOM = (uom.numerator / uom.denominator);
                        }

                        // Trace in mode 1 with box 24/1, piece 1/1 and qty 50: box takes 50 / 24 =
                        // 2 and leaves 50 % 24 = 2, then piece takes 2, giving "2", separator,
                        // "2". A unit larger than what remains gets "0", and once qty reaches 0
                        // every later part is "0".
                        if (qty == 0) {
                            qtyList[i] = "0";
                        } else if (qty >= tmpQtyAsPerUOM) {
                            qtyList[i] = String.valueOf((int) (qty / tmpQtyAsPerUOM));
                            qty = qty % tmpQtyAsPerUOM;
                        } else {
                            qtyList[i] = "0";
                        }

                        if (i == 0) {
                            strQty = qtyList[i];
                        } else {
                            // With padZero set to 1, single-digit parts after the first get a
                            // leading zero, so the trace above gives "2" + separator + "02". The
                            // first part is never padded.
                            if (LocationSettings.padZero == 1 && qtyList[i].length() == 1) {
                                strQty = strQty + LocationSettings.getPathSeparator() + "0" + qtyList[i];
                            } else {
                                strQty = strQty + LocationSettings.getPathSeparator() + qtyList[i];
                            }
                        }
                    }
                }else if(arrLst.size() == 1){
                    // With one unit the result returns at once. Qty 30 with factor 12 gives "2",
                    // while qty 5, below the factor, is returned as its own truncated value "5"
                    // rather than "0".
                    uom = arrLst.get(0);

                    double tmpQtyAsPerUOM;

                    if (qty == 0) {
                        return "0";
                    } else {
                        tmpQtyAsPerUOM = (uom.numerator / uom.denominator);

                        if(qty >= tmpQtyAsPerUOM){
                            return String.valueOf((int) (qty / tmpQtyAsPerUOM));
                        }else{
                            return String.valueOf((int) (qty));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, function, ex);
        }
        return strQty;
    }

    /**
     * To Auto Convert UOM using ItemCode
     *
     * @param baseQty  Qty to Convert
     * @param context  Current Context
     * @param itemCode Item Code
     * @param gs       Preset UOM Qty
     * @return UOM Qty
     */
    public static String getAutoUomByItem(double baseQty, Context context,
                                          String itemCode, String gs) {
        // Same three modes and the same breakdown as getAutoUomCore. The unit list comes from
        // getAllBuomByItemStk with the type list "1, 2, 4" and no product group or authorized item
        // list filter. Errors are logged under getAutoUOM as well.
        double qty = baseQty, lowestUomQty;
        ArrayList<UnitOfMeasure> arrLst;
        String strQty = "";
        UnitOfMeasure uom;
        try {
            if (LocationSettings.uomMode == 3 && gs != null
                    && !gs.equalsIgnoreCase("0") && gs.length() > 0) {
                strQty = gs;
            } else if (LocationSettings.uomMode == 0) {
                strQty = String.valueOf((int) baseQty);
            } else {
                // The type list is passed as one string to the database query; getDetailUomStk
                // passes the same values written without spaces.
                arrLst = getAllBuomByItemStk(context, itemCode, "1, 2, 4");
                if (arrLst.size() == 0) {
                    strQty = AppUtils.convertDoubleToStrTrimZero(qty, StartupLoader.version);
                }

                String[] qtyList = new String[arrLst.size()];

                uom = arrLst.get(arrLst.size() - 1);
                lowestUomQty = Math.round((qty * uom.denominator) / uom.numerator);
                if (LocationSettings.uomMode == 2) {
                    qty = lowestUomQty;
                }

                int loopCount = arrLst.size() > 1 ? arrLst.size() : 1;
                if (loopCount > 1) {
                    for (int i = 0; i < arrLst.size(); i++) {
                        uom = arrLst.get(i);
                        double tmpQtyAsPerUOM;
                        if (LocationSettings.uomMode == 2) {
                            tmpQtyAsPerUOM = (uom.numerator / arrLst.get(arrLst.size() - 1).numerator) / (uom.denominator / arrLst.get(arrLst.size() - 1).denominator);
                        } else {
                            tmpQtyAsPerUOM = (uom.numerator / uom.denominator);
                        }

                        if (qty == 0) {
                            qtyList[i] = "0";
                        } else if (qty >= tmpQtyAsPerUOM) {
                            // Each part is the whole count of this unit that fits, and the modulo
                            // leaves the rest for the next unit. For example, 13 with factor 6
                            // gives "2" and leaves 1.
                            qtyList[i] = String.valueOf((int) (qty / tmpQtyAsPerUOM));
                            qty = qty % tmpQtyAsPerUOM;
                        } else {
                            qtyList[i] = "0";
                        }

                        if (i == 0) {
                            strQty = qtyList[i];
                        } else {
                            if (LocationSettings.padZero == 1 && qtyList[i].length() == 1) {
                                strQty = strQty + LocationSettings.getPathSeparator() + "0" + qtyList[i];
                            } else {
                                strQty = strQty + LocationSettings.getPathSeparator() + qtyList[i];
                            }
                        }
                    }
                }else if(arrLst.size() == 1){
                    uom = arrLst.get(0);

                    double tmpQtyAsPerUOM;

                    // A zero quantity with a single unit returns "0" straight away, skipping the
                    // division.
                    if (qty == 0) {
                        return "0";
                    } else {
                        tmpQtyAsPerUOM = (uom.numerator / uom.denominator);

                        if(qty >= tmpQtyAsPerUOM){
                            return String.valueOf((int) (qty / tmpQtyAsPerUOM));
                        }else{
                            return String.valueOf((int) (qty));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "getAutoUOM", ex);
        }
        return strQty;
    }

    /**
     * To Auto Convert UOM in TransactionV2
     *
     * @param context Current TransactionV2
     * @param itemNo  Item Number
     * @param qty     Qty to Convert
     * @param gs      group Set
     * @return UOM Qty
     */
    public static String getAutoUomForItem(TransactionBaseV2 context, String itemNo, double qty, String gs) {
        // The transaction screen is passed where a Context is expected, and the arguments are
        // reordered to match getAutoUomByItem.
        return getAutoUomByItem(qty, context, itemNo, gs);
    }

    /**
     * To get Conversion Factor of Qty
     *
     * @param context  Current Context
     * @param itemCode Item Code
     */
    public static double getConversionFactor(Context context, String itemCode) {
        // Returns the factor of the unit with the largest numerator, as numerator over
        // denominator. Units 24/1 and 6/1 give 24, and 12/2 beats 10/1 on numerator and gives 6.
        // An empty list leaves the default 1; an exception returns 0 after logging.
        double qty = 1, denominator;
        ArrayList<UnitOfMeasure> arrLst;
        try {
            arrLst = getAllBuomByItem(context, itemCode);
            if (arrLst.size() > 0) {
                qty = arrLst.get(0).numerator;
                denominator = arrLst.get(0).denominator;
                // The comparison is strict, so on equal numerators the earlier unit and its
                // denominator are kept.
                for (int i = 1; i < arrLst.size(); i++) {
                    if (arrLst.get(i).numerator > qty) {
                        qty = arrLst.get(i).numerator;
                        denominator = arrLst.get(i).denominator;
                    }
                }
                qty = (qty / denominator);
            }
            return qty;
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "getConversionFactor", ex);
        }
        return 0;
    }

    /**
     * To get Detail UO, Factor of Qty
     *
     * @param context Current Context
     * @param line    Order Line TransactionV2
     * @return Order Line with details UOM
     */
    public static ArrayList<OrderLine2> getDetailUomList(Context context, OrderLine2 line) {
        // Splits one order line into one record per part of its packed quantity string. Part i is
        // paired with unit i of the filtered list, so the list needs at least as many units as
        // there are parts. On any exception the error is logged and the records built so far are
        // returned.
        ArrayList<OrderLine2> arrStatus = new ArrayList<OrderLine2>();
        try {
            if (LocationSettings.uomMode != 0) {
                String itemNo = line.itemCode;
                ArrayList<UnitOfMeasure> arrLst = getAllBuomByItemCode(line.itemGroup, LocationSettings.itemFilterType, CustomerSaleInfo.outletOwnerType, CustomerData.authorizedItemListKey, context, itemNo);
                // Only a packed string containing the separator is split. A plain value such as
                // "12" becomes one record built from line.qty with no unit.
                if (line.packedQty.contains(LocationSettings.getPathSeparator())) {
                    // Wrapping the separator in a regex character class makes characters such as
                    // "/" or "." split literally; a multi-character separator would split on each
                    // of its characters.
                    String packdQty[] = line.packedQty.split("[" + LocationSettings.getPathSeparator() + "]");
                    if (packdQty != null && packdQty.length > 1) {
                        for (int i = 0; i < packdQty.length; i++) {
                            arrStatus.add(addArrDetailUom(context,
                                    arrLst.get(i),
                                    line,
                                    packdQty[i]));
                        }
                    } else if (packdQty != null && packdQty.length == 1) {
                        // A string such as "3/" contains the separator but splits to one part,
                        // because split drops trailing empty strings. The index expression
                        // evaluates to 0, so that part pairs with the first unit.
                        arrStatus.add(addArrDetailUom(context,
                                arrLst.get(0),
                                line,
                                packdQty[packdQty.length - packdQty.length]));
                    }
                } else {
                    arrStatus.add(addArrDetailUom(context,
                            null,
                            line,
                            String.valueOf(line.qty)));
                }
            } else {
                // With units off (mode 0), the line is copied as one record, scaled inside
                // addArrDetailUom by its own base numerator and denominator.
                arrStatus.add(addArrDetailUom(context,
                        null,
                        line,
                        String.valueOf(line.qty)));
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "getDetailUOM", ex);
        }
        return arrStatus;
    }

    /**
     * To get Detail UO, Factor of Qty for Promotion
     *
     * @param context Current Context
     * @param arrQty  Promotion Qty
     * @param status  Promotion
     * @return Promotion with details UOM
     */
    public static ArrayList<DocumentState> getDetailUomForPromotion(Context context,
                                                                    String arrQty,
                                                                    DocumentState status) {
        // Same split-and-pair scheme as getDetailUomList for a promotion entry. For the unit
        // lookup, description is used as the item code and lineNumber as the product group. arrQty
        // supplies the parts, and volume is the fallback quantity when there is no separator or
        // units are off.
        ArrayList<DocumentState> arrStatus = new ArrayList<DocumentState>();

        try {
            if (LocationSettings.uomMode != 0) {
                String itemNo = status.description;
                ArrayList<UnitOfMeasure> arrLst = getAllBuomByItemCode(status.lineNumber, LocationSettings.itemFilterType, CustomerSaleInfo.outletOwnerType, CustomerData.authorizedItemListKey, context, itemNo);
                if (arrQty.contains(LocationSettings.getPathSeparator())) {
                    String packdQty[] = arrQty.split("[" + LocationSettings.getPathSeparator() + "]");
                    if (packdQty != null && packdQty.length > 1) {
                        for (int i = 0; i < packdQty.length; i++) {
                            arrStatus.add(addArrDetailPromotionUom(context,
                                    arrLst.get(i),
                                    status,
                                    packdQty[i]));
                        }
                    } else if (packdQty != null && packdQty.length == 1) {
                        arrStatus.add(addArrDetailPromotionUom(context,
                                arrLst.get(0),
                                status,
                                packdQty[packdQty.length - packdQty.length]));
                    }
                } else {
                    arrStatus.add(addArrDetailPromotionUom(context,
                            null,
                            status,
                            String.valueOf(status.volume)));
                }
            } else {
                arrStatus.add(addArrDetailPromotionUom(context,
                        null,
                        status,
                        String.valueOf(status.volume)));
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "getDetailUOMForPromotion", ex);
        }
        return arrStatus;
    }

    /**
     * To get Detail UO, Factor of Qty for Stock Request
     *
     * @param context   Current Context
     * @param arrQty    Stock Item Qty
     * @param stockitem Stock Item TransactionV2
     * @return Stock Item TransactionV2 with details UOM
     */
    public static ArrayList<StockItem> getDetailUomForStockRequest(Context context,
                                                                   String arrQty,
                                                                   StockItem stockitem) {
        // Stock requests pass 0 for the product group and all three filters to the unit lookup.
        // width carries the fallback quantity when arrQty has no separator or units are off.
        ArrayList<StockItem> arrStatus = new ArrayList<StockItem>();
        try {
            if (LocationSettings.uomMode != 0) {
                ArrayList<UnitOfMeasure> arrLst = getAllBuomByItemCode(0, 0, 0, 0, context, stockitem.itemCode);
                if (arrQty.contains(LocationSettings.getPathSeparator())) {
                    String packdQty[] = arrQty.split("[" + LocationSettings.getPathSeparator() + "]");
                    if (packdQty != null && packdQty.length > 1) {
                        for (int i = 0; i < packdQty.length; i++) {
                            arrStatus.add(addArrDetailStockRequest(context,
                                    arrLst.get(i),
                                    stockitem,
                                    packdQty[i]));
                        }
                    } else if (packdQty != null && packdQty.length == 1) {
                        arrStatus.add(addArrDetailStockRequest(context,
                                arrLst.get(0),
                                stockitem,
                                packdQty[packdQty.length - packdQty.length]));
                    }
                } else {
                    arrStatus.add(addArrDetailStockRequest(context,
                            null,
                            stockitem,
                            String.valueOf(stockitem.width)));
                }
            } else {
                arrStatus.add(addArrDetailStockRequest(context,
                        null,
                        stockitem,
                        String.valueOf(stockitem.width)));
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "getDetailUOMForStockRequest", ex);
        }
        return arrStatus;
    }

    /**
     * To get Detail UO, Factor of Qty for Tax
     *
     * @param context Current Context
     * @param arrQty  Item Qty
     * @param tax     Tax Details
     * @return Tax Details with details UOM
     */
    public static ArrayList<TaxDetail> getDetailUomForTax(Context context,
                                                          String arrQty,
                                                          TaxDetail tax) {
        // Tax entries use getAllBuomByItem, which applies the location and customer filters with
        // product group 0. taxQty is the fallback quantity, and each part pairs with the unit at
        // the same index, as in getDetailUomList.
        ArrayList<TaxDetail> arrStatus = new ArrayList<TaxDetail>();
        try {
            if (LocationSettings.uomMode != 0) {
                ArrayList<UnitOfMeasure> arrLst = getAllBuomByItem(context, tax.taxItemCode);
                if (arrQty.contains(LocationSettings.getPathSeparator())) {
                    String packdQty[] = arrQty.split("[" + LocationSettings.getPathSeparator() + "]");
                    if (packdQty != null && packdQty.length > 1) {
                        for (int i = 0; i < packdQty.length; i++) {
                            arrStatus.add(addArrDetailTax(context,
                                    arrLst.get(i),
                                    tax,
                                    packdQty[i]));
                        }
                    } else if (packdQty != null && packdQty.length == 1) {
                        arrStatus.add(addArrDetailTax(context,
                                arrLst.get(0),
                                tax,
                                packdQty[packdQty.length - packdQty.length]));
                    }
                } else {
                    arrStatus.add(addArrDetailTax(context,
                            null,
                            tax,
                            String.valueOf(tax.taxQty)));
                }
            } else {
                arrStatus.add(addArrDetailTax(context,
                        null,
                        tax,
                        String.valueOf(tax.taxQty)));
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "getDetailUOMForTax", ex);
        }
        return arrStatus;
    }

    /**
     * To get Detail UO, Factor of Qty for Item in TransactionV2
     *
     * @param context TransactionV2 Context
     * @param line    Order Line Item
     * @return Order Line Item with details UOM
     */
    public static ArrayList<OrderLine2> getDetailUomStk(TransactionBaseV2 context,
                                                        OrderLine2 line) {
        // Splits a transaction line by its packedBaseQty string. packedGross, packedNet and
        // packedTax are split the same way and read at the same index, so each needs at least as
        // many parts as packedBaseQty. A missing gross, net or tax string gives 0.00 for that
        // value, and errors are logged against the transaction screen.
        ArrayList<OrderLine2> arrStatus = new ArrayList<OrderLine2>();
        int i;
        String[] packdQtyBase, packdGross, packdNet, packdTax;

        try {
            if (LocationSettings.uomMode != 0) {
                ArrayList<UnitOfMeasure> arrLst = getAllBuomByItemStk(context, line.itemCode, "1,2,4");
                // Whether to split depends on packedBaseQty alone. A string without the separator
                // yields one record from qtyValue, bonusQty, freeQty and returnQty instead.
                if (line.packedBaseQty.contains(LocationSettings.getPathSeparator())) {
                    if (line.packedBaseQty != null) {
                        packdQtyBase = line.packedBaseQty.split("[" + LocationSettings.getPathSeparator() + "]");
                    } else {
                        packdQtyBase = null;
                    }

                    if (line.packedGross != null) {
                        packdGross = line.packedGross.split("[" + LocationSettings.getPathSeparator() + "]");
                    } else {
                        packdGross = null;
                    }

                    if (line.packedNet != null) {
                        packdNet = line.packedNet.split("[" + LocationSettings.getPathSeparator() + "]");
                    } else {
                        packdNet = null;
                    }

                    if (line.packedTax != null) {
                        packdTax = line.packedTax.split("[" + LocationSettings.getPathSeparator() + "]");
                    } else {
                        packdTax = null;
                    }

                    // Each record gets the unit at index i and four values parsed with
                    // Double.valueOf. A non-numeric part throws, and the catch returns only the
                    // records added before it. For base "2/1" and gross "48.0/2.0", record 0
                    // carries 2 and 48.0, and record 1 carries 1 and 2.0.
                    if (packdQtyBase != null && packdQtyBase.length > 1) {
                        for (i = 0; i < packdQtyBase.length; i++) {
                            arrStatus.add(addArrDetailUomStk(context,
                                    arrLst.get(i),
                                    line,
                                    Double.valueOf(packdQtyBase[i]),
                                    packdGross != null ? Double.valueOf(packdGross[i]) : 0.00,
                                    packdNet != null ? Double.valueOf(packdNet[i]) : 0.00,
                                    packdTax != null ? Double.valueOf(packdTax[i]) : 0.00));
                        }
                    } else if (packdQtyBase != null && packdQtyBase.length == 1) {
                        arrStatus.add(addArrDetailUomStk(context,
                                arrLst.get(0),
                                line,
                                Double.valueOf(packdQtyBase[packdQtyBase.length - packdQtyBase.length]),
                                packdGross != null ? Double.valueOf(packdGross[packdQtyBase.length - packdQtyBase.length]) : 0.00,
                                packdNet != null ? Double.valueOf(packdNet[packdQtyBase.length - packdQtyBase.length]) : 0.00,
                                packdTax != null ? Double.valueOf(packdTax[packdQtyBase.length - packdQtyBase.length]) : 0.00));
                    }
                } else {
                    // The four line quantities fill the qtyValue, bonusQty, freeQty and
                    // returnValue parameters of addArrDetailUomStk, which stores them on the new
                    // line under the same names.
                    arrStatus.add(addArrDetailUomStk(context,
                            null,
                            line,
                            Double.valueOf(String.valueOf(line.qtyValue) != null ? line.qtyValue : 0.00),
                            Double.valueOf(String.valueOf(line.bonusQty) != null ? line.bonusQty : 0.00),
                            Double.valueOf(String.valueOf(line.freeQty) != null ? line.freeQty : 0.00),
                            Double.valueOf(String.valueOf(line.returnQty) != null ? line.returnQty : 0.00)));
                }
            } else {
                arrStatus.add(addArrDetailUomStk(context,
                        null,
                        line,
                        Double.valueOf(String.valueOf(line.qtyValue) != null ? line.qtyValue : 0.00),
                        Double.valueOf(String.valueOf(line.bonusQty) != null ? line.bonusQty : 0.00),
                        Double.valueOf(String.valueOf(line.freeQty) != null ? line.freeQty : 0.00),
                        Double.valueOf(String.valueOf(line.returnQty) != null ? line.returnQty : 0.00)));
            }
        } catch (Exception ex) {
            ViewUtils2.logTransactionV2Error(context, "getDetailUOMStk", ex);
        }
        return arrStatus;
    }

    /**
     * To get Display Qty
     *
     * @param context      Current Context
     * @param productGroup Product Group Code
     * @param gs           Product Item Code
     * @return UOM Collections Name
     */
    public static String getDisplayQtyUom(Context context, int productGroup, String gs) {
        // Joins the display names of the item's filtered units with "/": BOX and PCS give
        // "BOX/PCS". The trailing slash is cut, and no units give an empty string. This "/" list
        // is the gs input that getDisplayQtyWithUom and its padded form expect.
        String qtyUom = "";
        ArrayList<UnitOfMeasure> arrLst;
        try {
            arrLst = getBuomsForItem(context, productGroup, gs);
            for (UnitOfMeasure uom : arrLst) {
                qtyUom = qtyUom + uom.displayUom;
                qtyUom = qtyUom + "/";
            }
            if (!qtyUom.isEmpty()) {
                qtyUom = qtyUom.substring(0, qtyUom.length() - 1);
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "getDisplayQtyUOM", ex);
        }
        return qtyUom;
    }

    /**
     * To get Display Qty with UOM only on Non-Zero Qty
     *
     * @param context Current Context
     * @param baseQty Qty
     * @param gs      UOM Collections Name
     * @return Display Qty with UOM
     */
    public static String getDisplayQtyWithUom(Context context, String baseQty, String gs) {
        String qtyUom = "";
        try {
            // Quantity parts are split on the path separator, but unit names on "/". Part i is
            // labelled with name i, so both strings must come from the same unit list. Parts "0"
            // and "00" (the padded zero) are left out: with separator "/", "2/0" and "BOX/PCS"
            // give "2 BOX ", trailing space included.
            String[] qty = baseQty.split("[" + LocationSettings.getPathSeparator() + "]");
            String[] uomDisplay = gs.split("/");

            for (int i = 0; i < qty.length; i++) {
                if (!qty[i].equals("0") && !qty[i].equals("00")) {
                    qtyUom = qtyUom + qty[i] + " " + uomDisplay[i] + " ";
                }
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "getDisplayQtyWithUOM", ex);
        }
        return qtyUom;
    }

    /**
     * To get Display Qty with UOM Padding
     *
     * @param context Current Context
     * @param baseQty Qty
     * @param gs      UOM Collections Name
     * @return Display Qty with UOM
     */
    public static String getDisplayQtyWithUomPadded(Context context,
                                                    String baseQty, String gs) {
        String qtyUom = "";
        try {
            // Unlike getDisplayQtyWithUom, zero parts are kept as a single "0", and the trailing
            // space is trimmed: "2/00" with "BOX/PCS" gives "2 BOX 0 PCS". More quantity parts
            // than names throws, and the catch returns the text built so far.
            String[] qty = baseQty.split("[" + LocationSettings.getPathSeparator() + "]");
            String[] uomDisplay = gs.split("/");
            for (int i = 0; i < qty.length; i++) {
                if (!qty[i].equals("0") && !qty[i].equals("00")) {
                    qtyUom = qtyUom + qty[i] + " " + uomDisplay[i] + " ";
                } else {
                    qtyUom = qtyUom + "0" + " " + uomDisplay[i] + " ";
                }
            }
            if (!qtyUom.isEmpty()) {
                qtyUom = qtyUom.substring(0, qtyUom.lastIndexOf(" "));
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "getDisplayQtyWithUOM", ex);
        }
        return qtyUom;
    }

    /**
     * To Get Lowest UOM Qty
     *
     * @param context  Current Context
     * @param itemCode Item Code
     * @param baseQty  Qty
     * @return Qty in Lowest UOM
     */
    public static double getLowestUomQty(Context context, String itemCode, int productGrp, double baseQty) {
        // Only mode 2 changes the value: the quantity becomes a rounded count of the last unit in
        // the filtered list, so 50 with a last unit of 6/1 gives 8.0. In every other mode, and on
        // any exception, the input is returned as is.
        double tempQty = baseQty;
        try {
            if (LocationSettings.uomMode != 0) {
                ArrayList<UnitOfMeasure> arrLst = getAllBuomByItemCode(productGrp, LocationSettings.itemFilterType, CustomerSaleInfo.outletOwnerType, CustomerData.authorizedItemListKey, context, itemCode);
                int loopCount = arrLst.size() > 1 ? arrLst.size() : 1;
                String[] qtyList = new String[loopCount];
                UnitOfMeasure uom = arrLst.get(arrLst.size() - 1);
                double lowestUomQty = Math.round(
                        (tempQty * uom.denominator) / uom.numerator
                );
                if (LocationSettings.uomMode == 2) {
                    tempQty = lowestUomQty;
                }
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "getLowestUOMQty", ex);
        }
        return tempQty;
    }

    /**
     * To Auto Convert UOM for Detail
     *
     * @param context Current Context
     * @param odr     Order Line
     * @param tmpQty  String Qty Collections
     * @param gs      UOM Collections Name
     * @return UOM Conversion
     */
    public static String getAutoUomForDetail(Context context, OrderLine2 odr,
                                             double tmpQty, String gs) {
        // Same algorithm as getAutoUomCore, with two differences: a unit list already cached on
        // the order line is reused instead of querying, and the lookup uses product group 0 with
        // the current location and customer filters.
        int itemFilterType = LocationSettings.itemFilterType;
        int ownerType = CustomerSaleInfo.outletOwnerType;
        int authorizedItemListKey = CustomerData.authorizedItemListKey;
        String strQty = "", function = "getAutoUOM";
        ArrayList<UnitOfMeasure> arrLst;
        UnitOfMeasure uom;
        double qty = tmpQty, lowestUomQty;
        try {
            if (LocationSettings.uomMode == 3 && gs != null && !gs.equalsIgnoreCase("0") && gs.length() > 0) {
                strQty = gs;
            } else if (LocationSettings.uomMode == 0) {
                strQty = String.valueOf((int) tmpQty);
            } else {
                // A non-empty odr.uomList is used as it stands, so its order decides the order of
                // the parts.
                if (odr.uomList != null && odr.uomList.size() > 0) {
                    arrLst = odr.uomList;
                } else {
                    arrLst = getAllBuomByItemCode(0, itemFilterType, ownerType, authorizedItemListKey, context, odr.itemCode);
                }

                if (arrLst.size() == 0) {
                    strQty = AppUtils.convertDoubleToStrTrimZero(qty, StartupLoader.version);
                }
                int loopCount = arrLst.size() > 1 ? arrLst.size() : 1;
                String[] qtyList = new String[loopCount];

                uom = arrLst.get(arrLst.size() - 1);
                lowestUomQty = Math.round((qty * uom.denominator) / uom.numerator);
                if (LocationSettings.uomMode == 2) {
                    qty = lowestUomQty;
                }

                if (arrLst.size() > 1) {
                    for (int i = 0; i < arrLst.size(); i++) {
                        uom = arrLst.get(i);
                        double tmpQtyAsPerUOM;
                        if (LocationSettings.uomMode == 2) {
                            tmpQtyAsPerUOM = (uom.numerator / arrLst.get(arrLst.size() - 1).numerator) / (uom.denominator / arrLst.get(arrLst.size() - 1).denominator);
                        } else {
                            tmpQtyAsPerUOM = (uom.numerator / uom.denominator);
                        }

                        if (qty == 0) {
                            qtyList[i] = "0";
                        } else if (qty >= tmpQtyAsPerUOM) {
                            qtyList[i] = String.valueOf((int) (qty / tmpQtyAsPerUOM));
                            qty = qty % tmpQtyAsPerUOM;
                        } else {
                            qtyList[i] = "0";
                        }

                        if (i == 0) {
                            strQty = qtyList[i];
                        } else {
                            if (LocationSettings.padZero == 1 && qtyList[i].length() == 1) {
                                strQty = strQty + LocationSettings.getPathSeparator() + "0" + qtyList[i];
                            } else {
                                strQty = strQty + LocationSettings.getPathSeparator() + qtyList[i];
                            }
                        }
                    }
                } else if (arrLst.size() == 1) {
                    uom = arrLst.get(0);
                    double tmpQtyAsPerUOM;
                    if (qty == 0) {
                        return "0";
                    } else {
                        tmpQtyAsPerUOM = (uom.numerator / uom.denominator);

                        if (qty >= tmpQtyAsPerUOM) {
                            return String.valueOf((int) (qty / tmpQtyAsPerUOM));
                        } else {
                            return String.valueOf((int) (qty));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, function, ex);
        }
        return strQty;
    }

    /**
     * To get the Qty of the given UOM for Shelf Stock
     *
     * @param context  Current Context
     * @param baseQty  Qty Collections separated by "/"
     * @param itemCode Item Code
     * @param uom      UOM to look for
     * @return Qty of the UOM
     */
    public static String getShelfStockUomQty(FragmentActivity context, String baseQty, String itemCode, String uom) {
        // Returns the part of a "/"-separated quantity string that belongs to the named unit, or
        // an empty string when no unit matches. Units are read straight from the cursor with only
        // the buomFilterMode rule (mode 0 keeps rows whose IsBUOM is "0"). There is no
        // MobileVisible check or name swap, so the match is against the stored UnitsOfMeasure
        // name.
        String tmpQty = "";
        try {
            ArrayList<UnitOfMeasure> arrLst = new ArrayList<>();

            Cursor cur = DbCommon.getAllUOMByItemCode(0, LocationSettings.itemFilterType, CustomerSaleInfo.outletOwnerType, CustomerData.authorizedItemListKey, context, itemCode);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        UnitOfMeasure uom1 = new UnitOfMeasure();
                        uom1.itemNumber = cur.getString(cur.getColumnIndex("ItemNumber"));
                        uom1.isBuom = cur.getString(cur.getColumnIndex("IsBUOM"));
                        uom1.numerator = AppUtils.toDouble(cur.getString(cur.getColumnIndex("Numerator")));
                        uom1.denominator = AppUtils.toDouble(cur.getString(cur.getColumnIndex("Denominator")));
                        uom1.displayUom = cur.getString(cur.getColumnIndex("UnitsOfMeasure"));

                        if (LocationSettings.buomFilterMode == 0) {
                            if (uom1.isBuom.equals("0")) {
                                arrLst.add(uom1);
                            }
                        } else {
                            arrLst.add(uom1);
                        }

                    } while (cur.moveToNext());
                }
                cur.close();
            }
            // This split always uses "/", not the path separator. With "2/5" and units BOX and
            // PCS, asking for PCS returns "5"; the index is the unit's position in the filtered
            // list.
            String[] qty = baseQty.split("\\/");
            for (int i = 0; i < arrLst.size(); i++) {
                UnitOfMeasure data = arrLst.get(i);
                if (data.displayUom.equals(uom)) {
                    return qty[i].toString();
                }
            }
        } catch (Exception ex) {
            ViewUtils2.logActivityError(context, "getShelfStockUOMQty", ex);
        }
        return tmpQty;
    }

    /**
     * To Get Week Day Conversion UOM
     *
     * @param context TransactionV2 Context
     * @param line    Order Line
     * @param tmpQty  String Qty Collections
     * @return UOM Conversion
     */
    public static String[] getWeekAutoUom(TransactionBaseV2 context, OrderLine2 line, double tmpQty) {
        // Builds a two-part breakdown from only the first and last units. Middle units are
        // skipped, so the remainder after the first unit goes straight to the last: box 24/1, pack
        // 6/1, piece 1/1 and 50 give {"2", "2"}. With one unit, no units or mode 0 it returns one
        // element, the truncated quantity. The result stays null if an exception comes before any
        // array is assigned.
        String[] strQty = null;
        ArrayList<UnitOfMeasure> arrLst;
        UnitOfMeasure uom;
        double qty = tmpQty;

        try {
            // The unit list is fetched once and cached on the line, so later calls for the same
            // line reuse it, even in mode 0.
            if (line.uomList == null || line.uomList.size() == 0) {
                line.uomList = getAllBuomByItem(context, line.itemCode);
            }

            if (LocationSettings.uomMode != 0) {
                arrLst = line.uomList;
                strQty = new String[2];
                if (arrLst != null && arrLst.size() > 1) {
                    for (int i = 0; i < arrLst.size(); i++) {
                        if (i == 0 || i == arrLst.size() - 1) {
                            uom = arrLst.get(i);
                            if (qty == 0) {
                                // The expression i == 0 ? i : 1 maps the first unit to slot 0 and
                                // the last unit to slot 1.
                                strQty[i == 0 ? i : 1] = "0";
                            } else {
                                if (qty >= (uom.numerator / uom.denominator)) {
                                    strQty[i == 0 ? i : 1] = String.valueOf((int) (qty / (uom.numerator / uom.denominator)));
                                    qty = qty % (uom.numerator / uom.denominator);
                                } else {
                                    strQty[i == 0 ? i : 1] = "0";
                                }
                            }
                        }
                    }
                } else {
                    strQty = new String[1];
                    strQty[0] = String.valueOf((int) tmpQty);
                }
            } else {
                strQty = new String[1];
                strQty[0] = String.valueOf((int) tmpQty);
            }
        } catch (Exception ex) {
            ViewUtils2.logTransactionV2Error(context, "getWeekAutoUOM", ex);
        }
        return strQty;
    }

    /**
     * Function to check the device is rooted or not.
     */
    public static boolean isDeviceRooted() {
        // checkRootMethod1
        String buildTags = Build.TAGS;
        // Three checks run in order, and the first positive one returns true: build tags
        // containing "test-keys", any listed su-related file existing, then a line of output from
        // running which su. Any failure in the last check, such as the command being absent,
        // counts as false.
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        // checkRootMethod2
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
                "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
                "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        // checkRootMethod3
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                // The child process is destroyed whether or not a line was read, so none is left
                // running after the method returns.
                process.destroy();
            }
        }
    }

    /**
     * Function to load application setting.
     * This function loads the require details from shared preferences.
     *
     * @param activity current activity
     */
    public static void loadApplicationSettings(VelmetixBaseActivity activity) {
        try {
            // Every value comes from the private AppConfig file, and each getter's second argument
            // is the value used when the key is absent.
            SharedPreferences settings = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            AppHelper.btPrinterAddress = settings.getString("BTPRINTERADDR", "");
            btScannerAddress = settings.getString("BTSCANNERADDR", "");
            registerPd24Printer = settings.getInt("REGISTERLOGOINPD24PRINTER", 0);
            settings.getLong("LAST_MODIFIED", 0);
            // Reading BTPRINTERADDRESS after BTPRINTERADDR means the longer key overwrites the
            // address. The address ends up empty when that key is absent, even if the shorter key
            // is set.
            AppHelper.btPrinterAddress = settings.getString("BTPRINTERADDRESS", "");
            existingCustomerLimit = settings.getInt("EXISTINGCUSTOMERLIMIT", 0);
            transactionKey = settings.getString("TRANSACTIONKEY", "");
            deviceTimeSyncKey = settings.getString("DEVICETIMESYNCKEY", "");
            AppHelper.encryptedAuthKey = settings.getString("ENCRYPTEDAUTHENTICATIONKEY", "");
            AppHelper.loadSheetTransactionKey = settings.getString("LOADSHEETTRANSACTIONKEY", "");
            appTheme = settings.getInt("APPTHEME", 1);
            AppHelper.autoUploadKey = settings.getString("AUTOUPLOADTRANSACTIONKEY", "");
            AppHelper.resetSupportDb = settings.getInt("RESETSUPPORTAPPDB", 0);
            settings.getInt("ISDEVICELICENSEKEYDOWNLOADED", 0);
            AppHelper.exploreMode = settings.getInt("EXPLOREMODE", 0);
            AppHelper.appInstanceKey=settings.getString("APPINSTANCEKEY","");
            AppHelper.principleNumber=settings.getInt("PRINCIPLENUMBER",0);
            // The sync URL uses the current LocationSettings value as its default, so a missing
            // DRSYNCURL leaves it unchanged.
            LocationSettings.webServiceUrl = settings.getString("DRSYNCURL", LocationSettings.webServiceUrl);

            // readSharedPreferences runs both before and after the timeout is written. apply
            // updates the in-memory preferences at once, so the second read already sees 10 even
            // while the disk write is pending.
            readSharedPreferences(activity);

            // Store the web service call timeout
            try {
                SharedPreferences.Editor prefsEditor = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit();
                prefsEditor.putInt("WEBSERVICECALLTIMEOUT", 10);
                prefsEditor.apply();
            } catch (Exception ex) {
                writeLog(4, "Exception in updateValuesSharedPreferences :" + ex.getMessage(), "AppConfig");
            }
            readSharedPreferences(activity);
            // deviceType is replaced last, after all preference reads, and only if nothing before
            // it threw.
            deviceType = AppUtils.getDeviceId();
        } catch (Exception ex) {
            writeLog(4, "Exception in loadApplicationSettings :" + ex, "AppConfig");
        }
    }

    /**
     * Function to log the exception
     *
     * @param methodName method name
     * @param ex         Exception
     * @param fileName   current file name (Present in)
     */
    public static void logException(String methodName, Exception ex, String fileName) {
        // Finds the failing line by scanning the stack for a frame whose method name is contained
        // in methodName and whose file name contains fileName. When several frames match, the last
        // one scanned wins; with none, lineNo stays 0. The exception is reported to Firebase
        // Crashlytics, then written to the log file at level 1 with type ERROR.
        int lineNo = 0;

        for (int i = 0; i < ex.getStackTrace().length; i++) {
            // Frames can lack a method or file name, and contains would throw on null, so such
            // frames are skipped.
            if (ex.getStackTrace()[i].getMethodName() != null && ex.getStackTrace()[i].getFileName() != null) {
                if (methodName.contains(ex.getStackTrace()[i].getMethodName()) &&
                        ex.getStackTrace()[i].getFileName().contains(fileName)) {
                    lineNo = ex.getStackTrace()[i].getLineNumber();
                }
            }
        }
        FirebaseCrashlytics.getInstance().recordException(ex);
        writeLogWithLevel(1, "Exception in " + methodName +
                " ErrorMessage: " + ex.getMessage() +
                " StackTrace: " + Arrays.toString(ex.getStackTrace()) +
                " lineNo:" + lineNo, fileName, "ERROR");
    }

    /**
     * Function to write log in respective file
     *
     * @param level Log Level
     * @param msg   Message to Write
     * @param tag   Tag of file or log we are writing
     */
    public static void writeLog(int level, String msg, String tag) {
        try {
            // Lower levels are more important: a message is written only when its level is at or
            // below AppSettings2.logLevel. Level 1 passes whenever logLevel is 1 or more; level 4
            // needs 4 or more.
            if (level <= AppSettings2.logLevel) {
                // The application's mainLock is shared with writeLogWithLevel, logDbMessage and
                // logTraceMessage, so their appends do not interleave. The outer finally releases
                // it even when writing fails.
                VelmetixPreSalesMain application = (VelmetixPreSalesMain) currentActivity.getApplicationContext();
                application.mainLock.lock();
                try {
                    String storagePath = AppConstants.appFolder + "/Logs/";
                    File myStoragePath = new File(storagePath);
                    if (!myStoragePath.isDirectory() || !myStoragePath.exists())
                        myStoragePath.mkdirs();
                    // Both levelled writers append to the same file, named by
                    // AppConstants.logFileSuffix.
                    File traceDump = new File(myStoragePath, "VelmetixLogs_" + AppConstants.logFileSuffix + ".txt");

                    if (!traceDump.exists()) {
                        traceDump.createNewFile();
                    }

                    // Append mode keeps earlier lines. Each entry is one encrypted line ending in
                    // CRLF; an empty string from encryptLogLine still produces an empty line.
                    FileWriter fw = new FileWriter(traceDump, true);
                    BufferedWriter writer = new BufferedWriter(fw);
                    try {
                        String logMsg = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss") + "\tTRACE\t  :  " + tag + "\t" + msg + " ; ";
                        writer.write(encryptLogLine(currentActivity, logMsg).concat("\r\n"));
                    } finally {
                        writer.close();
                        fw.close();
                    }
                } finally {
                    application.mainLock.unlock();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Function to write log(file) in respective format. Encryption can apply
     *
     * @param level   Log Level
     * @param msg     Message to Write
     * @param tag     Tag of file or log we are writing
     * @param logType Log Type to Write
     */
    public static void writeLogWithLevel(int level, String msg, String tag, String logType) {
        // Same file, lock and level rule as writeLog; the only difference is that logType replaces
        // the fixed TRACE label in the line.
        try {
            if (level <= AppSettings2.logLevel) {
                VelmetixPreSalesMain application = (VelmetixPreSalesMain) currentActivity.getApplicationContext();
                application.mainLock.lock();
                try {
                    String storagePath = AppConstants.appFolder + "/Logs/";
                    File myStoragePath = new File(storagePath);
                    if (!myStoragePath.isDirectory() || !myStoragePath.exists())
                        myStoragePath.mkdirs();
                    File traceDump = new File(myStoragePath, "VelmetixLogs_" + AppConstants.logFileSuffix + ".txt");

                    if (!traceDump.exists()) {
                        traceDump.createNewFile();
                    }

                    FileWriter fw = new FileWriter(traceDump, true);
                    BufferedWriter writer = new BufferedWriter(fw);
                    try {
                        // Line layout before encryption: timestamp, tab, log type, tab, colon,
                        // tag, tab, message, then " ; ". The whole line is encrypted as one value.
                        String logMsg = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss") + "\t" + logType + "\t  :  " + tag + "\t" + msg + " ; ";
                        writer.write(encryptLogLine(currentActivity, logMsg).concat("\r\n"));
                    } finally {
                        writer.close();
                        fw.close();
                    }
                } finally {
                    application.mainLock.unlock();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Function to write trace log
     *
     * @param msg Message to Write
     */
    public static void logTrace(String msg) {
        // Level 1 with a fixed tag, so trace lines are written whenever logLevel is at least 1.
        writeLogWithLevel(1, msg, "xnapppresales", "TRACE");
    }

    /**
     * Function to write error log
     *
     * @param msg Message to Write
     * @param tag Tag of file or log we are writing
     */
    public static void logError(String msg, String tag) {
        // Text errors go through writeLog at level 4, so they reach the file only when logLevel is
        // 4 or higher.
        writeLog(4, msg, tag);
    }

    /**
     * The exception overload goes through logException, which also reports to Crashlytics and
     * writes at level 1.
     */
    public static void logError(String methodName, Exception ex, String fileName) {
        logException(methodName, ex, fileName);
    }

    /**
     * Function to read all shared preferences
     */
    public static void readSharedPreferences(VelmetixBaseActivity activity) {
        // The reads run in order and stop at the first failure. Keys read through
        // getAll().get(...).toString() throw a NullPointerException when absent, and the catch
        // only logs it, so fields after a missing key keep their previous values.
        // WEBSERVICECALLTIMEOUT must hold a number or numeric string; FORCESCREENSIZE may also be
        // empty, which counts as 0.
        try {

            SharedPreferences prefs = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            Map<String, ?> keys = prefs.getAll();
            reportEmailId = prefs.getString("REPORTEMAILID", "");
            autoEmail = prefs.getInt("AUTOEMAIL", 0);
            webServiceUrl = keys.get("WEBSERVICEURL").toString();
            sqlConnectionName = keys.get("SQLCONNECTIONNAME").toString();
            appConfigVersion = keys.get("APPCONFIGVERSION").toString();
            forceScreenSize = Integer.valueOf(keys.get("FORCESCREENSIZE").toString().isEmpty() ?
                    String.valueOf(0) : keys.get("FORCESCREENSIZE").toString());
            webServiceCallTimeout = Integer.valueOf(keys.get("WEBSERVICECALLTIMEOUT").toString());
            btPrinterAddress = keys.get("BTPRINTERADDRESS").toString();
        } catch (Exception ex) {
            ViewUtils2.logExceptionMessage(ex,
                    new StringBuilder().append("Exception in readSharedPreferences :"),
                    "AppConfig", 4);
        }
    }

    /**
     * To Auto Set SO UOM Values
     *
     * @param context  Active Context
     * @param itemno   Item Number
     * @param filtrPrc Filter Price
     */
    public static String setAutoSo(Context context, String itemno, double filtrPrc) {
        // Builds a breakdown for a quantity. In buomFilterMode 0, a positive quantity is first
        // raised to at least the smallest factor among non-base units. The search starts from the
        // first unit's bare numerator, so with factors 24/1 and 6/1 the floor is 6: 4 becomes 6,
        // while 10 stays 10. A quantity of 0 or less, or another buomFilterMode, is used as given.
        String strQty = "";
        double tmpQty = 0;
        ArrayList<UnitOfMeasure> arrLst;
        UnitOfMeasure uom;
        String function = "setAutoSO";
        try {
            arrLst = getAllBuomByItem(context, itemno);
            if (filtrPrc > 0 && LocationSettings.buomFilterMode == 0) {
                tmpQty = arrLst.get(0).numerator;
                for (int i = 0; i < arrLst.size(); i++) {
                    uom = arrLst.get(i);
                    if (uom.isBuom.equals("0")) {
                        if ((uom.numerator / uom.denominator) < tmpQty) {
                            tmpQty = uom.numerator / uom.denominator;
                        }
                    }
                }
                if (!(filtrPrc < tmpQty)) {
                    tmpQty = filtrPrc;
                }
            } else {
                tmpQty = filtrPrc;
            }
            if (LocationSettings.uomMode != 0) {
                String[] qty = new String[arrLst.size()];
                if (arrLst.size() > 1) {
                    for (int i = 0; i < arrLst.size(); i++) {
                        uom = arrLst.get(i);
                        if (tmpQty == 0) {
                            qty[i] = "0";
                        } else {
                            if (tmpQty >= (uom.numerator / uom.denominator)) {
                                // With buomFilterMode 1 each part is truncated; otherwise
                                // AppUtils.roundDecimalUp with 0 decimals produces the part. In
                                // both cases the remainder is then taken with % as usual.
                                if (LocationSettings.buomFilterMode == 1) {
                                    qty[i] = String.valueOf((int) (tmpQty / (uom.numerator / uom.denominator)));
                                } else {
                                    qty[i] = AppUtils.roundDecimalUp(tmpQty / (uom.numerator / uom.denominator), 0);
                                }
                                tmpQty = tmpQty % (uom.numerator / uom.denominator);
                            } else {
                                qty[i] = "0";
                            }
                        }
                        if (i == 0) {
                            strQty = qty[i];
                        } else {
                            // No zero padding is applied here, unlike the getAutoUom helpers.
                            strQty = strQty + LocationSettings.getPathSeparator() + qty[i];
                        }
                    }
                } else if (arrLst.size() == 1) {
                    uom = arrLst.get(0);
                    if (tmpQty == 0) {
                        strQty = "0";
                    } else {
                        if (tmpQty >= (uom.numerator / uom.denominator)) {
                            strQty = String.valueOf((int) (tmpQty / (uom.numerator / uom.denominator)));
                        } else {
                            strQty = String.valueOf((int) (tmpQty));
                        }
                    }
                }
            } else {
                // With units off, the double is turned to text directly, so 10 becomes "10.0".
                strQty = String.valueOf(tmpQty);
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, function, ex);
        }
        return strQty;
    }

    /**
     * Function to write Database Message
     *
     * @param msg Message
     */
    public static void logDbMessage(String msg) {
        // Unlike the levelled writers, every message is written regardless of logLevel. The target
        // is a separate file named after RouteControlRepository.routeKey, such as DBLog_12.txt for
        // route key 12. It shares mainLock and the encryption step with the other writers.
        try {
            VelmetixPreSalesMain application = (VelmetixPreSalesMain) currentActivity.getApplicationContext();
            application.mainLock.lock();
            try {
                String storagePath = AppConstants.appFolder + "/Logs/";
                File myStoragePath = new File(storagePath);
                if (!myStoragePath.isDirectory() || !myStoragePath.exists())
                    myStoragePath.mkdirs();
                File traceDump = new File(myStoragePath, "DBLog" + "_" + RouteControlRepository.routeKey + ".txt");

                if (!traceDump.exists()) {
                    traceDump.createNewFile();
                }

                FileWriter fw = new FileWriter(traceDump, true);
                BufferedWriter writer = new BufferedWriter(fw);
                try {
                    String logMsg = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss") + "\t" + msg + " ; ";
                    writer.write(encryptLogLine(currentActivity, logMsg).concat("\r\n"));
                } finally {
                    writer.close();
                    fw.close();
                }
            } finally {
                application.mainLock.unlock();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * To get UOM Collections Name
     *
     * @param context      Current Context
     * @param itemNo       Item Number
     * @param productGroup Product Group Code
     * @param status       OwnerShip
     * @return UOM Collections Name
     */
    public static String getDisplayUom(Context context, String itemNo, int productGroup,
                                       boolean status) {
        // Joins the raw UnitsOfMeasure names of every row the query returns with the path
        // separator. Unlike getAllBuomByItemCode, there is no MobileVisible, buomFilterMode or
        // language step. status true applies the location and customer filters; false passes 0 for
        // all three.
        String qtyUom = "";
        ArrayList<UnitOfMeasure> arrLst = new ArrayList<>();
        try {
            Cursor cur;
            if (status) {
                cur = DbCommon.getAllUOMByItemCode(productGroup, LocationSettings.itemFilterType,
                        CustomerSaleInfo.outletOwnerType,
                        CustomerData.authorizedItemListKey, context, itemNo);
            } else {
                cur = DbCommon.getAllUOMByItemCode(productGroup, 0, 0, 0, context, itemNo);
            }
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        qtyUom = qtyUom + cur.getString(cur.getColumnIndexOrThrow("UnitsOfMeasure"));
                        qtyUom = qtyUom + LocationSettings.getPathSeparator();
                    } while (cur.moveToNext());
                }
                cur.close();
            }
            // Cutting one character removes the whole trailing separator only when the separator
            // is a single character.
            qtyUom = qtyUom.substring(0, qtyUom.length() - 1);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "setDisplayUOM", ex);
        }
        return qtyUom;
    }

    /**
     * To get UO, Factor of Qty with details for Promotion
     *
     * @param context     Active Context
     * @param unitOfMeasr Unit of Measure
     * @param status      Promotion item
     * @param tmpVoulme   TmpVolume
     * @return UO, Factor of Qty with details
     */
    public static DocumentState addArrDetailPromotionUom(Context context, UnitOfMeasure unitOfMeasr,
                                                         DocumentState status, String tmpVoulme) {
        // Builds one promotion record for a unit. Without a unit, quantity, weight and tax amount
        // are copied. With one, qty becomes the unit's itemNumber parsed as an integer, and weight
        // and taxAmount are multiplied by its factor: weight 10 with a 12/1 unit gives 120. Volume
        // always comes from tmpVoulme; a non-numeric value throws and leaves volume unset in the
        // returned record.
        DocumentState sta = new DocumentState();
        try {
            if (unitOfMeasr == null) {
                sta.qty = status.qty;
                // Rounding through AppUtils.roundValue applies when routeNo is 4 or 7, or when it
                // is 2 with cost 100 and LocationSettings.roundAmounts set to 1. Other entries
                // keep full precision.
                if (status.routeNo == 4 ||
                        status.routeNo == 7 ||
                        (status.routeNo == 2 && status.cost == 100
                                && LocationSettings.roundAmounts == 1)) {
                    sta.weight = AppUtils.roundValue(status.weight, StartupLoader.version);
                    sta.taxAmount = AppUtils.roundValue(status.taxAmount, StartupLoader.version);
                } else {
                    sta.weight = status.weight;
                    sta.taxAmount = status.taxAmount;
                }
            } else {
                sta.qty = Integer.valueOf(unitOfMeasr.itemNumber);
                if (status.routeNo == 4 ||
                        status.routeNo == 7 ||
                        (status.routeNo == 2 && status.cost == 100
                                && LocationSettings.roundAmounts == 1)) {
                    sta.weight = AppUtils.roundValue(status.weight * (unitOfMeasr.numerator / unitOfMeasr.denominator)
                            , StartupLoader.version);
                    sta.taxAmount = AppUtils.roundValue(status.taxAmount * (unitOfMeasr.numerator / unitOfMeasr.denominator)
                            , StartupLoader.version);
                } else {
                    sta.weight = status.weight * (unitOfMeasr.numerator / unitOfMeasr.denominator);
                    sta.taxAmount = status.taxAmount * (unitOfMeasr.numerator / unitOfMeasr.denominator);
                }
            }
            sta.volume = Double.valueOf(tmpVoulme);
            return sta;
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "addArrDetailPromotionUOM", ex);
        }
        return sta;
    }

    /**
     * To set Unit Display values
     *
     * @param context      Active Context
     * @param qty          Qty
     * @param productGroup Product Group id
     * @param itemNo       ItemNumber
     * @param itemCode     ItemCode
     * @param status       Ownership
     * @return Unit Display values
     */
    public static String setUnitDisplay(double qty, int productGroup, Context context, String itemCode,
                                        String itemNo, boolean status) {
        // Converts qty, given in the unit whose ItemNumber equals itemNo, into base units, then
        // breaks it down over the filtered units without mode 2 or zero padding. With a 24/1 box
        // matching itemNo and qty 3, qty becomes 72, and units BOX 24/1 and PCS 1/1 give "3" +
        // separator + "0".
        ArrayList<UnitOfMeasure> arrLst = new ArrayList<>();
        String qtyUom = "";
        try {
            Cursor cur;
            if (status) {
                cur = DbCommon.getAllUOMByItemCode(productGroup, LocationSettings.itemFilterType, CustomerSaleInfo.outletOwnerType, CustomerData.authorizedItemListKey, context, itemCode);
            } else {
                cur = DbCommon.getAllUOMByItemCode(productGroup, 0, 0, 0, context, itemCode);
            }

            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        UnitOfMeasure uom1 = new UnitOfMeasure();
                        uom1.itemNumber = cur.getString(cur.getColumnIndex("ItemNumber"));
                        uom1.isBuom = cur.getString(cur.getColumnIndex("IsBUOM"));
                        uom1.numerator = AppUtils.toDouble(cur.getString(cur.getColumnIndex("Numerator")));
                        uom1.denominator = AppUtils.toDouble(cur.getString(cur.getColumnIndex("Denominator")));
                        uom1.displayUom = cur.getString(cur.getColumnIndex("UnitsOfMeasure"));

                        // The conversion check runs on every row before the buomFilterMode filter,
                        // so a row left out of the list still converts the quantity.
                        if (uom1.itemNumber.equals(itemNo)) {
                            qty = (uom1.numerator / uom1.denominator) * qty;
                        }

                        if (LocationSettings.buomFilterMode == 0) {
                            if (uom1.isBuom.equals("0")) {
                                arrLst.add(uom1);
                            }
                        } else {
                            arrLst.add(uom1);
                        }
                    } while (cur.moveToNext());
                }
                cur.close();
            }

            String[] qtyList = new String[arrLst.size()];
            for (int i = 0; i < arrLst.size(); i++) {
                UnitOfMeasure uom = arrLst.get(i);

                double tmpQtyAsPerUOM;

                // Once qty reaches 0, the remaining parts are "0" without dividing.
                if (qty == 0) {
                    qtyList[i] = "0";
                } else {
                    tmpQtyAsPerUOM = (uom.numerator / uom.denominator);
                    if (qty >= tmpQtyAsPerUOM) {
                        qtyList[i] = String.valueOf((int) (qty / tmpQtyAsPerUOM));
                        qty = qty % (uom.numerator / uom.denominator);
                    } else {
                        qtyList[i] = "0";
                    }
                }

                if (i == 0) {
                    qtyUom = qtyList[i];
                } else {
                    qtyUom = qtyUom + LocationSettings.getPathSeparator() + qtyList[i];
                }
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "setUnitDisplay", ex);
        }
        return qtyUom;
    }

    /**
     * To get UO, Factor of Qty with details for StockRequest
     *
     * @param context   Active Context
     * @param unitOfMs  Unit of Measure
     * @param stockitem Stock Item TransactionV2
     * @param tmpWidth  Item Width
     * @return UO, Factor of Qty with details
     */
    public static StockItem addArrDetailStockRequest(Context context,
                                                     UnitOfMeasure unitOfMs,
                                                     StockItem stockitem,
                                                     String tmpWidth) {
        // Builds one stock request record per unit. With a unit, typeCode is the unit's itemNumber
        // parsed as an integer, uomName is its display name, and a positive weight is scaled by
        // its factor; without one, these come from the source item. A weight of 0 or less is not
        // copied in either case, and width is always parsed from tmpWidth.
        StockItem stockItem = new StockItem();
        try {
            if (unitOfMs == null) {
                stockItem.typeCode = stockitem.typeCode;
                stockItem.uomName = stockitem.uomName;
                if (stockitem.weight > 0) {
                    stockItem.weight = stockitem.weight;
                }
            } else {
                stockItem.typeCode = Integer.valueOf(unitOfMs.itemNumber);
                stockItem.uomName = unitOfMs.displayUom;
                if (stockitem.weight > 0) {
                    stockItem.weight = stockitem.weight * (unitOfMs.numerator / unitOfMs.denominator);
                }
            }
            stockItem.width = Double.valueOf(tmpWidth);
            return stockItem;
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "addArrDetailStockRequest", ex);
        }
        return stockItem;
    }

    /**
     * To sign content with MD5 with RSA
     *
     * @param content    Content
     * @param privateKey Private Key for Signing
     * @return Signature bytes
     */
    public static byte[] signMd5Rsa(byte[] content, PrivateKey privateKey) {
        // Signs the bytes with the given private key. Any failure, including checked exceptions
        // such as InvalidKeyException, is rethrown unchanged through sneakyThrow, so callers see
        // the original exception even though it is not declared.
        try {
            Signature signature = Signature.getInstance("MD5WithRSA");
            signature.initSign(privateKey);
            signature.update(content);
            return signature.sign();
        } catch (Throwable thw) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends.
            throw sneakyThrow(thw);
        }
    }

    /**
     * To get UO, Factor of Qty with details for Tax
     *
     * @param context Active Context
     * @param unitOfM Unit of Measure
     * @param tax     Tax Details
     * @param gs      Item Quntity
     * @return UO, Factor of Qty with details
     */
    public static TaxDetail addArrDetailTax(Context context, UnitOfMeasure unitOfM,
                                            TaxDetail tax, String gs) {
        // With a unit, itemNumber is parsed from the unit's itemNumber, and taxBase and taxValue
        // are scaled by its factor, so a taxValue of 1.5 with a 6/1 unit gives 9. Without a unit,
        // both are copied. taxQty is parsed from gs in both cases.
        TaxDetail taxStk = new TaxDetail();
        try {
            if (unitOfM == null) {
                taxStk.itemNumber = tax.itemNumber;
                taxStk.taxBase = tax.taxBase;
                taxStk.taxValue = tax.taxValue;
            } else {
                taxStk.itemNumber = Integer.valueOf(unitOfM.itemNumber);
                taxStk.taxBase = tax.taxBase * (unitOfM.numerator / unitOfM.denominator);
                taxStk.taxValue = tax.taxValue * (unitOfM.numerator / unitOfM.denominator);
            }
            taxStk.taxQty = Double.valueOf(gs);
            return taxStk;
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "addArrDetailTaxUOM", ex);
        }
        return taxStk;
    }

    /**
     * Clears the references held by a view by setting listeners and drawables to null.
     * This helps in preventing memory leaks.
     *
     * @param view The View to be released.
     */
    public static void releaseView(View view) {
        // Detaches one view from its listeners, drawables and type-specific resources; it does not
        // walk children, which recycleViewTree does. Each listener reset sits in its own try, so
        // one failure does not stop the rest.
        if (view != null) {
            // Clear click listeners
            try {
                view.setOnClickListener(null);
            } catch (Throwable e) {}

            // Clear create context menu listeners
            try {
                view.setOnCreateContextMenuListener(null);
            } catch (Throwable e) {}

            // Clear focus change listeners
            try {
                view.setOnFocusChangeListener(null);
            } catch (Throwable e) {}

            // Clear key listeners
            try {
                view.setOnKeyListener(null);
            } catch (Throwable e) {}

            // Clear long click listeners
            try {
                view.setOnLongClickListener(null);
            } catch (Throwable e) {}

            try {
                view.setOnClickListener(null);
            } catch (Throwable e) {}

            // Drawable view
            Drawable viewBackgroundDrawable = view.getBackground();
            // Clearing the background drawable's callback stops it from holding a reference back
            // to the view.
            if (viewBackgroundDrawable != null) {
                viewBackgroundDrawable.setCallback(null);
            }

            // Release resources based on the view type
            if (view instanceof ImageView) {
                // Image views also lose their drawable's callback, their image, their background
                // and any running animation.
                ImageView imageView = (ImageView) view;
                Drawable imageViewDrawable = imageView.getDrawable();
                if (imageViewDrawable != null) {
                    imageViewDrawable.setCallback(null);
                }
                imageView.setImageDrawable(null);
                imageView.setBackgroundDrawable(null);
                imageView.clearAnimation();
            }

            // After destroy, the caller must not use this WebView again.
            if (view instanceof WebView) {
                view.destroyDrawingCache();
                ((WebView) view).clearCache(true);
                ((WebView) view).setWebChromeClient(null);
                ((WebView) view).setWebViewClient(null);
                ((WebView) view).clearFormData();
                ((WebView) view).clearHistory();
                ((WebView) view).clearView();
                ((WebView) view).destroy();
                ((WebView) view).clearAnimation();
            }

            if (view instanceof VideoView) {
                ((VideoView) view).suspend();
                view.setBackgroundDrawable(null);
                view.destroyDrawingCache();
                ((VideoView) view).setMediaController(null);
            }

            if (view instanceof ListView) {
                ((ListView) view).setAdapter(null);
                view.destroyDrawingCache();
            }

            // Removing all children detaches them from the group but does not release them;
            // recycleViewTree releases them before it reaches the parent.
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).removeAllViews();
                view.destroyDrawingCache();
            }

            // Destroy drawing cache
            view.destroyDrawingCache();
        }
    }

    /**
     * To get UO, Factor of Qty with details
     *
     * @param context   Active Context
     * @param unitOfMea Unit of Measure
     * @param lineI     Order Line Item
     * @param tmpQty    Entered Qty
     * @return UO, Factor of Qty with details
     */
    public static OrderLine2 addArrDetailUom(Context context, UnitOfMeasure unitOfMea,
                                              OrderLine2 lineI, String tmpQty) {
        // Builds the per-unit copy of an order line. The scale factor is the given unit's
        // numerator over denominator, or the line's base numerator over base denominator when no
        // unit is given. Unit price, discount, line total, amount and tax are all multiplied by
        // it, and qty is parsed from tmpQty. An unparsable tmpQty throws after the amounts are
        // set, and the catch returns that partly filled record.
        OrderLine2 odrs = new OrderLine2();
        try {
            double lineAmount = 0, lineTax = 0, price = lineI.unitPrice, disamt = lineI.lineDiscount;

            // For price type 0, a price basis of "2" or "3" switches to the second or third
            // alternate price. Any other basis or price type keeps unitPrice.
            if (lineI.priceType == 0) {
                if (lineI.getPriceBasis().equals(String.valueOf(2))) {
                    price = lineI.alternatePrice2;
                } else if (lineI.getPriceBasis().equals(String.valueOf(3))) {
                    price = lineI.alternatePrice3;
                }
            }

            if (unitOfMea == null) {
                // A non-empty remark means lineAmount is scaled as stored and lineTax stays 0.
                // Otherwise a positive amount is taken net of tax before scaling: amount 110, tax
                // 10 and factor 12 give 1200 and 120. A zero or negative amount is scaled without
                // subtracting tax.
                if (lineI.remarkText != null && lineI.remarkText.length() > 0) {
                    lineAmount = lineI.lineAmount * lineI.baseNumerator / lineI.baseDenominator;
                } else {
                    if (lineI.lineAmount > 0) {
                        lineAmount = lineI.lineAmount - lineI.lineTax;
                    } else {
                        lineAmount = lineI.lineAmount;
                    }
                    lineAmount = lineAmount * (lineI.baseNumerator / lineI.baseDenominator);
                    lineTax = lineI.lineTax * (lineI.baseNumerator / lineI.baseDenominator);
                }
                odrs.itemNumber = lineI.itemNumber;
                odrs.unitCost = lineI.unitCost;
                odrs.uomName = lineI.uomName;
                if (LocationSettings.roundAmounts == 1) {
                    odrs.unitPrice = AppUtils.roundValue(price * (lineI.baseNumerator / lineI.baseDenominator), StartupLoader.version);
                } else {
                    odrs.unitPrice = price * (lineI.baseNumerator / lineI.baseDenominator);
                }
                if (LocationSettings.roundAmounts == 1) {
                    odrs.lineDiscount = AppUtils.roundValue(disamt * (lineI.baseNumerator / lineI.baseDenominator), StartupLoader.version);
                } else {
                    odrs.lineDiscount = disamt * (lineI.baseNumerator / lineI.baseDenominator);
                }
                // The scaled total is rounded when price type is 1, or when unit price equals the
                // line total and roundAmounts is 1; otherwise it keeps full precision.
                if (lineI.priceType != 1) {
                    if (lineI.unitPrice != lineI.lineTotal || LocationSettings.roundAmounts != 1) {
                        odrs.lineTotal = lineI.lineTotal * (lineI.baseNumerator / lineI.baseDenominator);
                    } else {
                        odrs.lineTotal = AppUtils.roundValue(lineI.lineTotal * (lineI.baseNumerator / lineI.baseDenominator), StartupLoader.version);
                    }
                } else {
                    odrs.lineTotal = AppUtils.roundValue(lineI.lineTotal * (lineI.baseNumerator / lineI.baseDenominator), StartupLoader.version);
                }
                odrs.lineAmount = lineAmount;
                odrs.lineTax = lineTax;
            } else {
                // Same amount rules as the no-unit branch, with the unit's factor in place of the
                // line's base factor.
                if (lineI.remarkText != null && lineI.remarkText.length() > 0) {
                    lineAmount = lineI.lineAmount * unitOfMea.numerator / unitOfMea.denominator;
                } else {
                    if (lineI.lineAmount > 0) {
                        lineAmount = lineI.lineAmount - lineI.lineTax;
                    } else {
                        lineAmount = lineI.lineAmount;
                    }
                    lineAmount = lineAmount * (unitOfMea.numerator / unitOfMea.denominator);
                    lineTax = lineI.lineTax * (unitOfMea.numerator / unitOfMea.denominator);
                }
                // Here the unit supplies item number, unit cost and display name, where the
                // no-unit branch copies them from the line.
                odrs.itemNumber = unitOfMea.itemNumber;
                odrs.unitCost = unitOfMea.unitCost;
                odrs.uomName = unitOfMea.displayUom;
                if (LocationSettings.roundAmounts == 1) {
                    odrs.unitPrice = AppUtils.roundValue(price * (unitOfMea.numerator / unitOfMea.denominator), StartupLoader.version);
                } else {
                    odrs.unitPrice = price * (unitOfMea.numerator / unitOfMea.denominator);
                }
                if (LocationSettings.roundAmounts == 1) {
                    odrs.lineDiscount = AppUtils.roundValue(disamt * (unitOfMea.numerator / unitOfMea.denominator), StartupLoader.version);
                } else {
                    odrs.lineDiscount = disamt * (unitOfMea.numerator / unitOfMea.denominator);
                }
                if (lineI.priceType != 1) {
                    if (lineI.unitPrice != lineI.lineTotal || LocationSettings.roundAmounts != 1) {
                        odrs.lineTotal = lineI.lineTotal * (unitOfMea.numerator / unitOfMea.denominator);
                    } else {
                        odrs.lineTotal = AppUtils.roundValue(lineI.lineTotal * (unitOfMea.numerator / unitOfMea.denominator), StartupLoader.version);
                    }
                } else {
                    odrs.lineTotal = AppUtils.roundValue(lineI.lineTotal * (unitOfMea.numerator / unitOfMea.denominator), StartupLoader.version);
                }
                odrs.lineAmount = lineAmount;
                odrs.lineTax = lineTax;
            }
            odrs.qty = Double.valueOf(tmpQty);
            return odrs;
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "addArrDetailUOM", ex);
        }
        return odrs;

    }

    /**
     * To Update Shared Preferences for App
     *
     * @param nameValuePairs Name Value Pair Object
     * @param activity       Active Context
     */
    public static void updateSharedPreferences(NamePair[] nameValuePairs, VelmetixBaseActivity activity) {
        // Applies name/value pairs to the static fields, then writes every known field back, so a
        // field not named in the pairs is saved with its current value. Nothing is saved unless
        // every pair is processed: a non-numeric ISMULTIDISTRIBUTOR, AUTOEMAIL or FORCESCREENSIZE
        // throws before apply. Fields set by earlier pairs keep their new values in memory.
        try {
            SharedPreferences.Editor prefsEditor = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit();
            for (NamePair nameValuePair : nameValuePairs) {
                // A switch on a String throws a NullPointerException when a pair's name is null.
                switch (nameValuePair.first) {
                    case "WEBSERVICEURL":
                        webServiceUrl = nameValuePair.second;
                        break;
                    case "SQLCONNECTIONNAME":
                        sqlConnectionName = nameValuePair.second;
                        break;
                    case "REPORTEMAILID":
                        reportEmailId = nameValuePair.second;
                        break;
                    case "LANGUAGE":
                        language = nameValuePair.second;
                        break;
                    case "ISMULTIDISTRIBUTOR":
                        isMultiDistributor = Integer.parseInt(nameValuePair.second);
                        break;
                    case "AUTOEMAIL":
                        autoEmail = Integer.parseInt(nameValuePair.second);
                        break;
                    case "BTPRINTERADDRESS":
                        btPrinterAddress = nameValuePair.second;
                        break;
                    case "BTSCANNERADDR":
                        btScannerAddress = nameValuePair.second;
                        break;
                    case "DEFAULTUOM":
                        defaultUom = nameValuePair.second;
                        break;
                    case "FORCESCREENSIZE":
                        forceScreenSize = Integer.parseInt(nameValuePair.second);
                        break;
                    default:
                        // a name without a field here (e.g. MoreSettings' DRSYNCURL, SMARTSYNCURL) is kept as given
                        prefsEditor.putString(nameValuePair.first, nameValuePair.second);
                        break;
                }
            }

            // save into shared preferences
            prefsEditor.putString("WEBSERVICEURL", webServiceUrl);
            prefsEditor.putString("SQLCONNECTIONNAME", sqlConnectionName);
            prefsEditor.putString("REPORTEMAILID", reportEmailId);
            prefsEditor.putString("LANGUAGE", language);
            prefsEditor.putInt("ISMULTIDISTRIBUTOR", isMultiDistributor);
            prefsEditor.putInt("AUTOEMAIL", autoEmail);
            prefsEditor.putString("BTPRINTERADDRESS", btPrinterAddress);
            prefsEditor.putString("BTSCANNERADDR", btScannerAddress);
            prefsEditor.putString("DEFAULTUOM", AppHelper.defaultUom);
            prefsEditor.putInt("FORCESCREENSIZE", AppHelper.forceScreenSize);
            // A pair named APPTHEME goes through the default branch as a string, and this later
            // put on the same editor replaces it with the integer field.
            prefsEditor.putInt("APPTHEME", appTheme);
            prefsEditor.apply();
        } catch (Exception ex) {
            ViewUtils2.logExceptionMessage(ex,
                    new StringBuilder().append("Exception in UpdateSharedPreferences :"),
                    "AppConfig", 4);
        }
    }

    /**
     * To get UO, Factor of Qty with details for Item
     *
     * @param context     TransactionV2 Context
     * @param unitOfMsr   UnitOfMeasurer
     * @param odrl        Order Line Item
     * @param qtyValue    Qty
     * @param bonusQty    Bonus By Qty
     * @param freeQty     Free Qty
     * @param returnValue Return Qty
     * @return Order Line Item with Details
     */
    public static OrderLine2 addArrDetailUomStk(TransactionBaseV2 context,
                                                UnitOfMeasure unitOfMsr,
                                                OrderLine2 odrl,
                                                Double qtyValue,
                                                Double bonusQty,
                                                Double freeQty,
                                                Double returnValue) {
        // Copies a transaction line's descriptive fields onto a fresh line for one unit. Only
        // itemNumber depends on the unit: it comes from the unit when one is given, otherwise from
        // the source line. The four quantities are stored as passed. Exceptions are logged with
        // the screen's class name as the file name, other throwables are dropped, and the line is
        // returned either way.
        OrderLine2 line = new OrderLine2();
        try {
            try {
                if (unitOfMsr == null) {
                    line.itemNumber = odrl.itemNumber;
                } else {
                    line.itemNumber = unitOfMsr.itemNumber;
                }
                line.qtyValue = qtyValue;
                line.bonusQty = bonusQty;
                line.freeQty = freeQty;
                line.returnQty = returnValue;
                line.remarkOne = odrl.remarkOne;
                line.remarkTwo = odrl.remarkTwo;
                line.remarkThree = odrl.remarkThree;
                line.remarkFour = odrl.remarkFour;
                line.stockLocation = odrl.stockLocation;
                line.batchNo = odrl.batchNo;
                line.expiryDate = odrl.expiryDate;
                line.serialNo = odrl.serialNo;
                line.packedBaseQty = odrl.packedBaseQty;
                line.packedGross = odrl.packedGross;
                line.packedNet = odrl.packedNet;
                line.packedTax = odrl.packedTax;
                line.packedAdjust = odrl.packedAdjust;
                line.flagCode = odrl.flagCode;
                return line;
            } catch (Exception ex) {
                logException("addArrDetailUOMStk", ex, context.getClass().getSimpleName());
                return line;
            }
        } catch (Throwable ignored) {
        }
        return line;

    }

    /**
     * To calculate Display Qty
     *
     * @param arrQty Qty Collections
     * @return Display Qty
     */
    public static String calculateTotalDisplayQty(ArrayList<String> arrQty) {
        // Adds several breakdown strings part by part. Shorter strings are right-aligned by
        // padding zeros on the left, so "1/2/3" and "4/5" become rows 1,2,3 and 0,4,5 and sum to
        // "1/6/8". Parts are summed through AppUtils.toInt with no carry between units, so two
        // "0/20" entries give "0/40". An empty list gives an empty string.
        String strQty = "";
        ArrayList<String[]> arrStr;
        String[] ind;
        try {
            arrStr = new ArrayList<>();
            int cnt = 0;
            // The first pass finds the largest number of parts among the strings, which sets the
            // width of every row.
            for (int i = 0; i < arrQty.size(); i++) {
                ind = arrQty.get(i).toString()
                        .split("[" + LocationSettings.getPathSeparator() + "]");
                if (ind.length > cnt) {
                    cnt = ind.length;
                }
            }
            for (int i = 0; i < arrQty.size(); i++) {
                ind = arrQty.get(i).toString()
                        .split("[" + LocationSettings.getPathSeparator() + "]");
                String[] strQ = new String[cnt];
                int k = 0, l = 0;
                if (ind.length < cnt) {
                    for (; k < cnt - ind.length; k++) {
                        strQ[l] = "0";
                        l++;
                    }
                }
                k = 0;
                for (; k < ind.length; ) {
                    strQ[l] = ind[k];
                    k++;
                    l++;
                }
                arrStr.add(strQ);
            }
            String[] strQ;
            int k;
            for (int i = 0; i < cnt; i++) {
                k = 0;
                for (int j = 0; j < arrStr.size(); j++) {
                    strQ = arrStr.get(j);
                    k = k + AppUtils.toInt(strQ[i]);
                }
                if (i == 0) {
                    strQty = String.valueOf(k);
                } else {
                    strQty = strQty + LocationSettings.getPathSeparator() + k;
                }
            }
        } catch (Exception ex) {
            logException("calculateTotalDisplayQty", ex, "DisplayUOM");
        }
        return strQty;
    }

    /**
     * Function to Recycle view n Release from Memory
     *
     * @param view View to Recycle
     */
    public static void recycleViewTree(View view) {

        // Releases a view hierarchy depth first: children are recycled before their parent, so
        // they are already released when releaseView removes them from the group. An error in one
        // child is printed, and the remaining siblings still run.
        try {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    try {
                        recycleViewTree(((ViewGroup) view).getChildAt(i));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            try {
                releaseView(view);
            } catch (Exception ignored) {
            }
            // These calls run at the end of every recursive call, once per view in the tree, not
            // only once at the top.
            System.gc();
            System.runFinalization();
        } catch (Exception ignored) {
        }
    }

    /**
     * To Cast number to Lao Words
     *
     * @param n Value to Cast
     * @return Number Value
     */
    public static String numberToLaoWords(int n) {
        // Zero returns a fixed word before any splitting. Other values are padded to 12 digits and
        // cut into groups that differ from the English version: six digits for millions, then one
        // digit for hundred thousands, two for thousands and three for the rest.
        if (n == 0)
            return "ສູນ";

        String numberStr = Double.toString(n);
        DecimalFormat format = new DecimalFormat("000000000000");
        numberStr = format.format(n);
        // For example, 1234567 pads to 000001234567, giving millions 1, hundred-thousands 2,
        // thousands 34 and hundreds 567. toLaoWords uses its value divided by 100 as an index into
        // a 20-entry table, so the millions group must stay below 2000.
        int millions = Integer.parseInt(numberStr.substring(0, 6));
        int hundredThousands = Integer.parseInt(numberStr.substring(6, 7));
        int thousands = Integer.parseInt(numberStr.substring(7, 9));
        int hundreds = Integer.parseInt(numberStr.substring(9, 12));
        String words = "";

        words = words + (millions != 0
                ? millions == 1
                ? toLaoWords(millions) + " ລ້ານ "
                : toLaoWords(millions) + " ລ້ານ " : "");

        // A hundred-thousands or thousands group of exactly 1 uses a fixed literal instead of
        // calling toLaoWords.
        words = words + (hundredThousands != 0
                ? hundredThousands == 1
                ? "ໜຶ່ງ" + " ແສນ  "
                : toLaoWords(hundredThousands) + " ແສນ " : "");

        words = words + (thousands != 0
                ? thousands == 1
                ? "ໜຶ່ງ" + " ພັນ  "
                : toLaoWords(thousands) + " ພັນ " : "");

        words = words + toLaoWords(hundreds);
        // Cleanup strips leading whitespace, then collapses runs of two or more whitespace
        // characters between word boundaries into one space.
        words = words.replaceAll("^\\s+", "");
        words = words.replaceAll("\\b\\s{2,}\\b", " ");
        return words;
    }

    /**
     * To Cast number to English Word
     *
     * @param n Value to Cast
     * @return Number Value
     */
    public static String numberToEnglishWords(int n) {
        if (n == 0) {
            return "ZERO";
        }

        String numberStr = Double.toString(n);
        DecimalFormat format = new DecimalFormat("000000000000");
        numberStr = format.format(n);
        // The 12-digit form gives four three-digit groups: billions, millions, thousands and the
        // rest.
        int billions = Integer.parseInt(numberStr.substring(0, 3));
        int millions = Integer.parseInt(numberStr.substring(3, 6));
        int thousands = Integer.parseInt(numberStr.substring(6, 9));
        int hundreds = Integer.parseInt(numberStr.substring(9, 12));
        String words = "";

        words = words + (billions != 0
                ? billions == 1
                ? toEnglishWords(billions) + " BILLION "
                : toEnglishWords(billions) + " BILLION " : "");

        words = words + (millions != 0
                ? millions == 1
                ? toEnglishWords(millions) + " MILLION "
                : toEnglishWords(millions) + " MILLION " : "");

        // Every group of 1 is spelled through toEnglishWords except thousands, which uses the
        // literal. The extra spaces are removed by the cleanup at the end.
        words = words + (thousands != 0
                ? thousands == 1
                ? "ONE THOUSAND  "
                : toEnglishWords(thousands) + " THOUSAND " : "");

        words = words + toEnglishWords(hundreds);
        // Trace for 1234567 when numberLanguage is not Arabic: the pieces give " ONE MILLION  TWO
        // HUNDRED AND  THIRTY FOUR THOUSAND  FIVE HUNDRED AND  SIXTY SEVEN". The two replacements
        // turn this into "ONE MILLION TWO HUNDRED AND THIRTY FOUR THOUSAND FIVE HUNDRED AND SIXTY
        // SEVEN".
        words = words.replaceAll("^\\s+", "");
        words = words.replaceAll("\\b\\s{2,}\\b", " ");
        return words;
    }

    /**
     * To Cast number to Arabic Word
     *
     * @param n Value to Cast
     * @return Number Value
     */
    public static String numberToArabicWords(int n) {
        // Uses the same four three-digit groups as the English version, with words from
        // toArabicWords and the Arabic tables. The zero word returned early keeps its trailing
        // space.
        if (n == 0) {
            return "صفر ";
        }

        String numberStr = Double.toString(n);
        DecimalFormat format = new DecimalFormat("000000000000");
        numberStr = format.format(n);

        int billions = Integer.parseInt(numberStr.substring(0, 3));
        int millions = Integer.parseInt(numberStr.substring(3, 6));
        int thousands = Integer.parseInt(numberStr.substring(6, 9));
        int hundreds = Integer.parseInt(numberStr.substring(9, 12));
        String words = "";

        words = words + (billions != 0
                ? billions == 1
                ? toArabicWords(billions) + " مليار "
                : toArabicWords(billions) + " مليار " : "");
        words = words + (millions != 0
                ? millions == 1
                ? toArabicWords(millions) + " مليون "
                : toArabicWords(millions) + " مليون " : "");
        // Thousands of 1 and 2 use their own fixed phrases; larger thousands groups take
        // toArabicWords of the group followed by a plural word.
        words = words + (thousands != 0
                ? thousands == 1
                ? " ألف "
                : thousands == 2
                ? " ألفين "
                : toArabicWords(thousands) + " آلاف " : "");
        words = words + toArabicWords(hundreds);
        words = words.replaceAll("^\\s+", "");
        words = words.replaceAll("\\b\\s{2,}\\b", " ");
        return words;
    }

    /**
     * To Cast Amount to Drihams Word
     *
     * @param amount Amount to Convert
     * @return Drihams Word
     */
    public static String amountToWordsDirhams(double amount) {
        // Zero returns a fixed phrase. The sign is dropped, the whole part is spelled by
        // numberToEnglishWords, and the hundredths are rounded into fils. So 12.5 gives "TWELVE
        // DIRHAMS AND FIFTY FILS ONLY", while 12.004 rounds to 0 fils and gives "TWELVE DIRHAMS
        // ONLY".
        if (amount == 0) return "ZERO DIRHAMS ONLY";
        StringBuilder builder = new StringBuilder();
        if (amount < 0) amount = -amount;
        int dirhams = (int) amount;
        int fils = (int) Math.round((amount - dirhams) * 100);
        builder.append(numberToEnglishWords(dirhams));
        builder.append(" DIRHAMS");
        if (fils > 0) {
            builder.append(" AND ");
            builder.append(numberToEnglishWords(fils));
            builder.append(" FILS");
        }
        builder.append(" ONLY");
        return builder.toString();
    }

    /**
     * To convert a Display Qty (UOM parts separated by the path separator) to Qty
     *
     * @param activity   Active Activity
     * @param displayQty Display Qty
     * @param itemNo     Item Number
     * @return Qty
     */
    public static double convertDisplayQtyToQty(VelmetixBaseActivity activity, String displayQty, String itemNo) {
        // Reverses the breakdown: each part is multiplied by its unit's factor and the results are
        // summed, so "2/3" with units 24/1 and 1/1 gives 51. The unit lookup passes 0 for the
        // product group and all filters. A value without the separator is parsed as one plain
        // number, and an exception returns the sum so far after logging.
        double qty = 0;
        try {
            if (displayQty.contains(LocationSettings.getPathSeparator())) {
                String[] parts = displayQty.split("[" + LocationSettings.getPathSeparator() + "]");
                ArrayList<UnitOfMeasure> arrLst = getAllBuomByItemCode(0, 0, 0, 0, activity, itemNo);
                for (int i = 0; i < parts.length; i++) {
                    UnitOfMeasure uom = arrLst.get(i);
                    double partQty = AppUtils.toDouble(parts[i]);
                    qty += uom.numerator / uom.denominator * partQty;
                }
            } else {
                qty = AppUtils.toDouble(displayQty);
            }
        } catch (Exception ex) {
            ViewUtils2.logBaseActivityError(activity, "convertDisplayQtyT0Qty", ex);
        }
        return qty;
    }

    /**
     * Helper array for toLaoWords helper function
     */
    public static final String laoUnitWords[] = {"",
            " ສິບ",
            " ຊາວ",
            " ສາມສິບ",
            " ສີ່ສິບ",
            " ຫ້າສິບ",
            " ຫົກສິບ",
            " ເຈັດສິບ",
            " ແປດສິບ",
            " ເກົ້າສິບ",
    };

    /**
     * Helper array for toLaoWords helper function
     */
    public static final String laoTeenWords[] = {"",
            " ໜຶ່ງ",
            " ສອງ",
            " ສາມ",
            " ສີ່",
            " ຫ້າ",
            " ຫົກ",
            " ເຈັດ",
            " ແປດ",
            " ເກົ້າ",
            " ສິບ",
            " ສິບເອັດ",
            " ສິບສອງ",
            " ສິບສາມ",
            " ສິບສີ່",
            " ສິບຫ້າ",
            " ສິບຫົກ",
            " ສິບເຈັດ",
            " ສິບແປດ",
            " ສິບເກົ້າ",
    };

    /**
     * Helper array for toEnglishWords helper function
     */
    public static final String englishTensWords[] = {"",
            " TEN",
            " TWENTY",
            " THIRTY",
            " FORTY",
            " FIFTY",
            " SIXTY",
            " SEVENTY",
            " EIGHTY",
            " NINETY"
    };

    /**
     * Helper array for toEnglishWords helper function
     */
    public static final String englishUnitWords[] = {"",
            " ONE",
            " TWO",
            " THREE",
            " FOUR",
            " FIVE",
            " SIX",
            " SEVEN",
            " EIGHT",
            " NINE",
            " TEN",
            " ELEVEN",
            " TWELVE",
            " THIRTEEN",
            " FOURTEEN",
            " FIFTEEN",
            " SIXTEEN",
            " SEVENTEEN",
            " EIGHTEEN",
            " NINETEEN"
    };

    /**
     * Helper array for toArabicWords helper function
     */
    public static final String[] arabicTensWords = {
            "",
            "عشرة ",
            "عشرون ",
            "ثلاثون ",
            "أربعون ",
            "خمسون ",
            "ستون ",
            "سبعون ",
            "ثمانون ",
            "تسعون "
    };

    /**
     * Helper array for toArabicWords helper function
     */
    public static final String[] arabicHundredWords = {
            "",
            "مائة ",
            "مائتين ",
            "ثلاثمائه ",
            "أربعة مئة ",
            "خمسمائة ",
            "ستمائة ",
            "سبعمائة ",
            "ثمان مائة ",
            "تسعمائة "
    };

    /**
     * Helper array for toArabicWords helper function
     */
    public static final String[] arabicUnitWords = {
            "",
            "واحد ",
            "إثنان ",
            "ثلاثة ",
            "أربعة ",
            "خمسة ",
            "ستة ",
            "سبعة ",
            "ثمانية ",
            "تسع ",
            "عشرة ",
            "إحدى عشر ",
            "إثنا عشر ",
            "ثلاثة عشر ",
            "أربعة عشر ",
            "خمسة عشر ",
            "ستة عشر ",
            "سبعة عشر ",
            "ثمانية عشر ",
            "تسعة عشر "
    };

    /**
     * Function to converts Number Value to Lao Words.
     *
     * @param n Number
     */
    public static String toLaoWords(int n) {

        // Spells a value whose hundreds part is below 20. Last two digits below 20 come from
        // laoTeenWords; otherwise the laoUnitWords entry for the tens digit is followed by the
        // laoTeenWords entry for the units digit. Any hundreds digit is then placed in front with
        // the hundred literal. For 345 that gives laoTeenWords[3], the hundred literal,
        // laoUnitWords[4] and laoTeenWords[5]; for 7 only laoTeenWords[7] is returned.
        String s = "", t = "";

        int units = n % 100;

        if (units < 20) {
            s = laoTeenWords[units];
            n /= 100;
        } else {
            t = laoTeenWords[n % 10];
            units /= 10;
            s = laoUnitWords[units % 10] + t;
            n /= 100;
        }
        if (n == 0) {
            return s;
        }
        s = laoTeenWords[n] + " ຮ້ອຍ " + s;
        return s;
    }

    /**
     * Function to converts Number Value to English Words.
     *
     * @param n Number
     */
    public static String toEnglishWords(int n) {
        // Spells 0 to 999, the range that numberToEnglishWords' groups supply. Last two digits
        // below 20 come from englishUnitWords; above that, the tens word is followed by the units
        // word, so 67 gives " SIXTY SEVEN" and 50 gives " FIFTY". Zero yields an empty string,
        // which is how empty groups disappear.
        String s = "", t = "";
        int n1 = n % 100;
        if (n1 < 20) {
            s = englishUnitWords[n1];
            n /= 100;
        } else {
            t = englishUnitWords[n1 % 10];
            n1 /= 10;
            s = englishTensWords[n1 % 10] + t;
            n /= 100;
        }
        if (n == 0) return s;

        // A hundreds digit joins with " HUNDRED AND " unless numberLanguage matches Arabic or the
        // other listed value, which drop the AND. An exact hundred such as 300 never gets AND and
        // gives " THREE HUNDRED ".
        if (s.length() > 0) {
            if (LocationSettings.numberLanguage.equalsIgnoreCase(AppConstants.LANG_ARABIC)
                    || LocationSettings.numberLanguage.equalsIgnoreCase("ACMEGROUP")) {
                s = englishUnitWords[n] + " HUNDRED " + s;
            } else {
                s = englishUnitWords[n] + " HUNDRED AND " + s;
            }
        } else {
            s = englishUnitWords[n] + " HUNDRED " + s;
        }
        return s;
    }

    /**
     * Function to converts Number Value to Arabic Words.
     *
     * @param n Number
     */
    public static String toArabicWords(int n) {
        // Exact hundreds return the hundreds-table word at once, which also makes 0 return an
        // empty string. From 20 to 99 the units word comes before the tens word with the joining
        // literal between them; a zero units digit leaves just the tens word. A hundreds digit is
        // then placed in front, with a joining literal unless numberLanguage is Arabic.
        String s = "", t = "";

        int n1 = n % 100;
        if ((n % 100) == 0) {
            s = arabicHundredWords[n / 100];
            return s;
        }
        if (n1 < 20) {
            s = arabicUnitWords[n1];
            n /= 100;
        } else {
            t = arabicUnitWords[n1 % 10];
            n1 /= 10;
            s = arabicTensWords[n1 % 10];
            n /= 100;
            if (!t.isEmpty()) {
                s = t + "و " + s;
            }
        }
        if (n == 0) {
            return s;
        }
        if (s.length() > 0) {
            if (LocationSettings.numberLanguage.equalsIgnoreCase(AppConstants.LANG_ARABIC)) {
                s = arabicHundredWords[n] + s;
            } else {
                s = arabicHundredWords[n] + " و " + s;
            }
        } else {
            s = arabicUnitWords[n] + " مائة ";
        }
        return s;
    }

    /**
     * Function to write a trace message to the log file
     *
     * @param msg Message to Write
     * @param tag Tag of file or log we are writing
     */
    public static void logTraceMessage(String msg, String tag) {
        // Writes to a separate fixed-name file in the Logs folder, without the suffix and .txt
        // extension that writeLog uses, and ignores logLevel. It shares mainLock and
        // encryptLogLine with the other writers, and failures are dropped silently.
        try {
            VelmetixPreSalesMain application = (VelmetixPreSalesMain) currentActivity.getApplicationContext();
            application.mainLock.lock();
            try {
                final String appMainFolder = AppConstants.appFolder;
                String dbLocationPath = appMainFolder + "/Logs/";
                File myDbPath = new File(dbLocationPath);
                if (!myDbPath.isDirectory() || !myDbPath.exists())
                    myDbPath.mkdirs();
                File db = new File(myDbPath, "VelmetixLogs");

                if (!db.exists()) {
                    db.createNewFile();
                }

                FileWriter fw = new FileWriter(db, true);
                BufferedWriter writer = new BufferedWriter(fw);
                try {
                    String logMsg = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss") + " Trace : " + tag + "\t" + msg + " ; ";

                    writer.write(encryptLogLine(currentActivity, logMsg).concat("\r\n"));
                } finally {
                    writer.close();
                    fw.close();
                }
            } finally {
                application.mainLock.unlock();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * To decrypt the Given Value
     *
     * @param context   Active Context
     * @param strToEncr Value to Decrypt
     * @return Decrypted Value
     */
    public static String decryptValue(Context context, String strToEncr) {
        // The key is derived from the ENCRYPTIONKEY preference through SecurityHelper.deriveKey,
        // and the input is parsed into an EncryptedPayload before decrypting. Encoding and
        // security failures print a stack trace and return an empty string, so an empty result
        // also means failure; decryptFile drops such lines. Other runtime exceptions propagate.
        try {
            String key = AppUtils.getPreference(context, "ENCRYPTIONKEY");
            return SecurityHelper.decrypt(
                    new EncryptedPayload(strToEncr),
                    SecurityHelper.deriveKey(key)
            );
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        } catch (GeneralSecurityException ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * To decrypt the Given Hexa Value
     * @param hexText   Value to Decrypt
     *
     * @return Decrypted Value
     */
    public static String decryptHex(String hexText) throws InvalidKeyException,
            NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The AES key is generated from a seeded SecureRandom, using SHA1PRNG from the provider
        // named Crypto. getInstance throws NoSuchProviderException when that provider is not
        // installed.
        String kcPass = "<SEED_PLACEHOLDER>";
        byte[] seed = kcPass.getBytes();   //seed value for reproducability

        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();

        // Every two hex characters become one byte, so "0aff" gives 0x0a and 0xff (stored as -1).
        // An odd final character is ignored because the length is halved with integer division,
        // and a non-hex pair throws NumberFormatException.
        int len = hexText.length() / 2;
        byte[] encrypted = new byte[len];
        for (int i = 0; i < len; i++) {
            encrypted[i] = Integer.valueOf(hexText.substring(2 * i, 2 * i + 2), 16).byteValue();
        }

        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES"); //cipher is not thread safe
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        // The decrypted bytes are turned into text with the platform default charset.
        return new String(decrypted);
    }

    /**
     * To decrypt the Given File
     *
     * @param sourcePath      Source Location Path
     * @param fileDumpName    File to decrypt
     * @param destinationPath Destination Location Path
     * @return Name of the decrypted file
     */

    public static String decryptFile(String sourcePath, String fileDumpName, String destinationPath) {
        // Decrypts a file line by line into destinationPath, naming the output after the input
        // with "_current" removed, so orders_current.txt becomes orders.txt. The output is
        // truncated first, each non-empty line goes through decryptValue, and lines that fail or
        // decrypt to empty text are dropped. It returns the output name, or an empty string after
        // an I/O failure.
        String sourceFile = sourcePath + "/" + fileDumpName;
        FileWriter fw = null;
        BufferedWriter writer = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String file = "";
        long currentTime = System.currentTimeMillis();
        try {
            //Get file
            try {
                // Start time, end time and elapsed milliseconds are logged at level 4, so they
                // appear only when logLevel is 4 or more.
                writeLog(4, "Start time = " + System.currentTimeMillis(), "VelmetixLogs");
                file = fileDumpName.replace("_current", "");
                File db = new File(destinationPath, file);
                if (!db.exists()) {
                    db.createNewFile();
                }
                fw = new FileWriter(db, false);
                writer = new BufferedWriter(fw);
                fis = new FileInputStream(sourceFile);
                isr = new InputStreamReader(fis);
                br = new BufferedReader(isr);
                //Read file
                String line;
                while ((line = br.readLine()) != null) {
                    String processedString = "";
                    try {
                        if (!line.isEmpty()) {
                            processedString = decryptValue(currentActivity, line);
                        } else {
                            processedString = "";
                        }
                    } catch (Exception ex) {
                        ex.toString();
                        processedString = "";
                    }
                    if (!processedString.isEmpty()) {
                        processedString = processedString + "\r\n";
                        writer.write(processedString);
                    }
                }
                // The streams are closed here on success; closeQuietly in finally repeats the
                // close so the failure paths also release every stream.
                br.close();
                isr.close();
                fis.close();
                writer.close();
                fw.close();
                writeLog(4, "End time = " + System.currentTimeMillis(), "VelmetixLogs");
                writeLog(4, " Decrypt Time = " + (System.currentTimeMillis() - currentTime), "VelmetixLogs");
            } catch (FileNotFoundException ex) {
                ex.toString();
                file = "";
            } catch (IOException ex) {
                ex.toString();
                file = "";
            } finally {
                closeQuietly(br);
                closeQuietly(isr);
                closeQuietly(fis);
                closeQuietly(writer);
                closeQuietly(fw);
            }
            return file;
        } catch (Exception ex) {
            ex.toString();
        }
        return file;
    }

    /**
     * To encrypt the Log Line
     *
     * @param context   Active Context
     * @param strToEncr Value to Encrypt
     * @return Encrypted Value
     */
    public static String encryptLogLine(VelmetixBaseActivity context, String strToEncr) {
        // Uses the same ENCRYPTIONKEY-derived key as decryptValue. The payload's toString form is
        // what the log writers store, one per line, and decryptValue parses such a line back into
        // an EncryptedPayload. Any exception gives an empty string.
        try {

            String key = AppUtils.getPreference(context, "ENCRYPTIONKEY");
            return SecurityHelper.encrypt(
                    strToEncr,
                    SecurityHelper.deriveKey(key)
            ).toString();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        } catch (GeneralSecurityException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * To get All UOM by itemCode
     *
     * @param productGroup Item Product Group
     * @param itemFilter   Item Filter Type
     * @param ownerType    Owner Ship
     * @param itemListKey  Authorized Item List
     * @param context      Active Context
     * @param itemNo       Item Number
     * @return UOM Collections
     */
    public static ArrayList<UnitOfMeasure> getAllBuomByItemCode(int productGroup, int itemFilter,
                                                                int ownerType, int itemListKey,
                                                                Context context, String itemNo) {
        ArrayList<UnitOfMeasure> arrLst = new ArrayList<>();
        try {
            Cursor cur = DbCommon.getAllUOMByItemCode(productGroup, itemFilter, ownerType, itemListKey, context, itemNo);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        UnitOfMeasure uom1 = new UnitOfMeasure();
                        uom1.itemNumber = cur.getString(cur.getColumnIndex("ItemNumber"));
                        uom1.isBuom = cur.getString(cur.getColumnIndex("IsBUOM"));
                        uom1.numerator = AppUtils.toDouble(cur.getString(cur.getColumnIndex("Numerator")));
                        uom1.denominator = AppUtils.toDouble(cur.getString(cur.getColumnIndex("Denominator")));
                        String sDisplayUom = cur.getString(cur.getColumnIndex("UnitsOfMeasure"));
                        String sMobileVisible = cur.getString(cur.getColumnIndex("MobileVisible"));
                        uom1.unitCost = cur.getDouble(cur.getColumnIndex("UnitCost"));

                        // With a non-English language set, the alternate name is found by scanning
                        // every unit from DbCommon.getAllUOM for a matching UnitsOfMeasure; the
                        // first match wins, and a missing or empty alternate keeps the stored
                        // name. uomCode always keeps the stored name, so it stays usable for
                        // matching while displayUom may change.
                        if (language != null && language.length() != 0 &&
                                !language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                            String tmpUOMOther = "";
                            Cursor motCur = DbCommon.getAllUOM(context);
                            if (motCur != null) {
                                if (motCur.moveToFirst()) {
                                    do {
                                        if (sDisplayUom.equals(motCur.getString(motCur.getColumnIndex("UnitsOfMeasure")))) {
                                            tmpUOMOther = motCur.getString(motCur.getColumnIndex("UnitsOfMeasureA"));
                                            break;
                                        }
                                    } while (motCur.moveToNext());
                                }
                                motCur.close();
                            }
                            if (tmpUOMOther != null && tmpUOMOther.length() > 0) {
                                uom1.displayUom = tmpUOMOther;
                                uom1.uomCode = sDisplayUom;
                            } else {
                                uom1.displayUom = sDisplayUom;
                                uom1.uomCode = sDisplayUom;
                            }
                        } else {
                            uom1.displayUom = sDisplayUom;
                            uom1.uomCode = sDisplayUom;
                        }

                        // A row whose MobileVisible is present and not "1" is kept only when it is
                        // the item's only row; a null MobileVisible counts as visible. Visible
                        // rows are all kept when buomFilterMode is non-zero, while mode 0 keeps
                        // only rows whose IsBUOM is "0".
                        if (sMobileVisible != null && !sMobileVisible.equals("1")) {
                            if (cur.getCount() == 1) {
                                arrLst.add(uom1);
                            }
                        } else if (LocationSettings.buomFilterMode == 0) {
                            if (uom1.isBuom.equals("0")) {
                                arrLst.add(uom1);
                            }
                        } else {
                            arrLst.add(uom1);
                        }

                    } while (cur.moveToNext());
                }
                cur.close();
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "getAllBUOMByItemCode", ex);
        }
        return arrLst;
    }

    /**
     * To get BUOM for item
     *
     * @param context      Active Context
     * @param productGroup Item Product Group
     * @param itemNo       Item Number
     * @return UOM Collections
     */
    public static ArrayList<UnitOfMeasure> getBuomsForItem(Context context, int productGroup,
                                                           String itemNo) {
        // Applies the location item filter type, outlet owner type and authorized item list with
        // the caller's product group; getAllBuomByItem below does the same with product group 0.
        return getAllBuomByItemCode(productGroup,
                LocationSettings.itemFilterType, CustomerSaleInfo.outletOwnerType,
                CustomerData.authorizedItemListKey, context, itemNo);
    }

    /**
     * To get All UOM by itemCode
     *
     * @param context Active Context
     * @param itemNo  Item Number
     * @return UOM Collections
     */
    public static ArrayList<UnitOfMeasure> getAllBuomByItem(Context context, String itemNo) {
        return getAllBuomByItemCode(0, LocationSettings.itemFilterType,
                CustomerSaleInfo.outletOwnerType, CustomerData.authorizedItemListKey,
                context, itemNo);
    }

    /**
     * Function To get All UOM by itemCode
     *
     * @param context Active Context
     * @param itemNo  Item Number
     * @param uomType UOM Type
     * @return UOM Collections
     */
    public static ArrayList<UnitOfMeasure> getAllBuomByItemStk(Context context,
                                                               String itemNo, String uomType) {
        // Same row mapping and language step as getAllBuomByItemCode, but the query takes a unit
        // type list instead of a product group and an authorized item list.
        int itemFilterType = LocationSettings.itemFilterType;
        int ownerType = CustomerSaleInfo.outletOwnerType;
        ArrayList<UnitOfMeasure> arrLst = new ArrayList<>();
        try {
            Cursor cur = DbCommon.getAllUOMByItemCodeAndUnit(itemFilterType, ownerType, context,
                    itemNo, uomType);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        UnitOfMeasure uom1 = new UnitOfMeasure();
                        uom1.itemNumber = cur
                                .getString(cur.getColumnIndex("ItemNumber"));
                        uom1.isBuom = cur.getString(cur.getColumnIndex(
                                "IsBUOM"));
                        uom1.numerator = AppUtils.toDouble(
                                cur.getString(cur.getColumnIndex("Numerator")));
                        uom1.denominator = AppUtils.toDouble(
                                cur.getString(cur.getColumnIndex("Denominator")));
                        String sDisplayUom = cur
                                .getString(cur.getColumnIndex("UnitsOfMeasure"));
                        String sMobileVisible = cur.getString(
                                cur.getColumnIndex("MobileVisible"));
                        uom1.unitCost = cur.getDouble(
                                cur.getColumnIndex("UnitCost"));

                        if (language != null && language.length() != 0 &&
                                !language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                            String tmpUOMOther = "";
                            Cursor motCur = DbCommon.getAllUOM(context);
                            if (motCur != null) {
                                if (motCur.moveToFirst()) {
                                    do {
                                        if (sDisplayUom.equals(motCur.getString(motCur.getColumnIndex("UnitsOfMeasure")))) {
                                            tmpUOMOther = motCur.getString(motCur.getColumnIndex("UnitsOfMeasureA"));
                                            break;
                                        }
                                    } while (motCur.moveToNext());
                                }
                                motCur.close();
                            }
                            if (tmpUOMOther != null && tmpUOMOther.length() > 0) {
                                uom1.displayUom = tmpUOMOther;
                                uom1.uomCode = sDisplayUom;
                            } else {
                                uom1.displayUom = sDisplayUom;
                                uom1.uomCode = sDisplayUom;
                            }
                        } else {
                            uom1.displayUom = sDisplayUom;
                            uom1.uomCode = sDisplayUom;
                        }

                        // A hidden row whose name equals LocationSettings.excludedUom is not
                        // treated as hidden; it falls through to the buomFilterMode rule instead.
                        if (sMobileVisible != null && !sMobileVisible.equals("1") && !sDisplayUom.equals(LocationSettings.excludedUom)) {
                            if (cur.getCount() == 1) {
                                arrLst.add(uom1);
                            }
                        } else if (LocationSettings.buomFilterMode == 0) {
                            if (uom1.isBuom.equals("0")) {
                                arrLst.add(uom1);
                            }
                        } else {
                            arrLst.add(uom1);
                        }

                    } while (cur.moveToNext());
                }
                cur.close();
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "getAllBUOMByItemCodeStk", ex);
        }
        return arrLst;
    }

    /**
     * To get UOM Qty for Item by Qty
     *
     * @param qty        UOM Qty
     * @param productGrp Product Group
     * @param context    Active Context
     * @param itemNo     Item Number
     * @param gs         Preset UOM Qty
     * @param status     Ownership
     * @return UOM Qty
     */
    public static String getDisplayUomWithQty(double qty, int productGrp, Context context,
                                              String itemNo, String gs, boolean status) {
        // status true applies the location item filter type, outlet owner type and authorized
        // list; false passes 0 for all three. The caller's product group is kept in both cases,
        // unlike getAutoUom, which always passes 0.
        if (status) {
            int itemFilterType = LocationSettings.itemFilterType;
            int ownerType = CustomerSaleInfo.outletOwnerType;
            int itemListKey = CustomerData.authorizedItemListKey;
            return getAutoUomCore(context, itemNo, productGrp, itemFilterType, ownerType, qty,
                    itemListKey, gs);
        } else {
            return getAutoUomCore(context, itemNo, productGrp, 0, 0, qty, 0, gs);
        }
    }

    /**
     * Null-tolerant close for finally blocks, so an IOException from close does not replace the
     * method's result.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The cast to T is unchecked and erased at run time, so any Throwable, checked or not, is
     * thrown as it is. The RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * writeLog with a log type, as writeLogWithLevel writes it.
     */
    public static void writeLog(int level, String msg, String tag, String logType) {
        // Forwards to writeLogWithLevel with the same arguments in the same order.
        writeLogWithLevel(level, msg, tag, logType);
    }

    // First part of the routing key that TopicPublisher publishes under ("<prefix>.<topic>").
    public static String topicPrefix = "";

    /**
     * The price text of an item: its default price from the product master, formatted with the
     * route's decimals; "0" when the item is not found.
     */
    public static String getPriceText(Context context, String itemCode, String freeQuantity) {
        // Reads the price straight from the application's database with a bound parameter for the
        // item code, so quotes in the code need no escaping; COALESCE turns a null price into 0. A
        // found value is formatted with StartupLoader.version, but the not-found and error result
        // is the literal "0", without that formatting.
        Cursor cursor = null;
        try {
            VelmetixPreSalesMain main = (VelmetixPreSalesMain) context.getApplicationContext();
            cursor = ((android.database.sqlite.SQLiteDatabase) main.database.db).rawQuery(
                    "SELECT COALESCE(DefaultDebitPrice, 0) FROM RtProduct WHERE ItemCode = ? LIMIT 1", new String[]{itemCode});
            if (cursor != null && cursor.moveToFirst()) {
                return AppUtils.formatDouble(cursor.getDouble(0), app.data.StartupLoader.version);
            }
        } catch (Exception e) {
            logException("getPriceText", e, AppHelper.class.getSimpleName());
        } finally {
            // The cursor is closed in finally on every path, including the early return.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "0";
    }

    /**
     * A price written with the route's decimals, after the currency symbol when withCurrency is
     * set; an empty result becomes defaultText.
     */
    public static String formatPrice(Context context, String itemCode, double price, boolean withCurrency, String defaultText) {
        // The price is formatted with StartupLoader.version decimals, and a null currency symbol
        // adds no prefix.
        String text = AppUtils.formatDouble(price, app.data.StartupLoader.version);
        if (text == null || text.isEmpty()) {
            return defaultText;
        }
        if (withCurrency) {
            String symbol = ((VelmetixPreSalesMain) context.getApplicationContext()).currencySymbol;
            return (symbol == null ? "" : symbol) + text;
        }
        return text;
    }

    /** The label of an item type code, as the summary lists show it. */
    public static String getItemTypeLabel(Context context, int itemType, String itemCode) {
        // The type code itself is returned as text, so type 3 shows as "3".
        return String.valueOf(itemType);
    }
}
