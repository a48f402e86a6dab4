/*
 * Lets a user find an app in a server-side directory by typing a name or tapping a near-me button,
 * then hands the chosen app to the launch screen. Typed text of two or more characters schedules a
 * timed search, and each search is an AsyncTask that posts an encrypted JSON request and turns the
 * reply into AppObject rows. The activity and its two inner classes share state: currentLocation
 * decides whether a typed search also carries coordinates, and resultsFound decides whether the
 * adapter shows real rows or a single no-results row. On creation any previously selected app and
 * user are cleared, and a looping background video plays behind the controls.
 */
package com.renbera.modules.appsearch;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renbera.general.Aware3Application;
import com.renbera.general.CommonUtilities;
import com.renbera.general.R;
import com.renbera.general.ServerSettings;
import com.renbera.general.appsetup.AppSetupManager;
import com.renbera.general.appsetup.LaunchActivity;
import com.renbera.general.base.BaseActivity;
import com.renbera.general.databinding.AppSearchActivityBinding;
import com.renbera.general.viewmodels.FeatureViewModel;
import com.renbera.helpers.EncryptionUtility;
import com.renbera.helpers.GlideApp;
import com.renbera.helpers.messaging.MessageService;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSearchActivity extends BaseActivity<FeatureViewModel, AppSearchActivityBinding> implements HasSupportFragmentInjector {

    private VideoView videoBackground;
    private EditText searchField;
    private ArrayList<AppObject> appList;
    private RecyclerView resultsList;
    private AppSearchResultListAdapter adapter;
    /**
     * Holds the pending typed search; it is replaced on each qualifying keystroke and cancelled
     * when the text drops below two characters or the activity is destroyed.
     */
    private Timer searchTimer;
    private FusedLocationProviderClient locationProvider;
    /**
     * Set by onResume or by the near-me tap; once it is non-null, every typed search also sends
     * latitude and longitude.
     */
    private Location currentLocation;
    private TextView nearMeButton;
    /**
     * Shared request code for both the coarse and the fine location requests; the result handler
     * never checks it.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private static final String TAG = AppSearchActivity.class.getSimpleName();
    /**
     * False only after a search returns an empty list, in which case the adapter reports one row
     * of the no-results type instead of the list size.
     */
    private Boolean resultsFound;

    @Inject
    MessageService messageService;

    @Inject
    AppSetupManager appSetupManager;

    @Inject
    DispatchingAndroidInjector<Fragment> fragmentAndroidInjector;

    @Override
    public void inflateViewBinding() {
        binding = AppSearchActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.app_search_activity;
    }

    /**
     * Left empty; the view model type comes only from getViewModelType.
     */
    @Override
    protected void setViewModelType(Class<? extends FeatureViewModel> viewModelType) {
    }

    @Override
    protected Class<? extends FeatureViewModel> getViewModelType() {
        return FeatureViewModel.class;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts true so the initial empty list shows zero rows rather than the no-results row
        // before any search has run.
        resultsFound = true;

        final Aware3Application aware3Application = (Aware3Application) getApplicationContext();

        final TextView welcomeSubtext = findViewById(R.id.app_search_welcome_subtext);
        final ImageView umcLogo = findViewById(R.id.umc_logo);

        // The welcome subtext and logo are shown only for one exact package name; every other
        // build hides both.
        if(getPackageName().equalsIgnoreCase("com.aware3.universal.church.umcgo")) {
            welcomeSubtext.setVisibility(View.VISIBLE);
            welcomeSubtext.setText(R.string.welcome_umc_subtext);
            umcLogo.setVisibility(View.VISIBLE);

        } else {
            welcomeSubtext.setVisibility(View.GONE);
            umcLogo.setVisibility(View.GONE);
        }

        searchField = findViewById(R.id.app_search_field);
        // The hint names the kind of directory: a package name containing "school" formats
        // search_hint_text with "school", any other gives "church".
        String hintText = "church";

        if(getApplicationContext().getPackageName().contains("school")) {
            hintText = "school";
        }

        hintText = getString(R.string.search_hint_text, hintText);

        searchField.setHint(hintText);

        searchField.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {

                final String searchValue = s.toString();

                // Fewer than two characters never query the server; for example "a" clears the
                // list, while "ab" schedules a search.
                if(s.toString().length() >= 2) {

                    if(searchTimer != null) {
                        searchTimer.cancel();
                    }

                    // Debounce: only search once typing has paused
                    searchTimer = new Timer();
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            // This runs on the timer thread 500 ms after the last keystroke, so a
                            // location that arrived during the wait is still used.
                            if(currentLocation != null) {
                                searchByQueryAndLocation(searchValue);
                            } else {
                                performSearch(searchValue);
                            }
                        }
                    }, 500);
                } else {

                    // A search still pending from an earlier keystroke would refill the list.
                    if(searchTimer != null) {
                        searchTimer.cancel();
                    }
                    // Resetting resultsFound keeps a cleared list from showing the no-results row;
                    // a new empty list is handed to the adapter rather than clearing the old one.
                    resultsFound = true;
                    appList = new ArrayList<>();
                    adapter.searchResults = appList;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        resultsList = findViewById(R.id.app_search_results);
        resultsList.setClickable(true);

        appList = new ArrayList<>();

        // A one-column grid lays the results out as a single vertical list.
        GridLayoutManager rvLayoutManager = new GridLayoutManager(this,1);
        resultsList.setLayoutManager(rvLayoutManager);
        adapter = new AppSearchResultListAdapter(AppSearchActivity.this, appList);
        resultsList.setAdapter(adapter);
        resultsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false hides the keyboard without consuming the touch, so scrolling and
                // row taps still reach the list.
                hideKeyboard();
                return false;
            }
        });

        // Asks for coarse location when it is missing; otherwise creates the location client now
        // so a later near-me tap can use it.
        initLocationService();

        nearMeButton = findViewById(R.id.app_search_nearby_button);

        nearMeButton.setOnClickListener( v -> {

            // Called again because a grant made after onCreate does not create the client; if
            // permission is still missing this prompts once more and the null check below returns.
            initLocationService();

            if (locationProvider == null) {
                return;
            }

            try {
                locationProvider.getLastLocation()
                        .addOnSuccessListener(location -> {
                            // A null last location, which the provider gives when it has none
                            // cached, leaves the tap with no visible effect.
                            if (location != null) {
                                currentLocation = location;
                                searchByLocation();
                            }
                        });
            }
            catch (SecurityException ex) {
                Log.d(TAG, "No permissions to get location");
                CommonUtilities.logException(ex);
            }
        });

        // Clears the active module id so nothing from a previously opened app stays selected.
        aware3Application.setActiveModuleId("");

        // Reaching this screen with a current app set means the user left that app; the device is
        // unregistered on a separate thread to keep the network call off the main thread, while
        // app, user and inbox count are cleared at once without waiting for it.
        if(appSetupManager.getCurrentApp() != null) {
            //remove current device from app registration server
            //then set active app to null

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    messageService.unRegister("not_set", aware3Application);
                }
            });
            thread.start();

            appSetupManager.setCurrentApp(null);
            appSetupManager.setCurrentUser(null);
            appSetupManager.inboxCount.postValue(0);
        }


        videoBackground = findViewById(R.id.app_search_video_background);

        // Builds an android.resource URI that points at the bundled raw video.
        Uri videoFileUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.background_video);

        videoBackground.setVideoURI(videoFileUri);
        // Restarting playback on completion makes the background video loop.
        videoBackground.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoBackground.start();
            }
        });
    }

    /**
     * Requests coarse location when it is missing and returns without a client; the client is
     * created only by a call made after the permission has been granted.
     */
    private void initLocationService() {

        if(ContextCompat.checkSelfPermission(AppSearchActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(AppSearchActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);

        } else {
            if(locationProvider == null) {
                locationProvider = LocationServices.getFusedLocationProviderClient(this);
            }
        }
    }

    @Override
    protected void onResume() {
        // Start playback when the activity is resumed
        super.onResume();
        videoBackground.resume();

        // Keeps the search field, result list and button drawn above the video background.
        searchField.bringToFront();
        resultsList.bringToFront();
        nearMeButton.bringToFront();

        // Needs both fine and coarse permission; the last known location comes from a fresh client
        // and is stored, possibly as null, for later typed searches.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
            com.google.android.gms.tasks.Task<android.location.Location> locationTask = mFusedLocationClient.getLastLocation();
            locationTask.addOnSuccessListener(loc -> currentLocation = loc);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps a pending typed search from firing after the activity is
        // gone.
        super.onDestroy();
        videoBackground.stopPlayback();
        if(searchTimer != null) {
            searchTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoBackground.pause();
    }


    @Override
    protected void onStart() {
        // Start playback when the activity is started
        super.onStart();
        videoBackground.start();

        // Asks for fine location on every start while it is not granted; the coarse request from
        // onCreate uses the same request code.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    /**
     * Only restarts the background video; it does not create the location client, so a grant takes
     * effect on the next onResume or near-me tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        videoBackground.start();
    }


    /**
     * Text-only search with no coordinates; the location flag is false, so the keyboard stays open
     * afterwards.
     */
    private void performSearch(String value) {
        new AppSearchRetriever(value, null, null, false, AppSearchActivity.this).execute();
    }

    /**
     * Coordinates only, with no query, and the flag set so the results hide the keyboard; requires
     * currentLocation to be non-null, and for example 40.7128 becomes the string "40.7128".
     */
    private void searchByLocation() {
        String lat = Double.valueOf(currentLocation.getLatitude()).toString();
        String lng = Double.valueOf(currentLocation.getLongitude()).toString();
        new AppSearchRetriever(null, lat, lng, true, AppSearchActivity.this).execute();
    }

    /**
     * Query plus coordinates; called only when currentLocation is non-null, and it leaves the
     * keyboard open.
     */
    private void searchByQueryAndLocation(String value) {
        String lat = Double.valueOf(currentLocation.getLatitude()).toString();
        String lng = Double.valueOf(currentLocation.getLongitude()).toString();
        new AppSearchRetriever(value, lat, lng, false, AppSearchActivity.this).execute();
    }

    private void hideKeyboard() {

        // With no focused view there is no window token to use, so nothing happens.
        if(getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            getCurrentFocus().clearFocus();
        }
    }

    /**
     * Performs one directory search: doInBackground builds and sends the request and fills
     * searchResults, then onPostExecute publishes that list to the adapter on the main thread.
     */
    private class AppSearchRetriever extends AsyncTask<String, Void, String> {

        String url;
        Context context;
        List<AppObject> searchResults = new ArrayList();
        String searchVal;
        String latitude;
        String longitude;
        Boolean isLocationSearch;

        AppSearchRetriever(String searchVal, String latitude, String longitude, boolean isLocationSearch, Context context) {

            this.context = context;
            url = ServerSettings.url("https://app-directory.example/api/v1/system/setup");
            this.searchVal = searchVal;
            this.latitude = latitude;
            this.longitude = longitude;
            this.isLocationSearch = isLocationSearch;
        }

        protected String doInBackground(String... args) {

            HttpClient httpClient = new DefaultHttpClient();

            try {

                HttpPost httpPostRequest = new HttpPost(url);

                JSONObject requestObject = new JSONObject();

                // Coordinates are sent only when both are present, so a text-only search carries
                // neither key.
                if(latitude != null && longitude != null) {
                    requestObject.put("lat", latitude);
                    requestObject.put("lng", longitude);
                }

                // org.json removes a key whose put value is null, so a near-me search sends no
                // query field at all.
                requestObject.put("query", searchVal);
                requestObject.put("package_name", context.getPackageName());

                // The whole JSON request is encrypted into one string and sent as the only
                // multipart text field.
                String encryptedPayload = EncryptionUtility.getInstance().encryptData(requestObject.toString());

                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                builder.addTextBody("encrypted_payload", encryptedPayload);

                httpPostRequest.setEntity(builder.build());

                HttpResponse response = httpClient.execute(httpPostRequest);

                HttpEntity entity = response.getEntity();

                // Reset to an empty list so that any failure below ends with zero results.
                searchResults = new ArrayList();

                // A content length of 0 skips parsing and leaves the empty list; -1 (unknown
                // length, as with a chunked answer) is read.
                if (entity != null && entity.getContentLength() != 0 ) {

                    StringBuilder sb = new StringBuilder();

                    try {

                        // readLine drops line breaks while the body is joined, which JSON parsing
                        // tolerates.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()), 65728);

                        for (String line = null; (line = reader.readLine()) != null;) {
                            sb.append(line);
                        }

                        ArrayList<AppObject> appList = new ArrayList();
                        JSONObject result = new JSONObject(sb.toString());

                        if(result.has("results")) {

                            JSONArray appArray = result.getJSONArray("results");

                            for(int i = 0; i < appArray.length(); i++) {

                                JSONObject nextApp = (JSONObject) appArray.get(i);

                                AppObject appObject = new AppObject();
                                // app_id, api_key and title are required: a missing one throws,
                                // the catch below logs it, and the whole response yields no
                                // results because searchResults is assigned only after the loop
                                // finishes.
                                appObject.setAppId(nextApp.getString("app_id"));
                                appObject.setApiKey(nextApp.getString("api_key"));
                                appObject.setAppName(nextApp.getString("title"));

                                // org.json returns a JSON null as the string "null", so that text
                                // is treated as no value.
                                if(nextApp.has("subtitle") && !nextApp.getString("subtitle").equalsIgnoreCase("null")) {
                                    appObject.setAppSubtitle(nextApp.getString("subtitle"));
                                }

                                if(nextApp.has("icon") && !nextApp.getString("icon").equalsIgnoreCase("null")) {
                                    appObject.setAppImage(nextApp.getString("icon"));
                                }

                                if(nextApp.has("standalone")) {
                                    // The package name is read from the nested standalone object;
                                    // if that object lacks package_name the entry throws like a
                                    // missing required field.
                                    appObject.setPackageId(nextApp.getJSONObject("standalone").getString("package_name"));
                                }

                                if(nextApp.has("distance") && !nextApp.isNull("distance")) {
                                    appObject.setDistance(nextApp.getString("distance"));
                                }

                                // A missing or null listing_only defaults to false.
                                if(nextApp.has("listing_only") && !nextApp.isNull("listing_only")) {
                                    appObject.setListingOnly(nextApp.getBoolean("listing_only"));
                                } else {
                                    appObject.setListingOnly(false);
                                }

                                appList.add(appObject);
                            }

                            searchResults = appList;

                        }

                    } catch (Exception ex) {
                        CommonUtilities.logException(ex);
                    }

                    entity.consumeContent();

                }

            } catch (SocketTimeoutException timeEx) {
                CommonUtilities.logException(timeEx);
            } catch (IOException ioException) {
                CommonUtilities.logException(ioException);
            } catch (JSONException jsonException) {
                CommonUtilities.logException(jsonException);
            } finally {
                // Shutting down the connection manager releases the client's connections on every
                // path, whether the request succeeded or failed.
                httpClient.getConnectionManager().shutdown();
            }

            // The return value is unused; onPostExecute reads the searchResults field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // An empty list gives false, so the adapter shows one no-results row; a list of three
            // entries gives true and three rows.
            resultsFound = !(searchResults != null && searchResults.size() <= 0);
            adapter.searchResults = searchResults;
            adapter.notifyDataSetChanged();

            // Only near-me searches hide the keyboard here; typed searches leave it open for
            // further typing.
            if(isLocationSearch) {
                hideKeyboard();
            }

        }
    }

    /**
     * Shows either one row per AppObject or, when resultsFound is false, a single no-results row;
     * the activity replaces searchResults directly and then calls notifyDataSetChanged.
     */
    private class AppSearchResultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        List<AppObject> searchResults;
        Context context;
        /**
         * Set once an app is tapped; from then on every item row shows "Loading..." instead of its
         * subtitle and distance.
         */
        Boolean isLoading;

        final static int NO_RESULT = 1;
        final static int ITEM = 0;

        AppSearchResultListAdapter(Context context, ArrayList<AppObject> searchResults) {

            this.searchResults = searchResults;
            this.context = context;
            isLoading = false;
        }

        @Override
        public int getItemViewType(int position) {

            // Every position gets the same type, so the one row counted when nothing was found is
            // always the no-results row.
            if(!resultsFound){
                return NO_RESULT;
            }
            return ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;
            View view;
            switch (viewType) {

                case ITEM:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_search_result_row, null);
                    viewHolder = new CustomViewHolder(view);
                    break;
                case NO_RESULT:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_search_no_result_row, null);
                    viewHolder = new NoResultsViewHolder(view);
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

            // No-results rows bind nothing; their text comes from the layout.
            if (viewHolder.getItemViewType() == ITEM) {

                final CustomViewHolder holder = (CustomViewHolder) viewHolder;
                final AppObject app = searchResults.get(position);

                holder.title.setText(app.getAppName());

                if(app.getAppImage() != null) {
                    GlideApp.with(context).load(app.getAppImage()).into(holder.appIcon);
                }

                if(isLoading) {
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.subtitle.setText("Loading...");
                } else {
                    if(app.getAppSubtitle() != null) {
                        holder.subtitle.setVisibility(View.VISIBLE);
                        holder.subtitle.setText(app.getAppSubtitle());
                    } else {
                        holder.subtitle.setVisibility(View.GONE);
                    }

                    if(app.getDistance() != null) {
                        holder.distance.setVisibility(View.VISIBLE);
                        holder.distance.setText(app.getDistance());
                    } else {
                        holder.distance.setVisibility(View.GONE);
                    }
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Shrinking the list to the tapped app with isLoading set turns the screen
                        // into one "Loading..." row, and disabling the field and list blocks a
                        // second choice while the launch screen starts.
                        isLoading = true;
                        searchResults = new ArrayList<>();
                        searchResults.add(app);
                        adapter.notifyDataSetChanged();
                        resultsList.setClickable(false);
                        searchField.setEnabled(false);
                        hideKeyboard();
                        // The chosen app is stored in the setup manager before LaunchActivity
                        // starts with load_app set, and finish removes this search screen once the
                        // launch has begun.
                        appSetupManager.setCurrentApp(app);
                        Intent intent = new Intent(context, LaunchActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("load_app", true);
                        startActivity(intent);
                        finish();

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // When nothing was found the count is fixed at 1 for the no-results row, whatever the
            // list size.
            if(resultsFound){
                return searchResults.size();
            } else {
                return 1;
            }
        }

        /**
         * Holds the two text views of the no-results row; onBindViewHolder never sets them.
         */
        class NoResultsViewHolder extends RecyclerView.ViewHolder {

            TextView title;
            TextView subtitle;

            NoResultsViewHolder(View view) {

                super(view);

                this.title = view.findViewById(R.id.search_no_results_text);
                this.subtitle = view.findViewById(R.id.search_no_results_subtext);
            }
        }

        /**
         * Caches the icon, title, subtitle and distance views of one result row so binding does
         * not look them up again.
         */
        class CustomViewHolder extends RecyclerView.ViewHolder {

            ImageView appIcon;
            TextView title;
            TextView subtitle;
            TextView distance;

            CustomViewHolder(View view) {
                super(view);

                this.appIcon = view.findViewById(R.id.app_search_app_icon);
                this.title = view.findViewById(R.id.app_search_title);
                this.subtitle = view.findViewById(R.id.app_search_subtitle);
                this.distance = view.findViewById(R.id.app_search_distance);
            }
        }
    }

    /**
     * Hands the injected dispatcher to fragments hosted here so that dagger can inject them.
     */
    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentAndroidInjector;
    }
}
