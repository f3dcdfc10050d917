/*
 * Casts the target to e0_2 and loads the given stream through its field i; an IOException from
 * loading reaches the caller.
 */
package app.listeners;

import java.io.IOException;
import java.io.InputStream;

import javax.mail.e0_2;
import javax.mail.g0_2;

/** Loads the given stream into the target's properties. */
public final class PropertiesLoader implements g0_2 {
	public final Object target;

	public PropertiesLoader(Object target) {
		this.target = target;
	}

	@Override
	public void b(InputStream inputStream) throws IOException {
		((e0_2) this.target).i.load(inputStream);
	}
}
