/*
 * Registers WeeklyReportViewModel with Dagger in two maps that share its class as key: one maps
 * the key to the injected instance as a ViewModel, the other to a true flag.
 */
package com.tormerix.ui.timesheet;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WeeklyReportViewModel_HiltModules {
  private WeeklyReportViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Has no body; Dagger supplies the WeeklyReportViewModel it builds as the ViewModel entry.
     */
    @Binds
    @IntoMap
    @LazyClassKey(WeeklyReportViewModel.class)
    public abstract ViewModel binds(WeeklyReportViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(WeeklyReportViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
