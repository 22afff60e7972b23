/*
 * Builds AuthViewModel instances for Dagger from two providers, one for the TormeRixApi and one
 * for the TokenManager.
 */
package com.tormerix.ui.auth;

import com.tormerix.data.api.TormeRixApi;
import com.tormerix.data.api.TokenManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<TormeRixApi> apiProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public AuthViewModel_Factory(Provider<TormeRixApi> apiProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.apiProvider = apiProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public AuthViewModel get() {
    // Both providers are asked again on every get(), the api first and the token manager second,
    // so each new AuthViewModel receives whatever instances they supply at that moment.
    return newInstance(apiProvider.get(), tokenManagerProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<TormeRixApi> apiProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new AuthViewModel_Factory(apiProvider, tokenManagerProvider);
  }

  /**
   * Lets callers pass both dependencies directly, without going through the providers.
   */
  public static AuthViewModel newInstance(TormeRixApi api, TokenManager tokenManager) {
    return new AuthViewModel(api, tokenManager);
  }
}
