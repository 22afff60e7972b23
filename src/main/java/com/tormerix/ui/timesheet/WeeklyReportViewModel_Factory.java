package com.tormerix.ui.timesheet;

import com.tormerix.data.api.TormeRixApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WeeklyReportViewModel_Factory implements Factory<WeeklyReportViewModel> {
  private final Provider<TormeRixApi> apiProvider;

  public WeeklyReportViewModel_Factory(Provider<TormeRixApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public WeeklyReportViewModel get() {
    // Each get() asks the provider again, so every new WeeklyReportViewModel receives the
    // TormeRixApi the provider supplies at that moment.
    return newInstance(apiProvider.get());
  }

  public static WeeklyReportViewModel_Factory create(Provider<TormeRixApi> apiProvider) {
    return new WeeklyReportViewModel_Factory(apiProvider);
  }

  /**
   * Static, so code that already holds an api can build the view model without a provider.
   */
  public static WeeklyReportViewModel newInstance(TormeRixApi api) {
    return new WeeklyReportViewModel(api);
  }
}
