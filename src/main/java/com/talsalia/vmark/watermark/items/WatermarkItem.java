package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.Notifier;
import com.talsalia.vmark.ValueChangeListener;
import com.talsalia.vmark.controls.ControlDefaults;
import com.talsalia.vmark.controls.FilterPresetPanel;
import com.talsalia.vmark.controls.HiddenCompsPanel;
import com.talsalia.vmark.controls.SimilarItemsButton;
import com.talsalia.vmark.controls.wedit.WatermarkEdit;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.GeometryUtils;
import com.talsalia.vmark.util.Messages;
import com.talsalia.vmark.util.StringKey;
import com.talsalia.vmark.watermark.Anchor;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;

import net.miginfocom.layout.CC;

/**
 * Base of every watermark element: the anchor and the anchor-relative position, scale, rotation,
 * shear, opacity (0..255), margin, filter and parent group, and the margins recorded on the
 * reference canvas that auto-scaling keeps.
 */
public abstract class WatermarkItem extends Notifier<WatermarkItem> implements Serializable {

    private static final long serialVersionUID = 2315427093417760181L;

    /** The smallest size, in pixels, an item is fitted to. */
    public static final double MIN_SIZE = 10.0;

    /** Side of the size used when the content has no size of its own. */
    static final double defaultSize = 100.0;

    public int opacity = 255;
    GroupedWatermarkItem group;
    public transient Object lock = new Object();
    transient WatermarkItem ignoredItem;

    double x;
    double y;
    double rotationAngle;
    private double scale = 1.0;
    private double shear;
    private double margin;
    private double spacing = 0.5;
    private boolean tiled;

    double relativeLeft;
    double relativeRight;
    double relativeTop;
    double relativeBottom;
    double absoluteLeft;
    double absoluteRight;
    double absoluteTop;
    double absoluteBottom;
    double absoluteWidth;
    double absoluteHeight;

    private Anchor anchor = Anchor.CENTER;
    private WatermarkItem$TargetBoundsStrategy layout = createLayout(this, anchor);
    private WatermarkFilter filter;
    private transient ValueChangeListener<WatermarkItem> changeListener;
    private transient Rectangle2D.Double bounds = new Rectangle2D.Double();
    private transient int updating;

    // Constant flags put in by the obfuscator; only these values keep the code working.
    public static boolean controlFlag() { return true; }
    public static boolean altControlFlag() { return false; }
    public static boolean primaryFlag() { return true; }
    public static boolean secondaryFlag() { return false; }
    public static boolean skipsFallback() { return true; }
    public static boolean resetsOnRead() { return false; }
    public static boolean isReady() { return true; }
    public static boolean isPerformanceMode() { return false; }
    public static boolean layoutFlag() { return true; }
    public static boolean scaleFlag() { return false; }
    public static boolean isFlagSet() { return true; }

    /** Whether some item has a filter that paints beyond the flat item, so it needs a real ARGB copy. */
    public static boolean needsPixelCopy(List<WatermarkItem> items) {
        for (WatermarkItem item : items) {
            WatermarkFilter f = item.getFilter();
            if (f != null && !f.isFlat())
                return true;
        }
        return false;
    }

    protected WatermarkItem() {
    }

    protected WatermarkItem(WatermarkItem item) {
        copyStateFrom(item);
        if (item.filter != null)
            filter = item.filter.clone();
    }

    private static WatermarkItem$TargetBoundsStrategy createLayout(WatermarkItem item, Anchor anchor) {
        switch (AnchorOrdinalMap.ordinalIndex[anchor.ordinal()]) {
            case 1: return new WatermarkItem$NorthWestTargetBoundsStrategy(item);
            case 2: return new WatermarkItem$NorthTargetBoundsStrategy(item);
            case 3: return new WatermarkItem$NorthEastTargetBoundsStrategy(item);
            case 4: return new WatermarkItem$WestTargetBoundsStrategy(item);
            case 6: return new WatermarkItem$EastTargetBoundsStrategy(item);
            case 7: return new WatermarkItem$SouthWestTargetBoundsStrategy(item);
            case 8: return new WatermarkItem$SouthTargetBoundsStrategy(item);
            case 9: return new WatermarkItem$SouthEastTargetBoundsStrategy(item);
            default: return new WatermarkItem$CenterTargetBoundsStrategy(item);
        }
    }

