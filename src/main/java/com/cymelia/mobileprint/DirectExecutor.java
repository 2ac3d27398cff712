/*
 * An Executor that runs each task at once on the calling thread, shared as one lazily created
 * instance.
 */
package com.cymelia.mobileprint;

import java.util.concurrent.Executor;

final class DirectExecutor implements Executor
{
  private static volatile DirectExecutor instance;

  static Executor getInstance() {
    DirectExecutor result;
    // The volatile read skips the lock once the instance exists; the second null check under the
    // lock stops two threads each creating one.
    if (( result = instance) != null) {
      return result;
    }

    synchronized (DirectExecutor.class) {
      if (instance == null) {
        instance = new DirectExecutor();
      }
      result = instance;
    }

    return result;
  }

  @Override
  public void execute(Runnable r) {
    r.run();
  }
}
