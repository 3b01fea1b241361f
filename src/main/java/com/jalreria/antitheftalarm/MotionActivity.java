/*
 * Arms a shake alarm on the accelerometer and opens EnterPin when the phone moves while armed.
 * Tapping the switch registers the sensor listener and shows a non-cancelable countdown dialog
 * whose length comes from the "grace_time" preference. statusSwitch becomes true only when that
 * countdown finishes. onSensorChanged filters the acceleration magnitude on every reading and
 * launches EnterPin once the filtered value passes 0.7 while armed. statusSwitch also decides
 * whether back is allowed and whether onPause keeps the listener. A launch with the "alert" extra
 * set true starts with the flag armed and the sensor stopped.
 */
package com.jalreria.antitheftalarm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class MotionActivity extends AppCompatActivity implements SensorEventListener {

    ImageView imgSwitch, img1, btnBack;
    LinearLayout actionBar;
    private SensorManager sensorMan;
    Context context;

    // Alarm properties
    private AlertDialog alertDialog;
    /**
     * Grace countdown started by startProcess; onDestroy cancels it so onFinish cannot run against
     * a destroyed screen.
     */
    private CountDownTimer cdt;
    // Grace time settings
    private int graceTime;
    /**
     * Countdown dialog; it stays null until the first arming tap, which is why onPause checks for
     * null before calling isShowing.
     */
    private Dialog dialog;
    SharedPreferences preferences;
    private StartAppAd startAppAd;

    TextView tv_title;

    // Motion alarm status
    private boolean statusSwitch = false;
    /**
     * Holds the "alert" extra as read by the latest checkPara call, which runs in onCreate and on
     * every resume.
     */
    private boolean alertCall = false;
    private Sensor accelerometer;
    private float mAccel; // acceleration apart from gravity
    private float mAccelCurrent; // current acceleration including gravity
    private float mAccelLast; // last acceleration including gravity
    /**
     * Copy of the latest reading, cloned because the framework may reuse the event's values array.
     */
    private float[] mGravity;

    AdView adView;
    RelativeLayout r2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_motion);
        context = this;
        imgSwitch = findViewById(R.id.imgSwitch);
        img1 = findViewById(R.id.img1);
        actionBar = findViewById(R.id.action_bar);
        btnBack = findViewById(R.id.btnBack);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Motion Alert");

        resize();

        // Get an instance of the SensorManager
        sensorMan = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorMan
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        preferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // Read only here, default 0, so a change to the setting reaches this screen only when it
        // is created again.
        graceTime = preferences.getInt("grace_time", 0);

        mAccel = 0.00f;
        // Seeding both magnitudes with standard gravity keeps the first delta small for a phone at
        // rest. Seeded with 0, a first reading near 9.8 would push mAccel far past the 0.7
        // threshold at once.
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;

        // Must follow the sensorMan assignment, since checkPara unregisters through it.
        checkPara();

        imgSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arming: the listener is registered before the countdown, so the filter is
                // already tracking when onFinish sets statusSwitch; until then readings cannot
                // trigger.
                if (!statusSwitch){
                    sensorMan.registerListener(MotionActivity.this, accelerometer,
                            SensorManager.SENSOR_DELAY_UI);
                    startProcess();
                }
                else {
                    imgSwitch.setImageResource(R.drawable.effect_activate);
                    statusSwitch = false;
                    sensorMan.unregisterListener(MotionActivity.this);
                }
            }
        });


        // Getting device has accelerometer or not; the result is not used
        getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_SENSOR_ACCELEROMETER);

        r2 = findViewById(R.id.r2);
        // Same ad choice as HomeActivity: the AdMob branch loads the layout's AdView, and the
        // other branch creates a StartAppAd and adds a banner to r2, found just above.
        if(SplashActivity.isStartAds.equalsIgnoreCase("0")){
            if (SplashActivity.isPlay) loadBanner();
        }else {
            start();
            startAppbanner1();
        }


    }

    public void start(){
        startAppAd = new StartAppAd(this);
    }

    public void startAppbanner1() {
        Banner startAppBanner = new Banner(this);
        RelativeLayout.LayoutParams bannerParameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        r2.addView(startAppBanner, bannerParameters);
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        if (SplashActivity.isPlay) adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    @Override
    public void onBackPressed() {
        // Back is refused while armed, including after an "alert" launch; when disarmed it opens
        // HomeActivity without calling super or finish.
        if(statusSwitch){
            Toast.makeText(this,"Motion sensor is active",Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    private void resize() {
        HelperResizer.getheightandwidth(context);
        HelperResizer.setHeight(context, actionBar, 138);

        //Back Button
        HelperResizer.setSize(btnBack, 90,90);

        HelperResizer.setSize(imgSwitch, 634,634,true);
    }

    private boolean checkPara() {
        // A true extra forces the armed flag and stops sensor delivery, and the true result makes
        // onResume skip registering; a later switch tap then takes the disarm branch.
        alertCall = getIntent().getBooleanExtra("alert", false);
        if (alertCall) {
            imgSwitch.setImageResource(R.drawable.effect_activate);
            statusSwitch = true;
            sensorMan.unregisterListener(this);
            return true;
        }

        return false;
    }

    // Grace time
    private void startProcess() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.lay_alert);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        // Not cancelable, so back cannot dismiss the countdown; only onFinish or onDestroy closes
        // it.
        dialog.setCancelable(false);
        LinearLayout layDialog = dialog.findViewById(R.id.layDialog);
        LinearLayout lay1 = dialog.findViewById(R.id.lay1);
        layDialog.setBackground(getResources().getDrawable(R.drawable.popup_2));

        TextView tv_title = dialog.findViewById(R.id.dialog_security_q);
        TextView dialog_security_a = dialog.findViewById(R.id.tv_txt);

        final TextView tv_txt1 = dialog.findViewById(R.id.tv_txt1);

        HelperResizer.getheightandwidth(context);

        HelperResizer.setSize(layDialog, 950, 501,true);
        HelperResizer.setSize(lay1, 950, 103,true);

        tv_title.setText("Activation Alert");
        dialog_security_a.setText("Will Be Activated In 10 Seconds");
        // The total length in milliseconds is whatever Constants.getGraceTime returns for the
        // stored setting, with one tick per second.
        cdt = new CountDownTimer(Constants.getGraceTime(graceTime), 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction and there is no padding: with 9800 ms left
                // the text is "00:9".
                tv_txt1.setText("00:" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                // The only place where a tap ends up arming the alarm; from the next reading on,
                // onSensorChanged can trigger.
                imgSwitch.setImageResource(R.drawable.effect_deactivate);
                statusSwitch = true;
                dialog.dismiss();
                Toast.makeText(context, "Motion Detection Mode Activated",Toast.LENGTH_SHORT).show();
            }
        }.start();

        dialog.show();
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values.clone();
            // Shake detection
            float x = mGravity[0];
            float y = mGravity[1];
            float z = mGravity[2];
            mAccelLast = mAccelCurrent;
            // Magnitude of the acceleration vector with gravity included, about 9.81 at rest in
            // any orientation.
            mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = mAccelCurrent - mAccelLast;
            // Each reading keeps 90% of the previous value and adds the change in magnitude, so
            // steady gravity fades out. E.g. from mAccel 0, a jump to 10.8 gives a delta of about
            // 0.99 and mAccel 0.99, which is past 0.7; a return to 9.81 then gives about -0.10.
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter

            if (statusSwitch) {
                // Only a rising magnitude counts, since a drop makes delta and mAccel negative.
                // finish leads to onDestroy, which unregisters the listener.
                if (mAccel > 0.7) {
                    startActivity(new Intent(this, EnterPin.class)
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    finish();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Registers on every resume unless launched with "alert". Listening continues while paused
     * only when armed or counting down.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!checkPara())
            sensorMan.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!statusSwitch && (dialog == null || !dialog.isShowing()))
            sensorMan.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling first stops a pending onFinish from touching the dialog or views of a
        // destroyed screen; the dialog is then dismissed so its window does not outlive the
        // activity.
        if (cdt != null) cdt.cancel();
        if (dialog != null) dialog.dismiss();

        sensorMan.unregisterListener(this);
    }

    /**
     * Entry point for a layout click; behaves exactly like the back key.
     */
    public void onClickBack(View view){
        onBackPressed();
    }
}
