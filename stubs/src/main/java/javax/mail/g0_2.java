/*
 * Stand-in for JavaMail's resource stream loader (package-private in android-mail 1.6.7, so no
 * public counterpart): loads one properties resource from a stream.
 */
package javax.mail;

import java.io.IOException;
import java.io.InputStream;

public interface g0_2 {
    void b(InputStream inputStream) throws IOException;
}
