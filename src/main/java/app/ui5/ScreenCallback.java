package app.ui5;

/**
 * Screen actions a host can trigger: reload, submit, cancel, save and query change.
 */
public interface ScreenCallback {
    void onReload();
    void onSubmit();
    void onCancel();
    void onSave();
    void onQueryChanged(String query);
}