    @Override
    public abstract WatermarkItem clone();

    /** Copies the placement of the given item. */
    protected void copyStateFrom(WatermarkItem item) {
        anchor = item.anchor;
        layout = createLayout(this, anchor);
        x = item.x;
        y = item.y;
        scale = item.scale;
        rotationAngle = item.rotationAngle;
        shear = item.shear;
        opacity = item.opacity;
        margin = item.margin;
        spacing = item.spacing;
        tiled = item.tiled;
        relativeLeft = item.relativeLeft;
        relativeRight = item.relativeRight;
        relativeTop = item.relativeTop;
        relativeBottom = item.relativeBottom;
        absoluteLeft = item.absoluteLeft;
        absoluteRight = item.absoluteRight;
        absoluteTop = item.absoluteTop;
        absoluteBottom = item.absoluteBottom;
        absoluteWidth = item.absoluteWidth;
        absoluteHeight = item.absoluteHeight;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (other == null || other.getClass() != getClass())
            return false;
        return matchesItem((WatermarkItem) other);
    }

    /** Compares the state of the items; subclasses add their own content. */
    protected boolean matchesItem(WatermarkItem item) {
        if (anchor != item.anchor || x != item.x || y != item.y || scale != item.scale)
            return false;
        if (rotationAngle != item.rotationAngle || shear != item.shear || opacity != item.opacity || margin != item.margin)
            return false;
        return filter == null ? item.filter == null : filter.equals(item.filter);
    }

    // ---- drawing

    /** Draws the content at {@link #getBounds(Dimension)}, in the item's own coordinates. */
    protected abstract void drawContent(Graphics2D g, Dimension size, boolean preview);

