/*
 * Robolectric tests of AppSettings, the fiscal printer settings that load reads from a
 * SharedPreferences store and save writes back. Loading an empty store fills in defaults and marks
 * the settings loaded. A save followed by a load into a new instance brings the values back, with
 * a zero cashier index raised to one and spaces around letter separators dropped.
 */
package bluetooth.chat;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The fiscal printer's settings (IncoTex), kept in shared preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FiscalPrinterSettingsTest {

    /**
     * Each test passes its own file name, fresh or saved, so the two tests never share stored
     * values.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void aNewDeviceGetsTheDefaultsAndPaymentNumbersStartAtOne() {
        AppSettings settings = new AppSettings();
        settings.load(prefs("fresh"));
        assertTrue(settings.loaded);
        assertTrue(settings.secureConnection);
        assertEquals(1L, settings.defaultCashierIndex);
        assertEquals("100000", settings.defaultCashierPassword);
        assertEquals(48, settings.namesMaxLength);
        assertArrayEquals(new String[]{"A", "B", "C", "D", "E"}, settings.taxGroupLetters);
        // Payment letters are numbered from 1: with the defaults, 1 gives P and 4 gives D, while 0
        // and 5 fall outside the list and give null.
        assertEquals("P", settings.getPaymentLetter(1));
        assertEquals("D", settings.getPaymentLetter(4));
        assertNull(settings.getPaymentLetter(0));
        assertNull(settings.getPaymentLetter(5));
    }

    @Test
    public void savedSettingsLoadBackAndAZeroCashierIndexIsRaisedToOne() {
        SharedPreferences store = prefs("saved");
        AppSettings settings = new AppSettings();
        settings.load(store);
        settings.codePage = "1251";
        settings.secureConnection = false;
        // Saved as 0, which load raises to 1, as checked below.
        settings.defaultCashierIndex = 0L;
        settings.taxGroupLetters = new String[]{"X", "Y"};
        settings.paymentTypeLetters = new String[]{"K"};
        settings.clientInfoBeforeOpen = true;
        settings.save(store);
        // Tax group letters are stored joined by commas with no spaces.
        assertEquals("X,Y", store.getString(AppSettings.KEY_TAX_GROUP_LETTERS, null));

        // Overwrites the saved payment letters with spaces around the comma; load trims them, so
        // letter 2 reads back as L rather than " L".
        store.edit().putString(AppSettings.KEY_PAYMENT_TYPES_LETTERS, "K , L").commit();
        AppSettings loaded = new AppSettings();
        loaded.load(store);
        assertEquals("1251", loaded.codePage);
        assertFalse(loaded.secureConnection);
        assertEquals(1L, loaded.defaultCashierIndex);
        assertArrayEquals(new String[]{"X", "Y"}, loaded.taxGroupLetters);
        assertEquals("L", loaded.getPaymentLetter(2));
        assertTrue(loaded.clientInfoBeforeOpen);
    }
}
