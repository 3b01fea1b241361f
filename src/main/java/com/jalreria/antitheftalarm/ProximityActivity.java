/*
 * Arms a proximity alarm that opens EnterPin when the proximity sensor delivers any event while
 * armed. It shares MotionActivity's layout and structure: a switch tap starts a countdown dialog
 * whose length comes from the "grace_time" preference, and statusSwitch becomes true only when the
 * countdown finishes. Unlike the motion screen, the switch works only when PackageManager reports
 * a proximity sensor. The listener is registered inside startProcess, and there is no threshold.
 * Back is refused while armed, onPause keeps the listener while armed or counting down, and an
 * "alert" launch starts armed with the listener stopped.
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

public class ProximityActivity extends AppCompatActivity implements SensorEventListener {

    ImageView imgSwitch, img1,btnBack;
    LinearLayout actionBar;
    private SensorManager sensorMan;
    Context context;

    // Alarm properties
    private AlertDialog alertDialog;
    /**
     * Grace countdown; cancelled in onDestroy.
     */
    private CountDownTimer cdt;
    // Grace time settings
    private int graceTime;
    /**
     * Null until the first arming tap, hence the null check in onPause.
     */
    private Dialog dialog;
    SharedPreferences preferences;
    private StartAppAd startAppAd;

    TextView tv_title;

    // Proximity alarm status
    private boolean statusSwitch = false;
    /**
     * Holds the "alert" extra from the latest checkPara call.
     */
    private boolean alertCall = false;
    private Sensor proximity;
    private float mAccel; // acceleration apart from gravity
    private float mAccelCurrent; // current acceleration including gravity
    private float mAccelLast; // last acceleration including gravity
    private float[] mGravity;
    /**
     * Set once in onCreate, after checkPara; when false, every switch tap only shows a toast.
     */
    private boolean hasProximity;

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
        // Same layout as MotionActivity; the title is overwritten below.
        setContentView(R.layout.activity_motion);
        context = this;
        imgSwitch = findViewById(R.id.imgSwitch);
        img1 = findViewById(R.id.img1);
        actionBar = findViewById(R.id.action_bar);
        btnBack = findViewById(R.id.btnBack);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Proximity Alert");

        resize();

        preferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // Get an instance of the SensorManager
        sensorMan = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Null on a device without a proximity sensor. The switch is gated on hasProximity from
        // PackageManager instead.
        proximity = sensorMan.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Read only here, default 0, so a changed setting applies only when this screen is created
        // again.
        graceTime = preferences.getInt("grace_time", 0);

        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
        // Runs before hasProximity is computed, so an "alert" launch sets the armed flag even on a
        // device without the feature.
        checkPara();

        // Getting device has proximity sensor or not
        hasProximity = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_SENSOR_PROXIMITY);
        if (!hasProximity) {
            Toast.makeText(context, "Sorry, Your Device Don't Support Proximity Sensor" + hasProximity, Toast.LENGTH_SHORT).show();

        }

        // if device support proximity sensor
        imgSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasProximity){
                    // Arming goes through startProcess, which also registers the sensor; the
                    // disarm branch below unregisters it.
                    if (!statusSwitch)
                        startProcess();
                    else {
                        imgSwitch.setImageResource(R.drawable.effect_activate);
                        statusSwitch = false;
                        sensorMan.unregisterListener(ProximityActivity.this);
                    }
                }
                else {
                    Toast.makeText(context,"Sorry, Your Device Don't Support Proximity Sensor"+hasProximity,Toast.LENGTH_SHORT).show();
                }


            }
        });
        r2 = findViewById(R.id.r2);
        // Same ad choice as the other screens: AdMob loads the layout's AdView, and any other
        // value creates a StartAppAd and adds a banner to r2, found just above.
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
        if (statusSwitch){
            Toast.makeText(this,"Proximity sensor is active",Toast.LENGTH_SHORT).show();
        }else {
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
        alertCall = getIntent().getBooleanExtra("alert", false);
        // As in MotionActivity, a true extra forces the armed flag, stops delivery and makes
        // onResume skip registering; here img1 is also made visible.
        if (alertCall) {
            imgSwitch.setImageResource(R.drawable.effect_activate);
            statusSwitch = true;
            img1.setVisibility(View.VISIBLE);
            sensorMan.unregisterListener(this);
            return true;
        }

        return false;
    }

    // Grace time
    private void startProcess() {
        // Registered before the countdown starts; until onFinish sets statusSwitch,
        // onSensorChanged receives events but ignores them.
        sensorMan.registerListener(ProximityActivity.this, proximity,
                SensorManager.SENSOR_DELAY_NORMAL);
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.lay_alert);
        dialog.setContentView(R.layout.lay_alert);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        // Not cancelable: only onFinish or onDestroy closes it.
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
                // Integer division, no padding: with 9800 ms left the text is "00:9".
                tv_txt1.setText("00:" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                // The only point where a tap ends up arming the alarm; the next proximity event
                // will trigger.
                imgSwitch.setImageResource(R.drawable.effect_deactivate);
                statusSwitch = true;
                dialog.dismiss();
                Toast.makeText(context, "Proximity Detection Mode Activated",Toast.LENGTH_SHORT).show();
            }
        }.start();

        dialog.show();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // No distance value or threshold is read: any proximity event while armed triggers.
        if (statusSwitch){
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY){
                // runOnUiThread runs the block at once when already on the UI thread and otherwise
                // posts it there. statusSwitch is cleared first so onBackPressed and onPause treat
                // the closing screen as disarmed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusSwitch = false;
                        startActivity(new Intent(ProximityActivity.this, EnterPin.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                        finish();
                    }
                });

            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Registers on every resume unless launched with "alert". Readings therefore also arrive while
     * disarmed, and the statusSwitch check drops them; onPause stops them then unless counting down.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!checkPara())
            sensorMan.registerListener(this, proximity,
                    SensorManager.SENSOR_DELAY_NORMAL);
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
        // Cancelling stops a pending onFinish from touching the dismissed dialog and views;
        // unregistering then ends delivery for good.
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
