/*
 * Spells an amount in Thai words, using word arrays and labels read from app resources.
 * toWordsThai and toWords round to two decimals and split the plain decimal string at the point.
 * They then spell the baht part and any nonzero satang part with toThaiWords. toThaiWords splits a
 * value into place-value groups from thousand-million down to hundreds, recursing on each group's
 * count, then spells the last two digits from the arrays. useSpace is shared state: each entry
 * point sets it before toThaiWords reads it to choose whether words are joined by spaces.
 */
package app.util5;

import android.content.Context;

import app.error.ViewUtils2;
import app.print.StringHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.io.Serializable;
import java.math.BigDecimal;

public final class AmountInWords {

    public final Serializable onesWords;
    public Object context;
    public Serializable tenthsWords;
    public final Serializable twentiesWords;
    /**
     * Starts true after the Context constructor, so a direct toThaiWords call uses whatever the
     * last entry point or constructor left.
     */
    public boolean useSpace;

    public AmountInWords(Context context) {
        this.useSpace = true;
        this.context = context;
        this.tenthsWords = context.getResources().getStringArray(R.array.tenths);
        this.onesWords = context.getResources().getStringArray(R.array.Ones);
        this.twentiesWords = context.getResources().getStringArray(R.array.TWenties);
    }

    public String toWordsThai(double thaiDouble) {
        // With useSpace false, words inside each number are joined without spaces, yet the baht
        // and satang parts are still separated by one space below.
        this.useSpace = false;
        String thaiBahtWord = "";

        try {
            // For example, 1234.5 prints as "1234.5" and splits into "1234" and "5". A whole value
            // such as 100.0 prints as "100.0", giving a satang part "0" that is skipped below.
            String[] tBahtWord = BigDecimal.valueOf(AppUtils.roundDecimal(thaiDouble, 2)).toPlainString().split("\\.");
            int twl = tBahtWord.length;

            if (twl > 0) {
                // A zero baht part spells as empty, so 0.5 gives just the baht label followed by
                // the satang words.
                long thaiBaht = Long.parseLong(tBahtWord[0]);
                thaiBahtWord = toThaiWords(thaiBaht) + ((Context)this.context).getResources().getString(R.string.Rpl_Lbl_Thai_Baht);
            }

            if (tBahtWord.length > 1) {
                // Example: "5" becomes 50 satang, while "05" parses to 5 and has length 2, so it
                // stays 5.
                long thaiSatang = Integer.parseInt(tBahtWord[1]);
                if (thaiSatang != 0) {
                    // A single decimal digit stands for tens of satang
                    return thaiBahtWord + " " + toThaiWords(tBahtWord[1].length() == 1 ? thaiSatang * 10 : thaiSatang) + ((Context)this.context).getResources().getString(R.string.Rpl_Lbl_Thai_satang);
                }
            }

            return thaiBahtWord;

        } catch (Exception e) {
            // Any exception is logged and the baht text built so far is returned, which is empty
            // if the baht part itself failed.
            AppHelper.logException("processNumbertoWordForUMPTH", e, "NumberToWords");
            return thaiBahtWord;
        }
    }

    /**
     * Same as toWordsThai, but spaces between groups and labels depend on useSpaceForBaht,
     * which is also passed to toThaiWords through useSpace.
     */
    public String toWords(double thaiDouble, boolean useSpaceForBaht) {
        this.useSpace = useSpaceForBaht;
        String thaiBahtWord = "";

        try {
            // spaceChar is placed between the number words and each label, as well as between the
            // baht and satang parts.
            String spaceChar = useSpaceForBaht ? " " : "";
            String[] tBahtWord = BigDecimal.valueOf(AppUtils.roundDecimal(thaiDouble, 2)).toPlainString().split("\\.");
            int twl = tBahtWord.length;

            if (twl > 0) {
                long thaiBaht = Long.parseLong(tBahtWord[0]);
                thaiBahtWord = toThaiWords(thaiBaht) + spaceChar + ((Context)this.context).getResources().getString(R.string.Rpl_Lbl_Thai_Baht);
            }

            if (tBahtWord.length > 1) {
                long thaiSatang = Integer.parseInt(tBahtWord[1]);
                if (thaiSatang != 0) {
                    // A single decimal digit stands for tens of satang
                    return thaiBahtWord + spaceChar + toThaiWords(tBahtWord[1].length() == 1 ? thaiSatang * 10 : thaiSatang) + spaceChar + ((Context)this.context).getResources().getString(R.string.Rpl_Lbl_Thai_satang);
                }
            }

            return thaiBahtWord;

        } catch (Exception e) {
            AppHelper.logException("ProcessNumberToWords", e, "NumberToWords");
            return thaiBahtWord;
        }
    }

