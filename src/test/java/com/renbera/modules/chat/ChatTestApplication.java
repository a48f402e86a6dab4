package com.renbera.modules.chat;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.renbera.di.builder.ViewModelFactory;
import com.renbera.di.modules.AppModule;
import com.renbera.general.appsetup.AppSetupManager;
import com.renbera.general.appsetup.EncryptionUtil;
import com.renbera.general.base.BaseActivity;
import com.renbera.general.base.BaseFragment;
import com.renbera.general.viewmodels.FeatureViewModel;
import com.renbera.modules.chat.api.ChatApi;
import com.renbera.modules.chat.api.ChatApiService;
import com.renbera.modules.chat.view.fragment.ChatChannelFragment;
import com.renbera.modules.chat.view.fragment.ChatFragment;
import com.renbera.modules.chat.viewmodel.ChatViewModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.HasAndroidInjector;

/**
 * Interim, until ChatModule compiles (it needs issue 3's MessageService and FirebaseMessageService):
 * the chat screens wired by hand as ChatModule, ChatActivitySubcomponent and ChatActivityModule do.
 * Drop it and the tests' @Config once AppComponent installs ChatModule and ChatActivityInjectionModule.
 */
public class ChatTestApplication extends Application implements HasAndroidInjector {

    private AndroidInjector<Object> injector;

    @Override
    public void onCreate() {
        super.onCreate();
        AppModule app = new AppModule();
        AppSetupManager setup = new AppSetupManager(app.provideSharedPreferences(this));
        ChatApi api = app.provideRetrofit(app.provideOkHttpClient()).create(ChatApi.class);
        ChatManager chatManager = new ChatManager(setup, new ChatApiService(api, new EncryptionUtil()));
        Map<Class<? extends ViewModel>, Provider<ViewModel>> models = new HashMap<>();
        models.put(FeatureViewModel.class, () -> new FeatureViewModel(setup));
        models.put(ChatViewModel.class, () -> new ChatViewModel(chatManager, setup));
        ViewModelFactory factory = new ViewModelFactory(models);
        AndroidInjector.Factory<BaseFragment<?, ?>> fragments = f -> fragment -> {
            fragment.setViewModelFactory(factory);
            fragment.setAppSetupManager(setup);
        };
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectors = new HashMap<>();
        injectors.put(ChatChannelFragment.class, () -> fragments);
        injectors.put(ChatFragment.class, () -> fragments);
        injector = instance -> {
            BaseActivity<?, ?> activity = (BaseActivity<?, ?>) instance;
            activity.viewModelFactory = factory;
            activity.appSetupManager = setup;
            activity.chatManager = chatManager;
            activity.fragmentAndroidInjector = DispatchingAndroidInjector_Factory.newInstance(injectors,
                    Collections.emptyMap());
        };
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return injector;
    }
}
