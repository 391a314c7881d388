/*
 * Paints a ScrollableListView as a grid of tiles: first the background, then each index in the
 * layout's visible range. Cells run left to right with row wrapping, and each is drawn by the cell
 * painter on a translated and clipped graphics copy, flagged when selected. All metrics and scroll
 * state come from the component's ThumbListLayout, and installUI must run first to store the
 * component.
 */
package com.talsalia.vmark.controls;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import com.talsalia.vmark.imaging.GraphicsUtils;

public class TileGridUI extends ComponentUI {
    protected ScrollableListView<?> component;
    /**
     * Created during field initialization, so a subclass override of createCellPainter runs before
     * that subclass's own fields are set.
     */
    public final RingPainter cellPainter = createCellPainter();

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        component = (ScrollableListView<?>) c;
        component.setOpaque(true);
        // A fully transparent background makes paintBackground draw the gradient instead of a flat
        // fill.
        component.setBackground(new Color(0, 0, 0, 0));
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        component = null;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        paintBackground(g, c);

        ThumbListLayout layout = component.getLayout();
        final boolean isCompact = ScrollableListView.isSuspended();
        int cellWidth = layout.getCellWidth();
        // A zero cell width leaves nothing to place.
        if (cellWidth == 0) {
            return;
        }

        final int hgap = layout.getHorizontalGap();
        final int vgap = layout.getVerticalGap();
        final int insetT = component.getInsets().top;
        int x = hgap;
        // Top of the first visible row in component coordinates; e.g. vgap 8, no inset, 3 scrolled
        // rows of 120 and scroll value 400 give y = -32, a row partly above the top.
        int y = vgap + insetT +
                (layout.getNumberOfScrolledRows() * layout.getRowHeight()) -
                layout.getScrollValue();
        int k = 0;

        final int selectedItem = component.model.getSelectedIndex();
        final int topIndex = layout.getIndexOfFirstVisibleCell();
        for (int i = topIndex; i <= layout.getIndexOfLastVisibleCell(); i++) {
            ImageTile<?> tile = component.model.getItem(i);

            // Each cell gets its own graphics copy translated to the cell origin, disposed in the
            // finally below even if painting throws.
            Graphics2D cg = (Graphics2D) g.create(x, y, layout.getCellWidth(), layout.getCellHeight());
            final boolean clipRequired = y < 0 ||
                    y + layout.getCellHeight() >= c.getHeight();
            if (clipRequired) {
                Rectangle r = new Rectangle(0, 0, layout.getCellWidth(), layout.getCellHeight());
                clip:
                {
                    if (y < 0) {
                        // For y = -32 the clip starts at 33 and loses 33 pixels of height, hiding
                        // the part above the component plus one more pixel row.
                        r.y = r.y - (y - 1);
                        r.height = r.height + (y - 1);

                        if (!isCompact) {
                            break clip;
                        }
                    }

                    if (y + layout.getCellHeight() >= c.getHeight()) {
                        r.height = r.height - (y + layout.getCellHeight() - c.getHeight());
                    }
                }

                cg.setClip(r);
            }

            try {
                cellPainter.paint(cg, tile, layout.getCellWidth(), layout.getCellHeight(), (i == selectedItem));
            } finally {
                cg.dispose();
            }

            boolean nextRow = false;
            if (k == layout.getNumberOfCellsInARow() - 1) {
                k = 0;
                x = hgap;
                nextRow = true;
            } else {
                k++;
                x += layout.getCellWidth() + hgap;
            }

            if (nextRow) {
                y += layout.getRowHeight();
                // Unless the list is suspended, painting stops once the next row starts at or
                // below the bottom edge.
                if (y >= component.getHeight()) {
                    if (isCompact) {
                        ++k;
                        x += layout.getCellWidth() + hgap;
                    } else {
                        break;
                    }
                }
            }

            if (isCompact) {
                break;
            }
        }
    }

    /**
     * Nonzero alpha gets a flat fill; full transparency, or the suspended state, gets the
     * gradient.
     */
    protected void paintBackground(Graphics g, JComponent c) {
        final boolean isObserver = ScrollableListView.isSuspended();
        if (c.getBackground().getAlpha() != 0) {
            g.setColor(c.getBackground());
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
            if (!isObserver) {
                return;
            }
        }

        GraphicsUtils.paintBackgroundGradient((Graphics2D) g, c);
    }

    protected RingPainter createCellPainter() {
        return new RingPainter();
    }
}