    /**
     * Draws the item with its filter, in its auto-scale and rotation.
     * @param onScreen drawn for the editor (filters may use the screen scale)
     * @param unused not read: the editor's canvas and the output both draw the item in its transform
     */
    public void draw(Graphics2D g, Dimension size, boolean onScreen, boolean unused) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.transform(getTransform(size, false));
            if (filter != null) {
                Graphics2D fg = (Graphics2D) g2.create();
                try {
                    filter.draw(fg, this, size, onScreen);
                } finally {
                    fg.dispose();
                }
                // filters of type 1 replace the content
                if (filter.getType() != 0)
                    return;
            }
            drawContent(g2, size, onScreen);
        } finally {
            g2.dispose();
        }
    }

    /** Top-left corner to draw a shape whose own bounds are {@code shapeBounds}, so it fills the item's bounds. */
    public Point2D.Double shapeOrigin(Dimension size, Rectangle2D.Double shapeBounds) {
        Rectangle2D.Double b = getBounds(size);
        return new Point2D.Double(b.x - shapeBounds.x, b.y - shapeBounds.y);
    }

    // ---- size

    /** Size of the content at the current scale. */
    public abstract DoubleSize getScaledSize();

    public abstract void setScaledSize(DoubleSize size);

    /** Size of the content at scale 1. */
    public DoubleSize sourceSize() {
        DoubleSize size = getScaledSize();
        size.width /= scale;
        size.height /= scale;
        return size;
    }

    /** Resizes the item, keeping its top-left corner on the canvas. */
    public void setSize(Dimension canvasSize, DoubleSize size) {
        Point2D.Double topLeft = GeometryUtils.topLeftOf(getPositionBounds(canvasSize));
        setScaledSize(size);
        setLocation(canvasSize, topLeft);
    }

    public void setSize(int width, int height) {
        setScaledSize(new DoubleSize(width, height));
    }

    /** Shrinks the item so that it fits into the canvas. */
    public void fitInto(int width, int height) {
        DoubleSize size = getScaledSize();
        double factor = Math.min(width / size.width, height / size.height);
        if (factor < 1.0)
            setScale(scale * factor);
    }

    /**
     * Places an item whose scale and position are given as parts of the canvas (scale 1 is the
     * canvas width) on a canvas of the given size, and records it as the reference canvas.
     */
    public void setCanvasSize(int width, int height) {
        scale = scale * width / sourceSize().width;
        x *= width;
        y *= height;
        applyCanvas(new Dimension(width, height));
    }

    // ---- bounds and placement

    public WatermarkItem$TargetBoundsStrategy getLayout() {
        return layout;
    }

    /** Bounds of the item, before rotation, in the coordinates it is drawn in (those of its group for grouped items). */
    public Rectangle2D.Double getBounds(Dimension size) {
        DoubleSize itemSize = getScaledSize();
        Point2D.Double p = layout.anchorPosition(size, itemSize);
        Point2D.Double m = marginOffset();
        bounds = new Rectangle2D.Double(p.x + m.x, p.y + m.y, itemSize.width, itemSize.height);
        return (Rectangle2D.Double) bounds.clone();
    }

    /** The bounds last computed by {@link #getBounds(Dimension)}. */
    public Rectangle2D.Double getBounds() {
        return (Rectangle2D.Double) bounds.clone();
    }

    /** Bounds of the item on the canvas. */
    public Rectangle2D.Double getPositionBounds(Dimension size) {
        Rectangle2D.Double b = getBounds(size);
        placementFor(size).applyTo(b);
        return b;
    }

    /** Maps the item's coordinates to the canvas: the group's position and scale for grouped items. */
    public ItemTransform placementFor(Dimension size) {
        ItemTransform placement = new ItemTransform(this);
        if (group != null) {
            Rectangle2D.Double groupBounds = group.getPositionBounds(size);
            placement.offsetX = groupBounds.x;
            placement.offsetY = groupBounds.y;
            placement.scale = group.getScale();
        }
        return placement;
    }

    /** Moves the item so that its top-left corner is at the given canvas point. */
    public void setLocation(Dimension size, Point2D.Double topLeft) {
        ItemTransform placement = placementFor(size);
        Point2D.Double m = marginOffset();
        Point2D.Double p = new Point2D.Double((topLeft.x - placement.offsetX) / placement.scale - m.x, (topLeft.y - placement.offsetY) / placement.scale - m.y);
        Point2D.Double position = layout.anchorPositionFrom(size, getScaledSize(), p);
        x = position.x;
        y = position.y;
        notifyPropertyChanged(PROPERTY_POSITION);
    }

    // the margin moves the item away from the edges it is anchored to
    private Point2D.Double marginOffset() {
        int column = anchor.ordinal() % 3;
        int row = anchor.ordinal() / 3;
        return new Point2D.Double((1 - column) * margin, (1 - row) * margin);
    }

    /** The anchor point whose third of the canvas holds the item's centre. */
    public Anchor getAnchor(Dimension size) {
        Rectangle2D.Double b = getPositionBounds(size);
        int column = Math.max(0, Math.min(2, (int) (3 * b.getCenterX() / size.width)));
        int row = Math.max(0, Math.min(2, (int) (3 * b.getCenterY() / size.height)));
        return Anchor.values()[row * 3 + column];
    }

    /** Items laid out on a reference canvas keep their share of the canvas on any other canvas. */
    public boolean isAutoScale() {
        return group == null && absoluteWidth > 0 && absoluteHeight > 0;
    }

    AffineTransform getRotationTransform() {
        AffineTransform at = new AffineTransform();
        at.translate(bounds.getCenterX(), bounds.getCenterY());
        at.rotate(rotationAngle);
        at.shear(shear, 0);
        at.translate(-bounds.getCenterX(), -bounds.getCenterY());
        return at;
    }

    /**
     * @param autoScaleOnly leaves out the rotation
     * @return the transform from the item's bounds to the canvas
     */
    public AffineTransform getTransform(Dimension size, boolean autoScaleOnly) {
        AffineTransform at = layout.computeTransform(size);
        if (!autoScaleOnly) {
            getBounds(size);
            at.concatenate(getRotationTransform());
        }
        return at;
    }

    /** Records the canvas as the reference canvas: the margins auto-scaling keeps. */
    public void applyCanvas(Dimension size) {
        Rectangle2D.Double rc = getBounds(size);
        if (rotationAngle > 0)
            rc = GeometryUtils.transformBounds(rc, getRotationTransform());
        absoluteLeft = rc.x;
        absoluteTop = rc.y;
        absoluteWidth = rc.width;
        absoluteHeight = rc.height;
        absoluteRight = size.width - rc.getMaxX();
        absoluteBottom = size.height - rc.getMaxY();
        relativeLeft = absoluteLeft / size.width;
        relativeRight = absoluteRight / size.width;
        relativeTop = absoluteTop / size.height;
        relativeBottom = absoluteBottom / size.height;
    }

    /** Records the reference canvas again after the size of the content changed. */
    public void updateLayout() {
        if (absoluteWidth > 0 && absoluteHeight > 0)
            applyCanvas(new Dimension((int) Math.round(absoluteLeft + absoluteWidth + absoluteRight), (int) Math.round(absoluteTop + absoluteHeight + absoluteBottom)));
    }

    // ---- properties

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(Anchor anchor) {
        if (this.anchor == anchor)
            return;
        this.anchor = anchor;
        layout = createLayout(this, anchor);
        notifyPropertyChanged(PROPERTY_POSITION);
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
        notifyPropertyChanged(PROPERTY_POSITION);
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
        notifyPropertyChanged(PROPERTY_POSITION);
    }

    public Point2D.Double getPosition() {
        return new Point2D.Double(x, y);
    }

    public void setPosition(Point2D.Double position) {
        x = position.x;
        y = position.y;
        notifyPropertyChanged(PROPERTY_POSITION);
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        if (this.scale == scale)
            return;
        this.scale = scale;
        notifyPropertyChanged(PROPERTY_SCALE);
    }

    /** Rotation in radians. */
    public double getRotation() {
        return rotationAngle;
    }

    public void setRotation(double rotation) {
        if (rotationAngle == rotation)
            return;
        rotationAngle = rotation;
        notifyPropertyChanged(PROPERTY_ROTATION);
    }

    public double getShear() {
        return shear;
    }

    public void setShear(double shear) {
        this.shear = shear;
        notifyPropertyChanged(PROPERTY_ROTATION);
    }

    /** Opacity, 0..255. */
    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        if (this.opacity == opacity)
            return;
        this.opacity = opacity;
        notifyPropertyChanged(PROPERTY_OPACITY);
    }

    public double getMargin() {
        return margin;
    }

    public void setMargin(double margin) {
        this.margin = margin;
        notifyPropertyChanged(PROPERTY_POSITION);
    }

    /** Gap between tiles, as a part of the smaller tile side. */
    public double spacing() {
        return spacing;
    }

    public boolean isTiled() {
        return tiled;
    }

    public boolean isGroupOrTiled() {
        return group != null || tiled;
    }

    /** Items made invisible are left out when a template is fitted. */
    public boolean isDisabled() {
        return opacity <= 0;
    }

    public GroupedWatermarkItem getGroup() {
        return group;
    }

    public WatermarkFilter getFilter() {
        return filter;
    }

    public void setFilter(WatermarkFilter filter) {
        if (this.filter != null)
            this.filter.release();
        this.filter = filter;
        if (filter != null)
            filter.prepare();
        notifyPropertyChanged(PROPERTY_FILTER);
    }

    public String getLabel() {
        return getClass().getSimpleName();
    }

    // ---- change notification

    public void setChangeListener(ValueChangeListener<WatermarkItem> listener) {
        changeListener = listener;
    }

    /** Starts a change whose notifications are sent once by {@link #endUpdate()}. */
    public void beginUpdate() {
        updating++;
    }

    public void endUpdate() {
        if (--updating == 0)
            notifyPropertyChanged(PROPERTY_POSITION);
    }

    protected void onPropertyChanged(String name) {
        if (filter != null)
            filter.release();
    }

    protected void notifyPropertyChanged(String name) {
        if (updating > 0)
            return;
        onPropertyChanged(name);
        notifyListeners(this, name);
        if (changeListener != null)
            changeListener.onValueChanged(this, name);
    }

    // ---- editor

    /**
     * Adds the item's controls to the editor's HUD: size, rotation and the effects, a preset list and,
     * once a preset is chosen, a second list of the other type and the button applying it to all items.
     */
    public void buildHud(JComponent hud, WatermarkEdit editor) {
        hud.add(new JLabel(Messages.getString(StringKey.ITEM_HUD_SIZE)));
        hud.add(new ScaleSlider(editor, this), new CC().growX().wrap());
        JSlider rotation = new JSlider(new RotationSliderModel(this, (int) Math.round(Math.toDegrees(rotationAngle)), 0, 0, 360));
        rotation.setOpaque(false);
        rotation.addChangeListener(e -> setRotation(Math.toRadians(rotation.getValue())));
        hud.add(rotation, new CC().skip(1).growX().wrap());

        FilterPresetPanel presets = new FilterPresetPanel();
        presets.addFiltersByType(null);
        FilterPresetPanel second = new FilterPresetPanel();
        HiddenCompsPanel secondPanel = new HiddenCompsPanel(second);
        JLabel secondLabel = new JLabel();
        // each item gets its own copy, as the members of a group do: a filter caches what it drew
        SimilarItemsButton<WatermarkItem, WatermarkFilter> similar = new SimilarItemsButton<>(editor.getWatermark().filterItems(WatermarkItem.class), this,
                WatermarkItem::getFilter, (item, f) -> item.setFilter(f == null ? null : f.clone()));
        presets.addListener(new FilterControlsListener(this, presets, second, secondLabel, secondPanel.getChangeButton(), similar));
        second.addListener(new FilterSelectionListener(this, presets, second));
        // the tile lists have no size of their own, and a list of tiles squeezed to no height fails to lay out
        Dimension listSize = new Dimension(ControlDefaults.PreviewWidth, ControlDefaults.PreviewWidth);
        for (FilterPresetPanel list : new FilterPresetPanel[] { presets, second }) {
            list.setPreferredSize(listSize);
            list.setMinimumSize(listSize);
        }
        // the second list's row shows once a preset is chosen (FilterControlsListener)
        secondLabel.setVisible(false);
        secondPanel.getChangeButton().setVisible(false);
        similar.setVisible(false);
        hud.add(presets, new CC().span(2).wrap());
        hud.add(secondLabel);
        hud.add(secondPanel.getChangeButton(), new CC().split(2));
        hud.add(similar, new CC().wrap().width(String.valueOf(ControlDefaults.ButtonSize)));
        hud.add(secondPanel, new CC().span(2).wrap());
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(PROPERTY_TYPE, getClass().getSimpleName());
        map.put(PROPERTY_ANCHOR, anchor.name());
        map.put(PROPERTY_POSITION, new double[] { x, y });
        map.put(PROPERTY_SCALE, scale);
        map.put(PROPERTY_ROTATION, rotationAngle);
        map.put(PROPERTY_OPACITY, opacity);
        if (filter != null)
            map.put(PROPERTY_FILTER, filter.getClass().getSimpleName());
        return map;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        lock = new Object();
        bounds = new Rectangle2D.Double();
    }

    private static final String PROPERTY_TYPE = "type";
    private static final String PROPERTY_ANCHOR = "anchor";
    private static final String PROPERTY_POSITION = "position";
    private static final String PROPERTY_SCALE = "scale";
    private static final String PROPERTY_ROTATION = "rotation";
    private static final String PROPERTY_OPACITY = "opacity";
    private static final String PROPERTY_FILTER = "filter";
}
