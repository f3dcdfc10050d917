package app.ui5;

/**
 * Screen actions a host can trigger: reload, submit, cancel and save; and what its tab fragments
 * ask of it: the keypad value of the selected row, the row selection, keypad and button refreshes,
 * and a focus change in an entry field.
 */
public interface ScreenCallback {
    void onReload();
    void onSubmit();
    void onCancel();
    void onSave();
    void setKeypadValue(String value);
    void onRowSelected();
    void refreshKeypad();
    void refreshButtons();
    void notifyFocusChange();
}
