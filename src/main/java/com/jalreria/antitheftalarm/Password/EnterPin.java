/*
 * Full-screen alarm screen that keeps playing the chosen tone until the stored pin is typed.
 * onClick acquires a full wake lock and sets the music stream volume from "default_volume". It
 * then loops the tone at index "alert_tone" of Constants.tones. check compares the input with
 * "password" in "myPrefs". On a match it releases the player, opens HomeActivity and finishes.
 * Back, volume and app-switch keys are swallowed, onPause moves the task to the front again, and
 * onDestroy releases the wake lock and the player.
 */
package com.jalreria.antitheftalarm.Password;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.jalreria.antitheftalarm.Reciever.MediaButtonReceiver;
import com.jalreria.antitheftalarm.SplashActivity;
import com.jalreria.antitheftalarm.Utils.Constants;
import com.jalreria.antitheftalarm.Utils.HelperResizer;
import com.startapp.sdk.ads.banner.Banner;

public class EnterPin extends AppCompatActivity {

    LinearLayout actionBar, lay1, lay2;
    ImageView btnBack;
    EditText etEnterPin;
    ImageView btnSet;
    RelativeLayout r2;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    private EditText tv_confirm;
    private TextView tv;
    InputMethodManager imm;

    private Context context;
    private MediaButtonReceiver receiver;

    MediaPlayer mPlayer;
    AudioManager audioManager;
    View view;
    private PowerManager.WakeLock mWakeLock;
    AdView adView;
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_enter_pin);
        // init must run first because resize and onClick use the views it looks up.
        init();
        resize();
        onClick();
        // r2 is looked up before the banner choice because startAppbanner1 adds its view to it.
        r2 = findViewById(R.id.r2);
        // With isStartAds "0", an AdMob banner loads only when isPlay is set. Any other value
        // shows a StartApp banner at the bottom of r2.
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
        receiver = new MediaButtonReceiver();
        sharedpreferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
        editor = sharedpreferences.edit();

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(etEnterPin, 0);
        etEnterPin.requestFocus();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is held for the whole life of the screen and released only in onDestroy.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A stored level of 0, or no stored level, leaves the music volume where it is. Otherwise
        // the stored level is applied. Flag 0 shows no volume UI.
        if (sharedpreferences.getInt("default_volume", 0) == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sharedpreferences.getInt("default_volume", 0), 0);
        }

        Log.d("status", "create");
        // Play the chosen alarm tone in a loop until the right pin is entered
        mPlayer = MediaPlayer.create(this, Constants.tones[sharedpreferences.getInt("alert_tone", 0)]);
        // Playback starts before looping is turned on. The player keeps running until check
        // matches or the activity is destroyed.
        mPlayer.start();
        mPlayer.setLooping(true);

        etEnterPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's send action checks the pin. Returning false leaves the event
                // to the default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    check();
                }
                return false;
            }
        });

        Toast.makeText(this, "Theft Enter Pin", Toast.LENGTH_SHORT).show();


    }

    private void init() {
        actionBar = findViewById(R.id.action_bar);
        btnBack = findViewById(R.id.btnBack);
        tv_title=findViewById(R.id.tv_title);

        lay1 = findViewById(R.id.lay1);
        etEnterPin = findViewById(R.id.etEnterPin);
        btnSet = findViewById(R.id.btnSet);
        tv_title.setText("Enter Pin");
    }

    private void resize() {
        HelperResizer.getheightandwidth(context);
        HelperResizer.setHeight(context, actionBar, 138);
        HelperResizer.setSize(btnBack, 90, 90, true);
        HelperResizer.setSize(lay1, 1065, 185, true);
        HelperResizer.setSize(btnSet, 430, 130, true);
    }

    private boolean check() {
        // With no pin stored the default is "", so an empty input would match.
        String getPrefPin = sharedpreferences.getString("password", "");
        if (etEnterPin.getText().toString().equals(getPrefPin)) {
            // The player is nulled after release so that onDestroy does not stop or release it a
            // second time.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
            imm.hideSoftInputFromWindow(etEnterPin.getWindowToken(), 0);
            startActivity(new Intent(EnterPin.this, HomeActivity.class));
            finish();
            return true;
        } else {
            // A wrong pin clears the field and shows an error. The tone keeps playing.
            etEnterPin.getText().clear();
            etEnterPin.setError("Wrong Pin!");
            etEnterPin.requestFocus();
        }
        return false;
    }

    // Back is ignored so the alarm cannot be dismissed without the pin
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("status", "resume");
    }

    /**
     * This calls the empty onBackPressed, so the on-screen back button does nothing here.
     */
    public void onClickBack(View v) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the acquire in onClick.
        mWakeLock.release();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("status", "onPause");
        // Bring this screen back to the front when the user tries to leave it
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.moveTaskToFront(getTaskId(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so the alarm volume can't be changed and the app
        // switcher doesn't open from this screen.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Button handler that runs the same check as the keyboard send action.
     */
    public void onClick_Okay(View view) {
        check();
    }
}
