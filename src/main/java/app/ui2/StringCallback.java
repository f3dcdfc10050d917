/*
 * Callback that receives a single string value.
 */
package app.ui2;

public interface StringCallback {
    void accept(String value);
}
