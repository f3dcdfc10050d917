package flow.internal;

/**
 * One entry of a shared flow's slot array.
 */
public abstract class PagerStateKeys {
}
