/*
 * Registers TasksViewModel with Dagger in two maps that share its class as key: one holds the
 * injected instance typed as ViewModel, the other a true flag.
 */
package com.tormerix.ui.tasks;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TasksViewModel_HiltModules {
  private TasksViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TasksViewModel.class)
    public abstract ViewModel binds(TasksViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TasksViewModel.class)
    public static boolean provide() {
      // Always true; the class key is what separates this entry from the others.
      return true;
    }
  }
}
