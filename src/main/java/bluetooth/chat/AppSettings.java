/*
 * Keeps the app's settings in public fields and moves them to and from Android SharedPreferences.
 * load reads the import mode under its own key, then walks KEYS and reads each known key with a
 * default; save writes the same keys with the same types through one editor and commits once.
 * Reads and writes must use matching types per key, since SharedPreferences rejects a value read
 * with the wrong getter. All three methods are synchronized on the instance, and loaded becomes
 * true only after load finishes.
 */
package bluetooth.chat;

import android.content.SharedPreferences;

public final class AppSettings {

	public static final String KEY_IMPORT_MODE = "import.mode";
	public static final String KEY_CLIENT_INFO_BEFORE_OPEN = "client.info.before.open";
	public static final String KEY_CODE_PAGE = "device.code.page";
	public static final String KEY_DEFAULT_CASHIER_PASSWORD = "default.cashier.password";
	public static final String KEY_DEFAULT_CASHIER_INDEX = "default.cashier.index";
	public static final String KEY_DATE_TIME_FORMAT = "date.time.format";
	public static final String KEY_SECURE_CONNECTION = "device.secure.conn";
	public static final String KEY_TAX_GROUP_LETTERS = "tax.groups.letters";
	public static final String KEY_PAYMENT_TYPES_LETTERS = "payment.types.letters";
	public static final String KEY_NAMES_MAX_LENGTH = "names.max.length";

	/**
	 * load and save loop over this array; "input.folder" and "network.port" match no branch in
	 * either loop and are passed over.
	 */
	public static final String[] KEYS = new String[] { KEY_CODE_PAGE, KEY_SECURE_CONNECTION, "input.folder",
			"network.port", KEY_DATE_TIME_FORMAT, KEY_DEFAULT_CASHIER_INDEX, KEY_DEFAULT_CASHIER_PASSWORD,
			KEY_NAMES_MAX_LENGTH, KEY_TAX_GROUP_LETTERS, KEY_PAYMENT_TYPES_LETTERS, KEY_CLIENT_INFO_BEFORE_OPEN };

	/**
	 * Set only at the end of load; nothing in this class clears it.
	 */
	public boolean loaded;

	public String codePage;

	public int importMode;

	public boolean secureConnection;

	public String dateTimeFormat;

	public long defaultCashierIndex;

	public String defaultCashierPassword;

	public int namesMaxLength;

	public String[] taxGroupLetters;

	public String[] paymentTypeLetters;

	public boolean clientInfoBeforeOpen;

	/**
	 * n is one-based and out-of-range n gives null; with the default "P,C,N,D",
	 * getPaymentLetter(2) returns "C", while 0, 5 or a null array return null.
	 */
	public synchronized String getPaymentLetter(final int n) {
		final String[] paymentTypeLetters = this.paymentTypeLetters;
		return (paymentTypeLetters == null || n <= 0 || n > paymentTypeLetters.length) ? null : paymentTypeLetters[n - 1];
	}

