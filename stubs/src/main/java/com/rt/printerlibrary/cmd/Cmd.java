/*
 * Stand-in for the Rongta printer SDK (com.rt.printerlibrary): not served on Maven Central; only the members
 * this project calls, written from its callers. An ESC/POS command builder: commands are appended one after another and taken as one byte array.
 */
package com.rt.printerlibrary.cmd;

import com.rt.printerlibrary.setting.TextSetting;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class Cmd {

    private final ByteArrayOutputStream commands = new ByteArrayOutputStream();
    private String charsetName = "UTF-8";

    public void setChartsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public void append(byte[] command) {
        commands.write(command, 0, command.length);
    }

    /** ESC @: resets the printer to its defaults. */
    public byte[] getHeaderCmd() {
        return new byte[]{0x1B, 0x40};
    }

    public byte[] getLFCRCmd() {
        return new byte[]{0x0A, 0x0D};
    }

    /** The text in the chosen charset. */
    public byte[] getTextCmd(TextSetting setting, String text) {
        return text.getBytes(Charset.forName(charsetName));
    }

    public byte[] getAppendCmds() {
        return commands.toByteArray();
    }
}
