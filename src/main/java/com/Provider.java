/*
 * Supplies an object on demand; nothing here promises its type or caching.
 */
package com;

public interface Provider {
    Object get();
}