    public String toThaiWords(long l) {
        // digits keeps the text of the value passed in, before the reductions below, so the final
        // branch can look at its tens digit.
        String digits = String.valueOf(l);
        String spaceChar = this.useSpace ? " " : "";

        // Zero spells as empty, so a group with count zero adds nothing, and an amount of 0 gives
        // only the label.
        if (l == 0) return "";

        String result = "";

        // Billion
        long billion = l / 1_000_000_000;
        // Each lower group takes one decimal digit with its own label, so 1,250,000,000 spells as
        // 1 thousand-million, 2 hundred-million and 5 ten-million. Only this top count can exceed
        // 9, since it recurses on the whole quotient.
        if (billion != 0) result = toThaiWords(billion) + spaceChar + ((Context)this.context).getResources().getString(R.string.Rpl_Lbl_Thousand_Million);

        l %= 1_000_000_000;

        // Hundred Million
        long hundredMillion = l / 100_000_000;
        if (hundredMillion != 0) result = StringHelper.newBuilderWith(result).append(toThaiWords(hundredMillion)).append(spaceChar).append(((Context)this.context).getResources().getString(R.string.Rpl_Lbl_Hundred_Million)).toString();

        l %= 100_000_000;

        // Ten Million
        long tenMillion = l / 10_000_000;
        if (tenMillion != 0) result = StringHelper.newBuilderWith(result).append(toThaiWords(tenMillion)).append(spaceChar).append(((Context)this.context).getResources().getString(R.string.Rpl_Lbl_Ten_Million)).toString();

        l %= 10_000_000;

        // Million
        long million = l / 1_000_000;
        if (million != 0) result = StringHelper.newBuilderWith(result).append(toThaiWords(million)).append(spaceChar).append(((Context)this.context).getResources().getString(R.string.Rpl_Lbl_Million)).toString();

        l %= 1_000_000;

        // Hundred Thousand
        long hundredThousand = l / 100_000;
        if (hundredThousand != 0) result = StringHelper.newBuilderWith(result).append(toThaiWords(hundredThousand)).append(spaceChar).append(((Context)this.context).getResources().getString(R.string.Rpl_Lbl_Hundred_Thousand)).toString();

        l %= 100_000;

        // Ten Thousand
        long tenThousand = l / 10_000;
        if (tenThousand != 0) result = StringHelper.newBuilderWith(result).append(toThaiWords(tenThousand)).append(spaceChar).append(((Context)this.context).getResources().getString(R.string.Rpl_Lbl_Ten_Thousand)).toString();

        l %= 10_000;

        // Thousand
        long thousand = l / 1_000;
        if (thousand != 0) result = StringHelper.newBuilderWith(result).append(toThaiWords(thousand)).append(spaceChar).append(((Context)this.context).getResources().getString(R.string.Rpl_Lbl_Thousand)).toString();

        l %= 1_000;

        // Hundred
        long hundred = l / 100;
        if (hundred != 0) result = StringHelper.newBuilderWith(result).append(toThaiWords(hundred)).append(spaceChar).append(((Context)this.context).getResources().getString(R.string.Rpl_Lbl_Hundred)).toString();

        l %= 100;

        // Last two digits
        if (l > 10 && l < 20) {
            // For numbers 11-19, use the "twenties" array directly
            int index = (int) (l - 11); // Adjust index for 11-19
            // For example, 15 gives index 4, the fifth entry of the twenties array; 10 and 20 do
            // not take this branch.
            result = StringHelper.newBuilderOfTwo(result, spaceChar).append(((String[]) this.twentiesWords)[index]).toString();
        } else {
            // Otherwise use "tenthsWords" for the tens digit and "onesWords" for the units digit
            long tenths = l / 10;
            if (tenths != 0) {
                // The tens digit indexes the tenths array from zero, so 10 uses entry 0 and 90
                // uses entry 8.
                result = StringHelper.newBuilderOfTwo(result, spaceChar).append(((String[]) this.tenthsWords)[(int) (tenths - 1)]).toString();
            }

            long ones = l % 10;
            if (ones != 0) {
                // A final 1 after a nonzero tens digit, as in 21, gets the fixed suffix word.
                // After a zero tens digit, as in 101, or when the value is just 1, it takes the
                // ones array entry.
                if (ones == 1 && digits.length() > 1) {
                    if (digits.charAt(digits.length() - 2) == '0') {
                        result = StringHelper.newBuilderOfTwo(result, spaceChar).append(((String[]) this.onesWords)[(int) (ones - 1)]).toString();
                    } else {
                        result = ViewUtils2.concatThree(result, spaceChar, "เอ็ด");
                    }
                } else {
                    result = StringHelper.newBuilderOfTwo(result, spaceChar).append(((String[]) this.onesWords)[(int) (ones - 1)]).toString();
                }
            }
        }

        return result;
    }

    // Default instance: unknown connection type and empty values
    public AmountInWords() {
        this.tenthsWords = ConnectionType.Unknown;
        this.onesWords = "";
        this.twentiesWords = "";
        this.context = "";
        this.useSpace = false;
    }
}
