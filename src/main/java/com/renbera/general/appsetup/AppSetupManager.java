package com.renbera.general.appsetup;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The setup of the app the user is in, shared by every screen. */
@Singleton
public class AppSetupManager {

    public final MutableLiveData<Integer> inboxCount = new MutableLiveData<>(0);

    private final SharedPreferences preferences;

    private String darkAccentColor = "#1F3A93";

    @Inject
    public AppSetupManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getDarkAccentColor() {
        return darkAccentColor;
    }

    public void setDarkAccentColor(String darkAccentColor) {
        this.darkAccentColor = darkAccentColor;
    }
}
