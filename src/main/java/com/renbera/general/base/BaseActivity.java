/*
 * The base of the app's activities. onCreate injects the activity's fields through Dagger, lets
 * the subclass inflate and set its view binding, and then gets the view model of
 * getViewModelType() from a ViewModelProvider built on the injected factory. Subclasses share the
 * injected setup manager, media player, chat and auth state. Fragments in the activity are
 * injected through supportFragmentInjector, which hands them fragmentAndroidInjector.
 */
package com.renbera.general.base;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.renbera.general.appsetup.AppSetupManager;
import com.renbera.modules.audio.api.model.InternalMediaPlayer;
import com.renbera.modules.chat.ChatManager;
import com.renbera.modules.factsfamily.api.AuthStateManager;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

/**
 * Injects the activity, shows its view binding (inflateViewBinding) and creates its view model of
 * getViewModelType() through the injected factory.
 */
public abstract class BaseActivity<VM extends ViewModel, B extends ViewBinding> extends AppCompatActivity
        implements HasSupportFragmentInjector {

    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    @Inject
    public DispatchingAndroidInjector<Fragment> fragmentAndroidInjector;

    @Inject
    public AppSetupManager appSetupManager;

    @Inject
    public InternalMediaPlayer mediaPlayer;

    @Inject
    public ChatManager chatManager;

    @Inject
    public AuthStateManager authStateManager;

    protected B binding;

    protected VM viewModel;

    @LayoutRes
    protected abstract int getLayoutRes();

    protected abstract Class<? extends VM> getViewModelType();

    protected abstract void setViewModelType(Class<? extends VM> viewModelType);

    public abstract void inflateViewBinding();

    public void setBinding(B binding) {
        this.binding = binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate. This sets the factory and other fields first, so
        // fragments that super restores can already be injected through supportFragmentInjector.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // This runs before the view model is fetched, so a subclass must not read viewModel inside
        // inflateViewBinding.
        inflateViewBinding();
        // The provider is scoped to this activity and keyed by class, so an activity recreated
        // after a configuration change gets the same view model instance back.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(getViewModelType());
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentAndroidInjector;
    }
}
