/*
 * Three states a command can be in: initial, successful or failed.
 */
package pelvatia.kdc.sdk;

public enum CommandState
{

    COMMAND_INIT,
    COMMAND_SUCCESSFUL,
    COMMAND_FAILED

}
