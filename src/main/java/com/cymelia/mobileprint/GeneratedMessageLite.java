package com.cymelia.mobileprint;

/**
 * A generated message; dynamicMethod carries out the operation MethodToInvoke names.
 */
public abstract class GeneratedMessageLite {

  public enum MethodToInvoke {
    NEW_MUTABLE_INSTANCE
  }

  /**
   * An extension of a message type, as ExtensionRegistryLite finds it by number.
   */
  public static class GeneratedExtension {
  }

  protected abstract Object dynamicMethod(MethodToInvoke method);
}
