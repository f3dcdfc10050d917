package app.event;

/**
 * The image of an event: none (EventImageEmpty) or a drawable resource (EventImageResource).
 */
public abstract class EventImage {
}
