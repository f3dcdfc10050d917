/*
 * Builds typefaces from font data, picks the closest font to a requested style, builds an emoji
 * font configuration from a system provider, and lays out the 80-column load request printout.
 * Subclasses supply the two abstract typeface factories, and findBestMatch and the two temp-file
 * loaders are shared building blocks for them. The load request text reads its header values from
 * static fields in RtDocumentPrinter, RouteSettings, SalesmanRepository and VehicleOilPrompt, so
 * those must be filled before it runs. The font code and the text builder share no state.
 */
package app.print;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.VehicleOilPrompt;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import app.print.r0_2;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses implement the two abstract factories; findBestMatch reads its style int with bit
 * value 1 as bold and 2 as italic, the same values as Typeface.BOLD and Typeface.ITALIC.
 */
public abstract class AmountFormat {

    public abstract Typeface createFromFontFamily(Context context, androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry familyEntry, Resources resources, int i);

    public abstract Typeface createFromFontInfo(Context context, androidx.core.provider.FontsContractCompat.FontInfo[] fonts, int i);

    public AmountFormat() {
        new ConcurrentHashMap();
    }

    public AmountFormat(int i) {
    }

    // Picks the font whose weight and italic flag are closest to the requested style.
    public androidx.core.provider.FontsContractCompat.FontInfo findBestMatch(androidx.core.provider.FontsContractCompat.FontInfo[] fonts, int i) {
        // Bold targets weight 700; any style without bit 1 targets the regular weight 400.
        int targetWeight = (i & 1) == 0 ? 400 : 700;
        boolean italic = (i & 2) != 0;
        int bestScore = Integer.MAX_VALUE;
        androidx.core.provider.FontsContractCompat.FontInfo best = null;
        for (androidx.core.provider.FontsContractCompat.FontInfo font : fonts) {
            // Weight distance counts double and an italic mismatch adds one, so weight dominates:
            // for style 3 (bold italic), a 700 upright font scores 1, a 700 italic scores 0 and a
            // 600 italic scores 200.
            int score = (Math.abs(font.getWeight() - targetWeight) * 2) + (font.isItalic() == italic ? 0 : 1);
            // The strict comparison keeps the earlier font on a tie, so array order decides
            // between equal scores.
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        // An empty array leaves best as null.
        return best;
    }

    /**
     * Returns null when no matching provider exists or the package lookup fails, so callers must
     * handle a null config.
     */
    public static androidx.emoji2.text.n_2 createEmojiConfig(Context context) {
        // Android 9 (API 28) and later get the c_2 helper and older devices a plain x0_2; either
        // is used only through j below.
        b5.x0_2 helper = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? new androidx.emoji2.text.c_2() : new b5.x0_2();
        PackageManager packageManager = context.getPackageManager();
        // A null package manager throws NullPointerException with this message rather than failing
        // later in the query.
        androidx.core.util.Preconditions.checkNotNull(packageManager, "Package manager required to locate emoji font provider");
        androidx.core.provider.FontRequest lazyInit = null;
        ProviderInfo emojiProvider = null;

        // Use the first emoji font provider that belongs to a system application
        for (ResolveInfo resolveInfo : packageManager.queryIntentContentProviders(
                new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            ProviderInfo providerInfo = resolveInfo.providerInfo;
            // Entries without providerInfo or applicationInfo are skipped; the masked test works
            // because FLAG_SYSTEM is the lowest bit, so the result is 1 exactly when it is set.
            if (providerInfo != null && providerInfo.applicationInfo != null &&
                    (providerInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                emojiProvider = providerInfo;
                break;
            }
        }

        if (emojiProvider != null) {
            try {
                String emojiQueryFamily = emojiProvider.authority;
                String emojiQueryPackage = emojiProvider.packageName;
                // The NameNotFoundException caught below comes from this lookup of the provider's
                // package, and nothing is built in that case.
                Signature[] packageSignatures = helper.j(packageManager, emojiQueryPackage);
                ArrayList certificates = new ArrayList();
                // Every signature of the package becomes one byte array, and together they form
                // one certificate set.
                for (Signature signature : packageSignatures) {
                    certificates.add(signature.toByteArray());
                }

                // Authority and package name identify the provider, the fixed query names the
                // font, and the outer list holds exactly one certificate set.
                lazyInit = new androidx.core.provider.FontRequest(
                        emojiQueryFamily,
                        emojiQueryPackage,
                        "emojicompat-emoji-font",
                        Collections.singletonList(certificates)
                );
            } catch (PackageManager.NameNotFoundException e) {
                // The failure is logged and swallowed, leaving lazyInit null.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }

        return lazyInit != null
                ? new androidx.emoji2.text.n_2(new androidx.emoji2.text.m_2(context, lazyInit))
                : null;
    }

    /**
     * Header rows are an 11-wide label, a 2-wide colon and a 67-wide value, and item rows are
     * 10+1+39+1+5+1+5+1+7+1+9, so every line is 80 characters.
     */
    public static String buildLoadRequestDetails(ArrayList<StockItem> arrayList) {
        StringBuilder sb = new StringBuilder("\r\n");
        StringBuilder mLoadRequestBody = new StringBuilder("LOAD REQUEST\r\n");
        double totalValue = 0.0d;
        try {
            // Prefix and number are joined by a dash, so prefix LR with number 12 prints as LR-12.
            String mLoadRequestPrefix = RtDocumentPrinter.inventoryPrefix;
            int mLoadRequestNumber = RtDocumentPrinter.inventoryNumber;
            mLoadRequestBody.append(AppUtils.replicateString(80, "-"));
            mLoadRequestBody.append("\r\n");
            mLoadRequestBody.append(AppUtils.padString("Document  ", 11, 'R'));
            mLoadRequestBody.append(AppUtils.padString(":", 2, 'R'));
            mLoadRequestBody.append(mLoadRequestPrefix);
            mLoadRequestBody.append("-");
            mLoadRequestBody.append(mLoadRequestNumber);
            mLoadRequestBody.append("\r\n");
            mLoadRequestBody.append(AppUtils.padString("Print Date", 11, 'R'));
            mLoadRequestBody.append(AppUtils.padString(":", 2, 'R'));
            mLoadRequestBody.append(AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"));
            mLoadRequestBody.append("\r\n");
            mLoadRequestBody.append(AppUtils.padString("Route     ", 11, 'R'));
            mLoadRequestBody.append(AppUtils.padString(":", 2, 'R'));
            mLoadRequestBody.append(AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R'));
            mLoadRequestBody.append("\r\n");
            mLoadRequestBody.append(AppUtils.padString("Salesman  ", 11, 'R'));
            mLoadRequestBody.append(AppUtils.padString(":", 2, 'R'));
            mLoadRequestBody.append(AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R'));
            mLoadRequestBody.append("\r\n");
            mLoadRequestBody.append(AppUtils.padString("Van Code  ", 11, 'R'));
            mLoadRequestBody.append(AppUtils.padString(":", 2, 'R'));
            mLoadRequestBody.append(AppUtils.padString(VehicleOilPrompt.vehicleNumber + " - " + VehicleOilPrompt.vehicleName, 67, 'R'));
            mLoadRequestBody.append("\r\n");
            // Item and Description are padded with 'R', the UOM, Qty, Price and Amt columns with
            // 'L'; the dash row below repeats the same widths.
            mLoadRequestBody.append(AppUtils.padString("Item", 10, 'R'));
            mLoadRequestBody.append(AppUtils.padString("", 1, 'R'));
            mLoadRequestBody.append(AppUtils.padString("Description", 39, 'R'));
            mLoadRequestBody.append(AppUtils.padString("", 1, 'R'));
            mLoadRequestBody.append(AppUtils.padString("UOM", 5, 'L'));
            mLoadRequestBody.append(AppUtils.padString("", 1, 'R'));
            mLoadRequestBody.append(AppUtils.padString("Qty", 5, 'L'));
            mLoadRequestBody.append(AppUtils.padString("", 1, 'R'));
            mLoadRequestBody.append(AppUtils.padString("Price", 7, 'L'));
            mLoadRequestBody.append(AppUtils.padString("", 1, 'R'));
            mLoadRequestBody.append(AppUtils.padString("Amt", 9, 'L'));
            mLoadRequestBody.append("\r\n");
            mLoadRequestBody.append(AppUtils.replicateString(10, "-"));
            mLoadRequestBody.append(AppUtils.padString("", 1, 'R'));
            mLoadRequestBody.append(AppUtils.replicateString(39, "-"));
            mLoadRequestBody.append(AppUtils.padString("", 1, 'R'));
            mLoadRequestBody.append(AppUtils.replicateString(5, "-"));
            mLoadRequestBody.append(AppUtils.padString("", 1, 'R'));
            mLoadRequestBody.append(AppUtils.replicateString(5, "-"));
            mLoadRequestBody.append(AppUtils.padString("", 1, 'R'));
            mLoadRequestBody.append(AppUtils.replicateString(7, "-"));
            mLoadRequestBody.append(AppUtils.padString("", 1, 'R'));
            mLoadRequestBody.append(AppUtils.replicateString(9, "-"));
            mLoadRequestBody.append("\r\n");

            String mItemCode;
            String mItemDesc;
            String mUomName;
            for (int i = 0; i < arrayList.size(); i++) {
                mItemCode = arrayList.get(i).itemCode;

                mItemDesc = arrayList.get(i).itemDesc;
                mUomName = arrayList.get(i).uomName;
                // Quantity comes from width and unit price from weight.
                double mQuantity = arrayList.get(i).width;

                double mUnitPrice = arrayList.get(i).weight;
                // The amount uses the full quantity, while the Qty column prints it truncated by
                // the int cast: 2.5 at price 4 prints Qty 2 but an amount of 10.
                double amt = mQuantity * mUnitPrice;
                // Rows with zero or negative quantity are neither printed nor added to the total.
                if (mQuantity > 0) {
                    mLoadRequestBody.append(AppUtils.padString(mItemCode, 10, 'R'));
                    mLoadRequestBody.append(AppUtils.padString("", 1, 'R'));
                    mLoadRequestBody.append(AppUtils.padString(mItemDesc, 39, 'R'));
                    mLoadRequestBody.append(AppUtils.padString("", 1, 'R'));
                    mLoadRequestBody.append(AppUtils.padString(mUomName, 5, 'L'));
                    mLoadRequestBody.append(AppUtils.padString("", 1, 'R'));
                    mLoadRequestBody.append(AppUtils.padString(String.valueOf((int) mQuantity), 5, 'L'));
                    mLoadRequestBody.append(AppUtils.padString("", 1, 'R'));
                    mLoadRequestBody.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(mUnitPrice, StartupLoader.version), 7, 'L'));
                    mLoadRequestBody.append(AppUtils.padString("", 1, 'R'));
                    mLoadRequestBody.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(amt, StartupLoader.version), 9, 'L'));
                    mLoadRequestBody.append("\r\n");
                    totalValue += amt;
                }
            }
            // The total block starts after 43 spaces and fills the last 37 columns (28-wide label
            // plus 9-wide value), ending at column 80 like the item rows.
            mLoadRequestBody.append(AppUtils.padString("", 43, 'R'));
            mLoadRequestBody.append(AppUtils.replicateString(37, "-"));
            mLoadRequestBody.append("\r\n");
            mLoadRequestBody.append(AppUtils.padString("", 43, 'R'));
            mLoadRequestBody.append(AppUtils.padString("Total Request Value", 28, 'R'));
            mLoadRequestBody.append(AppUtils.padString(AppUtils.formatDoubleNoGroup(totalValue, StartupLoader.version), 9, 'L'));
            mLoadRequestBody.append("\r\n");
            mLoadRequestBody.append(AppUtils.padString("", 43, 'R'));
            mLoadRequestBody.append(AppUtils.replicateString(37, "="));
            mLoadRequestBody.append("\r\n");
            mLoadRequestBody.append("\r\n");
            mLoadRequestBody.append("\r\n");
            mLoadRequestBody.append(AppUtils.padString("SalesMan:  ", 11, 'R'));

            mLoadRequestBody.append(" ");
            mLoadRequestBody.append(AppUtils.replicateString(25, "_"));

            mLoadRequestBody.append("\r\n\r\n");

            mLoadRequestBody.append(AppUtils.padString("Supervisor:", 11, 'R'));

            mLoadRequestBody.append(" ");
            mLoadRequestBody.append(AppUtils.replicateString(25, "_"));

            mLoadRequestBody.append("\r\n\r\n\r\n\r\n");
            mLoadRequestBody.append(AppUtils.padString(" ", 100, 'R'));
            mLoadRequestBody.append("\r\n\r\n");
        } catch (Exception e) {
            // Whatever was appended before the exception is still returned, so a failure mid-list
            // gives a truncated document rather than an error.
            AppHelper.logException("printLRBody", e, AmountFormat.class.getSimpleName());
        }

        // The leading-newline builder, the body text and the file name LoadRequestDetails.txt go
        // to m0_2.v, whose result is what callers receive.
        return androidx.appcompat.app.m0_2.v(sb, mLoadRequestBody.toString(), "LoadRequestDetails.txt");

    }

    /**
     * Gives null when r0_2.e yields no file, when r0_2.c returns false, or when
     * Typeface.createFromFile throws a RuntimeException.
     */
    public Typeface createTypefaceFromStream(Context context, InputStream inputStream) {
        File tempFontFile = r0_2.e(context);
        if (tempFontFile == null) {
            return null;
        }
        try {
            if (!r0_2.c(inputStream, tempFontFile)) {
                return null;
            }
            return Typeface.createFromFile(tempFontFile.getPath());
        } catch (RuntimeException unused) {
            return null;
        } finally {
            // Once the file exists it is removed on every path, including after a successful load.
            tempFontFile.delete();
        }
    }

    /**
     * Same steps as createTypefaceFromStream, with r0_2.b taking the resources and id in place of
     * the stream.
     */
    public Typeface createTypefaceFromResource(Context context, Resources resources, int resourceId, String path, int style) {
        File tempFontFile = r0_2.e(context);
        if (tempFontFile == null) {
            return null;
        }
        try {
            if (!r0_2.b(tempFontFile, resources, resourceId)) {
                return null;
            }
            return Typeface.createFromFile(tempFontFile.getPath());
        } catch (RuntimeException unused) {
            return null;
        } finally {
            tempFontFile.delete();
        }
    }
}
