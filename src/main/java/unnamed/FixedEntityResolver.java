/*
 * Answers every SAX entity lookup with one constant text, built once in the static initializer and
 * shared by all instances.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class FixedEntityResolver implements EntityResolver
{
  final Parser parser;
  private static final String entityContent;

  static {
    // Each char is XOR-ed with a key chosen by its index modulo 7, and the result is interned.
    char[] chars = "".toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      switch (i % 7) {
        case 0: key = 56; break;
        case 1: key = 101; break;
        case 2: key = 58; break;
        case 3: key = 64; break;
        case 4: key = 97; break;
        case 5: key = 6; break;
        default: key = 163; break;
      }
      chars[i] ^= (0xB5 ^ key);
      ++i;
    }
    entityContent = new String(chars).intern();
  }

  FixedEntityResolver(Parser val) { parser = val; }

  // Every entity resolves to the same built-in content.
  public InputSource resolveEntity(String publicId, String systemId) {
    // A fresh stream per call keeps resolutions independent; getBytes uses the platform default
    // charset.
    return new InputSource(new ByteArrayInputStream(entityContent.getBytes()));
  }
}
