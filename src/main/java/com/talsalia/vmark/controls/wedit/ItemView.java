/*
 * A clickable element drawn on the watermark editor, with a drawing state that only setState
 * changes. Each change repaints the owner. Points passed to onPress and onMove are relative to the
 * view's top-left corner, as WatermarkEdit supplies them. WatermarkEdit calls select and deselect
 * when the pointer hovers over a view or leaves it.
 */
package com.talsalia.vmark.controls.wedit;

import com.talsalia.vmark.imaging.GeometryUtils;

public abstract class ItemView {
    public final WatermarkEdit owner;
    private int state;

    public ItemView(WatermarkEdit owner) {
        this.owner = owner;
    }

    /**
     * Callers change the returned rectangle (hitTest, getLocalBounds), so each call should return
     * a new Rectangle.
     */
    public abstract java.awt.Rectangle getBounds();

    public abstract void paint(java.awt.Graphics2D g);

    public int getState() {
        return this.state;
    }

    protected void setState(int state) {
        // A repeated state is ignored, so that hovering does not repaint on every mouse move.
        if (this.state == state)
            return;

        this.state = state;
        onStateChanged();
    }

    public boolean hitTest(java.awt.Point point) {
        return hitTest(point, false);
    }

    /**
     * Takes a point in the owner's coordinates. With expand, the bounds are inset by -10 on each
     * side before the test, which widens the area that counts as a hit.
     */
    public boolean hitTest(java.awt.Point point, boolean expand) {
        java.awt.Rectangle r = getBounds();
        if (expand)
            GeometryUtils.inset(r, -10, -10);

        return r.contains(point);
    }

    public void onPress(java.awt.Point point) {
        setState(2);
    }

    public void onMove(java.awt.Point point) {
        // While the mouse is dragged, the state goes to 1 when the point is inside the view and to
        // 0 when it leaves.
        if (getLocalBounds().contains(point)) {
            setState(1);
            return;
        }

        setState(0);
    }

    public void onRelease(java.awt.Point point) {
    }

    public void select() {
        setState(1);
    }

    public void deselect() {
        setState(0);
    }

    /**
     * Callback: called when the drawing state of this item changes
     */
    void onStateChanged() {
        requestRepaint();
    }

    /**
     * @return Bounds with origin at zero point
     */
    java.awt.Rectangle getLocalBounds() {
        java.awt.Rectangle result = getBounds();
        result.x = 0;
        result.y = 0;

        return result;
    }

    void requestRepaint() {
        owner.repaint();
    }
}
