package com.cymelia.mobileprint;

/**
 * A generated message; dynamicMethod carries out the operation MethodToInvoke names.
 */
public abstract class GeneratedMessageLite {

  public enum MethodToInvoke {
    NEW_MUTABLE_INSTANCE
  }

  protected abstract Object dynamicMethod(MethodToInvoke method);
}
