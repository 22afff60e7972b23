package com.tormerix.ui.admin;

import com.tormerix.data.api.TormeRixApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdminViewModel_Factory implements Factory<AdminViewModel> {
  private final Provider<TormeRixApi> apiProvider;

  public AdminViewModel_Factory(Provider<TormeRixApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public AdminViewModel get() {
    // Each get() asks the provider again, so every new AdminViewModel receives the TormeRixApi
    // the provider supplies at that moment.
    return newInstance(apiProvider.get());
  }

  public static AdminViewModel_Factory create(Provider<TormeRixApi> apiProvider) {
    return new AdminViewModel_Factory(apiProvider);
  }

  /**
   * Static, so code that already holds an api can build the view model without a provider.
   */
  public static AdminViewModel newInstance(TormeRixApi api) {
    return new AdminViewModel(api);
  }
}
