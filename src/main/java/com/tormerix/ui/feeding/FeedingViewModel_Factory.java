package com.tormerix.ui.feeding;

import com.tormerix.data.api.TormeRixApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedingViewModel_Factory implements Factory<FeedingViewModel> {
  private final Provider<TormeRixApi> apiProvider;

  public FeedingViewModel_Factory(Provider<TormeRixApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public FeedingViewModel get() {
    // Each get() asks the provider again, so every new FeedingViewModel receives the TormeRixApi
    // the provider supplies at that moment.
    return newInstance(apiProvider.get());
  }

  public static FeedingViewModel_Factory create(Provider<TormeRixApi> apiProvider) {
    return new FeedingViewModel_Factory(apiProvider);
  }

  /**
   * Static, so code that already holds an api can build the view model without a provider.
   */
  public static FeedingViewModel newInstance(TormeRixApi api) {
    return new FeedingViewModel(api);
  }
}
