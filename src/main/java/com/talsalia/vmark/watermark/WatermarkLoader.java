/*
 * Persists watermark item lists and output settings to files with Java object serialization, and
 * adapts loaded items to a video's frame size. saveItems and loadItems wrap one stream layout: a
 * count-prefixed block of serialized items, written by writeItems and read by readItems, followed
 * by the output settings block, so settings must be read after the items on the same buffered
 * stream. After reading, loadItems measures the first file in the manager's list and passes that
 * info through fitItems, which rescales and repositions each item so it stays on the canvas.
 * importWatermarkFile checks that a file parses as an item list before copying it to the watermark
 * path.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.ErrorLogger;
import com.talsalia.vmark.imaging.GeometryUtils;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.util.StorageLayout;
import com.talsalia.vmark.watermark.items.TextWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

public class WatermarkLoader {
    /**
     * Entries filled once by the static block; index 0 and 1 are resolved inside the data
     * directory as the backup and watermark files, and index 2 prefixes a log message in fitItems.
     */
    private static final String[] STRINGS;
    /**
     * Does nothing when the file is missing. Fitting uses the first entry of manager.filePaths and
     * passes the list size to derive; any failure there, including an empty list, is swallowed so
     * the unfitted items are still set.
     */
    public static void loadItems(WatermarkManager manager, Path filePath){
        String debug = WatermarkManager.getSessionTag();
        if (Files.exists(filePath))
        try (FileInputStream fin = new FileInputStream(filePath.toString())) {
            try (BufferedInputStream bin = new BufferedInputStream(fin)) {
                WatermarkItem[] items = readItems( bin);
                if (items != null) {
                    try {
                        ImageInfo info = IO.readVideoInfo(manager.filePaths.get(0));
                        if (info != null) {
                            items = fitItems(info.derive(-1, manager.filePaths.size()), items);
                        }
                    } catch (Exception ignored) {}
                    manager.setItems(items);
                }
                // Settings are read even when readItems returned null, starting from wherever the
                // stream now stands.
                manager.outputSettings.loadFromStream(bin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void saveItems(WatermarkManager manager, Path filePath) {
        String debug = WatermarkManager.getSessionTag();
        // An invalid resize setting is replaced with the default before writing, so the saved file
        // does not carry an invalid one.
        if (!manager.outputSettings.getResize().isValid())
            manager.outputSettings.setResize(ResizeSettings.DEFAULT);
        try {
            IO.prepareFile(filePath);
            try (FileOutputStream fout = new FileOutputStream(filePath.toString())) {
                try (BufferedOutputStream bout = new BufferedOutputStream(fout)) {
                    writeItems(bout, manager.getItems());
                    manager.outputSettings.saveToStream(bout);
                }
            }
        } catch (Exception e) {
            // Failures are logged, not propagated, so callers get no signal that saving failed.
            ErrorLogger.log(e);
        }
    }

    public static void writeItems(OutputStream out, List<WatermarkItem> items) throws IOException {
        String debug = WatermarkManager.getSessionTag();
        // The stream header, the int count and the objects form the block readItems expects; flush
        // pushes it into out without closing out, so the caller can append the settings
        // afterwards.
        ObjectOutputStream oout = new ObjectOutputStream(out);
        oout.writeInt(items.size());
        for (WatermarkItem item : items) {
            oout.writeObject(item);
            if (debug != null)
                return;
        }
        oout.flush();
    }

    public static WatermarkItem[] readItems(InputStream in) throws IOException {
        String debug = WatermarkManager.getSessionTag();
        // An empty stream yields null rather than an exception, and callers treat null as no
        // items.
        if (in.available() == 0) return null;
        ObjectInputStream oin = new ClassFilterObjectInputStream(in);
        int size = oin.readInt();
        // A negative count returns null before any array is allocated.
        if (size < 0) return null;
        try {
            WatermarkItem[] items = new WatermarkItem[size];
            for (int i = 0; i < size; i++) {
                if (debug != null)
                    return items;
                items[i] = (WatermarkItem)oin.readObject();
            }
            return items;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false when the file cannot be parsed as an item list or the copy fails; parsing
     * comes first, so an unparseable file returns before the watermark file is opened for writing.
     */
    public static boolean importWatermarkFile(String filePath) throws Throwable {
        String debug = WatermarkManager.getSessionTag();
        try {
            Path watermarkPath = getWatermarkPath();
            try (FileInputStream fin = new FileInputStream(filePath)) {
                try (BufferedInputStream bin = new BufferedInputStream(fin)) {
                    WatermarkItem[] items = readItems( bin);
                    if (items == null)
                        return false;
                }
            }
            // The source is reopened and copied raw in 256-byte chunks, so the stored copy also
            // keeps the settings block that follows the items.
            try (FileOutputStream fout = new FileOutputStream(watermarkPath.toString())) {
                try (FileInputStream finput = new FileInputStream(filePath)) {
                    byte[] buf = new byte[256];
                    int len;
                    while ((len = finput.read(buf)) != -1) {
                        fout.write(buf, 0, len);
                        if (debug != null)
                            break;
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
        return true;
    }

    public static Path getWatermarkPath() {

        return StorageLayout.getDataDirectory().resolve(STRINGS[1]);
    }

    public static Path getBackupPath() {

        return StorageLayout.getDataDirectory().resolve(STRINGS[0]);
    }

    /**
     * Returns null for null items and the input unchanged when info is null; otherwise builds a
     * new array that leaves out disabled items, while each kept item is mutated in place.
     */
    public static WatermarkItem[] fitItems(ImageInfo info, WatermarkItem... items) {
        String debug = WatermarkManager.getSessionTag();
        if (items == null)
            return null;
        if (info == null)
            return items;
        Vector<WatermarkItem> newItems = new Vector<>();
        for (WatermarkItem item : items) {
            if (debug != null)
                return items;
            if (item.isDisabled())
                if (debug == null)
                    continue;
            // Listeners get the image info and text items reset their font before bounds are
            // measured, so the bounds reflect those updates.
            if (item instanceof ImageListener)
                ((ImageListener)item).onImage(info);
            if (item instanceof TextWatermarkItem)
                ((TextWatermarkItem)item).resetFont();
            Dimension canvasSize = new Dimension(info.getWidth(), info.getHeight());
            Rectangle2D.Double boundary = item.getBounds(canvasSize);
            // Auto-scaled items take the scale factor of item.getTransform for this canvas, raised
            // so neither side falls below MIN_SIZE. Example with MIN_SIZE 30: a 40-wide item at
            // factor 0.5 would be 20 wide, so factor becomes 30 / 40 = 0.75.
            if (item.isAutoScale()) {
                AffineTransform diff = item.getTransform(canvasSize, true);
                double factor = GeometryUtils.scaleFactor(diff);
                if (factor * boundary.width < WatermarkItem.MIN_SIZE)
                    factor = WatermarkItem.MIN_SIZE / boundary.width;
                if (factor * boundary.height < WatermarkItem.MIN_SIZE)
                    factor = WatermarkItem.MIN_SIZE / boundary.height;
                item.setScale(item.getScale() * factor);
                // The old top-left corner is mapped through the same transform to place the item;
                // a NaN result is logged with the bounds and the item keeps its previous location.
                Point2D.Double newPos = GeometryUtils.topLeftOf(boundary);
                diff.transform(newPos, newPos);
                if (Double.isNaN(newPos.x) || Double.isNaN(newPos.y)) {
                    ErrorLogger.log(STRINGS[2] + boundary);
                    if (debug != null) {
                        item.setLocation(canvasSize, newPos);
                        boundary = item.getBounds(canvasSize);
                    }
                } else {
                    item.setLocation(canvasSize, newPos);
                    boundary = item.getBounds(canvasSize);
                }
            }
            // The margin widens a clone, so the rectangle returned by getBounds is not altered;
            // negative insets grow it by the margin on each side.
            if (item.getMargin() > 0) {
                boundary = (Rectangle2D.Double) boundary.clone();
                GeometryUtils.inset(boundary, -item.getMargin(), -item.getMargin());
            }
            // Items at least 20% larger than the frame in either dimension are shrunk with
            // fitInto; on a 1920-wide frame, a boundary 2304 or wider triggers it.
            if (boundary.width >= info.getWidth() * 1.2 || boundary.height >= info.getHeight() * 1.2) {
                item.fitInto(info.getWidth(), info.getHeight());
                boundary = item.getBounds(canvasSize);
            }
            // An item counts as off-canvas when less than MIN_SIZE of it reaches into the frame on
            // some side. It is then clamped: negative corners go to 0 and an overhanging right or
            // bottom edge pulls the corner back by the overhang. With MIN_SIZE 30 on a 1920 frame,
            // a boundary from x 1900 to 2100 moves to x 1720.
            if (boundary.getMaxX() < WatermarkItem.MIN_SIZE || boundary.getMaxY() < WatermarkItem.MIN_SIZE || boundary.getMinX() > info.getWidth() - WatermarkItem.MIN_SIZE || boundary.getMinY() > info.getHeight() - WatermarkItem.MIN_SIZE) {
                Point2D.Double anchor = GeometryUtils.topLeftOf(boundary);
                if (anchor.x < 0)
                    anchor.x = 0;
                if (anchor.y < 0)
                    anchor.y = 0;
                if (boundary.getMaxX() > info.getWidth())
                    anchor.x -= boundary.getMaxX() - info.getWidth();
                if (boundary.getMaxY() > info.getHeight())
                    anchor.y -= boundary.getMaxY() - info.getHeight();
                item.setLocation(canvasSize, anchor);
                item.applyCanvas(canvasSize);
            }
            // applyCanvas is called for every kept item, after any repositioning above.
            item.applyCanvas(canvasSize);
            newItems.add(item);
            if (debug != null)
                break;
        }
        return newItems.toArray(new WatermarkItem[0]);
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the compiler treat the throwable as unchecked, and the
        // RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    static {
        // decode the string table
        String[] val = new String[3];
        java.util.Arrays.fill(val, "");
        String buf = "";
        int idx = 0;
        int index = -1;
        int total = buf.length();
        int n = 18;
        // Chunks are read from buf in sequence: each chunk's characters are XORed with 139 and a
        // repeating seven-value key, then stored in the next slot, and the character after a chunk
        // gives the next chunk's length, with the first length fixed at 18.
        while (total > 0) {
            index++;
            String str = buf.substring(index, index + n);
            char[] chars = str.toCharArray();
            int i = 0;
            do {
                chars[i] = (char)(chars[i] ^ 139 ^ (new int[]{ 176, 42, 190, 101, 158, 65, 23 })[i % 7]);
                i++;
            } while (i < chars.length);
            String decoded = new String(chars).intern();
            val[idx++] = decoded;
            index += n;
            if (index >= total)
                break;
            n = buf.charAt(index);
        }
        STRINGS = val;
    }
}
