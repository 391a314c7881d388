/*
 * Keeps a process-wide catalog of font descriptors built from two sources: installed system fonts
 * grouped by family, and subfolders of an application font directory, each tagged with an edition
 * number found by binary search in name tables. Name lookups scan the folder list first and then
 * fall back to the full list that a background FontListLoader produces on demand. Each descriptor
 * lazily builds its style array and a parallel cache of Font objects, with subclasses supplying
 * loadStyles and loadFont. Disabling a descriptor collapses it to one style and records its name
 * in a preferences string that isExcludedFamily checks on later scans. Every fixed name and key
 * comes from a string array the static initializer fills.
 */
package com.talsalia.vmark.controls.fontthumblist;

import com.talsalia.vmark.ErrorLogger;
import com.talsalia.vmark.NameMatcher;
import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.util.StorageLayout;
import com.MissingArgumentException;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.UIManager;

import sun.font.Font2D;

import org.jetbrains.annotations.NotNull;

/**
 * Base for one font family entry: subclasses give the name, styles and per-style fonts, while this
 * class caches them and holds the shared static registries.
 */
public abstract class FontDescriptor implements Serializable {
 private static final long serialVersionUID = 9672846059882830L;
 public static final String[] SUPPORTED_EDITION_2_NAMES;
 public static final String[] SUPPORTED_EDITION_3_NAMES;
 /**
  * Size 30 and kerning on, applied to every system font as it is grouped by family.
  */
 public static final Map<TextAttribute, Object> renderAttributes;
 public static final List<String> EDITION_4_NAMES;
 /**
  * Full list returned by the background loader; null until getCachedDescriptors first assigns it.
  */
 private static Vector<FontDescriptor> allDescriptors;
 /**
  * Filled once by loadSystemFonts and returned as is on later calls.
  */
 private static Vector<FontDescriptor> systemFontCache;
 /**
  * Filled once by loadFolderFonts; findByName searches it while the full list is still null.
  */
 private static Vector<FontDescriptor> folderDescriptors;
 /**
  * Created and started at most once, by whichever of loadFolderFonts or getCachedDescriptors first
  * sees it null.
  */
 private static FontListLoader loadTask;
 /**
  * Disabled family names joined into one string and persisted in preferences; membership is a
  * substring test.
  */
 private static String disabledFontNames;
 /**
  * Serializes the read, append and store of the disabled names in disable.
  */
 private static final Object disableLock;
 private FontStyle[] styles;
 /**
  * Parallel to the styles array; transient, so it is null after deserialization and getFont
  * rebuilds it.
  */
 private transient Font[] styleFonts;
 /**
  * Set by loadFolderFonts to 2, 3 or 4.
  */
 public int edition;
 private boolean disabled;
 /**
  * Set to an empty string by the static initializer; several loops return early when it is null.
  */
 private static String baseDirectory;
 private static final String[] strings;

 /**
  * Returns null if no descriptor matches the fixed table name, and the helpers below would then
  * throw NullPointerException.
  */
 public static FontDescriptor getDefaultDescriptor() {
    return findByName(strings[68]);
 }

 public static Font getDefaultFont() {
    return deriveFontBySize(30.0F);
 }

 public static Font deriveFontBySize(float size) {
    return getDefaultDescriptor().getRegularFont().deriveFont(size);
 }

 public static Font deriveFontByStyle(int style) {
    return getDefaultDescriptor().getRegularFont().deriveFont(style);
 }

 /**
  * Groups installed fonts by family, skips excluded families and wraps each group in a
  * SystemFontDescriptor. With a null base directory and at least one font, the scan exits before
  * caching and the method returns null.
  */
 static Vector<FontDescriptor> loadSystemFonts() throws Exception {
    String baseDir = getBaseDirectory();
    if (systemFontCache == null) {
       Vector<FontDescriptor> descriptors = new Vector<>();
       Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
       HashMap<String, Vector<Font>> fontsByFamily = new HashMap<>();
       int count = fonts.length;
       int index = 0;

       scan:
       while (true) {
          if (index < count) {
             Font font = fonts[index];
             String family = font.getFamily();

             addFont: {
                if (baseDir == null) {
                   break scan;
                }
                if (isExcludedFamily(family) && baseDir != null) {
                   break addFont;
                }
                // computeIfAbsent creates the family's vector the first time that family appears.
                fontsByFamily.computeIfAbsent(family, key -> new Vector<>()).add(font.deriveFont(renderAttributes));
             }

             // Moves to the next font; once index reaches count, control falls through to build
             // the descriptors.
             ++index;
             if (baseDir != null) {
                continue;
             }
          }

          // Descriptor order follows HashMap iteration, not the order the graphics environment
          // listed the fonts.
          for (String family : fontsByFamily.keySet()) {
             Vector<Font> familyFonts = fontsByFamily.get(family);
             descriptors.add(new SystemFontDescriptor(family, familyFonts));
             if (baseDir == null) {
                break scan;
             }
          }

          systemFontCache = descriptors;
          break;
       }
    }

    return systemFontCache;
 }

