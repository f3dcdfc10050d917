package app.util4;

import android.content.Context;
import android.content.SharedPreferences;

import app.data.CustomerData;
import app.data.PromotionCalculator2;
import data.QuotaLoadingSettings;
import app.data.RouteControlRepository;
import app.model2.DocumentState;
import app.promo.quota.PromotionUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import java.util.ArrayList;

public abstract class AppUtils {
    public static final SystemEventReceiver lock = new SystemEventReceiver(0);
    public static final SystemEventReceiver helper = new SystemEventReceiver(1);
    public static final DataHelper2 dateHelper = new DataHelper2();
    public static VelmetixBaseActivity activity;
    public static int mode;
    public static SharedPreferences.Editor prefsEditor;
    public static boolean busy = false;


    /**
     * Returns promoAmount, possibly lowered by up to four checks in this order: cap quota,
     * location quota, route quota, then customer quota. Each later check compares against the
     * amount left by the earlier ones. Messages are left in appConf.companyName and
     * appConf.serverUrl for the caller to show.
     */
    public static double checkQuotaBudget(Context context, int action, int phase, int quotaSource, double promoAmount, int locationName, String promoDescription, int promoType, String promo3, String promoUom, double sumOtherPromoAmounts, String promo5, int type, String quotaDescription, int no_decimal_places, int checkLocationQuota, int quantitySource, double qtyFactor) {
        double adjustedAmount = promoAmount;
        try {
            int getPLEQuota;
            int getPRBQuota;
            // quotaSource selects which of the route and customer checks apply
            if (quotaSource == 3) {
                getPRBQuota = 1;
                getPLEQuota = 1;
            } else if (quotaSource == 1) {
                getPRBQuota = 1;
                getPLEQuota = 0;
            } else if (quotaSource == 2) {
                getPRBQuota = 0;
                getPLEQuota = 1;
            } else if (quotaSource == 0) {
                getPRBQuota = 0;
                getPLEQuota = 0;
            } else {
                getPRBQuota = 0;
                getPLEQuota = 0;
            }
            // Both message fields are cleared on every call, so text from an earlier promotion
            // never carries over. The two fields are reused here as message buffers, not as a URL
            // or a name.
            VelmetixPreSalesMain appConf = (VelmetixPreSalesMain) context.getApplicationContext();
            appConf.serverUrl = "";
            appConf.companyName = "";

            // Only action 2 or AppHelper.printMode, together with phase 1, runs any check. Any
            // other combination returns promoAmount unchanged with both messages empty.
            if ((action == 2 || action == AppHelper.printMode) && phase == 1) {
                // The cap check runs only when quantitySource is 1. The location, route and
                // customer checks do not depend on it.
                if (quantitySource == 1) {

                    double capQuota = PromotionUtils.getCapQuota(activity, locationName, type, promo3);

                    AppHelper.printTrace("getCapQuota: " + capQuota);

                    double currentQuotaBalance = capQuota;

                    // getCapQuota returns -1 when there is no cap, and then the whole cap check is
                    // skipped.
                    if (capQuota != -1) {
                        for (DocumentState objList : (ArrayList<DocumentState>) PromotionCalculator2.headerPromos) {
                            // Only entries with the same promotion code at a different location
                            // count against the balance. A null promo3 matches nothing, so nothing
                            // is subtracted.
                            if (objList.getPromotionCode() != null && promo3 != null && (objList.getPromotionCode().equals(promo3) && objList.getLocationId() != locationName)) {
                                // What counts as used: for types 1 to 3 it is totalQuota times
                                // conversionFactor, for types 4 and 7 it is freeQuantity, and for
                                // all others it is totalQuota. The same mapping is repeated in
                                // every loop below.
                                if (promoType == 1 || promoType == 2 || promoType == 3) {
                                    currentQuotaBalance = currentQuotaBalance - (objList.getTotalQuota() * objList.getConversionFactor());
                                } else if (promoType == 4 || promoType == 7) {
                                    currentQuotaBalance = currentQuotaBalance - objList.getFreeQuantity();
                                } else {
                                    currentQuotaBalance = currentQuotaBalance - objList.getTotalQuota();
                                }
                            }
                        }

                        double newBalance = currentQuotaBalance - sumOtherPromoAmounts;
                        if (newBalance > 0) {
                            if (newBalance < promoAmount) {
                                if (type == 0) {
                                    if (promoType != 4 && promoType != 7) {
                                        appConf.companyName = appConf.companyName + promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Amount_Red_From) + " " + formatDoubleDefault(promoAmount) + " " + activity.getString(R.string.Msg_Red_To) + " " + (newBalance > 0 ? formatDoubleDefault(newBalance) : 0);
                                    } else {
                                        String reducedValue = AppHelper.setUnitDisplay(promoAmount, no_decimal_places, context, promoUom, quotaDescription, true);
                                        String balanceValue = AppHelper.setUnitDisplay(newBalance, no_decimal_places, context, promoUom, quotaDescription, true);
                                        appConf.companyName = appConf.companyName + promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Quantity_Red_From) + " " + reducedValue + " " + activity.getString(R.string.Msg_Red_To) + " " + (newBalance > 0 ? balanceValue : 0);
                                    }
                                    appConf.companyName = appConf.companyName + "\n";
                                }
                                if (newBalance > 0) {
                                    // newBalance plus sumOtherPromoAmounts equals
                                    // currentQuotaBalance. The result is therefore the balance
                                    // left after other locations, not the balance after the other
                                    // promotions.
                                    adjustedAmount = newBalance + sumOtherPromoAmounts;
                                } else {
                                    adjustedAmount = 0;
                                }
                            }
                            // Reads the shared context; the value itself is not used
                            if (promo3 != null && !promo3.equals("")) {
                                Context sharedContext = PromotionCalculator2.context;
                            } else {
                                Context sharedContext = PromotionCalculator2.context;
                            }
                        } else if (newBalance == 0) {
                            adjustedAmount = 0;
                            if (type == 0) {
                                if (promoType != 4 && promoType != 7) {
                                    appConf.companyName = appConf.companyName + promo5 + " , " + promoDescription + activity.getString(R.string.LblText_CapBudgetZero);
                                } else {
                                    appConf.companyName = appConf.companyName + promo5 + " , " + promoDescription + activity.getString(R.string.LblText_CapQuotaZero);
                                }
                                appConf.companyName = appConf.companyName + "\n";
                            }
                        } else if (newBalance < 0 && currentQuotaBalance != -1) {
                            if (currentQuotaBalance < promoAmount) {
                                if (type == 0) {
                                    if (promoType != 4 && promoType != 7) {
                                        appConf.companyName = appConf.companyName + promo5 + " , " + promoDescription + " : " + appConf.getString(R.string.Msg_Amount_Red_From) + " " + formatDoubleDefault(promoAmount) + " " + appConf.getString(R.string.Msg_Red_To) + " " + (currentQuotaBalance > 0 ? formatDoubleDefault(currentQuotaBalance) : 0);
                                    } else {
                                        String reducedValue = AppHelper.setUnitDisplay(promoAmount, no_decimal_places, context, promoUom, quotaDescription, true);
                                        String balanceValue = AppHelper.setUnitDisplay(currentQuotaBalance, no_decimal_places, context, promoUom, quotaDescription, true);
                                        appConf.companyName = appConf.companyName + promo5 + " , " + promoDescription + " : " + appConf.getString(R.string.Msg_Quantity_Red_From) + " " + reducedValue + " " + appConf.getString(R.string.Msg_Red_To) + " " + (currentQuotaBalance > 0 ? balanceValue : 0);
                                    }
                                    appConf.companyName = appConf.companyName + "\n";
                                }
                                adjustedAmount = currentQuotaBalance > 0 ? currentQuotaBalance : 0;
                            }
                        } else if (newBalance < 0 && capQuota != -1) {
                            adjustedAmount = 0;
                        }
                    }
                }

                if (checkLocationQuota == 1) {
                    double promoAmtForLocationQty;

                    // With quotaLoadingAt 1, a promoType 4 amount is scaled by qtyFactor before it
                    // is compared with the location quota.
                    if (promoType == 4 && QuotaLoadingSettings.quotaLoadingAt == 1) {
                        promoAmtForLocationQty = (qtyFactor * adjustedAmount);
                    } else {
                        promoAmtForLocationQty = adjustedAmount;
                    }
                    // -1 means there is no location quota for this promotion.
                    double reduceQuota = PromotionUtils.getPendingLocationQuota(activity, locationName, promo3, type);
                    AppHelper.printTrace("getPendingLocationQuota: " + reduceQuota);
                    double locationBalanceAmount = reduceQuota;
                    if (reduceQuota != -1) {
                        double exitingPromoAmount = 0.00;
                        for (int count = 0; count < PromotionCalculator2.headerPromos.size(); count++) {
                            DocumentState pCollection = (DocumentState) PromotionCalculator2.headerPromos.get(count);
                            if (pCollection.getPromotionCode() != null && promo3 != null && pCollection.getPromotionCode().equals(promo3) && pCollection.getLocationId() != locationName) {
                                if (promoType == 1 || promoType == 2 || promoType == 3) {
                                    exitingPromoAmount = (pCollection.getTotalQuota() * pCollection.getConversionFactor());
                                } else if (promoType == 4 || promoType == 7) {
                                    // With quotaLoadingAt 1, each matching entry counts as
                                    // qtyFactor rather than its own free quantity.
                                    if (QuotaLoadingSettings.quotaLoadingAt == 1) {
                                        exitingPromoAmount = qtyFactor;
                                    } else {
                                        exitingPromoAmount = pCollection.getFreeQuantity();
                                    }
                                } else {
                                    exitingPromoAmount = pCollection.getTotalQuota();
                                }
                                locationBalanceAmount = locationBalanceAmount - exitingPromoAmount;
                            }
                        }

                        // Include the previous order's promo value
                        int salesmanId = appConf.salesmanId;
                        // The salesman's previous transaction total for this promotion is added to
                        // the remaining balance. Any salesmanId other than -1 triggers this.
                        if (salesmanId != -1 && reduceQuota != -1) {
                            locationBalanceAmount = PromotionUtils.getPreviousTrnTotal(activity, salesmanId, locationName, promoType, promo3) + locationBalanceAmount;
                            AppHelper.printTrace("getPreviousOrderPromoValue : " + locationBalanceAmount);
                        }
                    }

                    // When there is no location quota, the balance stays -1 and newBalance is
                    // below zero. The two negative branches below both test for -1, so neither
                    // fires, and the amount passes through unchanged.
                    double newBalance = locationBalanceAmount - sumOtherPromoAmounts;

                    if (newBalance > 0) {
                        // This is the only check that passes both sides through roundValue before
                        // comparing. The other checks compare raw doubles.
                        if (roundValue(newBalance, 3) < roundValue(promoAmtForLocationQty, 3)) {
                            if (type == 0) {

                                // A location reduction sets confirmExit, which the other checks
                                // never touch.
                                appConf.confirmExit = true;
                                String customerAmountText = activity.getString(R.string.LblText_Promo_Code) + " " + promo5 + "\n";
                                customerAmountText = customerAmountText + activity.getString(R.string.LblText_Promo_Description) + " " + promoDescription + "\n";
                                if (promoType != 4 && promoType != 7) {
                                    // The amount shown is this promotion plus the others. The
                                    // budget shown is the raw pending quota, before other
                                    // locations are subtracted and before the previous transaction
                                    // total is added.
                                    customerAmountText = customerAmountText + activity.getString(R.string.LblText_Promo_Amt) + " " + formatDoubleDefault(sumOtherPromoAmounts + promoAmtForLocationQty) + "\n";
                                    customerAmountText = customerAmountText + activity.getString(R.string.LblText_Available_Budget) + " " + formatDoubleDefault(reduceQuota) + "\n";
                                    appConf.serverUrl = appConf.serverUrl + customerAmountText;
                                } else {
                                    String promoAmountText = AppHelper.setUnitDisplay(sumOtherPromoAmounts + promoAmtForLocationQty, no_decimal_places, context, promoUom, quotaDescription, true);
                                    String locationAmountText = AppHelper.setUnitDisplay(reduceQuota, no_decimal_places, context, promoUom, quotaDescription, true);
                                    customerAmountText = customerAmountText + activity.getString(R.string.LblText_Promo_Qty) + " " + promoAmountText + "\n";
                                    customerAmountText = customerAmountText + activity.getString(R.string.LblText_Available_Cap_Quota) + " " + locationAmountText + "\n";
                                    appConf.serverUrl = appConf.serverUrl + customerAmountText;
                                }
                                appConf.serverUrl = appConf.serverUrl + "\n";
                            }
                            if (newBalance > 0) {
                                promoAmtForLocationQty = newBalance + sumOtherPromoAmounts;
                            } else {
                                promoAmtForLocationQty = 0;
                            }
                        }
                        // Whenever the location balance is positive, the promotion code is
                        // appended to CacheBalance with a leading comma. The location id is used
                        // instead when the code is empty. Repeated calls append the same entry
                        // again.
                        if (promo3 != null && !promo3.equals("")) {
                            PromotionCalculator2.CacheBalance += "," + promo3;
                        } else {
                            PromotionCalculator2.CacheBalance += "," + locationName;
                        }
                    } else if (newBalance == 0) {
                        // A zero location balance clears companyName, which drops any cap-quota
                        // message built earlier in this call.
                        appConf.companyName = "";
                        if (type == 0) {
                            if (promoType != 4 && promoType != 7) {
                                appConf.serverUrl = appConf.serverUrl + promo5 + " , " + promoDescription + activity.getString(R.string.LblText_Location_BudgetZero);
                            } else {
                                appConf.serverUrl = appConf.serverUrl + promo5 + " , " + promoDescription + activity.getString(R.string.LblText_Location_QuotaZero);
                            }
                            appConf.serverUrl = appConf.serverUrl + "\n";
                        }
                        promoAmtForLocationQty = 0;
                    } else if (newBalance < 0 && locationBalanceAmount != -1) {
                        // The amount is capped at the balance before sumOtherPromoAmounts is
                        // subtracted, as in the negative branch of the cap check.
                        if (locationBalanceAmount < promoAmtForLocationQty) {
                            if (type == 0) {
                                if (promoType != 4 && promoType != 7) {
                                    appConf.serverUrl = appConf.serverUrl + promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Amount_Red_From) + " " + formatDoubleDefault(promoAmtForLocationQty) + " " + activity.getString(R.string.Msg_Red_To) + " " + (locationBalanceAmount > 0 ? formatDoubleDefault(locationBalanceAmount) : 0);
                                } else {
                                    String reduceQuotaText = AppHelper.setUnitDisplay(promoAmtForLocationQty, no_decimal_places, context, promoUom, quotaDescription, true);
                                    String reduceQuotaBalance = AppHelper.setUnitDisplay(locationBalanceAmount, no_decimal_places, context, promoUom, quotaDescription, true);

                                    appConf.serverUrl = appConf.serverUrl + promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Quantity_Red_From) + " " + reduceQuotaText + " " + activity.getString(R.string.Msg_Red_To) + " " + (locationBalanceAmount > 0 ? reduceQuotaBalance : 0);
                                }
                                appConf.serverUrl = appConf.serverUrl + "\n";
                            }
                            if (locationBalanceAmount > 0) {
                                promoAmtForLocationQty = locationBalanceAmount;
                            } else {
                                promoAmtForLocationQty = 0;
                            }
                        }
                    } else if (newBalance < 0 && reduceQuota != -1) {
                        promoAmtForLocationQty = 0;
                    }
                    // The location result replaces adjustedAmount only when quotaLoadingAt is 0.
                    // Otherwise this block only produces messages and CacheBalance entries.
                    if (QuotaLoadingSettings.quotaLoadingAt == 0) {
                        adjustedAmount = promoAmtForLocationQty;
                    }
                }

                // The route check compares against adjustedAmount, the amount left by the earlier
                // checks. Its messages still quote the original promoAmount.
                if (getPRBQuota == 1) {
                    // The route number is read from the static RouteControlRepository.routeNumber,
                    // not passed in.
                    double rBalanceRemain = PromotionUtils.getPendingRouteQuota(locationName, RouteControlRepository.routeNumber, type, activity, promo3);
                    AppHelper.printTrace("getPendingRouteQuota: " + rBalanceRemain);
                    double reduceQuota = rBalanceRemain;

                    if (reduceQuota != -1) {
                        double exitingPromoAmount = 0.00;
                        for (int count = 0; count < PromotionCalculator2.headerPromos.size(); count++) {
                            DocumentState pCollection = (DocumentState) PromotionCalculator2.headerPromos.get(count);

                            if (pCollection.getPromotionCode() != null && promo3 != null && pCollection.getPromotionCode().equals(promo3) && pCollection.getLocationId() != locationName) {
                                if (promoType == 1 || promoType == 2 || promoType == 3) {
                                    exitingPromoAmount = (pCollection.getTotalQuota() * pCollection.getConversionFactor());
                                } else if (promoType == 4 || promoType == 7) {
                                    exitingPromoAmount = pCollection.getFreeQuantity();
                                } else {
                                    exitingPromoAmount = pCollection.getTotalQuota();
                                }
                                rBalanceRemain = rBalanceRemain - exitingPromoAmount;
                            }
                        }

                        // Include the previous order's promo value
                        int salesmanId = appConf.salesmanId;
                        if (salesmanId != -1 && reduceQuota != -1) {
                            rBalanceRemain = PromotionUtils.getPreviousTrnTotal(activity, salesmanId, locationName, promoType, promo3) + rBalanceRemain;
                            AppHelper.printTrace("getPreviousOrderPromoValue : " + rBalanceRemain);
                        }
                    }

                    double newBalance = rBalanceRemain - sumOtherPromoAmounts;
                    if (newBalance > 0) {
                        if (newBalance < adjustedAmount) {
                            if (type == 0) {
                                if (promoType != 4 && promoType != 7) {
                                    // The route and customer branches assign serverUrl instead of
                                    // appending. A message here replaces any location text built
                                    // earlier in this call.
                                    appConf.serverUrl = promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Amount_Red_From) + " " + formatDoubleDefault(promoAmount) + " " + activity.getString(R.string.Msg_Red_To) + " " + (newBalance > 0 ? formatDoubleDefault(newBalance) : 0);
                                } else {
                                    String promoAmountStr = AppHelper.setUnitDisplay(promoAmount, no_decimal_places, context, promoUom, quotaDescription, true);
                                    String newBalanceStr = AppHelper.setUnitDisplay(newBalance, no_decimal_places, context, promoUom, quotaDescription, true);

                                    appConf.serverUrl = promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Quantity_Red_From) + " " + promoAmountStr + " " + activity.getString(R.string.Msg_Red_To) + " " + (newBalance > 0 ? newBalanceStr : 0);
                                }
                                appConf.serverUrl = appConf.serverUrl + "\n";
                            }
                            if (newBalance > 0) {
                                adjustedAmount = newBalance + sumOtherPromoAmounts;
                            } else {
                                adjustedAmount = 0;
                            }
                        }
                        // The emptiness test here trims whitespace. The location check only
                        // compares with "", so a blank code is handled differently in the two
                        // places.
                        if (promo3 != null && !promo3.trim().isEmpty()) {
                            PromotionCalculator2.CacheBalance2 += "," + promo3;
                        } else {
                            PromotionCalculator2.CacheBalance2 += "," + locationName;
                        }

                    } else {
                        // This else covers a newBalance of zero or below. With no route quota,
                        // rBalanceRemain stays -1 and neither negative branch fires.
                        if (newBalance == 0) {
                            adjustedAmount = 0;
                            if (type == 0) {
                                if (promoType != 4 && promoType != 7) {
                                    appConf.serverUrl = promo5 + " , " + promoDescription + activity.getString(R.string.LblText_BudgetZero);
                                } else {
                                    appConf.serverUrl = promo5 + " , " + promoDescription + activity.getString(R.string.LblText_QuotaZero);
                                }
                                appConf.serverUrl = appConf.serverUrl + "\n";
                            }
                        } else if (newBalance < 0 && rBalanceRemain != -1) {
                            if (rBalanceRemain < adjustedAmount) {
                                if (type == 0) {
                                    if (promoType != 4 && promoType != 7) {
                                        appConf.serverUrl = promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Amount_Red_From) + " " + formatDoubleDefault(promoAmount) + " " + activity.getString(R.string.Msg_Red_To) + " " + (rBalanceRemain > 0 ? formatDoubleDefault(rBalanceRemain) : 0);
                                    } else {
                                        String promoAmountStr = AppHelper.setUnitDisplay(promoAmount, no_decimal_places, context, promoUom, quotaDescription, true);
                                        String newBalanceStr = AppHelper.setUnitDisplay(rBalanceRemain, no_decimal_places, context, promoUom, quotaDescription, true);
                                        appConf.serverUrl = promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Quantity_Red_From) + " " + promoAmountStr + " " + activity.getString(R.string.Msg_Red_To) + " " + (rBalanceRemain > 0 ? newBalanceStr : 0);
                                    }
                                    appConf.serverUrl = appConf.serverUrl + "\n";
                                }
                                if (rBalanceRemain > 0) {
                                    adjustedAmount = rBalanceRemain;
                                } else {
                                    adjustedAmount = 0;
                                }
                            }
                        } else if (newBalance < 0 && reduceQuota != -1) {
                            adjustedAmount = 0;
                        }
                    }
                }
                if (getPLEQuota == 1) {
                    // The customer comes from the static CustomerData.getCustomerId(), not from a
                    // parameter.
                    double cBalanceAmount = PromotionUtils.getPendingCustomerQuota(activity, locationName, CustomerData.getCustomerId(), promo3);
                    AppHelper.printTrace("getPendingCustomerQuota Customer : " + cBalanceAmount);

                    double getCQSBalanceAfterOrders = cBalanceAmount;

                    // -1 means there is no customer quota. getCQSBalanceAfterOrders keeps that raw
                    // value so the sentinel can still be tested after cBalanceAmount has been
                    // changed.
                    if (getCQSBalanceAfterOrders != -1) {
                        double promoValue = 0.00;
                        for (int count = 0; count < PromotionCalculator2.headerPromos.size(); count++) {
                            DocumentState pCollection = (DocumentState) PromotionCalculator2.headerPromos.get(count);
                            if (pCollection.getPromotionCode() != null && promo3 != null && pCollection.getPromotionCode().equals(promo3) && pCollection.getLocationId() != locationName) {
                                if (promoType == 1 || promoType == 2 || promoType == 3) {
                                    promoValue = (pCollection.getTotalQuota() * pCollection.getConversionFactor());
                                } else if (promoType == 4 || promoType == 7) {
                                    promoValue = pCollection.getFreeQuantity();
                                } else {
                                    promoValue = pCollection.getTotalQuota();
                                }
                                cBalanceAmount -= promoValue;
                            }
                        }
                        // Include the previous order's promo value
                        int salesmanId = appConf.salesmanId;
                        if (salesmanId != -1 && getCQSBalanceAfterOrders != -1) {
                            cBalanceAmount = PromotionUtils.getPreviousTrnTotal(activity, salesmanId, locationName, promoType, promo3) + cBalanceAmount;
                            AppHelper.printTrace("getPreviousOrderPromoValue Customer : " + cBalanceAmount);
                        }
                    }

                    double newBalance = cBalanceAmount - sumOtherPromoAmounts;
                    if (newBalance > 0) {
                        if (newBalance < adjustedAmount) {
                            if (type == 0) {

                                if (promoType != 4 && promoType != 7) {
                                    appConf.serverUrl = promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Amount_Red_From) + " " + formatDoubleDefault(promoAmount) + " " + activity.getString(R.string.Msg_Red_To) + " " + (newBalance > 0 ? formatDoubleDefault(newBalance) : 0);
                                } else {
                                    String amountStr = AppHelper.setUnitDisplay(promoAmount, no_decimal_places, context, promoUom, quotaDescription, true);
                                    String newBalanceStr = AppHelper.setUnitDisplay(newBalance, no_decimal_places, context, promoUom, quotaDescription, true);
                                    appConf.serverUrl = promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Quantity_Red_From) + " " + amountStr + " " + activity.getString(R.string.Msg_Red_To) + " " + (newBalance > 0 ? newBalanceStr : 0);
                                }
                                appConf.serverUrl = appConf.serverUrl + "\n";
                            }
                            if (newBalance > 0) {
                                adjustedAmount = newBalance + sumOtherPromoAmounts;
                            } else {
                                adjustedAmount = 0;
                            }

                        }
                        if (promo3 != null && !promo3.trim().isEmpty()) {
                            PromotionCalculator2.CacheBalance1 += "," + promo3;
                        } else {
                            PromotionCalculator2.CacheBalance1 += "," + locationName;
                        }
                    } else {
                        if (newBalance == 0) {
                            adjustedAmount = 0;
                            if (type == 0) {
                                if (promoType != 4 && promoType != 7) {
                                    // These two messages are fixed English text. Every other
                                    // message comes from string resources.
                                    appConf.serverUrl = promo5 + " , " + promoDescription + ": Customer budget is zero";
                                } else {
                                    appConf.serverUrl = promo5 + " , " + promoDescription + ": Customer quota is zero";
                                }
                                appConf.serverUrl = appConf.serverUrl + "\n";
                            }
                        } else if (newBalance < 0 && cBalanceAmount != -1) {
                            // The amount is capped at the customer balance before
                            // sumOtherPromoAmounts is subtracted. A zero or negative balance
                            // yields 0.
                            if (cBalanceAmount < adjustedAmount) {
                                if (type == 0) {
                                    if (promoType != 4 && promoType != 7) {
                                        appConf.serverUrl = promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Amount_Red_From) + " " + formatDoubleDefault(promoAmount) + " " + activity.getString(R.string.Msg_Red_To) + " " + (cBalanceAmount > 0 ? formatDoubleDefault(cBalanceAmount) : 0);
                                    } else {
                                        String amountStr = AppHelper.setUnitDisplay(promoAmount, no_decimal_places, context, promoUom, quotaDescription, true);
                                        String cBalanceAmountStr = AppHelper.setUnitDisplay(cBalanceAmount, no_decimal_places, context, promoUom, quotaDescription, true);
                                        appConf.serverUrl = promo5 + " , " + promoDescription + " : " + activity.getString(R.string.Msg_Quantity_Red_From) + " " + amountStr + " " + activity.getString(R.string.Msg_Red_To) + " " + (cBalanceAmount > 0 ? cBalanceAmountStr : 0);
                                    }
                                    appConf.serverUrl = appConf.serverUrl + "\n";
                                }
                                if (cBalanceAmount > 0) {
                                    adjustedAmount = cBalanceAmount;
                                } else {
                                    adjustedAmount = 0;
                                }
                            }
                        } else if (newBalance < 0 && getCQSBalanceAfterOrders != -1) {
                            adjustedAmount = 0;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception is only logged. The method then returns whatever adjustedAmount held
            // at that point, which may already be partly reduced.
            AppHelper.logException("checkForQuotaBudget ", ex, AppConstants.logLevel);
        }
        AppHelper.printTrace("checkForQuotaBudget  : " + adjustedAmount);
        return adjustedAmount;
    }


}
