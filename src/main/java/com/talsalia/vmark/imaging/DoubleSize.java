/*
 * Holds a width and height as doubles so that callers can use the `Dimension2D` API; both fields
 * are public and mutable, and `setSize` writes the same two values.
 */
package com.talsalia.vmark.imaging;

import java.awt.geom.Dimension2D;

/**
 * A size with double precision.
 */
public class DoubleSize extends Dimension2D {
    public double width;
    public double height;

    public DoubleSize() {
    }

    public DoubleSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Widens integer pixel counts to doubles; the no-argument constructor leaves both at 0.0.
     */
    public DoubleSize(int width, int height) {
        this((double) width, (double) height);
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
