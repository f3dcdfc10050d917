/*
 * Three modes a reader can be in: idle, wedge and command.
 */
package pelvatia.kdc.sdk;

public enum ReaderState
{

    IDLE_STATE,
    WEDGE_STATE,
    COMMAND_STATE

}
