/*
 * Future completed by explicit calls, built on Guava's AbstractFuture, with its protected set,
 * setException and setFuture made public here. The private constructor leaves create() as the only
 * way to get one.
 */
package com.cymelia.mobileprint;

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * A future whose result can be set directly.
 */
public final class SettableFuture extends AbstractFuture {
  private SettableFuture() {}

  public static SettableFuture create() {
    return new SettableFuture();
  }

  @Override
  public boolean set(Object value) {
    return super.set(value);
  }

  @Override
  public boolean setException(Throwable throwable) {
    return super.setException(throwable);
  }

  @Override
  public boolean setFuture(ListenableFuture future) {
    return super.setFuture(future);
  }
}
