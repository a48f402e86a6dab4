package com.renbera.general.base;

import android.os.Bundle;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renbera.general.viewmodels.FeatureViewModel;

/**
 * A feature's screen: its title from the com.aware3.module.title extra and the navigation drawer
 * with the app's features.
 */
public abstract class FeatureActivity<B extends ViewBinding> extends BaseActivity<FeatureViewModel, B> {

    public static final String EXTRA_TITLE = "com.aware3.module.title";

    public abstract RecyclerView getNavigationList();

    public abstract DrawerLayout getNavigationDrawer();

    @Override
    protected Class<? extends FeatureViewModel> getViewModelType() {
        return FeatureViewModel.class;
    }

    @Override
    protected void setViewModelType(Class<? extends FeatureViewModel> viewModelType) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setUpFeatureTitle(title);
        }
    }

    public void setUpFeatureTitle(String title) {
        setTitle(title);
    }
}
