/*
 * Checks how WatermarkSettings turns a source path into an output path, and how it writes and
 * reads its settings block. The path tests change the output folder, format and keep-folders
 * options, then compare resolveOutputPath with paths built from a JUnit temp folder, including how
 * it steps around files that already exist. The stream tests pass settings through saveToStream
 * and loadFromStream: a full round trip, the empty WatermarkId, a stream holding a lone int, and
 * fields written one after another with no leading int. custom sets each field the block carries,
 * so a round trip that dropped one would fail equals.
 */
package com.talsalia.vmark.watermark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravevex.FreeImageLibrary;
import com.talsalia.vmark.util.ImageFormat;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Output naming and the settings block of state and template files. */
class WatermarkSettingsTest {

    /**
     * Runs once before every test in the class; the path tests rely on the library being loaded.
     */
    @BeforeAll
    static void loadLibrary() {
        // output names are checked for a known image format
        FreeImageLibrary.load();
    }

    /**
     * Turns autoscale off, while a new WatermarkSettings has it on, so tests can tell a read-back
     * value from an untouched default.
     */
    private static WatermarkSettings custom(Path folder) {
        WatermarkSettings settings = new WatermarkSettings();
        settings.setOutputFolder(folder.toString());
        settings.setOutputFormat(ImageFormat.PNG);
        settings.setQuality(70);
        settings.setResize(new ResizeSettings(100, 0, 0, true));
        settings.setRenaming(new WatermarkId(7, "pre"));
        settings.setText("creator");
        settings.setKeepFolders(true);
        settings.setAutoScale(false);
        return settings;
    }

    /**
     * The source lies at in/x/y/a.jpg. Without keep-folders only the file name survives, and the
     * int argument 3 or 0 changes nothing here. With keep-folders, the source's path relative to
     * the base folder is rebuilt under the output folder: base in gives x/y/a.png, and base in/x
     * gives y/a.png.
     */
    @Test
    void resolveOutputPathAppliesFormatOutputFolderAndFolderTree(@TempDir Path dir) {
        Path in = dir.resolve("in");
        WatermarkSettings settings = new WatermarkSettings();
        settings.setOutputFolder(dir.toString());
        String source = in.resolve("x/y/a.jpg").toString();

        assertEquals(dir.resolve("a.jpg").toString(), settings.resolveOutputPath(source, 3, null));
        // a name no format is known for gets the default format
        assertEquals(dir.resolve("b.jpg").toString(), settings.resolveOutputPath(in.resolve("b.xyz").toString(), 0, null));
        // From here on the chosen format replaces the source extension.
        settings.setOutputFormat(ImageFormat.PNG);
        assertEquals(dir.resolve("a.png").toString(), settings.resolveOutputPath(source, 0, in));
        settings.setKeepFolders(true);
        assertEquals(dir.resolve("x/y/a.png").toString(), settings.resolveOutputPath(source, 0, in));
        assertEquals(dir.resolve("y/a.png").toString(), settings.resolveOutputPath(source, 0, in.resolve("x")));
    }

    /**
     * The output folder already holds a.jpg, so the first name must differ from it. Creating that
     * file then forces the second call to pick yet another name.
     */
    @Test
    void resolveOutputPathNeverNamesAnExistingFile(@TempDir Path dir) throws Exception {
        WatermarkSettings settings = new WatermarkSettings();
        settings.setOutputFolder(dir.toString());
        Files.createFile(dir.resolve("a.jpg"));
        // /src/a.jpg need not exist; only its name is used.
        String first = settings.resolveOutputPath("/src/a.jpg", 0, null);
        Files.createFile(Paths.get(first));
        String second = settings.resolveOutputPath("/src/a.jpg", 0, null);

        // the text around the counter is hidden: check only that the name is new, in the same folder and format
        assertNotEquals(dir.resolve("a.jpg").toString(), first);
        assertNotEquals(first, second);
        assertFalse(Files.exists(Paths.get(second)));
        // Both names stay directly in the output folder and keep the .jpg extension.
        for (String name : new String[] {first, second}) {
            assertEquals(dir, Paths.get(name).getParent());
            assertTrue(name.endsWith(".jpg"));
        }
    }

