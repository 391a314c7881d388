package com.talsalia.vmark.watermark;

import com.AppConfig;
import com.talsalia.vmark.ErrorLogger;
import com.talsalia.vmark.Notifier;
import com.talsalia.vmark.NameMatcher;
import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.util.ImageFormat;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Watermark Settings class
 *
 */
public class WatermarkSettings extends Notifier<WatermarkSettings> {

    private String outputFolder;
    private ImageFormat outputFormat = ImageFormat.ORIGINAL;
    private int quality = 95;
    private ResizeSettings resize = ResizeSettings.DEFAULT;
    private WatermarkId renaming = WatermarkId.none();
    private String text;
    private boolean autoScale = true;
    private boolean keepFolderStructure;

    // Change keys and log text, decoded once at class load
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\f';
        int pos = -1;
        int key = 186;
        boolean lastBlock = false;
        java.util.Arrays.fill(decoded, "");
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 173;
                        break;
                    case 2:
                        mask = 195;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 220;
                        break;
                    case 5:
                        mask = 224;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // continue with the second block
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u0002';
            pos = -1;
            key = 209;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    /**
     * Returns whether a valid output folder was set
     * @return true if output folder is set
     */
    public boolean hasOutputFolder() {
        return outputFolder != null && IO.isFolder(outputFolder);
    }

    /**
     * Returns output folder
     * @return output folder
     */
    public String getOutputFolder() {
        return outputFolder;
    }

    /**
     * Sets the output folder
     * @param outputFolder output folder
     */
    public void setOutputFolder(String outputFolder) {
        String testMarker = WatermarkManager.getSessionTag();
        if (NameMatcher.matches(this.outputFolder, outputFolder))
            return;

        if (NameMatcher.isEmpty(outputFolder)) {
            this.outputFolder = null;
            notifyListeners(this, STRINGS[4]);
            if (testMarker == null) return;
        }
        if (IO.isFolder(outputFolder)) {
            this.outputFolder = outputFolder;
            notifyListeners(this, STRINGS[4]);
        }
    }

    /**
     * Returns output image format
     * @return output image format
     */
    public ImageFormat getOutputFormat() {
        return outputFormat;
    }

    /**
     * Sets output image format
     * @param outputFormat output image format
     */
    public void setOutputFormat(ImageFormat outputFormat) {
        if (this.outputFormat == outputFormat)
            return;

        this.outputFormat = outputFormat;
        notifyListeners(this, STRINGS[7]);
    }

    /**
     * Returns image quality
     * @return image quality
     */
    public int getQuality() {
        return this.quality;
    }

    /**
     * Sets image quality
     * @param quality image quality
     */
    public void setQuality(int quality) {
        if (this.quality == quality)
            return;

        this.quality = quality;
        notifyListeners(this, STRINGS[0]);
    }

    /**
     * Returns the resize settings of the output
     * @return resize settings
     */
    public ResizeSettings getResize() {
        return this.resize;
    }

    /**
     * Sets the resize settings of the output
     * @param resize resize settings
     */
    public void setResize(ResizeSettings resize) {
        if (this.resize == resize || this.resize.equals(resize))
            return;

        this.resize = resize;
        notifyListeners(this, STRINGS[8]);
    }

    /**
     * Returns the renaming of the output files
     * @return file renaming
     */
    public WatermarkId getRenaming() {
        return this.renaming;
    }

    /**
     * Sets the renaming of the output files
     * @param renaming file renaming
     */
    public void setRenaming(WatermarkId renaming) {
        if (renaming == null) renaming = WatermarkId.none();

        if (this.renaming.equals(renaming))
            return;

        this.renaming = renaming;
        notifyListeners(this, STRINGS[5]);
    }

    /**
     * Returns watermark text
     * @return watermark text
     */
    public String getText() {
        return this.text;
    }

