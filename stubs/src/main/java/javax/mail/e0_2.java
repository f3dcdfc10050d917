/*
 * Stand-in for the JavaMail session's provider properties (a private field of javax.mail.Session
 * in android-mail 1.6.7): the properties the loader fills.
 */
package javax.mail;

import java.util.Properties;

public class e0_2 {
    public final Properties i = new Properties();
}