    /**
     * With no output folder, the result has no parent, so it is a bare name in the working
     * directory. A temp file created there (Paths.get("")) under the same name forces a rename.
     */
    @Test
    void resolveOutputPathWithoutAnOutputFolderRenamesAnExistingFile() throws Exception {
        Path existing = Files.createTempFile(Paths.get(""), "output", ".jpg");
        try {
            String name = existing.getFileName().toString();
            String resolved = new WatermarkSettings().resolveOutputPath("/src/" + name, 0, null);

            assertNotEquals(name, resolved);
            assertEquals(null, Paths.get(resolved).getParent());
        } finally {
            // The file sits in the working directory, so it is removed even when an assertion
            // fails.
            Files.delete(existing);
        }
    }

    /**
     * Writes WatermarkId.none() while a session tag is set, then an int marker. Reading back an
     * empty id followed by exactly 42 shows that read consumed every byte write produced, tag or
     * not.
     */
    @Test
    void emptyIdWrittenWithASessionTagIsStillReadAsABareFlag() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WatermarkManager.setSessionTag("tag");
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            WatermarkId.none().write(oos);
            oos.writeInt(42);
        } finally {
            WatermarkManager.setSessionTag(null);
        }
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(out.toByteArray()))) {
            assertTrue(WatermarkId.read(ois).isEmpty());
            assertEquals(42, ois.readInt());
        }
    }

    @Test
    void settingsRoundTripAndWrongVersionResets(@TempDir Path dir) throws Exception {
        WatermarkSettings settings = custom(dir);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        settings.saveToStream(out);
        WatermarkSettings read = new WatermarkSettings();
        read.loadFromStream(new BufferedInputStream(new ByteArrayInputStream(out.toByteArray())));
        assertEquals(settings, read);
        assertEquals(new WatermarkId(7, "pre"), read.getRenaming());
        assertFalse(read.getAutoScale());

        // the empty id is written as a bare flag and read back as the empty id
        out.reset();
        new WatermarkSettings().saveToStream(out);
        read.loadFromStream(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(new WatermarkSettings(), read);
        assertTrue(read.getRenaming().isEmpty());

        // Starts again from custom, so the reset shows on every field, autoscale included.
        read = custom(dir);
        out.reset();
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            // The stream holds only the int 2 and no settings fields; loading it must reset every
            // field to its default.
            oos.writeInt(2);
        }
        read.loadFromStream(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(new WatermarkSettings(), read);
        assertTrue(read.getAutoScale());
    }

    /**
     * The fields go out in the order custom sets them, minus autoscale, with no leading int.
     * loadFromStream has to take them as the older layout.
     */
    @Test
    void legacySettingsAreReadWhenTheStreamCanBeReset(@TempDir Path dir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(dir.toString());
            oos.writeObject(ImageFormat.PNG);
            oos.writeInt(70);
            oos.writeObject(new ResizeSettings(100, 0, 0, true));
            oos.writeObject(new WatermarkId(7, "pre"));
            oos.writeObject("creator");
            oos.writeBoolean(true);
        }
        WatermarkSettings read = new WatermarkSettings();
        // Autoscale starts off, so the assertion below shows the read switching it on rather than
        // an untouched default.
        read.setAutoScale(false);
        read.loadFromStream(new BufferedInputStream(new ByteArrayInputStream(out.toByteArray())));

        WatermarkSettings expected = custom(dir);
        expected.setAutoScale(true);    // a legacy file without the flag scales automatically
        assertEquals(expected, read);
        assertTrue(read.getAutoScale());
    }
}
