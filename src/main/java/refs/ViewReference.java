package refs;

/**
 * Holds a view and the activity it belongs to; TaskRunnable's default kind drops both.
 */
public final class ViewReference {
    public Object view;
    public Object activity;
}
