/*
 * Launch screen that sizes its images, starts the Mobile Ads SDK, records whether the app was
 * installed from a store, and then asks for permissions. Once they are granted, onSuccess may run
 * the ConsentSDK step for users in the EEA, waits three seconds and calls move. move loads an
 * interstitial and then opens MainActivity or SetPin, depending on whether a PIN is stored. Any
 * denial closes the app. The public static fields, such as isPlay and isStartAds, are shared with
 * SettingActivity; getonlineID can fill the ad ID fields from a remote JSON file and then
 * re-enters the permission step.
 */
package com.jalreria.antitheftalarm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jalreria.antitheftalarm.Password.SetPin;
import com.jalreria.antitheftalarm.Utils.HelperResizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private static final int REQUEST_CODE = 222;
    Context context;
    ProgressBar progressBar;
    ImageView image, image1;
    InterstitialAd interstitialAd;
    /**
     * Gate read by move: onSuccess sets it to 1 just before calling move, and closeNow sets it to
     * 0.
     */
    private int allow;
    private SharedPreferences sharedpreferences;
    /**
     * Set once in onCreate from isStoreVersion; loadInterstitial and SettingActivity request AdMob
     * ads only when it is true.
     */
    public static boolean isPlay = false;

    public static boolean packageisLoad2 = false;
    public static ArrayList<String> packArr2;
    /**
     * Returns true only when the recorded installer package is one of the two listed. A null or
     * empty installer name gives false, and so does any exception from the package manager.
     */
    public static boolean isStoreVersion(Context context) {
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        try {
            final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return !TextUtils.isEmpty(installer) && validInstallers.contains(installer);
        } catch (Exception ignored) {
            return false;
        }
    }
    public static String start_app_id = "";
    public static String faceboo_id_banner = "";
    public static String faceboo_id_native = "";
    public static String faceboo_id_fullscreen = "";
    public static String fb_midrect = "";
    /**
     * Starts as "0", which SettingActivity treats as the AdMob branch; getonlineID overwrites it
     * with the JSON value of isStartAppAd.
     */
    public static String isStartAds = "0";

    private ConsentSDK consentSDK;

    /**
     * Builds the ConsentSDK instance that onSuccess uses for checkConsent, taking the privacy
     * policy and publisher id from string resources.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")                      // Add custom tag

                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url

                .addPublisherId(getString(R.string.admob_publisher_id))          // Add your admob publisher id

                .build();
    }


    /**
     * Marks consent as handled in a separate "consentpreff" store; once it is set, isConsentDone
     * makes onSuccess skip the consent check on later launches.
     */
    void setPref() {
        // Remember that the consent step is done
        SharedPreferences sharedPreferences = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        //Get shared variables
        return getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        context = this;
        progressBar = findViewById(R.id.progressBasr);
        image1 = findViewById(R.id.image1);
        image = findViewById(R.id.image);
        resize();

        // The completion listener is empty, so the flow goes on without waiting for initialization
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // isPlay must be set before checkforPermission, because the flow that starts there ends in
        // loadInterstitial, which reads it.
        isPlay = isStoreVersion(this);
        checkforPermission();

    }

    private void resize() {
        HelperResizer.getheightandwidth(context);
        HelperResizer.setSize(image1, 803, 187, true);
        HelperResizer.setHeight(1080);
        HelperResizer.setHeight(context, image, 953);
    }

    /**
     * On API 23 and up this asks for REORDER_TASKS and WAKE_LOCK at runtime and continues in
     * onRequestPermissionsResult; older versions go straight to onSuccess.
     */
    private void checkforPermission() {
        String[] PERMISSIONS = {
                Manifest.permission.REORDER_TASKS,
                Manifest.permission.WAKE_LOCK,
        };

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(PERMISSIONS, REQUEST_CODE);
        } else {
            onSuccess();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A single denial closes the app, and so does an empty result array, which Android returns
        // when the request is interrupted.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    closeNow();
                    return;
                }
            }
            onSuccess();
        } else {
            closeNow();
        }
    }

    /**
     * finishAffinity, available from API 16, finishes this activity and those below it in the same
     * task; older versions finish only this one.
     */
    private void closeNow() {
        Toast.makeText(context, "Permission Required", Toast.LENGTH_SHORT).show();
        allow = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }

    /**
     * Three paths end in the same delayed move: consent already recorded or no network skips
     * consent, a user outside the EEA also skips it, and inside the EEA the delay starts only
     * after checkConsent reports a result. On every path, 3000 ms later, the progress bar shows
     * and allow becomes 1.
     */
    private void onSuccess() {
        // init consent SDK
        initConsentSDK(SplashActivity.this);

        // check if consent page is done
        if (!isConsentDone() &&  isNetworkAvailable()) {
            if (ConsentSDK.isUserLocationWithinEea(SplashActivity.this)) {
                // check personalization page

                consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                    @Override
                    public void onResult(boolean consentObj) {
                        // go to the next step
                        setPref();
                        // Closes the consent dialog held in the library's static Builder.dialog
                        // field before the delay begins.
                        ConsentSDK.Builder.dialog.dismiss();

                        new Handler().postDelayed(() -> {
                            progressBar.setVisibility(View.VISIBLE);
                            allow = 1;

                            move();
                        }, 3000);
                    }
                });
            } else {
                new Handler().postDelayed(() -> {
                    progressBar.setVisibility(View.VISIBLE);
                    allow = 1;
                    move();
                }, 3000);
            }
        } else {
            new Handler().postDelayed(() -> {
                progressBar.setVisibility(View.VISIBLE);
                allow = 1;
                move();
            }, 3000);
        }
    }

    /**
     * Goes on to the interstitial only when allow is 1; otherwise it closes the app the same way a
     * permission denial does.
     */
    private void move() {
        if (allow == 1) {
            loadInterstitial();

        } else {
            closeNow();
        }
    }

    /**
     * True only when an active network exists and reports itself connected; onSuccess uses this to
     * skip the consent step when offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Fetches a per-package JSON file with OkHttp on a background thread, copies its keys into the
     * static ad fields, and then reruns checkforPermission on the UI thread. A network failure
     * also reruns checkforPermission, so the flow continues with the default values.
     */
    public void getonlineID(final Activity activity) {

        try {

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("http://ads-config.example/AdsID/" + activity.getPackageName() + ".json")
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkforPermission();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // An unsuccessful HTTP status closes the response and throws, which leaves
                    // this callback before checkforPermission is posted.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    } else {
                        Headers responseHeaders = response.headers();
                        for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                        }
                    }
                    String jsonData = null;
                    try {
                        jsonData = response.body().string();
                    } catch (Exception e) {
                        jsonData = response.body().string();
                    }
                    try {
                        if (jsonData == null) {
                            jsonData = "";
                        }
                        // A body that does not parse as a JSON object lands in the empty catch and
                        // leaves the fields as they were; optString does not throw for a missing
                        // key.
                        JSONObject Jobject = new JSONObject(jsonData);

                        fb_midrect = Jobject.optString("fb_midrectbanner");
                        faceboo_id_native = Jobject.optString("fb_native");
                        faceboo_id_fullscreen = Jobject.optString("fb_fullscreen");
                        faceboo_id_banner = Jobject.optString("fb_banner");
                        start_app_id = Jobject.optString("start_app_id");
                        isStartAds = Jobject.optString("isStartAppAd");

                    } catch (Exception e) {

                    }
                    // The permission request has to run on the UI thread, hence the hop from the
                    // OkHttp worker thread.
                    SplashActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            checkforPermission();
                        }
                    });

                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Builds an AdMob interstitial whose listener moves the flow on: a loaded ad is shown at once,
     * and when the ad closes or fails to load, the next screen opens and the splash finishes. Only
     * store installs request an ad; other installs go straight to the next screen.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                sharedpreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                String password = sharedpreferences.getString("password", "");
                // A stored non-empty "password" means a PIN already exists, so MainActivity opens;
                // otherwise SetPin asks for one. The same check repeats in onAdFailedToLoad and in
                // the non-store branch below.
                if (password != null && password.length() > 0) {
                    startActivity(new Intent(context, MainActivity.class));
                } else {
                    startActivity(new Intent(context, SetPin.class));
                }
                // Finishing keeps the splash screen out of the back stack once the next screen has
                // started.
                finish();
            }

            public void onAdFailedToLoad(LoadAdError errorCode) {
                sharedpreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                String password = sharedpreferences.getString("password", "");
                if (password != null && password.length() > 0) {
                    startActivity(new Intent(context, MainActivity.class));
                } else {
                    startActivity(new Intent(context, SetPin.class));
                }
                finish();
            }

            public void onAdLoaded() {
                interstitialAd.show();
            }
        });

        if (isPlay) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        } else {
            sharedpreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            String password = sharedpreferences.getString("password", "");
            if (password != null && password.length() > 0) {
                startActivity(new Intent(context, MainActivity.class));
            } else {
                startActivity(new Intent(context, SetPin.class));
            }
            finish();
        }
    }
}
