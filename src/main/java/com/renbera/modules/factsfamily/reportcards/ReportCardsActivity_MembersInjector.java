/*
 * Supplies a ReportCardsActivity with its six injected members, each taken from a provider that is
 * stored when this injector is built. Each injectMembers call asks every provider for a value with
 * get() and passes it to the matching static setter in BaseActivity_MembersInjector. This class
 * has no setters of its own, so the shared base-activity setters do all the writing. The static
 * create method and the constructor do the same thing.
 */
package com.renbera.modules.factsfamily.reportcards;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.renbera.general.appsetup.AppSetupManager;
import com.renbera.general.base.BaseActivity_MembersInjector;
import com.renbera.modules.audio.api.model.InternalMediaPlayer;
import com.renbera.modules.chat.ChatManager;
import com.renbera.modules.factsfamily.api.AuthStateManager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ReportCardsActivity_MembersInjector implements MembersInjector<ReportCardsActivity> {
  /**
   * Providers are kept instead of values, so every injectMembers call asks them again; whether a
   * call returns a new object or a shared one depends on how each provider is bound.
   */
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentAndroidInjectorProvider;

  private final Provider<AppSetupManager> appSetupManagerProvider;

  private final Provider<InternalMediaPlayer> mediaPlayerProvider;

  private final Provider<ChatManager> chatManagerProvider;

  private final Provider<AuthStateManager> authStateManagerProvider;

  public ReportCardsActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentAndroidInjectorProvider,
      Provider<AppSetupManager> appSetupManagerProvider,
      Provider<InternalMediaPlayer> mediaPlayerProvider,
      Provider<ChatManager> chatManagerProvider,
      Provider<AuthStateManager> authStateManagerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.fragmentAndroidInjectorProvider = fragmentAndroidInjectorProvider;
    this.appSetupManagerProvider = appSetupManagerProvider;
    this.mediaPlayerProvider = mediaPlayerProvider;
    this.chatManagerProvider = chatManagerProvider;
    this.authStateManagerProvider = authStateManagerProvider;
  }

  /**
   * This static entry point only forwards the same six providers, in the same order, to the
   * constructor, so it behaves exactly like calling new directly.
   */
  public static MembersInjector<ReportCardsActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentAndroidInjectorProvider,
      Provider<AppSetupManager> appSetupManagerProvider,
      Provider<InternalMediaPlayer> mediaPlayerProvider,
      Provider<ChatManager> chatManagerProvider,
      Provider<AuthStateManager> authStateManagerProvider) {
    return new ReportCardsActivity_MembersInjector(viewModelFactoryProvider, fragmentAndroidInjectorProvider, appSetupManagerProvider, mediaPlayerProvider, chatManagerProvider, authStateManagerProvider);
  }

  @Override
  public void injectMembers(ReportCardsActivity instance) {
    // The setters run top to bottom, so if one provider's get() throws, the members set before it
    // stay set and the ones after it are left unset. Every value goes through
    // BaseActivity_MembersInjector; nothing specific to ReportCardsActivity is written here.
    BaseActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseActivity_MembersInjector.injectFragmentAndroidInjector(instance, fragmentAndroidInjectorProvider.get());
    BaseActivity_MembersInjector.injectAppSetupManager(instance, appSetupManagerProvider.get());
    BaseActivity_MembersInjector.injectMediaPlayer(instance, mediaPlayerProvider.get());
    BaseActivity_MembersInjector.injectChatManager(instance, chatManagerProvider.get());
    BaseActivity_MembersInjector.injectAuthStateManager(instance, authStateManagerProvider.get());
  }
}
