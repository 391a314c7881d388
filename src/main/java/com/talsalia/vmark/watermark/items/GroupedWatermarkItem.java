package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.ValueChangeListener;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.GeometryUtils;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.watermark.Anchor;
import com.talsalia.vmark.watermark.ImageListener;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GroupedWatermarkItem extends WatermarkItem implements ImageListener, ValueChangeListener<WatermarkItem>, Serializable {

    private static final long       serialVersionUID = -3128948792127611374L;
    public final         WatermarkItem[] items;

    public GroupedWatermarkItem(WatermarkItem... items) {
        this.items = items;
        this.relinkItems();
    }

    public GroupedWatermarkItem(GroupedWatermarkItem item, WatermarkItem[] items) {
        super(item);
        if (items == null) {
            items = item.items;
        }
        this.items = new WatermarkItem[items.length];
        int i = 0;
        while (i < items.length) {
            this.items[i] = items[i].clone();
            i = i + 1;
        }
        this.relinkItems();
        this.copyStateFrom(item);
    }

    @Override
    public GroupedWatermarkItem clone() {
        return new GroupedWatermarkItem(this, null);
    }

    public GroupedWatermarkItem withItems(WatermarkItem[] items) {
        return new GroupedWatermarkItem(this, items);
    }

    @Override
    protected boolean matchesItem(WatermarkItem item) {
        boolean matches = super.matchesItem(item);
        if (matches) {
            if (item instanceof GroupedWatermarkItem) {
                GroupedWatermarkItem other = (GroupedWatermarkItem) item;
                if (this.items.length != other.items.length) {
                    return false;
                }
                int i = 0;
                while (i < this.items.length) {
                    if (!this.items[i].equals(other.items[i])) {
                        return false;
                    }
                    i = i + 1;
                }
                return true;
            }
            return false;
        }
        return matches;
    }

    @Override
    protected void drawContent(Graphics2D g2, Dimension size, boolean preview) {
        Rectangle2D.Double bounds = this.getBounds(size);
        for (WatermarkItem item : this.items) {
            Graphics2D itemGraphics = (Graphics2D) g2.create();
            itemGraphics.translate(bounds.x, bounds.y);
            itemGraphics.scale(this.getScale(), this.getScale());
            try {
                item.draw(itemGraphics, size, preview, true);
            } finally {
                itemGraphics.dispose();
            }
        }
    }

    @Override
    public DoubleSize getScaledSize() {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (WatermarkItem item : this.items) {
            DoubleSize itemSize = item.getScaledSize();
            minX = Math.min(minX, item.getX());
            minY = Math.min(minY, item.getY());
            maxX = Math.max(maxX, item.getX() + itemSize.width);
            maxY = Math.max(maxY, item.getY() + itemSize.height);
        }
        DoubleSize size = new DoubleSize(maxX - minX, maxY - minY);
        size.width *= this.getScale();
        size.height *= this.getScale();
        return size;
    }

    @Override
    public void setScaledSize(DoubleSize size) {
        DoubleSize dim = this.getScaledSize();
        double ratio = size.width / dim.width;
        this.setScale(this.getScale() * ratio);
    }

    @Override
    public void onImage(ImageInfo img) {
        for (WatermarkItem item : this.items) {
            if (item instanceof ImageListener) {
                ((ImageListener) item).onImage(img);
            }
        }
    }

    @Override
    public WatermarkFilter getFilter() {
        WatermarkFilter common = null;
        for (WatermarkItem item : this.items) {
            WatermarkFilter filter = item.getFilter();
            if (filter != null) {
                if (common == null) {
                    common = item.getFilter();
                } else if (!common.equals(item.getFilter())) {
                    return null;
                }
            } else if (common != null) {
                return null;
            }
        }
        return common;
    }

    @Override
    public void setFilter(WatermarkFilter filter) {
        for (WatermarkItem item : this.items) {
            if (filter != null) {
                item.setFilter(filter.clone());
            } else {
                item.setFilter(null);
            }
        }
    }

    @Override
    public void onValueChanged(WatermarkItem item, String name) {
        this.notifyPropertyChanged(keys[1]);
    }

    public void moveItemTo(Dimension size, WatermarkItem item, Point2D newOrigin) {
        this.moveItemWith(size, item, b -> {
            b.x = newOrigin.getX();
            b.y = newOrigin.getY();
        });
    }

    public void moveItemWith(Dimension size, WatermarkItem item, RectangleCallback cb) {
        int length = this.items.length;
        Rectangle2D.Double[] bounds = new Rectangle2D.Double[length];
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (int i = 0; i < length; i++) {
            WatermarkItem current = this.items[i];
            Rectangle2D.Double itemBounds = current.getPositionBounds(size);
            if (current == item) {
                cb.accept(itemBounds);
            }
            minX = Math.min(minX, itemBounds.x);
            maxX = Math.max(maxX, itemBounds.x + itemBounds.width);
            minY = Math.min(minY, itemBounds.y);
            maxY = Math.max(maxY, itemBounds.y + itemBounds.height);
            bounds[i] = itemBounds;
        }
        DoubleSize groupSize = new DoubleSize(maxX - minX, maxY - minY);
        Point2D.Double origin = this.getLayout().anchorPositionFrom(size, groupSize, new Point2D.Double(minX, minY));
        this.setX(origin.x);
        this.setY(origin.y);
        double scale = this.getScale();
        // Child positions are stored relative to the group's top-left corner, in unscaled units
        for (int i = 0; i < length; i++) {
            WatermarkItem current = this.items[i];
            Rectangle2D.Double itemBounds = bounds[i];
            current.setX((itemBounds.x - minX) / scale);
            current.setY((itemBounds.y - minY) / scale);
        }
    }

    @Override
    protected void onPropertyChanged(String name) {
        super.onPropertyChanged(name);
        if (keys[0].equals(name)) {
            for (WatermarkItem item : this.items) {
                WatermarkFilter filter = item.getFilter();
                if (filter != null) {
                    filter.release();
                }
            }
        }
    }

    /**
     * Returns false as soon as two items lie further apart (half the distance of their
     * centers) than both of their widths and heights; true otherwise.
     */
    public boolean isOverlapping() {
        Rectangle2D.Double[] boxes = new Rectangle2D.Double[this.items.length];
        for (int i = 0; i < this.items.length; i++) {
            DoubleSize itemSize = this.items[i].getScaledSize();
            boxes[i] = new Rectangle2D.Double(this.items[i].getX(), this.items[i].getY(), itemSize.width, itemSize.height);
        }
        for (Rectangle2D.Double first : boxes) {
            for (Rectangle2D.Double bounds : boxes) {
                double distance = GeometryUtils.centerDistance(first, bounds) / 2.0;
                if (distance > first.width && distance > bounds.width && distance > first.height && distance > bounds.height) {
                    return false;
                }
            }
        }
        return true;
    }

    public List<WatermarkItem> splitForLayout(Dimension size) {
        Rectangle2D.Double bounds = this.getBounds(size);
        if (!this.isOverlapping() && (bounds.width >= size.width * 0.8 || bounds.height >= size.height * 0.8)) {
            Anchor[] anchors = new Anchor[this.items.length];
            for (int i = 0; i < this.items.length; i++) {
                anchors[i] = this.items[i].getAnchor(size);
            }
            for (Anchor anchor : anchors) {
                for (Anchor value : anchors) {
                    if (anchor.conflictsWith(value)) {
                        return this.groupByAnchor(size, anchors);
                    }
                }
            }
        }
        return Collections.singletonList(this);
    }

    private List<WatermarkItem> groupByAnchor(Dimension size, Anchor[] anchors) {
        Vector<WatermarkItem> filtered = new Vector<>();
        Vector<WatermarkItem> matching = new Vector<>();
        for (Anchor anchor : Anchor.values()) {
            matching.clear();
            for (int i = 0; i < this.items.length; i++) {
                if (anchors[i] == anchor) {
                    matching.add(this.items[i]);
                }
            }
            if (matching.size() == 1) {
                WatermarkItem single = matching.get(0);
                Rectangle2D.Double bounds = single.getPositionBounds(size);
                WatermarkItem copy = single.clone();
                copy.setSize(size, GeometryUtils.sizeOf(bounds));
                copy.setAnchor(anchor);
                copy.setLocation(size, GeometryUtils.topLeftOf(bounds));
                filtered.add(copy);
            } else if (matching.size() > 1) {
                double minX = Double.MAX_VALUE;
                double maxX = -Double.MAX_VALUE;
                double minY = Double.MAX_VALUE;
                double maxY = -Double.MAX_VALUE;
                Rectangle2D.Double[] bounds = new Rectangle2D.Double[matching.size()];
                for (int i = 0; i < matching.size(); i++) {
                    Rectangle2D.Double b = bounds[i] = matching.get(i).getPositionBounds(size);
                    minX = Math.min(minX, b.x);
                    minY = Math.min(minY, b.y);
                    maxX = Math.max(maxX, b.getMaxX());
                    maxY = Math.max(maxY, b.getMaxY());
                }
                WatermarkItem[] newItems = new WatermarkItem[matching.size()];
                for (int i = 0; i < matching.size(); i++) {
                    WatermarkItem itm = matching.get(i).clone();
                    Rectangle2D.Double b = bounds[i];
                    itm.setAnchor(Anchor.NORTHWEST);
                    itm.setX(b.x - minX);
                    itm.setY(b.y - minY);
                    itm.setScaledSize(GeometryUtils.sizeOf(b));
                    newItems[i] = itm;
                }
                GroupedWatermarkItem item = new GroupedWatermarkItem(newItems);
                item.setAnchor(Anchor.NORTHWEST);
                item.setX(minX);
                item.setY(minY);
                item.applyCanvas(size);
                filtered.add(item);
            }
        }
        for (WatermarkItem part : filtered) {
            part.applyCanvas(size);
        }
        return filtered;
    }

    private void readObject(ObjectInputStream input) throws IOException, ClassNotFoundException {
        input.defaultReadObject();
        this.relinkItems();
    }

    private void relinkItems() {
        for (WatermarkItem item : this.items) {
            item.setAnchor(Anchor.NORTHWEST);
            item.group = this;
            item.setChangeListener(this);
        }
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        Map<?, ?>[] arr = new Map<?, ?>[this.items.length];
        int i = 0;
        while (i < this.items.length) {
            arr[i] = this.items[i].toMap();
            i = i + 1;
        }
        map.put(keys[1], arr);
        return map;
    }

    private static final String[] keys;

    // Decodes the packed key strings; each chunk is XOR-ed with a rolling seven-value mask.
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int offset = -1;
        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 195;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 212;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (237 ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        keys = decoded;
    }
}
