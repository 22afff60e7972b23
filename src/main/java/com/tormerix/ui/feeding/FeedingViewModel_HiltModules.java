/*
 * Registers FeedingViewModel with Dagger in two maps that share its class as key: one maps the key
 * to the injected instance as a ViewModel, the other to true.
 */
package com.tormerix.ui.feeding;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FeedingViewModel_HiltModules {
  private FeedingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FeedingViewModel.class)
    public abstract ViewModel binds(FeedingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FeedingViewModel.class)
    public static boolean provide() {
      // Constant true; only the class key varies between view models' entries.
      return true;
    }
  }
}
