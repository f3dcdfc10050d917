/*
 * Collects static helpers used across the app's screens. They cover a device-time check against
 * the sync service, filter-chip rendering, per-size stock totals, amount-to-words text (Turkish
 * built in, other languages through AmountInWords) and a TLV payload encoded as Base64. Others
 * handle view tinting, flip and swipe layout toggles, permission requests, pending-intent launches
 * and receiver registration. The methods keep no shared state and do not depend on call order;
 * generateBase64QRCodeString builds its payload through encodeTlvField. Most wrap their work in
 * try/catch, usually log the failure through AppHelper, and return a default such as null, "",
 * false or an input unchanged instead of throwing.
 */
package app.util4;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import app.data.CommonUtils;
import app.data.LocationSettings;
import app.error.ViewUtils2;
import app.callbacks.AlertListener;
import app.model2.MenuItem2;
import app.otp.SyncApi;
import app.print.DrawableHelper;
import app.print.StringHelper;
import app.receiver.ReceiverCompat;
import app.ui2.BackgroundTask9;
import app.ui2.ClickActionListener3;
import app.ui5.CustomerSelectionAdapter;
import app.util5.AmountInWords;

import com.evdenor.xnapppresales.adapter.CustomKeypadV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;

import graphics.TintUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Every member shown is static, so callers use these helpers without an instance even though the
 * class is abstract and implements AlertListener.
 */
public abstract class CommonMethods implements AlertListener {

    public static Activity activity;

