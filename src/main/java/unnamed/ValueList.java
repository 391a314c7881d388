package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public final class ValueList implements Externalizable
{
  private final ArrayList<Node> items =
      new ArrayList<Node>(8);

  private transient int nextIndex = 0;

  public ValueList() {
    items.add(new Node());
  }

  public final Node[] getItems() {
    return items.toArray(new Node[items.size()]);
  }

  public final void setItems(Node[] val) {
    int flag = RuntimeFlags.primaryState();
    if (val == null || val.length < 1)
    {
      val = new Node[] { new Node() };
    }

    items.clear();
    items.ensureCapacity(val.length);
    for (Node node : val)
    {
      items.add(node);
      if (flag == 0)
      {
        break;
      }
    }
  }

  public int size() {
    return items.size();
  }

  public final ValueList withName(String name) {
    return withNameAt(name, new int[] { nextIndex++ });
  }

  public final ValueList withNameAt(
      String name, int... indices) {
   int flag = RuntimeFlags.primaryState();
   PropertySpec q = null;

    if (name != null)
    {
      q = Registry.findProperty(name, true, true);
    }

    for (int i = indices.length - 1; i >= 0; --i)
    {
      final int index = indices[i];

      if (flag == 0)
      {
        return this;
      }
      ensureSize(index);
      if (q != null)
      {
        items.get(index).setProperty(q);
      }
      if (flag == 0)
      {
        break;
      }
    }

    return this;
  }

  public final ValueList withClass(
      String className, int... indices) {
    int flag = RuntimeFlags.primaryState();
    TypeSpec q = Registry.findType
        (className, true);

    if (q == null)
    {
      q = Registry.findType(className, false);
    }

    for (int i = indices.length - 1; i >= 0; --i)
    {
      final int index = indices[i];

      ensureSize(index);
      if (flag == 0)
      {
        return this;
      }
      items.get(index).setType(q);
      if (flag == 0)
      {
        break;
      }
    }

    return this;
  }
  
  public final ValueList withFloat(float val, int... indices) {
      Float d = new Float(val);
      int flag = RuntimeFlags.secondaryState();
      for (int i = indices.length-1; i>=0; --i) {
          int index = indices[i];
          ensureSize(index);
          if (flag != 0) {
              return this;
          }
          items.get(index).setPrimaryValue(d);
          if (flag != 0) {
              break;
          }
      }
      return this;
  }

  public final ValueList withFloatAlt(float val, int... indices) {
      Float d = new Float(val);
      int flag = RuntimeFlags.secondaryState();
      for (int i = indices.length-1; i>=0; --i) {
          int index = indices[i];
          ensureSize(index);
          if (flag != 0) {
              return this;
          }
          items.get(index).setSecondaryValue(d);
          if (flag != 0) {
              break;
          }
      }
      return this;
  }


  private void ensureSize(int size) {
    int flag = RuntimeFlags.secondaryState();
    if (items.size() <= size) {
      items.ensureCapacity(size);
      for (int i = items.size(); i <= size; ++i)
      {
        items.add(new Node());
        if (flag != 0)
        {
          break;
        }
      }
    }
  }

  private Object readResolve() {
    return Serializer.resolve(this);
  }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        Serializer.populate(this,
                Serializer.read(in));
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        if (getClass() == ValueList.class)
        {
          Serializer.write(out, this);
        }
    }
}
