/*
 * Keeps items without duplicates in first-added order, creating the backing Vector on the first
 * add; remove and forEachReverse do nothing before then.
 */
package com.talsalia.vmark.util;

import java.util.Vector;
import java.util.function.Consumer;

public class UniqueList<E> {
    private Vector<E> items;

    public void add(E e) {
        if (this.items == null) {
            this.items = new Vector<>();
        }
        // indexOf compares with equals and scans linearly, so each add costs time in proportion to
        // the current size.
        if (this.items.indexOf(e) < 0) {
            this.items.add(e);
        }
    }

    public void remove(E e) {
        if (this.items != null) {
            this.items.remove(e);
        }
    }

    public void forEachReverse(Consumer<? super E> consumer) {
        int flag = StringKey.getFlag();
        if (this.items == null) return;
        int index = this.items.size() - 1;
        do {
            if (index < 0) {
                return;
            }
            consumer.accept(this.items.get(index));
            index--;
        } while (flag != 0);
    }
}
