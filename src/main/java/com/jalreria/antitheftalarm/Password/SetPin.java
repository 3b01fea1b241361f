/*
 * First-time pin setup. When "password" in "myPrefs" is already non-empty, onClick opens
 * HomeActivity and finishes this screen. Otherwise the button accepts two entries of at least 4
 * characters that match each other. It then commits the pin, opens HomeActivity and finishes.
 * onCreate picks the banner: with isStartAds "0" and isPlay set, an AdMob banner loads; with any
 * other isStartAds value, a StartApp banner goes to the bottom of r2.
 */
package com.jalreria.antitheftalarm.Password;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;
import com.jalreria.antitheftalarm.HomeActivity;
import com.jalreria.antitheftalarm.R;
import com.jalreria.antitheftalarm.SplashActivity;
import com.jalreria.antitheftalarm.Utils.HelperResizer;
import com.startapp.sdk.ads.banner.Banner;

public class SetPin extends AppCompatActivity {
    SharedPreferences sharedpreferences;
    EditText etSetPin, etConfirmPin;
    ImageView btnSetPin, btnBack;
    Context context;
    RelativeLayout r2;
    LinearLayout actionBar, lay1, lay2;
    AdView adView;
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_pin);
        context = this;
        init();
        resize();
        // init runs before onClick because the click handler and the length check use the fields
        // it finds.
        onClick();
        // Needed before startAppbanner1, which adds its banner to r2.
        r2 = findViewById(R.id.r2);
        if(SplashActivity.isStartAds.equalsIgnoreCase("0")){
            if (SplashActivity.isPlay) {
                loadBanner();
            }
        }
        else {
            startAppbanner1();
        }
    }

    public void startAppbanner1(){
        Banner banner = new Banner(this);
        RelativeLayout.LayoutParams bannerParameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        r2.addView(banner, bannerParameters);
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        if (SplashActivity.isPlay) {
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    private void onClick() {
        sharedpreferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
        // With a pin already stored, HomeActivity is opened and this activity is finished, so the
        // stored pin cannot be replaced here without the old one.
        if (sharedpreferences.getString("password", "").length() > 0) {
            startActivity(new Intent(SetPin.this, HomeActivity.class));
            finish();
        }

        btnSetPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String pin, confirmPin;
                pin = etSetPin.getText().toString();
                confirmPin = etConfirmPin.getText().toString();
                // Each field needs at least 4 characters. The first failing field gets the error
                // and focus, and the click stops there.
                if (TextUtils.isEmpty(pin) || pin.length() < 4) {
                    etSetPin.setError("Required! Minimum length 4 digit");
                    etSetPin.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(confirmPin) || confirmPin.length() < 4) {
                    etConfirmPin.setError("Required! Minimum length 4 digit");
                    etConfirmPin.requestFocus();
                    return;
                } else {
                    // With both lengths valid, the entries must match exactly. For example,
                    // "12345" and "12354" only show the mismatch toast and leave both fields as
                    // typed.
                    if (pin.equals(confirmPin)) {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("password", confirmPin);
                        // commit writes synchronously, so the pin is stored before HomeActivity
                        // starts.
                        editor.commit();
                        Toast.makeText(getApplicationContext(), "Password Set", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(SetPin.this, HomeActivity.class));
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Password Does Not Match", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        Toast.makeText(this, "First Set Pin", Toast.LENGTH_SHORT).show();
    }

    private void init() {
        actionBar =  findViewById(R.id.action_bar);
        btnBack = findViewById(R.id.btnBack);
        tv_title =  findViewById(R.id.tv_title);
        btnSetPin = findViewById(R.id.btnSetPin);
        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        // The fields use the ids etEnterPin and etEnterPin1 from the layout, not ids matching
        // their own names.
        etSetPin = findViewById(R.id.etEnterPin);
        etConfirmPin = findViewById(R.id.etEnterPin1);
        tv_title.setText("Enter New Pin");
    }

    /**
     * SetPin does not override onBackPressed, so this uses AppCompatActivity's default back
     * handling.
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
