/*
 * Final class with no members; its private constructor blocks instances.
 */
package com.evdenor.xnapppresales;

public final class R$mipmap {
    private R$mipmap() {
    }
}
