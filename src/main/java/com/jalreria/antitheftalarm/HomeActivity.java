/*
 * Fullscreen home menu that chooses an ad network at startup and sends taps on its option images
 * to MotionActivity, ProximityActivity, ChargingActivity or SettingActivity. onCreate reads
 * SplashActivity.isStartAds. A value of "0" prepares an AdMob interstitial, plus an adaptive
 * banner when SplashActivity.isPlay is set. Any other value adds a StartApp banner and leaves
 * interstitialAd null. Every click handler, and back, works the same way: if the interstitial is
 * loaded, navigation waits for its onAdClosed callback, otherwise it happens at once. The three
 * sensor options open their screen only when a non-empty "password" is stored in "myPrefs", and
 * open SetPin otherwise.
 */
package com.jalreria.antitheftalarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalreria.antitheftalarm.Password.SetPin;
import com.jalreria.antitheftalarm.Utils.HelperResizer;
import com.startapp.sdk.ads.banner.Banner;

public class HomeActivity extends AppCompatActivity {
    ImageView img1, img2, img3, img4;
    private ImageView btnBack;
    Context context;
    RelativeLayout r2;
    private TextView tv_title;
    private LinearLayout action_bar;
    private AdView adView1;
    /**
     * Only the "password" key of "myPrefs" is read here; MotionActivity and ProximityActivity read
     * "grace_time" from the same file.
     */
    private SharedPreferences sharedpreferences;
    FrameLayout adContainerView;

    /**
     * Null in the StartApp branch, so every handler checks for null before calling isLoaded.
     */
    InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This and the no-title request above must come before setContentView, because
        // requestWindowFeature is rejected once content has been set.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);

        // Assigning current activity as Context
        context = this;
        sharedpreferences = getSharedPreferences("myPrefs",Context.MODE_PRIVATE);

        // View Initialization
        init();

