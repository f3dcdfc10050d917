package calendar;

/** Told the position of the calendar page the user moved to. */
public interface PageSelectionCallback {
    void invoke(int position);
}
