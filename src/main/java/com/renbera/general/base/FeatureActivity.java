/*
 * The base of the feature screens. After BaseActivity's onCreate, it sets the title from the
 * EXTRA_TITLE intent extra. When the subclass supplies a navigation list, it fills that list with
 * the setup manager's features and wires the drawer's report and change-app rows. A tap on a
 * feature goes to openFeature. openFeature asks AppSupport for the feature's intent, records the
 * feature as current and starts it, then closes the drawer. Every subclass uses FeatureViewModel.
 */
package com.renbera.general.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renbera.general.AppSupport;
import com.renbera.general.R;
import com.renbera.general.appsetup.models.AppFeature;
import com.renbera.general.viewmodels.FeatureViewModel;
import com.renbera.modules.appsearch.AppSearchActivity;
import com.renbera.modules.report.ReportActivity;

import kotlin.Unit;

/**
 * A feature's screen: its title from the com.aware3.module.title extra and the navigation drawer
 * with the app's features, then "Report an Issue" and "Change app".
 */
public abstract class FeatureActivity<B extends ViewBinding> extends BaseActivity<FeatureViewModel, B> {

    public static final String EXTRA_TITLE = "com.aware3.module.title";

    public abstract RecyclerView getNavigationList();

    public abstract DrawerLayout getNavigationDrawer();

    @Override
    protected Class<? extends FeatureViewModel> getViewModelType() {
        // All feature screens use this one view model type. setViewModelType below ignores its
        // argument, so the type cannot be changed.
        return FeatureViewModel.class;
    }

    @Override
    protected void setViewModelType(Class<? extends FeatureViewModel> viewModelType) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // Without the extra, the window title stays as it was. An override of setUpFeatureTitle is
        // therefore only reached from here with a non-null title.
        if (title != null) {
            setUpFeatureTitle(title);
        }
        RecyclerView navigationList = getNavigationList();
        // Null means the layout has no drawer list. The report and change-app rows are then left
        // unwired too, because their lookups sit inside this branch.
        if (navigationList != null) {
            navigationList.setLayoutManager(new LinearLayoutManager(this));
            // The features are read once here, so the list shows the setup as it stood when the
            // screen was created. The lambda returns Unit.INSTANCE because NavigationAdapter takes
            // a Kotlin (T) -> Unit.
            navigationList.setAdapter(new NavigationAdapter<AppFeature>(appSetupManager.getFeatures(), AppFeature::getTitle, feature -> {
                openFeature(feature);
                return Unit.INSTANCE;
            }));
            // The drawer's fixed rows below the features.
            findViewById(R.id.drawer_report_issue).setOnClickListener(v -> startActivity(new Intent(this, ReportActivity.class)));
            findViewById(R.id.drawer_change_app).setOnClickListener(v -> startActivity(new Intent(this, AppSearchActivity.class)));
        }
    }

    /** Opens the feature tapped in the drawer, as the launcher opens the first one. */
    public void openFeature(AppFeature feature) {
        Intent intent = AppSupport.pairAppFeatureToIntent(feature, this, appSetupManager);
        // A null intent leaves the current feature unchanged and starts nothing, but the drawer
        // still closes below.
        if (intent != null) {
            appSetupManager.setCurrentFeature(feature);
            startActivity(intent);
        }
        DrawerLayout drawer = getNavigationDrawer();
        if (drawer != null) {
            drawer.closeDrawers();
        }
    }

    public void setUpFeatureTitle(String title) {
        setTitle(title);
    }
}
