/*
 * Loads tax master rows into CartLine objects and matches them by position against a customer tax
 * code string, where a '1' at index i makes the i-th row apply. calculateTax, getCascadeHeaderTax,
 * getTaxRate and applyTax each reload the rows into the list in tax_Master_Data before walking it.
 * They therefore need the Context constructor, the only one that makes that field an ArrayList and
 * sets the shared static app that getTaxMaster reads. calculateTax totals the applicable taxes and
 * appends one TaxDetail per tax to PromotionCalculator2.taxDetails, while applyTax writes tax
 * fields onto an order line. The String constructors serve buildKey, and the FutureCallback
 * methods reuse the same fields.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.model.CartLine;
import app.model.OrderLine2;
import app.model.TaxDetail;
import app.print.StringHelper;
import app.util4.AppHelper;

import com.google.common.util.concurrent.FutureCallback;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
* This class will calculate Tax.
*/
public final class TaxCalculator implements FutureCallback {
    /**
     * Shared by all instances and replaced by each Context construction. While it is null,
     * getTaxMaster's dereference throws, is logged, and yields null.
     */
    public static VelmetixPreSalesMain app;
    /**
     * calculateTax sets this to the rate of the last applicable tax with a positive rate;
     * otherwise it keeps its previous value.
     */
    public static double taxPercentage = 0.00;
    public static double headerLevelTax = 0.00;
    // Tax master rows, the hex part of the key built by buildKey, or pending camera callbacks.
    public Serializable tax_Master_Data;
    // Entity helper, the key separator, or the camera view state.
    public Object helper;
    public Object context;

    public TaxCalculator(Context context) {
        this.context = context;

        app = (VelmetixPreSalesMain) context.getApplicationContext();
        tax_Master_Data = new ArrayList();
        helper = new StockCheckRepository();
    }

    public TaxCalculator(String context, int length) {
        this.context = context;
        this.helper = "#";
        this.tax_Master_Data = Integer.toHexString(length);
    }

    public TaxCalculator(String taxIDCase) {
        this.context = taxIDCase;
        this.helper = "#";
    }

    public TaxCalculator() {
    }

    /**
     * Runs the stored query named clsHeaderLevelTax_CalculateTax_TaxMaster, returning null when
     * its text is null or empty or an exception occurs. The cursor's row order decides which
     * character of a customer tax code each tax row is matched with.
     */
    public static Cursor getTaxMaster() {
        Cursor cur = null;
        String sql = "";

        try {
            sql = app.database.getQuery("clsHeaderLevelTax_CalculateTax_TaxMaster");
            if (sql != null && !sql.equals("")) {
                cur = app.database.getCursor(sql);
            }
        } catch (Exception exception) {
            AppHelper.logException("getTaxMaster", exception, TaxCalculator.class.getSimpleName());
        }

        return cur;
    }

