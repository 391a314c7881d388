package com.talsalia.vmark;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Реализация {@link PopupLocation} для помещения относительно компонента.
 */
public class ComponentPopupLocation implements PopupLocation {

    private final Component anchor;
    private final int offsetX, offsetY, size;
    private final JFrame frame;
    private final int alignment;

    /**
     * @param anchor    якорь
     * @param offsetX   смещение (в пикселях)
     * @param offsetY   смещение (в пикселях)
     * @param size      рекомендуемый размер
     * @param alignment расположение popup
     */
    public ComponentPopupLocation(Component anchor, int offsetX, int offsetY, int size, int alignment) {
        this.anchor = anchor;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.size = size;
        this.frame = (JFrame) SwingUtilities.getWindowAncestor(anchor);
        this.alignment = alignment;
    }

    /**
     * @param anchor  якорь
     * @param offsetX смещение (в пикселях)
     * @param offsetY смещение (в пикселях)
     * @param size    рекомендуемый размер
     */
    public ComponentPopupLocation(Component anchor, int offsetX, int offsetY, int size) {
        this(anchor, offsetX, offsetY, size, -1);
    }

    /**
     * Смещение по центру компонента.
     *
     * @param anchor якорь
     * @param size   рекомендуемый размер
     */
    public ComponentPopupLocation(Component anchor, int size) {
        this(anchor, anchor.getWidth() / 2, anchor.getHeight() / 2, size);
    }

    /**
     * @param anchor якорь
     */
    public ComponentPopupLocation(Component anchor) {
        this(anchor, -1);
    }

    @Override
    public Point getLocation() {
        return SwingUtilities.convertPoint(anchor, offsetX, offsetY, frame.getContentPane());
    }

    @Override
    public int getSize() {
        if (size != -1)
            return size;

        Dimension ps = anchor.getPreferredSize();
        return Math.max(100, Math.min(150, Math.max(ps.width, ps.height)));
    }

    @Override
    public int getAlignment() {
        return alignment;
    }

}
