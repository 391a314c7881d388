package unnamed;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

final class PropertySpecPersistenceDelegate extends PersistenceDelegate
{
  private static final String factoryMethod;

  static {
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      int key;
      switch (i % 7) {
        case 0: key = 89; break;
        case 1: key = 183; break;
        case 2: key = 209; break;
        case 3: key = 143; break;
        case 4: key = 46; break;
        case 5: key = 14; break;
        default: key = 180; break;
      }
      chars[i] ^= (0xFA ^ key);
      ++i;
    } while (i < chars.length);
    factoryMethod = new String(chars).intern();
  }

  @Override
  protected Expression instantiate(Object object, Encoder encoder) {
    final PropertySpec spec = (PropertySpec) object;

    return new Expression(
        object, PropertySpec.class, factoryMethod, new Object[] {
          spec.getFirstPart(), spec.getSecondPart(), spec.getThirdPart(),
          Boolean.valueOf(spec.isFlagged()), spec.getExtraPart()
        }
    );
  }
}