 /**
  * Lists the entries of the font folder, keeps those that are directories under the app directory,
  * and assigns each an edition; it also starts the background loader if none exists.
  */
 public static Vector<FontDescriptor> loadFolderFonts() throws Exception {
    String baseDir = getBaseDirectory();
    if (folderDescriptors == null) {
       Vector<FontDescriptor> descriptors = new Vector<>();
       Vector<?> folderNames = IO.listDirectory(strings[85]);

       scan: {
          for (int index = 0; index < folderNames.size(); ++index) {
             String folderName = (String) folderNames.elementAt(index);
             if (baseDir == null) {
                break scan;
             }

             // Plain files in the font folder are skipped.
             if (!Files.isDirectory(IO.resolve(StorageLayout.getAppDirectory(), strings[85] + File.separator + folderName)) && baseDir != null) {
                continue;
             }

             FolderFontDescriptor descriptor = new FolderFontDescriptor(folderName);
             // binarySearch needs both tables sorted in String order; a name in the first table
             // gets 2, one only in the second gets 3, and any other name gets 4.
             if (Arrays.binarySearch(SUPPORTED_EDITION_2_NAMES, folderName) >= 0) {
                descriptor.edition = 2;
             } else if (Arrays.binarySearch(SUPPORTED_EDITION_3_NAMES, folderName) >= 0) {
                descriptor.edition = 3;
             } else {
                descriptor.edition = 4;
             }

             descriptors.add(descriptor);
          }

          folderDescriptors = descriptors;
       }

       if (loadTask == null) {
          loadTask = new FontListLoader();
          loadTask.execute();
       }
    }

    return folderDescriptors;
 }

 /**
  * Linear scan returning the first index whose name matches under NameMatcher, or -1.
  */
 private static int indexOfName(List<FontDescriptor> descriptors, String name) throws Exception {
    int size = descriptors.size();
    String baseDir = getBaseDirectory();

    for (int index = 0; index < size; ++index) {
       boolean matches = NameMatcher.matches(descriptors.get(index).getName(), name);
       if (baseDir == null) {
          return matches ? 1 : 0;
       }

       if (matches) {
          return index;
       }
    }

    return -1;
 }

 /**
  * Blocks on the loader's result; if get fails, the error is logged and the list falls back to
  * folder fonts only, without system fonts.
  */
 public static Vector<FontDescriptor> getCachedDescriptors() {
    try {
       if (allDescriptors == null) {
          if (loadTask == null) {
             loadTask = new FontListLoader();
             loadTask.execute();
          }

          try {
             allDescriptors = loadTask.get();
          } catch (Exception e) {
             ErrorLogger.log(e);
             allDescriptors = loadFolderFonts();
          }
       }

       return allDescriptors;
    } catch (Throwable thrown) {
       // Rethrows checked exceptions unwrapped, since this method declares none.
       throw sneakyThrow(thrown);
    }
 }

 /**
  * Prefix tests against fixed table names, then a substring test against the disabled names, which
  * the initializer keeps non-null.
  */
 protected static boolean isExcludedFamily(String family) throws Exception {
    if (family.startsWith(strings[150])) {
       return true;
    }

    if (family.startsWith(strings[133])) {
       return true;
    }

    if (family.startsWith(strings[151])) {
       return true;
    }

    if (family.startsWith(strings[138])) {
       return true;
    }

    if (family.startsWith(strings[145])) {
       return true;
    }

    if (family.startsWith(strings[188])) {
       return true;
    }

    if (family.startsWith(strings[137])) {
       return true;
    }

    if (family.startsWith(strings[4])) {
       return true;
    }

    if (family.startsWith(strings[142])) {
       return true;
    }

    if (family.startsWith(strings[97])) {
       return true;
    }

    // families the user has disabled earlier
    if (disabledFontNames.contains(family)) {
       return true;
    }

    return false;
 }

 /**
  * Reflectively calls a declared Font method named in the table; any failure, including refused
  * access, prints the stack trace and yields null.
  */
 static Font2D getFont2D(Font font) {
    try {
       Method method = Font.class.getDeclaredMethod(strings[77]);
       method.setAccessible(true);
       return (Font2D) method.invoke(font);
    } catch (Exception e) {
       e.printStackTrace();
       return null;
    }
 }

