/*
 * Stand-in for the Rongta printer SDK (com.rt.printerlibrary): not served on Maven Central; only the members
 * this project calls, written from its callers. Makes ESC/POS command builders.
 */
package com.rt.printerlibrary.cmd;

import com.rt.printerlibrary.factory.cmd.CmdFactory;

public class EscFactory implements CmdFactory {

    @Override
    public Cmd create() {
        return new Cmd();
    }
}
