/*
 * Carries a fetched finger image and whether ISO format was requested; toString names the record
 * standard according to that flag.
 */
package app.biometric;

public final class ImageFormat {
	public boolean iso;
	public byte[] image;

	@Override
	public final String toString() {
		if (iso) {
			return "ISO/IEC 19794-4-2005 Finger Image-Based Data Interchange Format Record";
		}
		else {
			return "ANSI INCITS 381-2004 Finger Image-Based Data Interchange Format Record";
		}
	}
}
