// Stand-in for the printer SDK's port description (a vendor SDK not served on Maven Central): the kind
// of connection the printer is reached through.
package app.printer;

import app.util5.ConnectionType;

public class AmountInWords {
    public Object connectionType = ConnectionType.Unknown;
}