 /**
  * An empty name throws MissingArgumentException. Before the full list exists, the folder list is
  * searched first so a folder font is found without waiting on the loader.
  */
 public static FontDescriptor findByName(String name) {
    try {
       if (NameMatcher.isEmpty(name)) {
          throw new MissingArgumentException(strings[87]);
       }

       if (allDescriptors == null) {
          List<FontDescriptor> folderFonts = loadFolderFonts();
          int index = indexOfName(folderFonts, name);
          if (index >= 0) {
             return folderFonts.get(index);
          }
       }

       Vector<FontDescriptor> descriptors = getCachedDescriptors();
       int index = indexOfName(descriptors, name);
       if (index >= 0) {
          return descriptors.get(index);
       }

       return null;
    } catch (Throwable thrown) {
       throw sneakyThrow(thrown);
    }
 }

 public abstract String getName();

 /**
  * A disabled descriptor gets a fresh single placeholder style on every call; otherwise styles are
  * loaded once and sorted only when there are two or more.
  */
 public FontStyle[] getStyles() {
    if (this.disabled) {
       this.styles = new FontStyle[]{new FontStyle(this, strings[54])};
    }

    if (this.styles == null) {
       this.styles = this.loadStyles();
       if (this.styles.length > 1) {
          Arrays.sort(this.styles, new StyleComparator());
       }
    }

    return this.styles;
 }

 protected abstract FontStyle[] loadStyles();

 /**
  * Same matching as indexOfName, but over this descriptor's style names.
  */
 public int findStyleIndex(String style) {
    String baseDir = getBaseDirectory();
    FontStyle[] styles = this.getStyles();

    for (int index = 0; index < styles.length; ++index) {
       boolean matches = NameMatcher.matches(styles[index].name, style);
       if (baseDir == null) {
          return matches ? 1 : 0;
       }

       if (matches) {
          return index;
       }
    }

    return -1;
 }

 @NotNull
 public Font getFont(int styleIndex) {
    String baseDir = getBaseDirectory();
    if (this.disabled) {
       return UIManager.getFont(strings[123]);
    }

    if (this.styleFonts == null) {
       this.styleFonts = new Font[this.getStyles().length];
    }

    if (styleIndex < 0) {
       styleIndex = 0;
    }

    // With no styles, a plain size-30 fallback is returned and nothing is cached.
    if (this.styleFonts.length == 0) {
       return new Font(strings[16], Font.PLAIN, 30);
    }

    if (this.styleFonts[styleIndex] == null) {
       Font font = this.loadFont(styleIndex);
       if (font == null) {
          // the font may not be ready yet, so retry a few times before falling back
          int attempts = 0;

          // If the first load returns null, up to three more loads run 100 ms apart: attempts 0, 1
          // and 2 each sleep and reload, and at 3 the loop stops, giving about 300 ms at most.
          do {
             if (font != null || attempts >= 3) {
                break;
             }

             try {
                Thread.sleep(100L);
             } catch (InterruptedException ignored) {
             }

             font = this.loadFont(styleIndex);
             ++attempts;
          } while (baseDir != null);

          if (font == null) {
             font = new Font(strings[16], Font.PLAIN, 30);
          }
       }

       // Whatever font results, including the fallback, is cached, so later calls never retry.
       this.styleFonts[styleIndex] = font;
    }

    return this.styleFonts[styleIndex];
 }

 /**
  * An unknown style name falls back to the regular font at index 0.
  */
 public Font getFontForStyle(String style) throws Exception {
    int index = this.findStyleIndex(style);
    if (index < 0) {
       return this.getRegularFont();
    }

    return this.getFont(index);
 }

 protected abstract Font loadFont(int styleIndex);

 public Font getRegularFont() {
    return this.getFont(0);
 }

 /**
  * Calling it again does nothing; getStyles returns the placeholder from now on.
  */
 public void disable() throws Exception {
    if (this.disabled) {
       return;
    }

    this.disabled = true;
    synchronized (disableLock) {
       // The name is appended and stored only if the string does not already contain it.
       if (!disabledFontNames.contains(this.getName())) {
          disabledFontNames = disabledFontNames + this.getName() + "";
          IO.preferences().put(strings[98], disabledFontNames);
       }
    }
 }

 /**
  * Equal when the runtime classes are the same and the names match under NameMatcher; other cases
  * fall back to identity.
  */
 @Override
 public boolean equals(Object other) {
    if (other != null && other.getClass() == this.getClass()) {
       return NameMatcher.matches(((FontDescriptor) other).getName(), this.getName());
    }

    return super.equals(other);
 }

 public static void setBaseDirectory(String directory) {
    baseDirectory = directory;
 }

 public static String getBaseDirectory() {
    return baseDirectory;
 }

