/*
 * Reads and writes Java object arrays by handing each element to a separate element adapter and
 * using java.lang.reflect.Array to build or walk the array.
 */
package com.cymelia.mobileprint;

import java.io.EOFException;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class ObjectArrayAdapter extends vv0 {
  public static final vv0.a FACTORY =
      new vv0.a() {
        @Override
        public vv0 a(Type type, Set annotations, hh1 moshi) {
          Type elementType = hz2.a(type);
          // Returns null unless hz2.a finds an element type and no annotations are present, so
          // this factory takes only such types.
          if (elementType == null) return null;
          if (!annotations.isEmpty()) return null;
          Class elementClass = hz2.g(elementType);
          vv0 elementAdapter = moshi.d(elementType);
          return new ObjectArrayAdapter(elementClass, elementAdapter).d();
        }
      };

  private final Class componentType;
  private final vv0 elementAdapter;

  ObjectArrayAdapter(Class componentType, vv0 elementAdapter) {
    this.componentType = componentType;
    this.elementAdapter = elementAdapter;
  }

  @Override
  public Object a(dw0 reader) throws bw0, EOFException {
    // Elements are buffered in a list first because the count is unknown until reader.h() turns
    // false; the array is then created with exactly list.size() slots.
    List list = new ArrayList<>();
    reader.b();
    while (reader.h()) {
      list.add(elementAdapter.a(reader));
    }
    reader.d();
    Object array = Array.newInstance(componentType, list.size());
    for (int i = 0; i < list.size(); i++) {
      Array.set(array, i, list.get(i));
    }
    return array;
  }

  @Override
  public void g(hw0 writer, Object value) {
    writer.b();
    for (int i = 0, size = Array.getLength(value); i < size; i++) {
      elementAdapter.g(writer, Array.get(value, i));
    }
    writer.e();
  }

  @Override
  public String toString() {
    return elementAdapter + ".array()";
  }
}
