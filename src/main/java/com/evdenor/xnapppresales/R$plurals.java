/*
 * Final, memberless class whose private constructor prevents any instantiation.
 */
package com.evdenor.xnapppresales;

public final class R$plurals {
    private R$plurals() {
    }
}
