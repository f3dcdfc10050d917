/*
 * Holds what checkIdentity parses: the decimal slot number and the raw bytes that follow it.
 */
package app.biometric;

import app.error.ViewUtils2;

public final class Identity {
	public int slot;
	public byte[] identity;

	@Override
	public final String toString() {
		return ViewUtils2.appendTwo(new StringBuilder("Identity [slot=").append(slot).append(",identity="),
				new String(identity), "]");
	}
}
