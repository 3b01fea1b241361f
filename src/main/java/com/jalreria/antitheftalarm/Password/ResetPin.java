/*
 * Changes the stored pin. The user types the old pin, a new pin and a confirmation. Once all
 * checks pass, the new value is committed to "password" in "myPrefs" and the screen closes, first
 * showing the interstitial if one is loaded. In onCreate, isStartAds "0" sets up an interstitial
 * and, when isPlay is set, an adaptive AdMob banner sized to the screen width. Any other value
 * shows a StartApp banner in r2. Leaving through back or onClickBack goes through the same
 * interstitial-then-finish step.
 */
package com.jalreria.antitheftalarm.Password;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalreria.antitheftalarm.R;
import com.jalreria.antitheftalarm.SplashActivity;
import com.jalreria.antitheftalarm.Utils.HelperResizer;
import com.startapp.sdk.ads.banner.Banner;

public class ResetPin extends AppCompatActivity {

    private FrameLayout adContainerView;
    EditText etOldPin, etSetPin, etConfirmPin;
    ImageView btnSetPin, btnBack;
    RelativeLayout r2;
    SharedPreferences sharedpreferences;

    private Context context;
    LinearLayout actionBar, lay1, lay2;
    private AdView adView1;
    InterstitialAd interstitialAd;
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_reset_pin);
        context = this;
        init();
        resize();
        onClick();
        // r2 must be found before startAppbanner1, which adds the banner to it.
        r2 = findViewById(R.id.r2);
        if(SplashActivity.isStartAds.equalsIgnoreCase("0")){
            loadInterstitial();
            if (SplashActivity.isPlay) {
                loadAdaptiveBanner();
            }
        }
        else {
            startAppbanner1();
        }

    }

    /**
     * The ad object is always created, but it only requests an ad when isPlay is set. Without that
     * request isLoaded stays false and back simply finishes.
     */
    private void loadInterstitial() {
        interstitialAd =new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if(SplashActivity.isPlay) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    @Override
    public void onBackPressed() {
        // The listener is set just before showing, so the activity finishes when the ad is closed
        // rather than underneath it.
        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
            interstitialAd.show();
        }
        else {
            finish();
        }
    }

    public void startAppbanner1(){
        Banner banner = new Banner(this);
        RelativeLayout.LayoutParams bannerParameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        r2.addView(banner, bannerParameters);
    }

    /**
     * The view is built in code and added to ad_view_container, and its size is set before loadAd.
     */
    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);

        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.admob_banner_id));

        adContainerView.addView(adView1);

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView1.setAdSize(adSize);

        adView1.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Converts the screen width from pixels to density-independent units. For example, 1080 px at
     * density 3.0 gives 360, and the int cast drops any fraction.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }

    private void onClick() {
        sharedpreferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
        // The stored pin is read once, when the screen is created, and every later click compares
        // against that copy.
        final String getPrefPin = sharedpreferences.getString("password", "");
        btnSetPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String oldPin, pin, confirmPin;
                oldPin = etOldPin.getText().toString();
                pin = etSetPin.getText().toString();
                confirmPin = etConfirmPin.getText().toString();
                // Checks run in order and stop at the first failure, which marks the field and
                // focuses it. The order is: old pin not empty, new pin at least 4 characters,
                // confirmation at least 4 characters. For example, a new pin of "123" stops at the
                // second check.
                if (TextUtils.isEmpty(oldPin)) {
                    etOldPin.setError("Enter Old Pin First");
                    etOldPin.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(pin) || pin.length() < 4) {
                    etSetPin.setError("Required! Minimum length 4 digit");
                    etSetPin.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(confirmPin) || confirmPin.length() < 4) {
                    etConfirmPin.setError("Required! Minimum length 4 digit");
                    etConfirmPin.requestFocus();
                    return;
                } else {
                    // Next, the old pin must equal the stored one, the new pin must differ from
                    // it, and the confirmation must equal the new pin.
                    if (oldPin.equals(getPrefPin)) {
                        if (!pin.equals(oldPin)) {
                            if (pin.equals(confirmPin)) {
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString("password", confirmPin);
                                // commit writes synchronously, so EnterPin sees the new pin as
                                // soon as this screen is gone.
                                editor.commit();
                                Toast.makeText(getApplicationContext(), "Password Reset Successful", Toast.LENGTH_SHORT).show();
                                if(interstitialAd != null && interstitialAd.isLoaded()){
                                    interstitialAd.setAdListener(new AdListener(){
                                        @Override
                                        public void onAdClosed() {
                                            finish();
                                        }
                                    });
                                    interstitialAd.show();
                                }
                                else {
                                    finish();
                                }
                            } else {
                                // A mismatch only shows a toast and leaves all three fields as
                                // typed.
                                Toast.makeText(getApplicationContext(), "Password Do Not Match", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A new pin equal to the old one clears both new-pin fields but keeps
                            // the old pin entered.
                            etSetPin.getText().clear();
                            etConfirmPin.getText().clear();
                            etSetPin.setError("You Enter Same Old Pin");
                            etSetPin.requestFocus();
                        }
                    } else {
                        // A wrong old pin clears only that field.
                        etOldPin.getText().clear();
                        etOldPin.setError("You Enter Wrong Old Pin");
                        etOldPin.requestFocus();
                    }
                }
            }
        });
    }

    private void init() {
        actionBar =  findViewById(R.id.action_bar);
        btnBack = findViewById(R.id.btnBack);
        tv_title =  findViewById(R.id.tv_title);
        etOldPin = findViewById(R.id.etOldPin);
        etSetPin = findViewById(R.id.etSetPin);
        etConfirmPin = findViewById(R.id.etConfirmPin);
        btnSetPin = findViewById(R.id.btnSetPin);
        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        tv_title.setText("Enter Reset Pin");
    }

    /**
     * Same path as the system back button, so it may show the interstitial first.
     */
    public void onClickBack(View v) {
        onBackPressed();
    }

    private void resize() {
        HelperResizer.getheightandwidth(context);
        HelperResizer.setHeight(context, actionBar, 138);
        HelperResizer.setSize(btnBack, 90, 90, true);
        HelperResizer.setSize(lay1, 1065, 185, true);
        HelperResizer.setSize(lay2, 1065, 185, true);
        HelperResizer.setSize(btnSetPin, 430, 130, true);
    }
}
