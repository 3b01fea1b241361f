/*
 * Runs the charger-removal alarm: the user arms it while plugged in, a non-cancelable countdown
 * dialog runs for the configured grace time, and a later unplug hands control to the EnterPin
 * screen. A receiver for the sticky ACTION_BATTERY_CHANGED broadcast is registered in onCreate and
 * unregistered in onDestroy. It keeps chargerPlugged and chargerUnplugged current and calls
 * checkUnplugged on every unplug. statusSwitch is true from the start of the countdown. alarmReady
 * becomes 1 only when the countdown finishes or the activity was opened with the alert extra.
 */
package com.jalreria.antitheftalarm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;
import com.jalreria.antitheftalarm.Password.EnterPin;
import com.jalreria.antitheftalarm.Utils.Constants;
import com.jalreria.antitheftalarm.Utils.HelperResizer;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;

public class ChargingActivity extends AppCompatActivity {
    ImageView img1, btnBack, imgSwitch;
    /**
     * Read from preferences with default 0 and turned by Constants.getGraceTime into the countdown
     * length in milliseconds.
     */
    private int graceTime;
    LinearLayout actionBar;
        private AlertDialog alertDialog;
    private boolean alertCall = false;
    private CountDownTimer cdt;
    /**
     * True both during the countdown and while armed; it also makes the back button refuse to
     * leave.
     */
    private boolean statusSwitch = false;
    /**
     * 1 after an AC or USB report and 0 after an unplug report; stays 0 until the first broadcast
     * arrives.
     */
    private int chargerPlugged;