    /**
     * Returns the total tax on amt for the customer in CustomerData, or 0 when the customer or
     * location is not taxable. A row with a non-zero IncludePreviousTax is charged on amt plus the
     * taxes already added; other rows are charged on amt alone.
     */
    public double calculateTax(double amt) {
        double calculatedTaxPercentage;
        double taxPercentCalculated = 0.0;
        double taxAmount;
        // Amount including the taxes applied so far, used by cascading taxes.
        double cascadedAmount = amt;
        int ll_Count = 0;

        // CartLine fields are reused here: lineNumber holds TaxID, unitPrice the percentage,
        // lineTotal the fixed amount and quantity the IncludePreviousTax flag.
        ArrayList<CartLine> tax_Master_Data = (ArrayList<CartLine>) this.tax_Master_Data;
        tax_Master_Data.clear();
        Cursor cur = getTaxMaster();
        CartLine lineEntity = null;
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    lineEntity = new CartLine();
                    lineEntity.lineNumber = cur.getInt(cur.getColumnIndex("TaxID"));
                    String taxDescription = cur.getString(cur.getColumnIndex("TaxDescription"));
                    lineEntity.unitPrice = cur.getDouble(cur.getColumnIndex("TaxPercentage"));
                    lineEntity.lineTotal = cur.getDouble(cur.getColumnIndex("FixedAmount"));
                    lineEntity.quantity = cur.getInt(cur.getColumnIndex("IncludePreviousTax"));
                    tax_Master_Data.add(lineEntity);
                } while (cur.moveToNext());
            }

            cur.close();
        }

        String str_CustomerTaxCode = CustomerData.taxId;
        // A code of "00000" is handled like an empty code, so no tax is charged.
        if (CustomerData.isTaxable != 0 && LocationSettings.taxEnabled != 0 && str_CustomerTaxCode != null && str_CustomerTaxCode.length() != 0 && !str_CustomerTaxCode.equals("00000")) {
            Iterator i1 = tax_Master_Data.iterator();

            while (i1.hasNext()) {
                CartLine p_Fbssd_ArticleVM = (CartLine) i1.next();
                // Tax rows past the code's last character are ignored; code characters past the
                // last row are never read.
                if (ll_Count >= str_CustomerTaxCode.length()) {
                    break;
                }

                boolean lb_Aplicable = str_CustomerTaxCode.charAt(ll_Count) == '1';
                if (lb_Aplicable) {
                    calculatedTaxPercentage = p_Fbssd_ArticleVM.unitPrice;
                    if (calculatedTaxPercentage > 0.0) {
                        taxPercentage = calculatedTaxPercentage;
                        // Example: amt 100, code "11", first tax 10% non-cascading, second 5%
                        // cascading. The first gives 10 and raises cascadedAmount to 110; the
                        // second gives 5.5, and 15.5 is returned.
                        if (p_Fbssd_ArticleVM.quantity == 0) {
                            taxAmount = (calculatedTaxPercentage * amt) / 100.0;
                        } else {
                            taxAmount = (calculatedTaxPercentage * cascadedAmount) / 100.0;
                        }

                        // A zero tax, as with amt 0, records no TaxDetail and leaves both running
                        // totals unchanged. For a negative amt the tax is negative, but the
                        // recorded taxable amount is its absolute value.
                        if (taxAmount != 0.0) {
                            TaxDetail fssd = new TaxDetail();
                            fssd.taxCode = p_Fbssd_ArticleVM.lineNumber;
                            if (p_Fbssd_ArticleVM.quantity == 0) {
                                fssd.taxableAmount = Math.abs(amt);
                            } else {
                                fssd.taxableAmount = Math.abs(cascadedAmount);
                            }

                            fssd.type = 0;
                            fssd.taxAmount = taxAmount;
                            PromotionCalculator2.taxDetails.add(fssd);
                            cascadedAmount += taxAmount;
                            taxPercentCalculated += taxAmount;
                        }
                    }
                }

                ++ll_Count;
            }

            return taxPercentCalculated;
        }

        return 0.0;
    }

    /**
     * Returns the rate of the last tax row whose position in the customer's RtCustomer TaxID is
     * '1', without calculateTax's taxable checks; code "101" with rates 10, 5 and 2 returns 2.
     * Returns 0 when nothing applies or on any exception.
     */
    public double getCascadeHeaderTax(int customerID) {
        String str_CustomerTaxCode = "";
        int ll_Count = 0;
        double caseCadeHeaderTax = 0.0;
        Cursor cur = null;

        try {
            cur = getTaxMaster();
            ArrayList<CartLine> tax_Master_Data = (ArrayList<CartLine>) this.tax_Master_Data;
            tax_Master_Data.clear();
            CartLine taxEntry = null;
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        taxEntry = new CartLine();
                        int mTaxId = cur.getInt(cur.getColumnIndex("TaxID"));
                        String taxDescription = cur.getString(cur.getColumnIndex("TaxDescription"));
                        double taxPercentage = cur.getDouble(cur.getColumnIndex("TaxPercentage"));
                        double fixedAmount = cur.getDouble(cur.getColumnIndex("FixedAmount"));
                        int includePreviousTax = cur.getInt(cur.getColumnIndex("IncludePreviousTax"));
                        taxEntry.lineNumber = mTaxId;
                        taxEntry.unitPrice = taxPercentage;
                        taxEntry.lineTotal = fixedAmount;
                        taxEntry.quantity = includePreviousTax;
                        tax_Master_Data.add(taxEntry);
                    } while (cur.moveToNext());
                }

                cur.close();
            }

            // A null TaxID makes length() throw, which the catch turns into a result of 0.
            str_CustomerTaxCode = this.getTaxID(customerID);
            Iterator taxIterator = tax_Master_Data.iterator();

            while (taxIterator.hasNext()) {
                CartLine p_Fbssd_ArticleVM = (CartLine) taxIterator.next();
                if (ll_Count >= str_CustomerTaxCode.length()) {
                    break;
                }

                boolean lb_Aplicable = str_CustomerTaxCode.charAt(ll_Count) == '1';
                if (lb_Aplicable) {
                    caseCadeHeaderTax = p_Fbssd_ArticleVM.unitPrice;
                }

                ++ll_Count;
            }
        } catch (Exception exp) {
            AppHelper.logException("getCaseCadeHeaderTax", exp, TaxCalculator.class.getSimpleName());
        }

        return caseCadeHeaderTax;
    }

    /**
     * Joins context, the hex length and the '#' separator, then encodes with the platform default
     * charset; context "AB" and length 255 give "ABff#". After the one-argument String constructor
     * the hex part is null, so only context is encoded.
     */
    public byte[] buildKey() {
        StringBuilder rowBuilder = StringHelper.newBuilderWith((String) this.context);
        String taxIDCase = (String) this.tax_Master_Data;
        if (taxIDCase == null) {
            rowBuilder.append("");
        } else {
            rowBuilder.append(StringHelper.newBuilderWith(taxIDCase).append((String) this.helper).toString());
        }

        return rowBuilder.toString().getBytes();
    }

    /**
     * Returns "" when no customer row matches or on any exception; a null cursor makes close
     * throw, which is caught the same way. The stored column value itself may be null.
     */
    public String getTaxID(int customerID) {
        String taxID = "";
        String query = "";

        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) ((Context) this.context).getApplicationContext();

            query = "SELECT TaxID FROM RtCustomer WHERE CustomerID = " + customerID;
            if (query != null && !query.equals("")) {
                Cursor cursor = app.database.getCursor(query);
                if (cursor != null && cursor.moveToFirst()) {
                    taxID = cursor.getString(cursor.getColumnIndex("TaxID"));
                }

                cursor.close();
            }
        } catch (Exception exp) {
            AppHelper.logException("getTaxID", exp, TaxCalculator.class.getSimpleName());
        }

        return taxID;
    }

    /**
     * Same lookup as getCascadeHeaderTax but without its exception guard, so failures propagate; a
     * null TaxID skips every position check and returns 0.
     */
    public double getTaxRate(int customerID) {
        String str_CustomerTaxCode = "";
        int ll_Count = 0;
        double percent = 0.0;


        Cursor cur = getTaxMaster();
        CartLine taxEntry = null;
        ArrayList<CartLine> tax_Master_Data = (ArrayList<CartLine>) this.tax_Master_Data;
        tax_Master_Data.clear();
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    taxEntry = new CartLine();
                    int mTaxId = cur.getInt(cur.getColumnIndex("TaxID"));
                    String taxDescription = cur.getString(cur.getColumnIndex("TaxDescription"));
                    double taxPercentage = cur.getDouble(cur.getColumnIndex("TaxPercentage"));
                    double fixedAmount = cur.getDouble(cur.getColumnIndex("FixedAmount"));
                    int includePreviousTax = cur.getInt(cur.getColumnIndex("IncludePreviousTax"));
                    taxEntry.lineNumber = mTaxId;
                    taxEntry.unitPrice = taxPercentage;
                    taxEntry.lineTotal = fixedAmount;
                    taxEntry.quantity = includePreviousTax;
                    tax_Master_Data.add(taxEntry);
                } while (cur.moveToNext());
            }

            cur.close();
        }


        str_CustomerTaxCode = this.getTaxID(customerID);
        Iterator taxIterator = tax_Master_Data.iterator();

        while (taxIterator.hasNext()) {
            CartLine p_Fbssd_ArticleVM = (CartLine) taxIterator.next();
            if (str_CustomerTaxCode != null) {
                if (ll_Count >= str_CustomerTaxCode.length()) {
                    break;
                }

                boolean lb_Aplicable = str_CustomerTaxCode.charAt(ll_Count) == '1';
                if (lb_Aplicable) {
                    percent = p_Fbssd_ArticleVM.unitPrice;
                }
            }

            ++ll_Count;
        }


        return percent;
    }

    /**
     * Sets v's tax fields from the current customer's code. Each applicable row overwrites
     * taxPercent and fixedTax, so the last one wins; when none applies, the values already on v
     * are used.
     */
    public void applyTax(OrderLine2 v) {
        String str_CustomerTaxCode = "";
        int ll_Count = 0;
        Cursor cur = getTaxMaster();
        CartLine taxEntry = null;
        ArrayList<CartLine> tax_Master_Data = (ArrayList<CartLine>) this.tax_Master_Data;
        tax_Master_Data.clear();
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    taxEntry = new CartLine();
                    int mTaxId = cur.getInt(cur.getColumnIndex("TaxID"));
                    String taxDescription = cur.getString(cur.getColumnIndex("TaxDescription"));
                    double taxPercentage = cur.getDouble(cur.getColumnIndex("TaxPercentage"));
                    double fixedAmount = cur.getDouble(cur.getColumnIndex("FixedAmount"));
                    int includePreviousTax = cur.getInt(cur.getColumnIndex("IncludePreviousTax"));
                    taxEntry.lineNumber = mTaxId;
                    taxEntry.unitPrice = taxPercentage;
                    taxEntry.lineTotal = fixedAmount;
                    taxEntry.quantity = includePreviousTax;
                    tax_Master_Data.add(taxEntry);
                } while (cur.moveToNext());
            }

            cur.close();
        }


        str_CustomerTaxCode = CustomerData.taxId;
        if (CustomerData.isTaxable != 0 && LocationSettings.taxEnabled != 0 && str_CustomerTaxCode != null && str_CustomerTaxCode.length() != 0 && !str_CustomerTaxCode.equals("00000")) {
            Iterator taxIterator = tax_Master_Data.iterator();

            while (taxIterator.hasNext()) {
                CartLine p_Fbssd_ArticleVM = (CartLine) taxIterator.next();
                if (ll_Count >= str_CustomerTaxCode.length()) {
                    break;
                }

                boolean lb_Aplicable = str_CustomerTaxCode.charAt(ll_Count) == '1';
                if (lb_Aplicable) {
                    v.taxPercent = p_Fbssd_ArticleVM.unitPrice;
                    v.fixedTax = p_Fbssd_ArticleVM.lineTotal;
                }

                ++ll_Count;
            }

            double ld_NetLevelTaxAmt = 0.0;
            // A positive rate takes precedence over a fixed tax. The tax is computed on amount
            // less discount but added to the gross amount: amount 100, discount 10 and 5% give
            // 4.5, so taxedAmount and netAmount are both 104.5.
            if (v.taxPercent > 0.0) {
                ld_NetLevelTaxAmt = (v.amount - v.discount) * (v.taxPercent / 100.0);
            } else if (v.fixedTax > 0.0) {
                ld_NetLevelTaxAmt = v.fixedTax;
            }

            v.taxedAmount = v.amount + ld_NetLevelTaxAmt;
            v.netAmount = v.taxedAmount;
        } else {
            // For untaxed customers only netAmount is set; taxedAmount keeps its earlier value.
            v.netAmount = v.amount;
        }
    }

    /**
     * Clears the e field on helper and passes each queued entry in tax_Master_Data to the
     * context's f method. It then empties the list so each entry is passed only once.
     */
    @Override
    public void onFailure(Throwable throwable) {
        ((androidx.camera.view.h_2) this.helper).e = null;
        ArrayList<androidx.camera.core.impl.e_2> sessionConfigs = (ArrayList<androidx.camera.core.impl.e_2>) this.tax_Master_Data;
        if (!sessionConfigs.isEmpty()) {
            Iterator configIterator = sessionConfigs.iterator();

            while(configIterator.hasNext()) {
                androidx.camera.core.impl.e_2 sessionConfig = (androidx.camera.core.impl.e_2)configIterator.next();
                ((p.t) this.context).f(sessionConfig);
            }

            sessionConfigs.clear();
        }

    }

    /**
     * Only clears the e field on helper; queued entries stay in the list.
     */
    @Override
    public void onSuccess(Object o) {
        ((androidx.camera.view.h_2) this.helper).e = null;
    }

    /** Tax rate applied to promotion values when StartupLoader.useTaxRate is 1. */
    public static double defaultTaxRate = 0.0d;
}
