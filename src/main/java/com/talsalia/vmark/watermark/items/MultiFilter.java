/*
 * Combines several watermark filters into one, drawing, preparing and releasing each child in
 * array order. The constructor clones its inputs and orders them by type, while equals compares
 * the arrays position by position. Externalized form is a format number, a count, then each child
 * filter as an object.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.DoubleSize;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.Comparator;

public class MultiFilter extends WatermarkFilter implements Externalizable {

    public WatermarkFilter[] filters;
    static final long serialVersionUID = -7038191687977974654L;

    public MultiFilter() {
        this.filters = new WatermarkFilter[0];
    }

    /**
     * Each input is cloned, so later changes to the caller's filters do not reach this one; a null
     * entry throws when clone is called on it.
     */
    public MultiFilter(WatermarkFilter... filters) {
        super();
        this.filters = new WatermarkFilter[filters.length];
        int i=0;
        while (i < filters.length) {
            this.filters[i] = filters[i].clone();
            i=i+1;
        }
        // Object sorting is stable, so filters of equal type keep their input order, e.g. types 3,
        // 1, 3 become 1, 3, 3.
        Arrays.sort(this.filters, Comparator.comparingInt(WatermarkFilter::getType));
    }

    @Override
    public boolean isFlat() {
        return this.filters == null || this.filters.length == 0;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void draw(Graphics2D g2, WatermarkItem item, Dimension size, boolean preview) {
        for (WatermarkFilter filter : this.filters) {
            // Every child draws on its own copy of the graphics, so transforms or clips it sets do
            // not carry into the next child; the copy is disposed even if drawing throws.
            Graphics2D tmp = (Graphics2D) g2.create();
            try {
                filter.draw(tmp, item, size, preview);
            } finally {
                tmp.dispose();
            }
        }
    }

    @Override
    public void prepare() {
        for (WatermarkFilter filter : this.filters) {
            filter.prepare();
        }
    }

    @Override
    public void release() {
        for (WatermarkFilter filter : this.filters) {
            filter.release();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MultiFilter) {
            MultiFilter mul = (MultiFilter) obj;
            if (mul.filters.length != this.filters.length) {
                return false;
            }
            int i=0;
            while (i < this.filters.length) {
                if (!this.filters[i].equals(mul.filters[i])) {
                    return false;
                }
                i=i+1;
            }
            return true;
        }
        return false;
    }

    @Override
    public WatermarkFilter clone() {
        // Going through the constructor clones every child again and re-sorts them.
        return new MultiFilter(this.filters);
    }

    @Override
    public DoubleSize getPaintedSize(WatermarkItem item) {
        if (this.filters.length == 0) {
            return new DoubleSize();
        }
        // The first child's size object is the accumulator, and width and height are maximised
        // separately, e.g. 10x40 and 30x20 give 30x40.
        DoubleSize maxSize = this.filters[0].getPaintedSize(item);
        int i=1;
        while (i < this.filters.length) {
            DoubleSize size = this.filters[i].getPaintedSize(item);
            maxSize.width = Math.max(maxSize.width, size.width);
            maxSize.height = Math.max(maxSize.height, size.height);
            i=i+1;
        }
        return maxSize;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Format number that readExternal switches on.
        out.writeInt(1);
        out.writeInt(this.filters.length);
        for (WatermarkFilter filter : this.filters) {
            out.writeObject(filter);
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int version = in.readInt();
        switch (version) {
            case 1:
                int len = in.readInt();
                this.filters = new WatermarkFilter[len];
                int i=0;
                while (i < len) {
                    // Children are kept as read, without cloning or re-sorting.
                    this.filters[i] = (WatermarkFilter) in.readObject();
                    i=i+1;
                }
                return;
            default:
                // An unknown format number reads nothing further and leaves no filters.
                this.filters = new WatermarkFilter[0];
        }
    }
}
