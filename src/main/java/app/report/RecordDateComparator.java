/*
 * Orders records newest first by a date read from a text field, with the record type and date
 * pattern chosen by the mode given at construction. Mode 0 compares HeaderInfo regions, mode 1
 * CustomerInfo customerRegion values, and other modes PrintSettings suffixes. The constructor sets
 * the format each compare branch parses with, and parse failures surface as
 * IllegalArgumentException.
 */
package app.report;

import app.util4.AppUtils;

public final class RecordDateComparator implements java.util.Comparator {

	public final int mode;
	public java.text.SimpleDateFormat format;

	public RecordDateComparator(int mode) {
		this.mode = mode;
		// Mode 1 reads second-precision timestamps, while every mode other than 1 and 2 gets the
		// English dd/MM/yyyy pattern.
		switch (this.mode) {
		case 1:
			this.format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			break;
		case 2:
			// format is left unset for this mode
			break;
		default:
			this.format = new java.text.SimpleDateFormat("dd/MM/yyyy",
					new java.util.Locale("en"));
			break;
		}
	}

	@Override
	public int compare(Object o1, Object o2) {
		switch (this.mode) {
		case 0:
			HeaderInfo header1 = (HeaderInfo) o1;
			HeaderInfo header2 = (HeaderInfo) o2;
			// Mode 0 has no constructor case, so this is the dd/MM/yyyy format from the default
			// branch.
			java.text.DateFormat df = this.format;
			try {
				java.util.Date dt1 = df.parse(AppUtils.formatDate(header1.region,
						new java.text.SimpleDateFormat("dd/MM/yyyy",
								new java.util.Locale("en"))));
				java.util.Date dt2 = df.parse(AppUtils.formatDate(header2.region,
						new java.text.SimpleDateFormat("dd/MM/yyyy",
								new java.util.Locale("en"))));
				// Later dates sort first; equal times give 0.
				return Long.compare(dt2.getTime(), dt1.getTime());
			} catch (java.text.ParseException e) {
				// A value not matching the pattern aborts the sort, with the parse error as cause.
				throw new IllegalArgumentException(e);
			}
		case 1:
			CustomerInfo customer1 = (CustomerInfo) o1;
			CustomerInfo customer2 = (CustomerInfo) o2;
			java.text.DateFormat df2 = this.format;
			try {
				java.util.Date dt3 = df2.parse(customer1.customerRegion);
				java.util.Date dt4 = df2.parse(customer2.customerRegion);
				return Long.compare(dt4.getTime(), dt3.getTime());
			} catch (java.text.ParseException e2) {
				throw new IllegalArgumentException(e2);
			}
		default:
			app.model2.PrintSettings settings1 = (app.model2.PrintSettings) o1;
			app.model2.PrintSettings settings2 = (app.model2.PrintSettings) o2;
			java.text.DateFormat df3 = this.format;
			try {
				if ((settings1.suffix != null) && (settings1.suffix.length() > 0)
						&& (settings2.suffix != null) && (settings2.suffix.length() > 0)) {
					java.util.Date dt5 = df3.parse(settings1.suffix);
					java.util.Date dt6 = df3.parse(settings2.suffix);
					return Long.compare(dt6.getTime(), dt5.getTime());
				}
			} catch (java.text.ParseException ex) {
				throw new IllegalArgumentException(ex);
			}
			// Reached when either suffix is null or empty; false orders before true, so a
			// non-empty suffix against an empty one gives -1, and two empty ones give 0.
			return Boolean.compare((settings1.suffix == null) || (settings1.suffix.length() == 0),
					(settings2.suffix == null) || (settings2.suffix.length() == 0));
		}
	}
}
