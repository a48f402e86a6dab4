/*
 * A mutable bean for one directory app: an id, an API key, names, an image, a package id, a
 * distance, and a listing-only flag, all held in private fields behind accessors. A new object has
 * every string null and the flag false until its setters are called.
 */
package com.renbera.modules.appsearch;

/** An app of the directory, as a search result and as the current app. */
public class AppObject {

    private String appId;
    private String apiKey;
    private String appName;
    private String appSubtitle;
    private String appImage;
    private String packageId;
    /**
     * Held as text, so this class neither parses nor formats it.
     */
    private String distance;
    private boolean listingOnly;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppSubtitle() {
        return appSubtitle;
    }

    public void setAppSubtitle(String appSubtitle) {
        this.appSubtitle = appSubtitle;
    }

    public String getAppImage() {
        return appImage;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setListingOnly(boolean listingOnly) {
        this.listingOnly = listingOnly;
    }
}