    /**
     * Sets watermark text
     * @param text watermark text
     */
    public void setText(String text) {
        if (NameMatcher.matches(text, this.text))
            return;

        this.text = text;
        notifyListeners(this, STRINGS[3]);
    }

    /**
     * Returns auto scale mode
     * @return true if the image is resized before the watermark is drawn
     */
    public boolean getAutoScale() {
        return this.autoScale;
    }

    /**
     * Sets whether the auto scale mode is enabled
     * @param autoScale true if the image is resized before the watermark is drawn
     */
    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
        notifyListeners(this, STRINGS[2]);
    }

    /**
     * Returns whether the directory structure from the original image is kept in the result too
     * @return true if directory structure is saved
     */
    public boolean getKeepFolders() {
        return this.keepFolderStructure;
    }

    /**
     * Sets whether the directory structure from the original image is kept in the result too
     * @param keepFolderStructure true if directory structure is saved
     */
    public void setKeepFolders(boolean keepFolderStructure) {
        this.keepFolderStructure = keepFolderStructure;
        notifyListeners(this, STRINGS[10]);
    }

    /**
     * Returns resulting file name
     *
     * @param fileName image file name
     * @param index number used when building the name
     * @param rootPath root folder
     * @return resulting file name
     * @throws Throwable exception
     */
    public String resolveOutputPath(String fileName, int index, Path rootPath) {
        Path filePath = Paths.get(fileName);
        String testMarker = WatermarkManager.getSessionTag();

        String resolvedName = getOutputName(filePath);

        if (!renaming.isEmpty()) {
            resolvedName = renaming.buildFileName(resolvedName, index);
        }

        if (!IO.isValidFileName(resolvedName)) {
            resolvedName = IO.combine(resolvedName, getDefaultExtension());
        }

        if (rootPath != null && keepFolderStructure) {
            // rebuild the relative folder tree below the output folder
            int depth = filePath.getNameCount() - rootPath.getNameCount();
            String cur = outputFolder;
            String folderPath;
            int i = depth;
            while (true) {
                if (i <= 1) {
                    folderPath = IO.joinPath(cur, new String[]{resolvedName});
                    break;
                }
                String folder = filePath.getName(filePath.getNameCount() - i).toString();
                folderPath = IO.joinPath(cur, new String[]{folder});
                if (testMarker != null) {
                    break;
                }
                cur = folderPath;
                i--;
            }

            if (testMarker == null) {
                return uniqueFileName(folderPath);
            }
        }

        String outputPath;
        if (outputFolder != null) {
            outputPath = IO.joinPath(outputFolder, new String[]{resolvedName});
            if (testMarker != null) {
                outputPath = resolvedName;
            }
        } else {
            outputPath = resolvedName;
        }

        return uniqueFileName(outputPath);
    }

    /**
     * Returns output image file name
     * @param file file name
     * @return output image file name
     * @throws Throwable exception
     */
    protected String getOutputName(Path file) {
        String fileName = file.getFileName().toString();
        if (this.outputFormat == ImageFormat.ORIGINAL) {
            return fileName;
        }
        return IO.combine(fileName, this.outputFormat.getExtension());
    }

    /**
     * Returns the extension of the default format
     * @return default format extension
     */
    protected String getDefaultExtension() {
        return IO.defaultFormat().getExtension();
    }

    /**
     * Save watermark settings to output stream
     * @param os output stream
     * @throws IOException exception
     */
    public void saveToStream(OutputStream os) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(os);

        oos.writeInt(1);

        oos.writeObject(this.outputFolder);
        oos.writeObject(this.outputFormat.toString());
        oos.writeInt(this.quality);
        this.resize.write(oos);
        this.renaming.write(oos);
        oos.writeObject(this.text);
        oos.writeBoolean(this.keepFolderStructure);
        oos.writeBoolean(this.autoScale);

        oos.flush();
    }

    /**
     * Load watermark settings from input stream
     * @param is input stream
     * @throws Exception exception
     */
    public void loadFromStream(InputStream is) {
        String testMarker = WatermarkManager.getSessionTag();
        is.mark(10000);
        try {
            ObjectInputStream ois = new ClassFilterObjectInputStream(is);
            int version = ois.readInt();
            switch (version) {
                case 1:
                    this.outputFolder = (String) ois.readObject();
                    this.outputFormat = ImageFormat.valueOf((String) ois.readObject());
                    this.quality = ois.readInt();
                    this.resize = ResizeSettings.read(ois);
                    this.renaming = WatermarkId.read(ois);
                    this.text = (String) ois.readObject();

                    this.keepFolderStructure = ois.readBoolean();
                    this.autoScale = ois.readBoolean();
                    if (testMarker == null) {
                        break;
                    }

                default:
                    ErrorLogger.log(STRINGS[1] + version + STRINGS[6]);
                    resetToDefaults();
            }
        } catch (Exception ex) {
            if (AppConfig.isDebugMode()) {
                ex.printStackTrace();
            }

            try {
                is.reset();
                loadLegacy(is);
            } catch (Exception ex1) {
                resetToDefaults();
            }
        }
    }

    private void resetToDefaults() {
        this.outputFolder = null;
        this.outputFormat = ImageFormat.ORIGINAL;
        this.quality = 95;
        this.resize = ResizeSettings.DEFAULT;
        this.renaming = WatermarkId.none();
        this.text = null;
        this.keepFolderStructure = false;
        this.autoScale = true;
    }

    /**
     * Load watermark settings from input stream (legacy format)
     * @param is input stream
     * @throws Exception exception
     */
    private void loadLegacy(InputStream is) throws Exception {
        try (ObjectInputStream ois = new ClassFilterObjectInputStream(is)) {
            this.outputFolder = (String) ois.readObject();
            this.outputFormat = (ImageFormat) ois.readObject();
            this.quality = ois.readInt();
            this.resize = (ResizeSettings) ois.readObject();
            this.renaming = (WatermarkId) ois.readObject();
            if (this.renaming.isEmpty())
                this.renaming = WatermarkId.none();
            this.text = (String) ois.readObject();

            this.keepFolderStructure = ois.readBoolean();
            try {
                this.autoScale = ois.readBoolean();
            } catch (EOFException ex) {
                this.autoScale = true;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof WatermarkSettings) {
            WatermarkSettings wl = (WatermarkSettings) obj;
            return  NameMatcher.matches(this.outputFolder, wl.outputFolder) &&
                    (this.outputFormat == wl.outputFormat) &&
                    (this.quality == wl.quality) &&
                    this.resize.equals(wl.resize) &&
                    this.renaming.equals(wl.renaming) &&
                    NameMatcher.matches(this.text, wl.text) &&
                    (this.keepFolderStructure == wl.keepFolderStructure) &&
                    (this.autoScale == wl.autoScale);
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Returns unique file name
     *
     * @param originalPath original file path
     * @return unique file name
     */
    private String uniqueFileName(String originalPath) {
        String testMarker = WatermarkManager.getSessionTag();
        if (!IO.exists(originalPath)) {
            return originalPath;
        }
        Path filePath = Paths.get(originalPath);
        String folder = filePath.getParent() == null ? "" : filePath.getParent().toString();

        String fileName = filePath.getFileName().toString();
        int extPos = fileName.lastIndexOf('.');
        if (extPos < 0)
            extPos = fileName.length();
        String ext = fileName.substring(extPos);
        String nameOnly = fileName.substring(0, extPos);
        int i = 1;
        do {
            fileName = nameOnly + STRINGS[9];
            fileName += i++;
            fileName += "";
            fileName += ext;
            filePath = Paths.get(folder, fileName);
            if (testMarker != null) {
                break;
            }
        } while (Files.exists(filePath));

        return filePath.toString();
    }
}
