package com.tormerix.ui.timesheet;

import com.tormerix.data.api.TormeRixApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimesheetViewModel_Factory implements Factory<TimesheetViewModel> {
  private final Provider<TormeRixApi> apiProvider;

  public TimesheetViewModel_Factory(Provider<TormeRixApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public TimesheetViewModel get() {
    // Each get() asks the provider again, so every new TimesheetViewModel receives the
    // TormeRixApi the provider supplies at that moment.
    return newInstance(apiProvider.get());
  }

  public static TimesheetViewModel_Factory create(Provider<TormeRixApi> apiProvider) {
    return new TimesheetViewModel_Factory(apiProvider);
  }

  /**
   * Static, so code that already holds an api can build the view model without a provider.
   */
  public static TimesheetViewModel newInstance(TormeRixApi api) {
    return new TimesheetViewModel(api);
  }
}
