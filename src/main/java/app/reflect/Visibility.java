/*
 * Four visibility levels as enum constants, whose ordinals run PUBLIC, PROTECTED, INTERNAL,
 * PRIVATE.
 */
package app.reflect;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}
