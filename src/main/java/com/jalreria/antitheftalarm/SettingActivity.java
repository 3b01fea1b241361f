/*
 * Settings screen for the alarm. It binds and sizes its views, shows one of two banner kinds based
 * on flags set by SplashActivity, and saves user choices in the "myPrefs" SharedPreferences. The
 * volume seek bar writes "default_volume" and applies it to the music stream at once. Two dialogs
 * reuse the layout_tones list, one for grace time and one for the alert tone, and ItemAdapter
 * calls back through TonesListener to preview a tone or save the picked row. One MediaPlayer field
 * holds the preview, which the tone dialog's dismiss listener and the lifecycle methods pause,
 * resume or release.
 */
package com.jalreria.antitheftalarm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalreria.antitheftalarm.Adapter.ItemAdapter;
import com.jalreria.antitheftalarm.Password.ResetPin;
import com.jalreria.antitheftalarm.Password.SetPin;
import com.jalreria.antitheftalarm.Utils.Constants;
import com.jalreria.antitheftalarm.Utils.HelperResizer;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;

public class SettingActivity extends AppCompatActivity implements ItemAdapter.TonesListener {
    public static Toast toast;
    LinearLayout actionBar;
    ImageView btnBack;
    TextView tv_title;
    LinearLayout layMain;
    SeekBar seekbar;
    LinearLayout lay1, lay2, lay3, lay4, lay5;
    ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9;
    FrameLayout adContainerView;
    Context context;
    Dialog dialog;
    MediaPlayer mediaPlayer;
    SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private AudioManager audioManager;
    private int selectedTimeOption = 0;
    RelativeLayout r2;
    private AdView adView1;
    /**
     * Labels for the grace-time dialog, in row order; the row position picked here (0 to 3) is
     * what ends up stored under grace_time.
     */
    String[] optionsTimes = {"5 Sec", "10 Sec", "15 Sec", "20 Sec"};
    /**
     * Row names for the tone dialog; playTones indexes Constants.tones by the same row position,
     * so both lists must stay in the same order.
     */
    String[] optionsTones = {"tone_1", "tone_2", "tone_3", "tone_4", "tone_5", "tone_6", "tone_7", "tone_8"};
    /**
     * Tracks whether lay5 is showing; it starts false to match init hiding lay5, and each lay4
     * click flips both together.
     */
    boolean status = false;
    private StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settings);
        context = this;
        // init must run before resize and click, since both use the views it looks up.
        init();
        resize();
        click();
        r2 = findViewById(R.id.r2);
        // A value of "0" picks the AdMob banner, shown only when isPlay is true; any other value
        // shows a StartApp banner instead. r2 is looked up first because startAppbanner1 adds its
        // banner to it.
        if (SplashActivity.isStartAds.equalsIgnoreCase("0")){
            if (SplashActivity.isPlay) {
                loadAdaptiveBanner();
            }
        } else {
            start();
            startAppbanner1();
        }
    }

    public void start() {
        startAppAd = new StartAppAd( this);
    }

    /**
     * Builds a StartApp banner in code and adds it to r2 with wrap-content size, pinned to the
     * bottom; r2 must already be set.
     */
    public void startAppbanner1(){
        /** StartApp banner **/
        Banner banner = new Banner(this);
        RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Define position of the banner
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        r2.addView(banner, bannerParameters);


    }

    /**
     * Creates the AdMob banner in code, puts it in ad_view_container and sets its size before
     * loadAd, which needs a size already set.
     */
    private void loadAdaptiveBanner() {

        adContainerView = findViewById(R.id.ad_view_container);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView1);
        AdSize adSize = getAdSize();
        adView1.setAdSize(adSize);


        // Start loading the ad in the background.
        adView1.loadAd(ConsentSDK.getAdRequest(this));

    }

    /**
     * Converts the screen width from pixels to dp, because the adaptive banner API takes dp: for
     * example, 1080 px at density 3.0 gives 360, and the int cast drops any fraction.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Finishes directly instead of calling super; onClickBack also ends up here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Looks up every view the other setup methods touch, so it has to run first; lay5 starts
     * hidden and is shown only through the lay4 toggle.
     */
    private void init() {
        actionBar = findViewById(R.id.action_bar);

        btnBack = findViewById(R.id.btnBack);
        tv_title = findViewById(R.id.tv_title);
        layMain = findViewById(R.id.layMain);
        seekbar = findViewById(R.id.seekbar);
        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        lay3 = findViewById(R.id.lay3);
        lay4 = findViewById(R.id.lay4);
        lay5 = findViewById(R.id.lay5);

        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        img5 = findViewById(R.id.img5);
        img6 = findViewById(R.id.img6);
        img7 = findViewById(R.id.img7);
        img8 = findViewById(R.id.img8);
        img9 = findViewById(R.id.img9);
        tv_title.setText("Settings");
        lay5.setVisibility(View.GONE);

    }


    /**
     * getheightandwidth is called before any setSize here, and again in each dialog builder before
     * that dialog's setSize calls.
     */
    private void resize() {
        HelperResizer.getheightandwidth(context);
        HelperResizer.setHeight(context, actionBar, 138);

        HelperResizer.setSize(btnBack, 90, 90);
        HelperResizer.setSize(lay1, 1050, 240, true);
        HelperResizer.setSize(lay2, 1050, 240, true);
        HelperResizer.setSize(lay3, 1050, 240, true);
        HelperResizer.setSize(lay4, 1050, 240, true);
        HelperResizer.setSize(lay5, 1030, 200, true);

        HelperResizer.setSize(img1, 122, 102, true);
        HelperResizer.setSize(img3, 122, 102, true);
        HelperResizer.setSize(img5, 122, 102, true);
        HelperResizer.setSize(img7, 122, 102, true);

        HelperResizer.setSize(img2, 38, 64, true);
        HelperResizer.setSize(img4, 38, 64, true);
        HelperResizer.setSize(img6, 38, 64, true);
        HelperResizer.setSize(img8, 38, 64, true);


        HelperResizer.setSize(img9, 967, 72, true);
    }

    /**
     * Opens the "myPrefs" store and keeps its editor in a field; every later save uses them,
     * including the dialog callbacks and onClick_Pin.
     */
    private void click() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        preferences = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // A stored volume of 0 counts as unset, so the bar shows the current music stream volume;
        // otherwise it shows the saved value. The listener below never saves 0, so any saved value
        // is 1 or more.
        if (preferences.getInt("default_volume", 0) == 0) {
            seekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        } else {
            seekbar.setProgress(preferences.getInt("default_volume", 0));
        }
        seekbar.setMax(20);
        editor = preferences.edit();


        // Applies the saved volume to the music stream on entry; with nothing saved, it sets the
        // stream to its own current level, which leaves it unchanged.
        if (preferences.getInt("default_volume", 0) == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, preferences.getInt("default_volume", 0), 0);
        }


        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags above 0 are saved and applied, so dragging to 0 leaves the last
                // saved volume and the stream level as they were. The value is read back right
                // after the write, so the default of 2 is not reached after a successful put.
                if (fromUser && progress > 0) {
                    seekBar.setProgress(progress);
                    editor.putInt("default_volume", progress);
                    editor.commit();
                    editor.apply();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, preferences.getInt("default_volume", 2), 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        lay4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status) {
                    status = false;
                    lay5.setVisibility(View.GONE);
                } else {
                    status = true;
                    lay5.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Opens the grace-time picker. It uses the shared layout_tones dialog with a shorter box (501
     * tall instead of 900), the four time labels, the stored grace_time as the selected row, and 2
     * as the adapter's last argument, where the tone dialog passes 1. Picking a row ends in
     * dismissDialogBox_Grace. The new Dialog replaces the shared dialog field that both dismiss
     * callbacks check.
     */
    public void onClick_Grace(View view) {


        dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_tones);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout layDialog = dialog.findViewById(R.id.layDialog);
        // This lay1 belongs to the dialog and hides the activity field of the same name within
        // this method.
        LinearLayout lay1 = dialog.findViewById(R.id.lay1);
        layDialog.setBackground(getResources().getDrawable(R.drawable.popup_2));

        RecyclerView rv_Tones;

        TextView dialog_security_q;
        rv_Tones = dialog.findViewById(R.id.rv_Tones);
        dialog_security_q = dialog.findViewById(R.id.dialog_security_q);
        dialog_security_q.setText("Select Grace Time");
        HelperResizer.getheightandwidth(context);

        HelperResizer.setSize(layDialog, 950, 501, true);
        HelperResizer.setSize(lay1, 950, 103, true);

        rv_Tones.setLayoutManager(new LinearLayoutManager(context));
        rv_Tones.setAdapter(new ItemAdapter(context, optionsTimes, this, preferences.getInt("grace_time", 0), 2));
        rv_Tones.setHasFixedSize(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();

    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    /**
     * Opens the tone picker with the eight tone names, preselecting the stored alert_tone. Rows
     * preview sounds through playTones, and the choice is saved in dismissDialogBox_Tones.
     */
    public void onClick_Tones(View view) {

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_tones);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout layDialog = dialog.findViewById(R.id.layDialog);
        LinearLayout lay1 = dialog.findViewById(R.id.lay1);

        TextView dialog_security_q;
        dialog_security_q = dialog.findViewById(R.id.dialog_security_q);
        dialog_security_q.setText("Select Tones");

        RecyclerView rv_Tones;
        rv_Tones = dialog.findViewById(R.id.rv_Tones);

        HelperResizer.getheightandwidth(context);
        HelperResizer.setSize(layDialog, 950, 900, true);
        HelperResizer.setSize(lay1, 950, 103, true);
        rv_Tones.setLayoutManager(new LinearLayoutManager(context));
        rv_Tones.setAdapter(new ItemAdapter(context, optionsTones, this, preferences.getInt("alert_tone", 0), 1));
        rv_Tones.setHasFixedSize(true);
        // However the dialog closes, this stops and releases the looping preview and clears the
        // field, so a later onResume has nothing to restart.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume keep a running preview in step with the screen; once the field is null,
        // neither does anything.
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null) mediaPlayer.start();
    }

    @Override
    protected void onDestroy() {
        // Releases any preview still held, for example when the activity is destroyed while the
        // tone dialog is open.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void playTones(int pos) {

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(context, Constants.tones[pos]);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else {
            mediaPlayer = MediaPlayer.create(context, Constants.tones[pos]);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }

    }

    /**
     * Saves the tapped row's position. Nothing happens if no dialog has been opened yet.
     */
    @Override
    public void dismissDialogBox_Grace(int pos) {
        if (dialog != null) {
            // The row index is stored, not seconds: picking "15 Sec" saves 2, so readers of
            // grace_time must map the index back to a time.
            editor.putInt("grace_time", pos);
            editor.apply();
            editor.commit();
            dialog.dismiss();
            getToast("Grace Time Changed Successfully.");
        }
    }

    @Override
    public void dismissDialogBox_Tones(int pos) {

        if (dialog != null) {
            // Saves the adapter's static itemPosition rather than the pos argument.
            editor.putInt("alert_tone", ItemAdapter.itemPosition);
            editor.commit();
            dialog.dismiss();
            getToast("Tones Changed Successfully.");
        }

    }

    /**
     * Cancels a still-visible previous toast so quick successive changes don't queue messages.
     * toast is static, so this applies across instances. A text toast has no view to ask
     * (getView() is null), and cancelling one already gone does nothing.
     */
    public void getToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * A missing or empty "password" means no PIN has been set, so SetPin opens; any stored value
     * leads to ResetPin instead.
     */
    public void onClick_Pin(View view) {
        if (!preferences.getString("password", "").isEmpty()) {
            startActivity(new Intent(context, ResetPin.class));
        } else {
            startActivity(new Intent(context, SetPin.class));
        }
    }
}
