/*
 * Enumerates three product levels; their declared order fixes each constant's ordinal.
 */
package app.util4;

public enum ProductLevel {
    Brand,
    Line,
    Item
}
