/*
 * Stand-in for the Rongta printer SDK (com.rt.printerlibrary): not served on Maven Central; only the members
 * this project calls, written from its callers. Makes a command builder.
 */
package com.rt.printerlibrary.factory.cmd;

import com.rt.printerlibrary.cmd.Cmd;

public interface CmdFactory {
    Cmd create();
}
