/*
 * Turns NetworkModule.createCredentials into a Factory. Each get obtains the context and has the
 * module build credentials from it, rejecting null.
 */
package com.lorlara.di.module;

import android.content.Context;

import com.lorlara.network.AmazonCredentials;

import dagger.internal.Factory;

import javax.inject.Provider;

import static dagger.internal.Preconditions.checkNotNull;

public final class CredentialsProvider implements Factory {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;

  @Override
  public Object get() {
    return provide();
  }

  public CredentialsProvider(NetworkModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  public AmazonCredentials provide() {  
    // Each call builds new credentials and rereads the string resources. Only the component's
    // DoubleCheck wrapper limits this to once.
    return checkNotNull(module.createCredentials(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AmazonCredentials> create(NetworkModule module, Provider<Context> contextProvider) {  
    return new CredentialsProvider(module, contextProvider);
  }
}
