/*
 * Serves two roles by kind: kind 0 reacts to a choice in the auto-email yes/no menu of
 * ConfigAdvancedSettingsV1, and kind 1 formats a Hashtable of string parameters as "; name=value"
 * text. Static helpers classify token characters and skip whitespace in a string.
 */
package app.ui2;

import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.ConfigAdvancedSettingsV1;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public final class ParameterListHolder implements ItemSelectListener {
    /**
     * Holds ConfigAdvancedSettingsV1 for kind 0, a Hashtable of String keys and values for kind
     * 1's toString, or a new HashMap for kind 2.
     */
    public Object target;
    public final int kind;

    public ParameterListHolder(ConfigAdvancedSettingsV1 host) {
        this.kind = 0;
        this.target = host;
    }

    public ParameterListHolder(int type) {
        this.kind = type;
        switch (type) {

            case 2:
                this.target = new HashMap();
                new HashMap();
                break;

            default:
                break;
        }
    }

    public static boolean isTokenChar(char c) {
        if (c > 32 && c < 127) {
            // Token characters are printable ASCII from '!' (33) to '~' (126) minus the listed
            // separators; space, '/', '"' and any non-ASCII char return false.
            return !"()<>@,;:/[]?=\\\"".contains(String.valueOf(c));
        } else {
            return false;
        }
    }

    /**
     * Returns the first index at or after start that is not whitespace, or the length; e.g. start
     * 0 in "  a" gives 2, and a start past the end is returned unchanged.
     */
    public static int skipWhitespace(int start, String text) {
        int length = text.length();

        int index;
        for (index = start; index < length && Character.isWhitespace(text.charAt(index)); ++index) {
            ;
        }

        return index;
    }

    @Override
    public void onItemSelected(int position) {
        ConfigAdvancedSettingsV1 host = (ConfigAdvancedSettingsV1) this.target;
        // The chosen option is used as both the button's text and its tag.
        host.autoEmailButton.setText((CharSequence) host.yesNoOptions.get(position));
        host.autoEmailButton.setTag(host.yesNoOptions.get(position));
        AppHelper.writeLogWithLevel(2, "Auto Email " + (String) host.yesNoOptions.get(position), ParameterListHolder.class.getSimpleName(), "TRACE");
        host.selectionDialog.hideMenu();
    }

    // Formats the stored parameters as "; name=value" pairs, quoting values
    // that contain characters other than token characters
    @Override
    public String toString() {
        switch (this.kind) {

            case 1:
                StringBuffer buffer = new StringBuffer();
                Hashtable params = (Hashtable) this.target;
                // Reserves about 16 characters per parameter; Hashtable key order is unspecified,
                // so the order of pairs in the output is not fixed.
                buffer.ensureCapacity(params.size() * 16);

                Enumeration keys = params.keys();
                while (keys.hasMoreElements()) {
                    String token = (String) keys.nextElement();
                    buffer.append("; ");
                    buffer.append(token);
                    buffer.append(Character.valueOf('='));

                    String value = (String) params.get(token);
                    int length = value.length();

                    boolean needsQuoting;
                    scan:
                    {
                        // A single non-token character, such as a space or '/', quotes the whole
                        // value; an empty value stays unquoted.
                        for (int j = 0; j < length; ++j) {
                            char ch = value.charAt(j);
                            if (!isTokenChar(ch)) {
                                needsQuoting = true;
                                break scan;
                            }
                        }

                        needsQuoting = false;
                    }

                    token = value;
                    if (needsQuoting) {
                        StringBuffer quoted = new StringBuffer();
                        // Quotes and escapes lengthen the value, so 1.5 times its length is
                        // reserved.
                        quoted.ensureCapacity((int)(length * 1.5));
                        quoted.append(Character.valueOf('"'));
                        int k = 0;

                        while (true) {
                            token = value;
                            if (k >= length) {
                                quoted.append(Character.valueOf('"'));
                                token = quoted.toString();
                                break;
                            }

                            char c = value.charAt(k);
                            // Backslash and double quote are escaped: a"b becomes "a\"b", and
                            // text/plain becomes "text/plain".
                            if (c == '\\' || c == '"') {
                                quoted.append(Character.valueOf('\\'));
                            }

                            quoted.append(Character.valueOf(c));
                            ++k;
                        }
                    }

                    buffer.append(token);
                }

                return buffer.toString();

            default:
                // Kinds other than 1 give Object's default string.
                return super.toString();
        }
    }
}
