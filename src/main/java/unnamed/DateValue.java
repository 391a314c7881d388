/*
 * Wraps a Date as a DataValue and supplies the settings for a shared date formatter. The static
 * block fills formatStrings through unpack, and createFormatter reads slot 0 as the pattern and
 * slot 1 as the time-zone id, so both slots must be filled before any formatter is built. The
 * seconds constructor turns an offset from referenceTime into an absolute Date, and getValue and
 * toDate each return a new Date built from getMillis.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateValue extends DataValue {

    static long referenceTime;

    private static final String[] formatStrings;

    static {
        String[] strings = new String[2];
        unpack("", 24, 86, strings, 0);
        formatStrings = strings;
        referenceTime = 978307200000L;
    }

    /**
     * Decodes length-prefixed chunks of data into out, starting at index, and returns the next free index.
     */
    private static int unpack(String data, int length, int key, String[] out, int index) {
        int pos = 0;
        if (data.isEmpty()) {
            java.util.Arrays.fill(out, index, out.length, "");
            return out.length;
        }
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                chars[n] ^= key ^ mask(n);
            }
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            // After each chunk the next char is read as the length of the following chunk, so only
            // the first chunk takes its length from the parameter.
            length = data.charAt(pos++);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 140;
            case 1:
                return 19;
            case 2:
                return 26;
            case 3:
                return 193;
            case 4:
                return 183;
            case 5:
                return 64;
            default:
                return 52;
        }
    }

    public static SimpleDateFormat createFormatter() {
        SimpleDateFormat formatter = new SimpleDateFormat(formatStrings[0]);
        formatter.setTimeZone(TimeZone.getTimeZone(formatStrings[1]));
        return formatter;
    }

    private final Date date;

    public DateValue(Date date) {
        this.date = date;
    }

    public DateValue(double seconds) {
        // Seconds become milliseconds added to referenceTime, and the long cast truncates toward
        // zero; for example, 1.5 seconds gives referenceTime plus 1500.
        this(new Date((long)(referenceTime + (1000D * seconds))));
    }

    @Override
    public Date getValue() {
        return toDate();
    }

    @Override
    public Date toDate() {
        return new Date(getMillis());
    }

    public long getMillis() {
        return date.getTime();
    }
}
