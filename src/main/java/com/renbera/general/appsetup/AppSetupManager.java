/*
 * Holds the setup that LaunchActivity loads, such as the feature tree, accent colour, chat flag
 * and header image, plus the current app, user and feature. Only the app and user are written to
 * SharedPreferences as Gson JSON and read back in the constructor. Everything else lives in memory
 * and is at its defaults after a restart until the setup is loaded again. As a Dagger singleton,
 * one instance serves every injection, so all screens read and write the same fields.
 */
package com.renbera.general.appsetup;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.renbera.general.appsetup.models.AppFeature;
import com.renbera.general.appsetup.models.AppUser;
import com.renbera.modules.appsearch.AppObject;
import com.renbera.modules.notifications.api.model.Notification;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The setup of the app the user is in, shared by every screen. The current app and user are kept
 * across runs; the rest is loaded with the app's setup.
 */
@Singleton
public class AppSetupManager {

    private static final String CURRENT_APP = "current_app";
    private static final String CURRENT_USER = "current_user";

    /**
     * Starts at 0 rather than null, so observers see a count before any update.
     */
    public final MutableLiveData<Integer> inboxCount = new MutableLiveData<>(0);

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private AppObject currentApp;
    private AppUser currentUser;
    private AppFeature currentFeature;
    private List<AppFeature> features = new ArrayList<>();
    /**
     * This default stays until a setup supplies a non-null accentColor.
     */
    private String darkAccentColor = "#1F3A93";
    private boolean chatEnabled;
    private String notificationHeaderImage;
    /**
     * Final and handed out as is by getNotifications, so every holder of the list sees the same
     * instance.
     */
    private final List<Notification> notifications = new ArrayList<>();

    @Inject
    public AppSetupManager(SharedPreferences preferences) {
        this.preferences = preferences;
        // Gson returns null for a null string, so on first run currentApp and currentUser stay
        // null and LaunchActivity opens the app search.
        currentApp = gson.fromJson(preferences.getString(CURRENT_APP, null), AppObject.class);
        currentUser = gson.fromJson(preferences.getString(CURRENT_USER, null), AppUser.class);
    }

    public AppObject getCurrentApp() {
        return currentApp;
    }

    public void setCurrentApp(AppObject currentApp) {
        this.currentApp = currentApp;
        // Clearing stores a null string, which SharedPreferences treats as removing the key;
        // apply() writes in the background.
        preferences.edit().putString(CURRENT_APP, currentApp == null ? null : gson.toJson(currentApp)).apply();
    }

    public AppUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(AppUser currentUser) {
        this.currentUser = currentUser;
        preferences.edit().putString(CURRENT_USER, currentUser == null ? null : gson.toJson(currentUser)).apply();
    }

    public AppFeature getCurrentFeature() {
        return currentFeature;
    }

    public void setCurrentFeature(AppFeature currentFeature) {
        // Not persisted; LaunchActivity sets it to the feature whose screen it opens.
        this.currentFeature = currentFeature;
    }

    public List<AppFeature> getFeatures() {
        return features;
    }

    public void setFeatures(List<AppFeature> features) {
        // Null becomes an empty list, so getFeatures never returns null and a setup without
        // features opens no feature screen.
        this.features = features == null ? new ArrayList<>() : features;
    }

    /** The feature of the setup with this id, a child feature included; null when none. */
    public AppFeature getSingleFeature(String id) {
        return find(features, id);
    }

    /**
     * Searches depth-first in list order, checking a feature and then its children before its next
     * sibling. For example, with features [A(children [B]), C] and id B, A does not match, and
     * recursion into [B] returns B before C is checked. A null child list ends that branch.
     */
    private static AppFeature find(List<AppFeature> features, String id) {
        if (features == null || id == null) {
            return null;
        }
        for (AppFeature feature : features) {
            AppFeature found = id.equals(feature.getId()) ? feature : find(feature.getChildFeatures(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public String getDarkAccentColor() {
        return darkAccentColor;
    }

    public void setDarkAccentColor(String darkAccentColor) {
        this.darkAccentColor = darkAccentColor;
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    public String getNotificationHeaderImage() {
        return notificationHeaderImage;
    }

    public void setNotificationHeaderImage(String notificationHeaderImage) {
        this.notificationHeaderImage = notificationHeaderImage;
    }

    /** The user's unread notifications as last loaded; the notifications screen's list. */
    public List<Notification> getNotifications() {
        // Returns the same mutable list each time, not a copy.
        return notifications;
    }
}
