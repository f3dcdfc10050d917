package app.callbacks;

/**
 * Answers of the alert and option dialogs (AlertDialogFragment, OptionButtonFragment), keyed by
 * the alert type the dialog was opened with.
 */
public interface AlertListener {
    void onDialogAction(int alertType);

    void onDialogDismiss(int alertType);

    // The cancel button of AlertDialogFragment (PairButtonListener), after the dialog is dismissed.
    default void onAlertDismissed(int alertType) {
    }
}
