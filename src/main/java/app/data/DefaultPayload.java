package app.data;

/**
 * What an EmptiesDb built with no source holds: nothing any of its methods can use.
 */
public final class DefaultPayload {
}
