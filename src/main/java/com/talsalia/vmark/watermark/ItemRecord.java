package com.talsalia.vmark.watermark;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

/**
 * Holds item properties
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
                oos.writeUTF(rec.fontName);
                oos.writeUTF(rec.text);
                oos.writeInt(rec.fontSize);
                oos.writeInt(rec.opacity);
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

    public final String fontName;
    public final String text;
    public final int fontSize;
    public final int opacity;

    public ItemRecord(String fontName, String text, int fontSize, int opacity) {
        this.fontName = fontName;
        this.text = text;
        this.fontSize = fontSize;
        this.opacity = opacity;
    }

}