 static {
    // Fills the string table, then builds every table-based constant from it, so it has to run
    // before those constants are read.
    try {
       // decode the string table from two packed blocks
       String[] decoded = new String[189];
       int count = 0;
       String data = "";
       int dataLength = "".length();
       char chunkLength = '\n';
       setBaseDirectory("");
       int offset = -1;
       int key = 64;
       boolean secondBlock = false;

       while (dataLength > 0) {
          ++offset;
          // Each chunk's length comes from the char just before it, and each char is XORed with
          // the block key combined with a mask chosen by position modulo 7.
          char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
          int position = 0;

          do {
             int mask;
             switch (position % 7) {
                case 0:
                   mask = 86;
                   break;
                case 1:
                   mask = 214;
                   break;
                case 2:
                   mask = 226;
                   break;
                case 3:
                   mask = 206;
                   break;
                case 4:
                   mask = 199;
                   break;
                case 5:
                   mask = 128;
                   break;
                default:
                   mask = 46;
                   break;
             }

             chars[position] = (char) (chars[position] ^ (key ^ mask));
             ++position;
          } while (position < chars.length);

          decoded[count++] = new String(chars).intern();
          offset += chunkLength;
          if (offset < dataLength) {
             chunkLength = data.charAt(offset);
             continue;
          }

          if (secondBlock) {
             break;
          }

          data = "";
          dataLength = "".length();
          chunkLength = '\b';
          offset = -1;
          key = 54;
          secondBlock = true;
       }

       // Unfilled slots get empty strings, so no table index returns null.
       Arrays.fill(decoded, count, decoded.length, "");
       strings = decoded;
       SUPPORTED_EDITION_2_NAMES = new String[]{strings[168], strings[157], strings[153], strings[100], strings[73],
             strings[34], strings[86], strings[42], strings[0], strings[67], strings[64], strings[140], strings[121],
             strings[53], strings[66], strings[129], strings[131], strings[185], strings[39], strings[126], strings[106],
             strings[88], strings[63], strings[12], strings[7], strings[2], strings[160], strings[56], strings[35],
             strings[93], strings[184], strings[19], strings[122], strings[103], strings[113], strings[78], strings[171],
             strings[181], strings[187], strings[125], strings[45], strings[119], strings[15], strings[81], strings[8],
             strings[60], strings[144], strings[76], strings[65], strings[61], strings[49], strings[13], strings[68],
             strings[118], strings[75], strings[124], strings[14], strings[136], strings[69], strings[170], strings[182],
             strings[48], strings[174], strings[134], strings[109], strings[26], strings[177], strings[17]};
       SUPPORTED_EDITION_3_NAMES = new String[]{strings[89], strings[23], strings[83], strings[110], strings[176],
             strings[149], strings[152], strings[107], strings[44], strings[25], strings[154], strings[108], strings[80],
             strings[180], strings[37], strings[156], strings[127], strings[62], strings[29], strings[92], strings[27],
             strings[101], strings[3], strings[40], strings[90], strings[31], strings[114], strings[18], strings[166],
             strings[120], strings[175], strings[111], strings[141], strings[96], strings[41], strings[59], strings[9],
             strings[169], strings[167], strings[135], strings[22], strings[147], strings[1], strings[82], strings[139],
             strings[6], strings[158], strings[161], strings[32], strings[112], strings[70], strings[36], strings[115],
             strings[183], strings[105], strings[186], strings[72], strings[173], strings[33], strings[79], strings[43],
             strings[46], strings[179], strings[57], strings[104], strings[95], strings[94], strings[163], strings[128],
             strings[20], strings[10], strings[47], strings[52], strings[30], strings[148], strings[117], strings[99],
             strings[130], strings[84], strings[91], strings[24], strings[5], strings[21], strings[50], strings[159],
             strings[143], strings[58], strings[74], strings[164], strings[155], strings[146], strings[51]};
       // Its first entry is also the placeholder style name that getStyles gives disabled
       // descriptors.
       EDITION_4_NAMES = Arrays.asList(new String[]{strings[54], strings[132], strings[38], strings[162], strings[178],
             strings[172], strings[116], strings[71], strings[11], strings[55]});
       disableLock = new Object();
       renderAttributes = new HashMap<>();
       renderAttributes.put(TextAttribute.SIZE, 30);
       renderAttributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
       // The preferences key for disabled names is the same one disable writes to.
       disabledFontNames = IO.preferences().get(strings[98], "");
       if (disabledFontNames == null) {
          disabledFontNames = "";
       }
    } catch (Throwable thrown) {
       throw sneakyThrow(thrown);
    }
 }

 /**
  * The cast to T is erased, so any Throwable, checked or not, propagates unwrapped; the return
  * type lets callers write throw sneakyThrow(...).
  */
 @SuppressWarnings("unchecked")
 private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
 }
}
