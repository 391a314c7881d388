/*
 * A File whose canonical path and existence checks come from a held Path instead of the pathname
 * given to File. getCanonicalPath returns the Path's absolute form, which does not resolve
 * symbolic links, and it raises IllegalStateException through throwFormatted if that string is
 * null. canRead and exists both just test that the Path exists. A static initializer fills the
 * three-entry table that throwFormatted builds its message from.
 */
package com.talsalia.vmark.util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

final class PathBackedFile
        extends File {
    /**
     * Every File method not overridden here still works from the pathname passed to super, so both
     * should name the same file.
     */
    final Path path;
    private static final String[] manyEncodedStrings = {"", "", ""};

    PathBackedFile(String pathname, Path path) {
        super(pathname);
        this.path = path;
    }

    @Override
    @NotNull
    public String getCanonicalPath() {
        try {
            String string = this.path.toAbsolutePath().toString();
            if (string == null) {
                PathBackedFile.throwFormatted(0);
            }
            return string;
        } catch (IllegalStateException illegalStateException) {
            throw PathBackedFile.passThrough(illegalStateException);
        }
    }

    @Override
    public boolean canRead() {
        // Readability is reported as existence, with no permission check.
        return Files.exists(this.path);
    }

    @Override
    public boolean exists() {
        return Files.exists(this.path);
    }

    private static void throwFormatted(int index) {
        // Entry 1 serves as the format pattern, and entries 0 and 2 serve as its arguments.
        String string = String.format(manyEncodedStrings[1], manyEncodedStrings[0], manyEncodedStrings[2]);
        throw new IllegalStateException(string);
    }

    /**
     * Returns its argument unchanged so that the caller can throw it.
     */
    private static IllegalStateException passThrough(IllegalStateException illegalStateException) {
        return illegalStateException;
    }

    static {
        // Each chunk is prefixed by its length and XOR-decoded with a rotating key.
        String string = "";
        int stringLength = "".length();
        char c = ' ';
        int offset = -1;
        int count = 0;
        while (stringLength > 0) {
            offset++;
            // Each pass takes the c characters after the length character at offset and stores the
            // result in the next table slot.
            char[] chars = string.substring(offset, offset + c).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 253;
                        break;
                    case 1:
                        key = 243;
                        break;
                    case 2:
                        key = 60;
                        break;
                    case 3:
                        key = 100;
                        break;
                    case 4:
                        key = 234;
                        break;
                    case 5:
                        key = 211;
                        break;
                    default:
                        key = 221;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (40 ^ key));
                i++;
            } while (i < chars.length);
            PathBackedFile.manyEncodedStrings[count++] = new String(chars).intern();
            // Steps past the chunk; if text remains, the character there gives the length of the
            // next chunk.
            if ((offset += c) < stringLength) {
                c = string.charAt(offset);
                continue;
            }
            break;
        }
    }
}
