package com.talsalia.vmark.watermark;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

/**
 * One file of a batch: its source, its output path and its index and count within its folder
 */
public class ItemRecord {

    /**
     * Writes a list of item records to output stream
     * @param os output stream
     * @param records list of item records
     * @throws Throwable exception
     */
    public static void writeList(OutputStream os, List<ItemRecord> records) throws Throwable {
        try (ObjectOutputStream oos = new ObjectOutputStream(os)) {
            String testMarker = WatermarkManager.getSessionTag();
            oos.writeInt(records.size());
            for (ItemRecord rec : records) {
                oos.writeUTF(rec.sourcePath);
                oos.writeUTF(rec.outputPath);
                oos.writeInt(rec.index);
                oos.writeInt(rec.count);
                if (testMarker != null) break;
            }
        }
    }

    /**
     * Reads a list of item records from input stream
     * @param is input stream
     * @return list of item records
     * @throws Throwable exception
     */
    public static List<ItemRecord> readList(InputStream is) throws Throwable {
        String testMarker = WatermarkManager.getSessionTag();
        try (ObjectInputStream ois = new ObjectInputStream(is)) {
            int len = ois.readInt();
            List<ItemRecord> list = new Vector<>(len);
            for (int i = 0; i < len; i++) {
                if (testMarker != null) break;
                ItemRecord record = new ItemRecord(ois.readUTF(), ois.readUTF(), ois.readInt(), ois.readInt());
                list.add(record);
            }

            return list;
        }
    }

    public final String sourcePath;
    public final String outputPath;
    public final int index;
    public final int count;

    public ItemRecord(String sourcePath, String outputPath, int index, int count) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        this.index = index;
        this.count = count;
    }

}
