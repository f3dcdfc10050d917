package app.event;

import app.data.ThemedCacheCleaner;

/**
 * Stateless singleton; equals is not overridden, so instances compare by reference.
 */
public final class EventImageEmpty extends ThemedCacheCleaner {
    public static final EventImageEmpty INSTANCE = new EventImageEmpty();
}