        // Looked up before the ad branch because startAppbanner1 adds its banner into r2; moved
        // below that call, r2 would still be null there.
        r2 = findViewById(R.id.r2);
        // "0", compared ignoring case, selects AdMob; any other value selects StartApp. isStartAds
        // must be non-null at this point.
        if(SplashActivity.isStartAds.equalsIgnoreCase("0")){
            loadInterstitial();
            if (SplashActivity.isPlay) loadAdaptiveBanner();

        }else {
            startAppbanner1();
        }

    }

    private void loadInterstitial() {
        // Built whenever the AdMob branch runs but loaded only when isPlay is true; an unloaded ad
        // reports isLoaded false, so the click handlers then navigate straight away.
        interstitialAd = new InterstitialAd(HomeActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (SplashActivity.isPlay) interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    public void startAppbanner1() {
        Banner startAppBanner = new Banner(this);
        RelativeLayout.LayoutParams bannerParameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the StartApp banner to the bottom of r2 at its own wrapped size.
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        r2.addView(startAppBanner, bannerParameters);

    }

    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.admob_banner_id));
        // The view is added to ad_view_container first, then given its adaptive size, and only
        // then asked to load the request built by ConsentSDK.
        adContainerView.addView(adView1);
        AdSize adSize = getAdSize();
        adView1.setAdSize(adSize);
        adView1.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, the unit the adaptive banner API takes; e.g. 1080 px at density
        // 2.75 gives 392.7, which the int cast truncates to 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // View Initialization Method
    private void init() {
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        action_bar = findViewById(R.id.action_bar);
        btnBack = findViewById(R.id.btnBack);

        tv_title = findViewById(R.id.tv_title);

        tv_title.setText("Anti Theft Alarm");

        HelperResizer.getheightandwidth(context);

        //Back Button
        HelperResizer.setSize(btnBack, 90,90);


        HelperResizer.setSize(img1, 773, 138,true);
        HelperResizer.setSize(img2, 773, 138,true);
        HelperResizer.setSize(img3, 773, 138,true);
        HelperResizer.setSize(img4, 773, 138,true);

        HelperResizer.setHeight(1080);
        HelperResizer.setHeight(context, action_bar, 138);

    }

    // Click Event of Motion Sensor
    public void onClick_MotionSensor(View view) {
        // The listener is set just before show so the target screen opens only after the ad is
        // dismissed; without it the tap would show the ad and never navigate.
        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    String passwordSaved = sharedpreferences.getString("password", "");
                    // With the "" default, a PIN that was never saved has length 0, so the user
                    // goes to SetPin before the sensor screen can be used.
                    if(passwordSaved!=null && passwordSaved.length() > 0){
                        startActivity(new Intent(HomeActivity.this,MotionActivity.class));
                    }else {
                        startActivity(new Intent(HomeActivity.this,SetPin.class));
                    }
                }
            });
            interstitialAd.show();
        }else {
            // Same PIN check as the ad-closed path, run at once when no ad is ready.
            String passwordSaved = sharedpreferences.getString("password", "");
            if(passwordSaved!=null && passwordSaved.length() > 0){
                startActivity(new Intent(HomeActivity.this,MotionActivity.class));
            }else {
                startActivity(new Intent(HomeActivity.this,SetPin.class));
            }
        }
    }

    // Click Event of Proximity Sensor
    public void onClick_ProximitySensor(View view) {
        // Same flow as onClick_MotionSensor, with ProximityActivity as the target.
        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    String passwordSaved = sharedpreferences.getString("password", "");
                    if(passwordSaved!=null && passwordSaved.length() > 0){
                        startActivity(new Intent(HomeActivity.this,ProximityActivity.class));
                    }else {
                        startActivity(new Intent(HomeActivity.this,SetPin.class));
                    }
                }
            });
            interstitialAd.show();
        }else {
            String passwordSaved = sharedpreferences.getString("password", "");
            if(passwordSaved!=null && passwordSaved.length() > 0){
                startActivity(new Intent(HomeActivity.this,ProximityActivity.class));
            }else {
                startActivity(new Intent(HomeActivity.this,SetPin.class));
            }
        }

    }

    // Click Event of Charger Sensor
    public void onClick_ChargerSensor(View view) {
        // Same flow again, with ChargingActivity as the target.
        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    String passwordSaved = sharedpreferences.getString("password", "");
                    if(passwordSaved!=null && passwordSaved.length() > 0){
                        startActivity(new Intent(HomeActivity.this,ChargingActivity.class));
                    }else {
                        startActivity(new Intent(HomeActivity.this,SetPin.class));
                    }
                }
            });
            interstitialAd.show();
        }else {
            String passwordSaved = sharedpreferences.getString("password", "");
            if(passwordSaved!=null && passwordSaved.length() > 0){
                startActivity(new Intent(HomeActivity.this,ChargingActivity.class));
            }else {
                startActivity(new Intent(HomeActivity.this,SetPin.class));
            }
        }

    }

    // Click Event of Setting
    public void onClick_Setting(View view) {
        // Settings needs no saved PIN, so only the ad gate applies.
        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(HomeActivity.this,SettingActivity.class));
                }
            });
            interstitialAd.show();
        }else {
            startActivity(new Intent(HomeActivity.this,SettingActivity.class));
        }

    }

    /**
     * Public with one View parameter, the form an android:onClick layout attribute needs; it
     * behaves exactly like the back key.
     */
    public void onClickBack(View view){
        onBackPressed();
    }

    // Back Button Click Event
    @Override
    public void onBackPressed() {
        // super is not called: the screen opens MainActivity and finishes itself, either at once
        // or after the interstitial closes, so HomeActivity leaves the back stack.
        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(context,MainActivity.class));
                    finish();
                }
            });
            interstitialAd.show();
        }else {
            startActivity(new Intent(context,MainActivity.class));
            finish();
        }

    }
}
