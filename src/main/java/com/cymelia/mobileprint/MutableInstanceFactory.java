/*
 * Creates a new mutable message by casting the given default instance to GeneratedMessageLite and
 * invoking NEW_MUTABLE_INSTANCE on it.
 */
package com.cymelia.mobileprint;

final class MutableInstanceFactory implements Schema {

  @Override
  public Object newInstance(Object defaultInstance) {
      return ((GeneratedMessageLite) defaultInstance).dynamicMethod(GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE);
  }
}
