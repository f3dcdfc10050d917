package app.util4;

/**
 * Callback interface for notifying when a filter option is selected
 */
public interface OnSelectionListener {
    /**
     * Called when a filter option is selected
     *
     * @param selectedPosition Integer The position of the selected filter in the list
     */
    void onSelect(int selectedPosition);
}