	public synchronized void load(final SharedPreferences sharedPreferences) {
		this.importMode = sharedPreferences.getInt(KEY_IMPORT_MODE, 0);
		for (final String s : AppSettings.KEYS) {
			// compareToIgnoreCase returning 0 means the key matches regardless of letter case.
			if (KEY_CODE_PAGE.compareToIgnoreCase(s) == 0) {
				this.codePage = sharedPreferences.getString(s, null);
			} else if (KEY_SECURE_CONNECTION.compareToIgnoreCase(s) == 0) {
				// Stored as an int rather than a boolean; any nonzero value counts as true, and a
				// missing key defaults to 1, so true.
				this.secureConnection = (sharedPreferences.getInt(s, 1) != 0);
			} else if (KEY_DATE_TIME_FORMAT.compareToIgnoreCase(s) == 0) {
				this.dateTimeFormat = sharedPreferences.getString(s, "dd-MM-yy HH:mm:ss");
			} else if (KEY_DEFAULT_CASHIER_INDEX.compareToIgnoreCase(s) == 0) {
				// A stored value below 1, such as 0 or -3, is clamped to 1.
				if ((this.defaultCashierIndex = sharedPreferences.getLong(s, 1L)) < 1L) {
					this.defaultCashierIndex = 1L;
				}
			} else if (KEY_DEFAULT_CASHIER_PASSWORD.compareToIgnoreCase(s) == 0) {
				this.defaultCashierPassword = sharedPreferences.getString(s, "100000");
			} else if (KEY_NAMES_MAX_LENGTH.compareToIgnoreCase(s) == 0) {
				this.namesMaxLength = sharedPreferences.getInt(s, 48);
			} else if (KEY_TAX_GROUP_LETTERS.compareToIgnoreCase(s) == 0) {
				// The split also removes spaces around each comma, so "A, B ,C" becomes ["A", "B",
				// "C"].
				this.taxGroupLetters = sharedPreferences.getString(s, "A,B,C,D,E").split("\\s*,\\s*");
			} else if (KEY_PAYMENT_TYPES_LETTERS.compareToIgnoreCase(s) == 0) {
				this.paymentTypeLetters = sharedPreferences.getString(s, "P,C,N,D").split("\\s*,\\s*");
			} else {
				// Keys that match no setting skip the loop body.
				if (KEY_CLIENT_INFO_BEFORE_OPEN.compareToIgnoreCase(s) != 0) {
					continue;
				}
				this.clientInfoBeforeOpen = (sharedPreferences.getInt(s, 0) != 0);
			}
		}
		this.loaded = true;
	}

	/**
	 * Writes each setting with the same type that load uses to read it, so the next load finds the
	 * values.
	 */
	public synchronized void save(final SharedPreferences sharedPreferences) {
		final SharedPreferences.Editor edit = sharedPreferences.edit();
		final StringBuilder sb = new StringBuilder();
		edit.putInt(KEY_IMPORT_MODE, this.importMode);
		for (final String s : AppSettings.KEYS) {
			if (KEY_CODE_PAGE.compareToIgnoreCase(s) == 0) {
				edit.putString(s, this.codePage);
			} else if (KEY_SECURE_CONNECTION.compareToIgnoreCase(s) == 0) {
				edit.putInt(s, this.secureConnection ? 1 : 0);
			} else if (KEY_DATE_TIME_FORMAT.compareToIgnoreCase(s) == 0) {
				edit.putString(s, this.dateTimeFormat);
			} else if (KEY_DEFAULT_CASHIER_INDEX.compareToIgnoreCase(s) == 0) {
				edit.putLong(s, this.defaultCashierIndex);
			} else if (KEY_DEFAULT_CASHIER_PASSWORD.compareToIgnoreCase(s) == 0) {
				edit.putString(s, this.defaultCashierPassword);
			} else if (KEY_NAMES_MAX_LENGTH.compareToIgnoreCase(s) == 0) {
				edit.putInt(s, this.namesMaxLength);
			} else if (KEY_TAX_GROUP_LETTERS.compareToIgnoreCase(s) == 0) {
				// The shared builder is reset, each letter is followed by a comma, and the last
				// comma is dropped; ["A", "B"] gives "A,B", which load splits back, and an empty
				// array gives "".
				sb.setLength(0);
				for (final String s2 : this.taxGroupLetters) {
					sb.append(s2);
					sb.append(',');
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				edit.putString(s, sb.toString());
			} else if (KEY_PAYMENT_TYPES_LETTERS.compareToIgnoreCase(s) == 0) {
				// Same join as the tax letters, using the same reset builder.
				sb.setLength(0);
				for (final String s3 : this.paymentTypeLetters) {
					sb.append(s3);
					sb.append(',');
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				edit.putString(s, sb.toString());
			} else {
				if (KEY_CLIENT_INFO_BEFORE_OPEN.compareToIgnoreCase(s) != 0) {
					continue;
				}
				edit.putInt(s, this.clientInfoBeforeOpen ? 1 : 0);
			}
		}
		// commit writes synchronously on the calling thread.
		edit.commit();
	}
}
