package app.view;

/**
 * View helper that a returns screen holds; no member is used yet.
 */
public final class ScreenHelper {
}
