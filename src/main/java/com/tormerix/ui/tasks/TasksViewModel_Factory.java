package com.tormerix.ui.tasks;

import com.tormerix.data.api.TormeRixApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TasksViewModel_Factory implements Factory<TasksViewModel> {
  private final Provider<TormeRixApi> apiProvider;

  public TasksViewModel_Factory(Provider<TormeRixApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public TasksViewModel get() {
    // Each get() asks the provider again, so every new TasksViewModel receives the TormeRixApi
    // the provider supplies at that moment.
    return newInstance(apiProvider.get());
  }

  public static TasksViewModel_Factory create(Provider<TormeRixApi> apiProvider) {
    return new TasksViewModel_Factory(apiProvider);
  }

  /**
   * Static, so code that already holds an api can build the view model without a provider.
   */
  public static TasksViewModel newInstance(TormeRixApi api) {
    return new TasksViewModel(api);
  }
}
