package app.model2;

public final class SyncConfig {
	public String serverUrl;
	public int port;
	public int timeout;
	public boolean debug = false;
	public String lastSync = "";
	public float threshold;
	public String region;
	public float scale;
	public int counterD = 0;
	public int counterA = 0;
	public int counterB = 0;
	public int counterC = 0;
	public int codeLength;
	public String deviceId;
	public String companyCode;
	public float ratio;
	public int syncInterval;
	public String userName;
	public int mode;
	public String lastError = "";
	public int maxRecords;
	public String password;
	public int pageSize;
	public String token;
	public int queueSize;
	public int cacheSize;
	public int threads;
	public int retryCount;
	public String branchCode;
	public String suffix;
	public String prefix;
	public String locale;
	public int batchSize;
	public int version;
	public String notes = "";
	public String memo = "";

	/**
	 * Parses a pipe-delimited counter string into integer fields.
	 * Expected format: A|B|C|D.
	 * Missing or non-numeric parts leave the field unchanged.
	 *
	 * @param value pipe-delimited string of counters
	 */
	public void parseCounters(String value) {
		// A null value throws here; an empty one leaves all counters unchanged.
		if (value.equals("")) return;
		// split drops trailing empty parts, so "5||" gives a single part.
		String[] parts = value.split("\\|");
		if (parts.length > 0) {
			// Parts map in order to counterD, counterA, counterB, counterC; e.g. "1|2||4" sets
			// D=1, A=2, C=4 and leaves B unchanged.
			try { this.counterD = Integer.parseInt(parts[0]); } catch (Exception ignored) {}
		}
		if (parts.length > 1 && !parts[1].equals("")) {
			try { this.counterA = Integer.parseInt(parts[1]); } catch (Exception ignored) {}
		}
		if (parts.length > 2 && !parts[2].equals("")) {
			try { this.counterB = Integer.parseInt(parts[2]); } catch (Exception ignored) {}
		}
		if (parts.length > 3 && !parts[3].equals("")) {
			try { this.counterC = Integer.parseInt(parts[3]); } catch (Exception ignored) {}
		}
	}

	/**
	 * Parses each part of a pipe-delimited counter string (A|B|C|D)
	 * without keeping the results; parse errors are silently ignored.
	 *
	 * @param value pipe-delimited string of counters
	 */
	public static void validateCounters(String value) {
		// Returns nothing and changes no state; it only runs the same parses as parseCounters.
		if (value.equals("")) return;
		String[] parts = value.split("\\|");
		if (parts.length > 0) {
			try { Integer.parseInt(parts[0]); } catch (Exception ignored) {}
		}
		if (parts.length > 1 && !parts[1].equals("")) {
			try { Integer.parseInt(parts[1]); } catch (Exception ignored) {}
		}
		if (parts.length > 2 && !parts[2].equals("")) {
			try { Integer.parseInt(parts[2]); } catch (Exception ignored) {}
		}
		if (parts.length > 3 && !parts[3].equals("")) {
			try { Integer.parseInt(parts[3]); } catch (Exception ignored) {}
		}
	}

	/** The longest value the field takes (FieldValueLength); 0: no limit. */
	public int hash;
}
