/*
 * EventImage subclass with no fields, shared through its single static INSTANCE.
 */
package app.event;

public final class EventImageEmpty extends EventImage {
    public static final EventImageEmpty INSTANCE = new EventImageEmpty();
}
