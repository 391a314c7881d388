/*
 * Pairs a text label with an integer order, and BY_ORDER sorts labels in ascending order.
 */
package com.talsalia.vmark.watermark;

import java.util.Comparator;

/**
 * Label with an integer order
 *
 */
public class OrderedLabel {

    public Integer order;
    public String label;

    /**
     * Compares the boxed orders, so a null order throws NullPointerException.
     */
    public static final Comparator<OrderedLabel> BY_ORDER = (g1, g2) -> g1.order.compareTo(g2.order);

    public OrderedLabel(Integer order, String label) {
        this.order = order;
        this.label = label;
    }

    @Override
    public String toString() {
        return "{" + this.order + ":" + this.label + "}";
    }
}
