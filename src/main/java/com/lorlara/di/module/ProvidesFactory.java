package com.lorlara.di.module;

import b.x;

/**
 * Supplies the client from NetworkModule.createLoggingClient; it has no dependencies besides the
 * module.
 */
public final class ProvidesFactory implements a.a.b_2 {
  private final NetworkModule module;

  public ProvidesFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Object b() {
    return get();
  }

  public x get() {
    return a.a.c_2.a(
        module.createLoggingClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.b_2<x> create(NetworkModule module) {
    return new ProvidesFactory(module);
  }
}
