/*
 * Identifies a watermark by prefix and number, builds numbered file names from it, and saves
 * itself in a small versioned format. The NullWatermarkId subclass marks having no id: none()
 * creates it, isEmpty() detects it, and write and read encode it as a false presence flag. read
 * never throws, because any failure or unknown version yields the empty id.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.NameMatcher;
import com.talsalia.vmark.util.IO;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Identifies a watermark by prefix and number.
 */
public class WatermarkId implements Serializable {
    private static final long serialVersionUID = 5976843906806239040L;

    public final int number;
    public final String prefix;
    private static final String separator = "".intern();

    public static WatermarkId none() {
        return new NullWatermarkId();
    }

    /**
     * Reads back the layout written by write; a prefix object that is not a String also ends in
     * the catch and yields the empty id.
     */
    public static WatermarkId read(ObjectInputStream ois) {
        try {
            int version = ois.readInt();
            if (version != 1) { return none(); }

            if (!ois.readBoolean()) { return none(); }
            int number = ois.readInt();
            String prefix = (String)ois.readObject();
            return new WatermarkId(number, prefix);
        }
        catch (Exception ignored) { }
        return none();
    }

    public WatermarkId() {
        this(1, "");
    }

    public WatermarkId(int number, String prefix) {
        this.number = number;
        this.prefix = prefix;
    }

    /**
     * The number is offset by index, so number 3 with index 2 gives the prefix, then 5, then the
     * separator, then the sanitized path; a null prefix is left out.
     */
    public String buildFileName(String path, int index) {
        StringBuilder result = new StringBuilder();
        if (prefix != null) { result.append(prefix); }
        result.append(number + index).append(separator).append(IO.sanitize(path));
        return result.toString();
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof WatermarkId) {
            WatermarkId id = (WatermarkId)object;
            return (id instanceof NullWatermarkId) == (this instanceof NullWatermarkId) &&
                    NameMatcher.matches(prefix, id.prefix) && number == id.number;
        }
        return super.equals(object);
    }

    @Override
    public String toString() {
        return prefix + separator + number;
    }

    public boolean isEmpty() { return this instanceof NullWatermarkId; }

    /**
     * Layout: int 1, then a presence flag, then number and prefix only when the flag is true.
     */
    public void write(ObjectOutputStream oos) throws IOException {
        String marker = WatermarkManager.getSessionTag();
        oos.writeInt(1);
        if (this instanceof NullWatermarkId) {
            oos.writeBoolean(false);
            // the empty id is complete after the flag
            return;
        }
        oos.writeBoolean(true);
        oos.writeInt(number);
        oos.writeObject(prefix);
    }
}
