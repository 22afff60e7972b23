/*
 * Exposes WeeklyReportViewModel's KeyModule flag as a Dagger Factory, with get() boxing the result
 * of KeyModule.provide(), which is always true.
 */
package com.tormerix.ui.timesheet;

import dagger.internal.Factory;

public final class WeeklyReportViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WeeklyReportViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Static, so callers can read the flag without the shared instance that create() returns.
   */
  public static boolean provide() {
    return WeeklyReportViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final WeeklyReportViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WeeklyReportViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
