/*
 * Supplies a ReportCardsFragment with three injected members. The view model factory and the app
 * setup manager go through the shared BaseFragment_MembersInjector setters. The SharedPreferences
 * value is written by this class's own static setter. The providers are stored at construction,
 * and each injectMembers call asks each of them for a value.
 */
package com.renbera.modules.factsfamily.reportcards.fragment;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import com.renbera.general.appsetup.AppSetupManager;
import com.renbera.general.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportCardsFragment_MembersInjector implements MembersInjector<ReportCardsFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<AppSetupManager> appSetupManagerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ReportCardsFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AppSetupManager> appSetupManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.appSetupManagerProvider = appSetupManagerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ReportCardsFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AppSetupManager> appSetupManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ReportCardsFragment_MembersInjector(viewModelFactoryProvider, appSetupManagerProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(ReportCardsFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectAppSetupManager(instance, appSetupManagerProvider.get());
    // This runs after the two base-fragment setters and is the only member this class writes
    // itself, so it is the place to add any further fragment-specific members.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * This setter is static, so callers can use it without an injector instance. It assigns the
   * field directly with no null check, which means a null value is stored as is, and the field
   * must be reachable from this package.
   */
  public static void injectSharedPreferences(ReportCardsFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