    //region Time Validation
    public static boolean validateDeviceTime(Activity mActivity) {
        // Defaults to true, so the time counts as valid when there is no internet, when the check
        // fails or when an exception occurs. Only a status of "99" from the sync service turns it
        // false, after BackgroundTask9 is posted in mode 3 on the UI thread.
        boolean blnTimeStatus = true;
        try {
            AppHelper.writeLogWithLevel(3, "validateDeviceTime - ButtonClick", mActivity.getClass().getSimpleName(), "NAV");
            String internetStatus = CommonUtils.fetchConnectionStatus(mActivity, AppHelper.webServiceUrl);
            // The status is compared with a localized string resource, so the server check runs
            // only when fetchConnectionStatus returns exactly that text.
            if (internetStatus.equals(mActivity.getString(R.string.LblText_InternetPassed))) {
                SyncApi synObj = new SyncApi(mActivity, AppHelper.webServiceUrl);
                String dTimeStatus = synObj.validateDeviceTime();
                if (dTimeStatus.equals(String.valueOf(99))) {
                    mActivity.runOnUiThread(new BackgroundTask9(mActivity, 3));
                    blnTimeStatus = false;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("validateDeviceTime", e, "CommonMethodsV2");
        }
        return blnTimeStatus;
    }
    //endregion

    public static void shareLogFile(Context mContext, String fileNameToSend, String LogFileDir) {
        try{
            // getUriForFile throws if the file lies outside the paths configured for the provider
            // authority; that error is logged and nothing is shared. The intent is started
            // directly, with no chooser.
            Uri uri = FileProvider.getUriForFile(mContext, "com.evdenor.xnappsales.provider", new File(LogFileDir, fileNameToSend));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("application/zip");
            mContext.startActivity(shareIntent);
        }catch(Exception ex){
            ViewUtils2.logErrorWithSimpleName(mContext, "mShareLogs", ex);
        }
    }

    //region "Filters"
    public static void displaySelectedFilters(Context mContext, LinearLayout mFilterLayout, ArrayList<FilterResponse> mListSelectedFilters, TextView mTvFilterAllCode) {
        try {
            FilterResponse mFilterResponse;
            // With a non-empty list the filter bar replaces the "all" label; otherwise the label
            // is shown and the bar is emptied.
            if (mListSelectedFilters.size() > 0) {
                mTvFilterAllCode.setVisibility(View.GONE);
                mFilterLayout.setVisibility(View.VISIBLE);
                // Old chips are cleared before rebuilding. The sort below reorders the caller's
                // list in place, using FilterResponse's natural ordering.
                mFilterLayout.removeAllViews();

                //region "Sort and Display the selected filters"
                Collections.sort(mListSelectedFilters);

                // Only one row layout is ever made. It is inflated for the first displayable
                // filter and every later chip goes into it, so mFilterLayout ends with at most one
                // child.
                LinearLayout mListFiltersInRow = null;
                mFilterLayout.setHorizontalGravity(Gravity.LEFT);

                for (FilterResponse response : mListSelectedFilters) {
                    // Codes equal to the All, IQAll or MultiSelected strings, or empty codes, are
                    // placeholders and get no chip.
                    mFilterResponse = response;

                    //region "Exclude Transaction Filter codes"
                    if (!mFilterResponse.code.equals(mContext.getString(R.string.Msg_All)) && !mFilterResponse.code.equals(mContext.getString(R.string.Msg_IQAll)) && !mFilterResponse.code.equals(mContext.getString(R.string.Msg_MultiSelected)) &&
                            !mFilterResponse.code.isEmpty()) {
                        //region "linear layout for each row"
                        if (mListFiltersInRow == null) {
                            mListFiltersInRow = (LinearLayout) View.inflate(mContext, R.layout.filter_row_layout_v2, null);
                            mFilterLayout.addView(mListFiltersInRow);
                        }
                        //endregion

                        //region "linear layout for each tag"
                        LinearLayout filters = (LinearLayout) View.inflate(mContext, R.layout.filter_grid_main_display, null);
                        Button tvSelectedFilterGrid = (Button) filters.findViewById(R.id.tvSelectedFilter);
                        LinearLayout linSelectedFilter = (LinearLayout) filters.findViewById(R.id.linSelectedFilter);
                        // The button only shows text. Clicks go to the surrounding
                        // linSelectedFilter, whose tag carries the FilterResponse that
                        // ClickActionListener3 in mode 2 handles.
                        tvSelectedFilterGrid.setClickable(false);
                        linSelectedFilter.findFocus();
                        // The background is wrapped and mutated before tinting so the primary
                        // colour applies to this chip's drawable rather than to state shared with
                        // other views.
                        TintUtils.applyTint(DrawableHelper.wrap(linSelectedFilter.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

                        ImageView imgFilter = (ImageView) filters.findViewById(R.id.imgFilter);
                        Drawable drawable = imgFilter.getDrawable();
                        // The icon drawable is mutated for the same reason before its colour
                        // filter is set.
                        drawable.mutate();
                        drawable.setColorFilter(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null), PorterDuff.Mode.SRC_ATOP);

                        tvSelectedFilterGrid.setText(mFilterResponse.code.trim());
                        linSelectedFilter.setTag(mFilterResponse);
                        linSelectedFilter.setOnClickListener(new ClickActionListener3(mContext, 2));
                        mListFiltersInRow.addView(filters);
                        //endregion
                    }
                    //endregion
                }
                //endregion

                if (mFilterLayout.getChildCount() == 0) {
                    // Reached when every filter was a placeholder: no row was added, so the method
                    // falls back to the "all" label, as for an empty list.
                    mTvFilterAllCode.setVisibility(View.VISIBLE);
                    mFilterLayout.setVisibility(View.GONE);
                    mFilterLayout.removeAllViews();
                }
            } else {
                mTvFilterAllCode.setVisibility(View.VISIBLE);
                mFilterLayout.setVisibility(View.GONE);
                mFilterLayout.removeAllViews();
            }

        } catch (Exception ignored) {
        }
    }
    //endregion

    //region "Stock"
    public static String calculateStockTotalQty(ArrayList<String> tmpStockQty2) {
        // Each entry is a separator-joined list of quantities. Entries are right-aligned by
        // padding zeros on the left up to the longest entry's length, then summed column by
        // column. If the separator is "/", inputs "1/2/3" and "4/5" become 1,2,3 and 0,4,5, giving
        // "1/6/8". An empty list returns "".
        String stockQty = "";
        try {
            ArrayList<String[]> datas = new ArrayList<>();

            int maxQty = 0;

            //region "loop to find the max pathvalues (sizes)"
            for (int h = 0; h < tmpStockQty2.size(); h++) {
                // The separator is wrapped in a regex character class, so a single metacharacter
                // such as "." or "|" splits literally. A multi-character separator would instead
                // split on any one of its characters.
                String[] parts = tmpStockQty2.get(h).split("[" + LocationSettings.getPathSeparator() + "]");
                if (parts.length > maxQty)
                    maxQty = parts.length;
            }
            //endregion

            //region "Column wise Values"

            for (int k = 0; k < tmpStockQty2.size(); k++) {
                int fill = 0;
                String[] parts = tmpStockQty2.get(k).split("[" + LocationSettings.getPathSeparator() + "]");
                String[] fills = new String[maxQty];
                if (parts.length < maxQty) {
                    for (int m = 0; m < maxQty - parts.length; m++) {
                        fills[fill] = "0";
                        fill++;
                    }
                }
                for (String part : parts) {
                    fills[fill] = part;
                    fill++;
                }
                datas.add(fills);
            }

            //endregion

            //region "Calculate and add the row values"

            for (int i = 0; i < maxQty; i++) {
                int totalQty = 0;
                for (int j = 0; j < datas.size(); j++) {
                    // Cells are summed as ints through AppUtils.toInt. Any exception is logged,
                    // and the method returns the text built so far, which is "" before the first
                    // column.
                    totalQty += AppUtils.toInt(datas.get(j)[i]);
                }
                if (i == 0) {
                    stockQty = String.valueOf(totalQty);
                } else {
                    stockQty = stockQty + LocationSettings.getPathSeparator() + totalQty;
                }
            }
            //endregion

        } catch (Exception e) {
            AppHelper.logException("calculateStockTotalQty", e, "CommonMethodsV2");
        }
        return stockQty;
    }
    //endregion

    // Upper-cases the first letter of each whitespace-separated word and lower-cases the rest
    public static String capitalizeWords(String text) {
        if (text == null) {
            // A null input gives an empty string rather than null.
            return "";
        }
        char[] chars = text.toCharArray();
        boolean capitalizeNext = true;
        for (int i = 0; i < chars.length; i++) {
            if (Character.isLetter(chars[i])) {
                if (capitalizeNext) {
                    chars[i] = Character.toUpperCase(chars[i]);
                } else {
                    chars[i] = Character.toLowerCase(chars[i]);
                }
                capitalizeNext = false;
            } else {
                // Only whitespace re-arms capitalization; digits and punctuation disarm it. So
                // "o'neil" becomes "O'neil" and "3rd" stays "3rd".
                capitalizeNext = Character.isWhitespace(chars[i]);
            }
        }
        return new String(chars);
    }

    public static String amountToWordsTurkish(double totalAmount) {
        String result = null;
        try {
            // The amount is truncated, then split at '.' into the whole part and the kuruş part.
            // If the text has no '.', substring throws and the method returns null.
            String amountText = AppUtils.truncateToDefaultDecimals(totalAmount);
            String natural = amountText.substring(0, amountText.indexOf('.'));
            String decimal = amountText.substring(amountText.indexOf('.') + 1);

            // result is non-null from here on, so a later exception returns the partial text
            // instead of null.
            result = "yalniz ";
            // ones holds the word for each ones digit and tens for each tens digit. Index 0 of both
            // is empty, so zero digits add nothing.
            String[] ones = new String[]{"", "bir ", "iki ", "üç ", "dört ", "bes ", "alti ", "yedi ", "sekiz ", "dokuz "};
            String[] tens = new String[]{"", "on ", "yirmi ", "otuz ", "kirk ", "elli ", "altmis ", "yetmis ", "seksen ", "doksan "};
            String[] scales = new String[]{"katrilyon ", "trilyon ", "milyar ", "milyon ", "bin ", ""};
            // Pads the whole part to 18 digits, which is six groups matching the six scale words
            // in scales. For example, 1234 becomes "000000000000001234".
            DecimalFormat df3 = new DecimalFormat("000000000000000000");
            amountText = df3.format((Double.parseDouble(natural)));
            int digit, groupStart = 0;
            // Each pass reads one three-digit group: hundreds, tens and ones.
            while (groupStart < 18) {
                String groupWords = "";
                if (!amountText.substring(groupStart, groupStart + 1).equalsIgnoreCase("0")) {
                    groupWords = ones[Integer.parseInt(amountText.substring(groupStart, groupStart + 1))] + "yüz ";
                }
                // Turkish says "yüz" rather than "bir yüz" for one hundred, so a leading 1 in the
                // hundreds place drops "bir ".
                if (groupWords.equalsIgnoreCase("bir yüz ")) {
                    groupWords = "yüz ";
                }
                digit = Integer.parseInt(amountText.substring(groupStart + 1, groupStart + 2));
                groupWords += tens[digit];
                digit = Integer.parseInt(amountText.substring(groupStart + 2, groupStart + 3));
                groupWords += ones[digit];
                if (!groupWords.isEmpty()) {
                    // A scale word is added only to a non-zero group, and groupStart / 3 picks it. For
                    // 1234, the groups "001" and "234" give "bin " and "iki yüz otuz dört ".
                    groupWords = groupWords + scales[groupStart / 3];
                }
                // Likewise one thousand is "bin", not "bir bin". This matches only a thousands
                // group of exactly 001, because any other digits make the text longer; "bir milyon
                // " and the larger scales keep their "bir ".
                if (groupWords.equalsIgnoreCase("bir bin ")) {
                    groupWords = "bin ";
                }
                result = result + groupWords;
                groupStart = groupStart + 3;
            }
            // result already holds "yalniz " here, so " tl " is always appended. A zero whole part
            // therefore gives "yalniz  tl ".
            if (!result.isEmpty()) {
                result += " tl ";
            }
            // currentLen marks where the kuruş words would start, so the check below can tell
            // whether any were added.
            int currentLen = result.length();
            //region " Decimal "
            if (decimal.length() > 0) {
                // The first decimal digit is read as tens of kuruş and the second as ones; a zero
                // digit adds nothing.
                if (!decimal.substring(0, 1).equalsIgnoreCase("0")) {
                    digit = Integer.parseInt(decimal.substring(0, 1));
                    result = result + tens[digit];
                }
                if (decimal.length() > 1) {
                    if (!decimal.substring(1, 2).equalsIgnoreCase("0")) {
                        digit = Integer.parseInt(decimal.substring(1, 2));
                        result = result + ones[digit];
                    }
                }
            }
            // If amountText is "1234.50", the result is "yalniz bin iki yüz otuz dört  tl elli
            // kr.". For "5.00" no kuruş words are added, giving "yalniz bes  tl sifir kr.".
            if (result.length() > currentLen) {
                result += " kr.";
            } else {
                result += "sifir kr.";
            }
            //endregion
        } catch (Exception ex) {
            AppHelper.logException("numbersToWordsTR", ex, "CommonMethods");
        }
        return result;
    }

    public static String convertNumberToWords(Context context, String localeLang, double amount) {
        // The current app language is saved so the finally block can restore it whether conversion
        // returns or throws. The locale is switched only when localeLang differs, ignoring case,
        // but it is restored in every case.
        String currentLang = AppHelper.language;
        try {
            if (!currentLang.equalsIgnoreCase(localeLang)) {
                AppUtils.setLocale(context, localeLang);
            }

            // Region "UMP_TH" joins the words without spaces; every other region spaces them.
            if (LocationSettings.regionCode.equals("UMP_TH")) {
                return new AmountInWords(context).toWordsThai(amount);
            } else {
                return new AmountInWords(context).toWords(amount, true);
            }

        } catch (Exception e) {
            AppHelper.logException("getNumbersToWordsInLocal", e, "CommonMethodsV2");
        } finally {
            AppUtils.setLocale(context, currentLang);
        }
        // Reached only after an exception, so callers get null on failure.
        return null;
    }

    public static String getCentsRoundValue(double rate) {
        // Rounds to the nearest 0.05 by scaling by 20, adding a half and truncating. 2.37 gives
        // 47.9, then 47, then 2.35; 2.38 gives 48.1, then 48, then 2.40. The long cast truncates
        // toward zero, so negative rates move toward zero: -2.38 gives -47.1, then -47, then
        // -2.35. The result is formatted in the location's locale language.
        double rateUpTo2 = (long) (rate * 20 + .5) / 20.0;
        String rate_ = null;
        try {
            rate_ = AppUtils.formatDecimal(rateUpTo2, new Locale(LocationSettings.localeLanguage));
        } catch (Exception e) {
            AppHelper.logException("getCentsRoundValue", e, "CommonMethodsV2");
        }
        return rate_;
    }

    public static String generateBase64QRCodeString(String name, double totalAmt, double totalTax) {
        String base64Data = null;
        try{
            // Five TLV fields, tags 01 to 05, are joined as a hex string, then turned into bytes
            // and Base64-encoded. The fixed seller text is 23 characters and the tax id 15,
            // matching their length arguments.
            String hexData = encodeTlvField(23, "01", "Sample Goods Enterprise");
            String taxAuthId="000000000000000";
            hexData = hexData + encodeTlvField(15, "02", taxAuthId);
            // The name's length is counted in UTF-8 bytes, the same encoding encodeTlvField uses
            // for the value, so non-ASCII names get the right byte count.
            hexData = hexData + encodeTlvField(name.getBytes(StandardCharsets.UTF_8).length, "03", name);
            // Amounts are written with Double.toString: 115.0 becomes "115.0", 5 bytes, and values
            // from 10^7 up use exponent form such as "1.0E7". This text is ASCII, so its character
            // count equals its byte count.
            hexData = hexData + encodeTlvField(String.valueOf(totalAmt).length(), "04", String.valueOf(totalAmt));
            hexData = hexData + encodeTlvField(String.valueOf(totalTax).length(), "05", String.valueOf(totalTax));
            int len = hexData.length();

            byte[] byteArray = new byte[len / 2];
            // Each pair of hex digits becomes one byte, high nibble first. This relies on every
            // length being under 256, so each length field is two hex digits and the string has an
            // even length.
            for (int i = 0; i < len; i += 2) {
                byteArray[i / 2] = (byte) ((Character.digit(hexData.charAt(i), 16) << 4)
                        + Character.digit(hexData.charAt(i+1), 16));
            }

            // Base64.DEFAULT inserts line breaks every 76 characters and adds a trailing newline.
            base64Data = new String(Base64.encode(byteArray, Base64.DEFAULT));
        } catch (Exception e) {
            AppHelper.logException("generateBase64QRCodeString", e, "CommonMethodsV2");
        }
        return base64Data;
    }

    //region "Header Title"
    public static void applyToolbarFont(Toolbar toolbar) {
        try {
            // Toolbar's private mTitleTextView field is read by reflection. If the field is not
            // found, the error is caught and logged; if the view is still null, nothing changes.
            Field f = Toolbar.class.getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView toolbarTextView = (TextView) f.get(toolbar);
            if (toolbarTextView != null) {
                toolbarTextView.setTypeface(Typeface.MONOSPACE);
            }
        } catch (Exception e) {
            AppHelper.logException("toolbarCustomFont", e, AppConstants.LOG_TAG);
        }
    }
    //endregion

    //region "Menu Animation"
    public static void flipViews(final View front, final View back, int rowCountIndex, int menuCode, CustomerSelectionAdapter mAdapter, boolean isSKU) {
        // A large camera distance, density times 8000, keeps the Y rotation from showing strong
        // perspective distortion.
        float scale = front.getResources().getDisplayMetrics().density * 8000;
        front.setCameraDistance(scale);
        back.setCameraDistance(scale);

        AnimatorSet flipOutAnim = new AnimatorSet();
        ObjectAnimator front_anim = ObjectAnimator.ofFloat(front, "rotationY", 0.0F, -90.0F);
        front_anim.setDuration(300L);
        front_anim.setInterpolator(new AccelerateInterpolator());

        // The listener is attached only to the front animation, so its callbacks cover the first
        // 300 ms half, not the back half.
        front_anim.addListener(new ALAnimatorListener(menuCode, mAdapter, rowCountIndex, isSKU));

        ObjectAnimator back_anim = ObjectAnimator.ofFloat(back, "rotationY", 90.0F, 0.0F);
        back_anim.setDuration(300L);
        back_anim.setInterpolator(new DecelerateInterpolator());

        // Until back_anim starts after the front half, back keeps this 0 rotation; the animator
        // sets it to 90 only when it begins.
        back.setRotationY(0);

        // The whole run takes 600 ms: the front turns from 0 to -90 degrees while accelerating,
        // then the back turns from 90 to 0 while decelerating.
        flipOutAnim.playSequentially(front_anim, back_anim);
        flipOutAnim.start();
    }
    //endregion

    //region "HierarchyStartsWith"
    public static String findMatchingPrefix(String value, ArrayList<String> moduleHierarchy) {
        // Returns the first prefix in list order that value starts with, or null. With overlapping
        // prefixes such as "A" and "AB", list order decides the result, and an empty string in the
        // list matches any value. A null list, or a null value with a non-empty list, throws
        // inside the try and also gives null.
        String startsWithText = null;
        try {
            for (String hierarchyCode : moduleHierarchy) {
                if (value.startsWith(hierarchyCode)) {
                    startsWithText = hierarchyCode;
                    break;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("hierarchyStartsWith", e, AppConstants.LOG_TAG);
        }
        return startsWithText;
    }

    public static boolean startsWithAny(String value, List<String> moduleHierarchy) {
        // Uses the same scan as findMatchingPrefix but only reports whether some prefix matched.
        // An empty list gives false, and a failure is logged and gives false.
        boolean isModuleMatched = false;
        try {
            for (String hierarchyCode : moduleHierarchy) {
                if (value.startsWith(hierarchyCode)) {
                    isModuleMatched = true;
                    break;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("isStartsWith", e, AppConstants.LOG_TAG);
        }
        return isModuleMatched;
    }
    //endregion

    //region "Set Views Background"
    public static void applyPrimaryBackgroundColor(View viewObj) {
        try {
            // Uses the same tint as the filter chips. The background is wrapped and mutated first
            // so the colour stays on this view's drawable.
            TintUtils.applyTint(DrawableHelper.wrap(viewObj.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception ex) {
            AppHelper.logException("setBackGroundColor", ex, AppConstants.LOG_TAG);
        }
    }

	public static void startPendingBroadcast(Context mContext, Intent intent) {
        try {
            PendingIntent pendingPrinterIntent;
            // From Android 12 (S) a PendingIntent must declare its mutability, so IMMUTABLE is
            // combined with UPDATE_CURRENT; older versions cancel any existing match instead.
            // Request code 1 is fixed, so equivalent intents reuse or replace the same
            // PendingIntent.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                pendingPrinterIntent = PendingIntent.getBroadcast(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            } else {
                pendingPrinterIntent = PendingIntent.getBroadcast(mContext, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            // send() delivers the broadcast at once; the PendingIntent is not kept.
            pendingPrinterIntent.send();
        } catch (Exception ex) {
            AppHelper.logException("startPendingBroadcast", ex, "CommonMethodsV2");
        }
    }

    public static void startPendingIntent(Activity activity, Intent intent, int reqCode) {
        try {
            PendingIntent pendingPrinterIntent;
            // Below Android 7.0 (N) the activity is started directly. A reqCode of 0 means no
            // result is wanted; any other value is passed to startActivityForResult.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {

                //region "Android 6.0"
                if (reqCode != 0) {
                    activity.startActivityForResult(intent, reqCode);
                } else {
                    activity.startActivity(intent);
                }
                //endregion

            } else {

                //region "Android 7.0+"
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    pendingPrinterIntent = PendingIntent.getActivity(activity, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                } else {
                    pendingPrinterIntent = PendingIntent.getActivity(activity, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                }
                //endregion

                if (reqCode != 0) {
                    // With a request code, the launch goes through the PendingIntent's
                    // IntentSender, so the result comes back to this activity under reqCode.
                    // Without one, the PendingIntent is simply sent.
                    activity.startIntentSenderForResult(pendingPrinterIntent.getIntentSender(), reqCode, null, 0, 0, 0);
                } else {
                    pendingPrinterIntent.send();
                }
            }

        } catch (Exception ex) {
            AppHelper.logException("startPendingIntent", ex, "CommonMethodsV2");
        }
    }

    public static void setBackgroundColorRes(Context mContext, TextView view, int resourceId) {
        try {
            // Recolours the existing background in place for the three drawable types handled. Any
            // other background type, or no background, is left unchanged.
            Drawable backgroundGradient = view.getBackground();
            if (backgroundGradient instanceof ShapeDrawable) {
                ((ShapeDrawable) backgroundGradient).getPaint().setColor(mContext.getResources().getColor(resourceId));
            } else if (backgroundGradient instanceof GradientDrawable) {
                ((GradientDrawable) backgroundGradient).setColor(mContext.getResources().getColor(resourceId));
            } else if (backgroundGradient instanceof ColorDrawable) {
                ((ColorDrawable) backgroundGradient).setColor(mContext.getResources().getColor(resourceId));
            }
        } catch (Exception e) {
            AppHelper.logException("setViewBackgroud", e, "CommonMethodsV2");
        }
    }
    //endregion

    //region "Vertical Swipe"
    public static void resetSwipeLayouts(LinearLayout frontLayout, LinearLayout backLayout, boolean isSwipe,
                                         boolean otherContent, LinearLayout updateLayout, LinearLayout favouriteLayout,
                                         LinearLayout commentPhotoLayout, boolean isVanSales, int updateIntent) {
        try {
            // Both layouts must sit in a RelativeLayout, because their params are cast to
            // RelativeLayout.LayoutParams. A different parent throws, and the error is only
            // logged.
            RelativeLayout.LayoutParams front_rp = (RelativeLayout.LayoutParams) frontLayout.getLayoutParams();
            RelativeLayout.LayoutParams back_rp = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
            // isSwipe shows the back face; otherwise the front returns and the back hides. Margins
            // are zeroed in both directions, so any margin set elsewhere is cleared.
            if (isSwipe) {
                //region "Hide the Front Layout and Show the Back Layout"
                front_rp.setMargins(0, 0, 0, 0);
                frontLayout.setLayoutParams(front_rp);
                frontLayout.setVisibility(View.GONE);

                backLayout.setVisibility(View.VISIBLE);
                back_rp.setMargins(0, 0, 0, 0);
                backLayout.setLayoutParams(back_rp);
                //endregion

                if (favouriteLayout != null)
                    favouriteLayout.setVisibility(View.GONE);

                // Van sales or an updateIntent of 1 hide the update and comment-photo panels on
                // the back face; otherwise they are shown. Null panels are skipped, and the
                // favourite layout is always hidden in this branch. In the front branch these
                // optional panels keep whatever visibility they had.
                if ((isVanSales) || (updateIntent == 1)) {
                    //region "Hide the update and comment layouts"
                    if (updateLayout != null)
                        updateLayout.setVisibility(View.GONE);
                    if (commentPhotoLayout != null)
                        commentPhotoLayout.setVisibility(View.GONE);
                    //endregion
                } else {
                    //region "Show the update and comment layouts"
                    if (updateLayout != null)
                        updateLayout.setVisibility(View.VISIBLE);
                    if (commentPhotoLayout != null)
                        commentPhotoLayout.setVisibility(View.VISIBLE);
                    //endregion
                }
            } else {
                //region "Hide the Back layout and Show the Front layout"
                front_rp.setMargins(0, 0, 0, 0);
                frontLayout.setLayoutParams(front_rp);
                frontLayout.setVisibility(View.VISIBLE);

                back_rp.setMargins(0, 0, 0, 0);
                backLayout.setLayoutParams(back_rp);
                backLayout.setVisibility(View.GONE);
                //endregion
            }
        } catch (Exception e) {
            AppHelper.logException("resetVerticalSwipe", e, "CommonMethodsV2");
        }
    }

    public static boolean verticalSwipe(CustomKeypadV2 mKeypad, boolean refreshLayout, float y) {
        try {
            // Always raises a NullPointerException, which is logged below
            throw null;
        } catch (Exception e) {
            AppHelper.logException("verticalSwipe", e, "CommonMethodsV2");
        }
        return refreshLayout;
    }
    //endregion

    //region "Permission Granted"
    public static boolean requestMissingPermissions(Activity activity, String[] permissionss, int mMsgresId) {
        // Returns true when nothing needs requesting, including below Marshmallow, where runtime
        // permissions do not apply. Otherwise it requests the missing ones with mMsgresId as the
        // request code and returns false, so the caller gets the outcome through the
        // permission-result callback.
        boolean isGranted = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissionsToRequest = new ArrayList<String>();
                for (int i = 0; i < permissionss.length; i++) {
                    if (activity.checkCallingOrSelfPermission(permissionss[i]) != PackageManager.PERMISSION_GRANTED) {

                        //region "Android 12"
                        if (permissionss[i].equalsIgnoreCase(Manifest.permission.BLUETOOTH_CONNECT) || permissionss[i].equalsIgnoreCase(Manifest.permission.BLUETOOTH_SCAN)) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                permissionsToRequest.add(permissionss[i]);
                            }
                        } else {
                            permissionsToRequest.add(permissionss[i]);
                        }
                        //endregion
                    }
                }
                if (permissionsToRequest.size() > 0) {
                    ActivityCompat.requestPermissions(activity, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), mMsgresId);
                    isGranted = false;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("isPermissionGranted", ex, activity.getClass().getName());
            // Any exception is reported as not granted.
            isGranted = false;
        }
        return isGranted;
    }
    //endregion

    public static String encodeTlvField(int length, String tag, String value) {
        // The length is written as lower-case hex padded to two digits: 23 gives "17" and 5 gives
        // "05". Only lengths 0 to 255 fit that form; larger values produce more digits.
        String hexLength = Integer.toHexString(length);
        if (hexLength.length() == 1) {
            hexLength = "0" + hexLength;
        }
        String field = tag + hexLength;

        // The value is hex-encoded from its UTF-8 bytes, two lower-case digits per byte, high
        // nibble first, and a null value is encoded as the text "null". The length argument is not
        // checked against these bytes, so callers must supply the byte count. Tag "04", length 5
        // and value "115.0" give "04053131352e30".
        byte[] bytes = String.valueOf(value).getBytes(StandardCharsets.UTF_8);
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }

        field = StringHelper.newBuilderWith(field).append(new String(hexChars)).toString();
        return field;
    }

    //region "Camera"
    public static Uri captureImageUri(Context context, String tempFileName) {
        Uri captureImageOutputUri = null;
        try {
            AppHelper.writeLogWithLevel(3, "captureImage filename" + tempFileName, context.getClass().getSimpleName(), "TRACE");
            // getExternalFilesDir returns null when external storage is unavailable. The exists()
            // call then throws, the error is logged and null is returned.
            File imageFileDir = context.getExternalFilesDir("/Attendance/");
            if (!imageFileDir.exists()) {
                imageFileDir.mkdirs();
            }

            // The file itself is not created here; only a content URI for it under the provider
            // authority is built.
            captureImageOutputUri = FileProvider.getUriForFile(context, "com.evdenor.xnappsales.provider", new File(imageFileDir.getPath(), tempFileName));

            AppHelper.writeLogWithLevel(3, "captureImage File Uri" + captureImageOutputUri, context.getClass().getSimpleName(), "TRACE");

        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "getCaptureImageOutputUri", e);
        }
        return captureImageOutputUri;
    }
    //endregion

    //region "Receiver"
    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
            // From Android 8.0 (O) registration goes through ReceiverCompat. Earlier versions
            // register with no broadcast permission and a null handler, so the receiver runs on
            // the main thread. There is no try here, so failures reach the caller.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                ReceiverCompat.register(context, receiver, filter);
            } else {
                context.registerReceiver(receiver, filter, null, null);
            }
    }
    //endregion

    //region "Options Menu"
    public static void removeOptionMenuById(int mId, ArrayList<MenuItem2> mListMenuitems) {
        try {
            // Only the first item with a matching id is removed, then the loop stops. Any
            // duplicates stay, and an unknown id leaves the list unchanged.
            for (int i = 0; i < mListMenuitems.size(); i++) {
                if (mListMenuitems.get(i).id == mId) {
                    mListMenuitems.remove(i);
                    break;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("removeOptionMenu", ex, "CommonMethodsV2");
        }
    }
    //endregion
}
