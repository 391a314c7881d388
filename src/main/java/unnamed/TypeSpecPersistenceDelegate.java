package unnamed;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

final class TypeSpecPersistenceDelegate extends PersistenceDelegate
{
  private static final String[] names;

  static {
    String[] tmp = new String[2];
    String packed = "";
    int count = 0;
    int segmentLength = 21;
    int offset = -1;
    // Each segment is preceded by a char holding its length; the first length is fixed.
    while (true) {
      ++offset;
      char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
      int j = 0;
      do {
        int key;
        switch (j % 7) {
          case 0: key = 155; break;
          case 1: key = 207; break;
          case 2: key = 88; break;
          case 3: key = 91; break;
          case 4: key = 164; break;
          case 5: key = 215; break;
          default: key = 164; break;
        }
        chars[j] ^= (0x3B ^ key);
        ++j;
      } while (j < chars.length);
      tmp[count++] = new String(chars).intern();
      offset += segmentLength;
      if (offset < packed.length())
      {
        segmentLength = packed.charAt(offset);
      }
      else {
        break;
      }
    }
    names = tmp;
  }

  @Override
  protected Expression instantiate(final Object obj, Encoder enc) {
    final TypeSpec spec = (TypeSpec) obj;
    if (spec.getName() == null) {
      throw new IllegalStateException(names[1]);
    }
    return new Expression(obj, Registry.class, names[0], 
        new Object[] { 
            spec.getName(),
            (spec.isFlagged() ? Boolean.TRUE : Boolean.FALSE), null 
        }
    );
  }
}
