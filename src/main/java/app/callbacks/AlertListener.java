package app.callbacks;

/**
 * Answers of the alert and option dialogs (AlertDialogFragment, OptionButtonFragment), keyed by
 * the alert type the dialog was opened with.
 */
public interface AlertListener {
    void onDialogAction(int alertType);

    void onDialogDismiss(int alertType);
}