    SharedPreferences preferences;
    /**
     * Set to 1 by any unplug report and never set back to 0 in this class.
     */
    private int chargerUnplugged;
    Context context;
    AdView adView;
    private Dialog dialog;
    TextView tv_title;
   RelativeLayout r2;
    private StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_motion);
        context = ChargingActivity.this;
        actionBar = findViewById(R.id.action_bar);
        btnBack = findViewById(R.id.btnBack);
        tv_title = findViewById(R.id.tv_title);
        imgSwitch = findViewById(R.id.imgSwitch);
        img1 = findViewById(R.id.img1);
        tv_title.setText("Charging Alert");
        resize();
        preferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
        graceTime = preferences.getInt("grace_time", 0);
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current plug state at
            // once. chargerPlugged is therefore known before the first tap.
            register();
        checkPara();
        imgSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping while armed disarms; clearing alarmReady keeps a later unplug from
                // passing checkUnplugged.
                if (statusSwitch) {
                    imgSwitch.setImageResource(R.drawable.effect_activate);
                    statusSwitch = false;
                    alarmReady = 0;
                } else {
                    if(!clicked) {
                        checkCharger();
                    }else{
                        Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        r2 = findViewById(R.id.r2);


        // "0" selects the AdMob banner, and only when isPlay holds; any other value adds a
        // StartApp banner instead.
        if (SplashActivity.isStartAds.equalsIgnoreCase("0")) {
            if (SplashActivity.isPlay) {
                loadBanner();
            }
        } else {
            start();
            startAppbanner1();
        }
    }

    public void start() {
        startAppAd = new StartAppAd(this);
    }

    public void startAppbanner1() {
        Banner startAppBanner = new Banner(this);
        RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The banner is pinned to the bottom of r2, which onCreate looks up before calling this;
        // calling it earlier would find r2 null.
        r2.addView(startAppBanner, bannerParameters);
    }
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        if (SplashActivity.isPlay)
            adView.loadAd(ConsentSDK.getAdRequest(this));
    }
   @Override
   public void onBackPressed() {
       // Because statusSwitch is already true during the countdown, back is refused both while
       // counting and while armed; leaving first needs the switch turned off.
       if (statusSwitch) {
            Toast.makeText(this, "Charger detector is active", Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }
    private void resize() {
        HelperResizer.getheightandwidth(context);
        HelperResizer.setHeight(context, actionBar, 138);
        HelperResizer.setSize(btnBack, 90, 90);
        HelperResizer.setSize(imgSwitch, 634, 634, true);
    }

    /**
     * From the click handler this runs only when statusSwitch is false, so it either refuses with
     * a toast or starts the countdown when the last report was AC or USB.
     */
    public void checkCharger() {
        if (statusSwitch) {
            alarmReady = 0;
        } else if (chargerPlugged != 1) {
            Toast.makeText(this, "Connect To Charger", Toast.LENGTH_SHORT).show();
        } else {
            startProcess();
        }
    }
    private boolean checkPara() {
        // Launched with alert=true, the screen starts already armed with alarmReady 1, so the next
        // unplug fires without any countdown.
        alertCall = getIntent().getBooleanExtra("alert", false);
        if (alertCall) {
            imgSwitch.setImageResource(R.drawable.toggle_green);
            statusSwitch = true;
            alarmReady = 1;
            img1.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
    public void checkUnplugged() {
        // alarm only when armed and the charger was unplugged after arming
        if (statusSwitch && chargerPlugged == 0 && chargerUnplugged == 1 && alarmReady == 1) {
            Log.d("end", "end");
            // Cleared before launching so a second unplug broadcast arriving before finish takes
            // effect cannot launch EnterPin again.
            alarmReady = 0;
            // REORDER_TO_FRONT brings an existing EnterPin instance in the task forward instead of
            // stacking a new one.
            startActivity(new Intent(ChargingActivity.this, EnterPin.class)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            finish();
        }
        Log.d("end", "middle");
    }
    private boolean clicked = false;
    private void startProcess() {
        imgSwitch.setImageResource(R.drawable.effect_deactivate);
        statusSwitch = true;
        // The dialog cannot be cancelled, and as a modal window it keeps the switch from being
        // tapped until onFinish dismisses it.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.lay_alert);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        LinearLayout layDialog = dialog.findViewById(R.id.layDialog);
        LinearLayout lay1 = dialog.findViewById(R.id.lay1);
        layDialog.setBackground(getResources().getDrawable(R.drawable.popup_2));
        final TextView securityQuestion = dialog.findViewById(R.id.dialog_security_q);
        final TextView tvTxt = dialog.findViewById(R.id.tv_txt);
        final TextView tv_txt1 = dialog.findViewById(R.id.tv_txt1);
        HelperResizer.getheightandwidth(context);
        HelperResizer.setSize(layDialog, 950, 501, true);
        HelperResizer.setSize(lay1, 950, 103, true);

        securityQuestion.setText("Activation Alert");
        tvTxt.setText("Will Be Activated In 10 Seconds");
        // Ticks every 1000 ms; with 7500 ms left the label reads "00:7", since the seconds are not
        // zero-padded.
        cdt = new CountDownTimer(Constants.getGraceTime(graceTime), 1000) {
            public void onTick(long millisUntilFinished) {
                tv_txt1.setText("00" + ":" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                statusSwitch = true;
                imgSwitch.setImageResource(R.drawable.effect_deactivate);
                Toast.makeText(context, "Charger Detection Mode Activated", Toast.LENGTH_SHORT).show();

                // If the charger was pulled during the countdown, chargerPlugged is already 0 and
                // chargerUnplugged is 1. Setting alarmReady then calling checkUnplugged fires the
                // alarm as soon as the countdown ends.
                alarmReady = 1;
                checkUnplugged();
                dialog.dismiss();
            }
        };
        cdt.start();
        dialog.show();
    }
    int alarmReady = 0;
    private BroadcastReceiver batteryReceiver;
    private void register() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // -1 is returned when the extra is missing. Values other than AC, USB and 0, such
                // as -1 or wireless charging, fall through the switch and change nothing.
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                switch (plugged) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        chargerPlugged = 1;
                        break;
                    case 0:
                        // Flags are set before checkUnplugged so the check sees this unplug.
                        chargerUnplugged = 1;
                        chargerPlugged = 0;
                        checkUnplugged();

                        break;
                }
            }
        };
        this.registerReceiver(batteryReceiver, ifilter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from running against a destroyed activity, and dismissing
        // avoids leaking the dialog window.
        if (cdt != null) cdt.cancel();
        if (dialog != null) dialog.dismiss();
        // Pairs with the register call in onCreate.
        unregisterReceiver(batteryReceiver);
    }
    /**
     * Routes the layout's back button through the same armed check as the system back key.
     */
    public void onClickBack(View v) {
        onBackPressed();
    }
}
