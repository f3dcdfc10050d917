/*
 * Stand-in for the Rongta printer SDK (com.rt.printerlibrary): not served on Maven Central; only the members
 * this project calls, written from its callers. How text is printed; only the ESC font type is set by this project.
 */
package com.rt.printerlibrary.setting;

public class TextSetting {

    private Object escFontType;

    public void setEscFontType(Object escFontType) {
        this.escFontType = escFontType;
    }

    public Object getEscFontType() {
        return escFontType;
    }
}
