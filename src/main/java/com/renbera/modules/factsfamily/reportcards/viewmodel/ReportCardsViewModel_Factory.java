/*
 * Builds ReportCardsViewModel instances from six providers for two report-card and facts API
 * services, the app setup manager, the chat manager and SharedPreferences. get() takes one value
 * from each provider and passes them to newReportCardsViewModel, which calls the view model's
 * constructor. Nothing is cached, so each get() call builds a separate view model. create only
 * wraps the constructor, so callers can hold this factory without knowing what it depends on.
 */
package com.renbera.modules.factsfamily.reportcards.viewmodel;

import android.content.SharedPreferences;

import com.renbera.general.appsetup.AppSetupManager;
import com.renbera.modules.chat.ChatManager;
import com.renbera.modules.factsfamily.api.FactsApiService;
import com.renbera.modules.factsfamily.api.FactsAuthApiService;
import com.renbera.modules.factsfamily.api.ReportCardsApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReportCardsViewModel_Factory implements Factory<ReportCardsViewModel> {
  /**
   * Providers are stored rather than values, so the services are looked up only when a view model
   * is actually requested, not when this factory is built.
   */
  private final Provider<ReportCardsApiService> reportCardsApiServiceProvider;

  private final Provider<FactsAuthApiService> authApiServiceProvider;

  private final Provider<FactsApiService> apiServiceProvider;

  private final Provider<AppSetupManager> appSetupManagerProvider;

  private final Provider<ChatManager> chatManagerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ReportCardsViewModel_Factory(Provider<ReportCardsApiService> reportCardsApiServiceProvider,
      Provider<FactsAuthApiService> authApiServiceProvider,
      Provider<FactsApiService> apiServiceProvider,
      Provider<AppSetupManager> appSetupManagerProvider,
      Provider<ChatManager> chatManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.reportCardsApiServiceProvider = reportCardsApiServiceProvider;
    this.authApiServiceProvider = authApiServiceProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.appSetupManagerProvider = appSetupManagerProvider;
    this.chatManagerProvider = chatManagerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public ReportCardsViewModel get() {
    // The six get() calls are evaluated left to right, in argument order, before construction; if
    // any of them throws, no view model is created.
    return newReportCardsViewModel(reportCardsApiServiceProvider.get(), authApiServiceProvider.get(), apiServiceProvider.get(), appSetupManagerProvider.get(), chatManagerProvider.get(), sharedPreferencesProvider.get());
  }

  public static ReportCardsViewModel_Factory create(
      Provider<ReportCardsApiService> reportCardsApiServiceProvider,
      Provider<FactsAuthApiService> authApiServiceProvider,
      Provider<FactsApiService> apiServiceProvider,
      Provider<AppSetupManager> appSetupManagerProvider,
      Provider<ChatManager> chatManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ReportCardsViewModel_Factory(reportCardsApiServiceProvider, authApiServiceProvider, apiServiceProvider, appSetupManagerProvider, chatManagerProvider, sharedPreferencesProvider);
  }

  /**
   * Callers that already hold plain values can use this static helper to build the view model
   * without providers. It passes its six arguments to the constructor unchanged and in the same
   * order.
   */
  public static ReportCardsViewModel newReportCardsViewModel(
      ReportCardsApiService reportCardsApiService, FactsAuthApiService authApiService,
      FactsApiService apiService, AppSetupManager appSetupManager, ChatManager chatManager,
      SharedPreferences sharedPreferences) {
    return new ReportCardsViewModel(reportCardsApiService, authApiService, apiService, appSetupManager, chatManager, sharedPreferences);
  }
}
