/*
 * Tests the settings screen under Robolectric, reached as a user reaches it: the home screen is
 * opened, its img4 row is clicked, and the screen that click started is opened. Each test seeds
 * the "myPrefs" store, drives the screen through the Phone helpers and checks what was saved,
 * shown or started. The picker helpers work on the latest dialog by row position, so rows must be
 * called again after anything that may change that dialog's children before label, pressed or tap
 * read them.
 */
package com.jalreria.antitheftalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.jalreria.antitheftalarm.Password.ResetPin;
import com.jalreria.antitheftalarm.Password.SetPin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Settings, opened from the home menu (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The same store Phone.savePin writes; the tests read the saved volume, tone index and grace
     * time index back from it.
     */
    private static SharedPreferences prefs() {
        return Phone.app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Each call opens a new home and settings pair, so the home menu's navigation is covered by
     * every test that uses it.
     */
    private static SettingActivity fromHome() throws Exception {
        HomeActivity home = Phone.open(HomeActivity.class);
        Phone.click(home, R.id.img4);
        return (SettingActivity) Phone.open(Phone.next(home));
    }

    /** The open picker's rows, laid out as the dialog's window shows them. */
    private static RecyclerView rows(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Checking the title makes the helper fail if another dialog, such as the other picker, is
        // the latest one.
        assertEquals(title, Phone.text(dialog.getWindow().getDecorView(), R.id.dialog_security_q));
        RecyclerView rows = dialog.findViewById(R.id.rv_Tones);
        // The dialog is never drawn here, so the list gets a fixed 1000 by 3000 measure and layout
        // pass; without it there are no child views, and the tall height lets the eighth tone row
        // exist for getChildAt(7).
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 3000);
        return rows;
    }

    private static String label(RecyclerView rows, int position) {
        return Phone.text(rows.getChildAt(position), R.id.tvText);
    }

    private static boolean pressed(RecyclerView rows, int position) {
        ImageView radio = rows.getChildAt(position).findViewById(R.id.imgRadio);
        // A row counts as selected only when its radio drawable was created from
        // R.drawable.pressed.
        return shadowOf(radio.getDrawable()).getCreatedFromResId() == R.drawable.pressed;
    }

    private static void tap(RecyclerView rows, int position) {
        rows.getChildAt(position).performClick();
        // Runs what the click posted to the main looper without moving the clock forward.
        Phone.idle(0);
    }

    @Test
    public void volumeBarShowsAndSavesTheVolume() throws Exception {
        AudioManager audio = (AudioManager) Phone.app().getSystemService(Context.AUDIO_SERVICE);
        // The stream volume is set before the screen opens, so the bar's starting progress of 4
        // comes from the system volume, not from a saved value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        SettingActivity settings = fromHome();
        SeekBar bar = settings.findViewById(R.id.seekbar);
        assertEquals(4, bar.getProgress());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onProgressChanged(bar, 7, true);
        assertEquals(7, prefs().getInt("default_volume", 0));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Neither a drag to 0 nor a change with fromUser false may alter the saved value or the
        // stream volume; both stay at 7.
        drag.onProgressChanged(bar, 0, true);
        drag.onProgressChanged(bar, 9, false);
        assertEquals(7, prefs().getInt("default_volume", 0));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(7, ((SeekBar) fromHome().findViewById(R.id.seekbar)).getProgress());
    }

    @Test
    public void tonePickerPreviewsSavesAndCloses() throws Exception {
        Phone.knowTones();
        // Seeds tone index 3, so row 3 and not row 0 shows as selected.
        prefs().edit().putInt("alert_tone", 3).commit();
        SettingActivity settings = fromHome();
        assertEquals("Settings", Phone.text(settings.getWindow().getDecorView(), R.id.tv_title));
        Phone.click(settings, R.id.lay1);
        RecyclerView rows = rows("Select Tones");
        assertEquals(8, rows.getAdapter().getItemCount());
        assertEquals("Tone_1", label(rows, 0));
        assertEquals("Tone_8", label(rows, 7));
        assertTrue(pressed(rows, 3));
        assertFalse(pressed(rows, 0));

        // A first tap on a row saves its index and starts a looping preview of that tone, here
        // tone_1 for row 0.
        tap(rows, 0);
        assertEquals(0, prefs().getInt("alert_tone", -1));
        assertTrue(settings.mediaPlayer.isPlaying());
        assertTrue(settings.mediaPlayer.isLooping());
        assertEquals(DataSource.toDataSource("android.resource://" + settings.getPackageName() + "/" + R.raw.tone_1),
                shadowOf(settings.mediaPlayer).getDataSource());
        rows = rows("Select Tones");
        assertTrue(pressed(rows, 0));
        assertFalse(pressed(rows, 3));
        // The shadow is held now because the field is null after the closing tap.
        ShadowMediaPlayer preview = shadowOf(settings.mediaPlayer);

        // Tapping the row that is already selected confirms: the dialog closes, a toast shows, and
        // the preview player is released to END.
        tap(rows, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Tones Changed Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaPlayer.State.END, preview.getState());
        assertNull(settings.mediaPlayer);

        // A second change right after still toasts (the earlier toast is a text toast, with no view).
        Phone.click(settings, R.id.lay2);
        tap(rows("Select Grace Time"), 0);
        assertEquals("Grace Time Changed Successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gracePickerSavesTheTappedRowAndTheAlarmsWaitThatLong() throws Exception {
        // Seeds grace index 1 so row 1 is selected; rows run from "5 sec" at 0 to "20 sec" at 3,
        // and the test then taps row 2.
        prefs().edit().putInt("grace_time", 1).commit();
        SettingActivity settings = fromHome();
        Phone.click(settings, R.id.lay2);
        RecyclerView rows = rows("Select Grace Time");
        assertEquals("5 sec", label(rows, 0));
        assertEquals("20 sec", label(rows, 3));
        assertTrue(pressed(rows, 1));
        tap(rows, 2);
        assertEquals(2, prefs().getInt("grace_time", -1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Grace Time Changed Successfully.", ShadowToast.getTextOfLatestToast());

        Phone.savePin("1234");
        Activity motion = Phone.open(MotionActivity.class);
        // The timing pins index 2 to 15 000 ms: the countdown dialog still shows at 14 900 ms and
        // is gone 100 ms later, with the activation toast.
        Phone.click(motion, R.id.imgSwitch);
        Phone.idle(14900);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Phone.idle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Motion Detection Mode Activated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volumeRowShowsAndHidesTheBarAndPinRowOpensTheRightScreen() throws Exception {
        SettingActivity settings = fromHome();
        View bar = settings.findViewById(R.id.lay5);
        // The volume bar's row starts hidden, and each click on lay4 flips it between GONE and
        // VISIBLE.
        assertEquals(View.GONE, bar.getVisibility());
        Phone.click(settings, R.id.lay4);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Phone.click(settings, R.id.lay4);
        assertEquals(View.GONE, bar.getVisibility());
        // With no saved "password" the PIN row opens SetPin; once savePin has stored one, the same
        // row opens ResetPin.
        Phone.click(settings, R.id.lay3);
        assertEquals(SetPin.class.getName(), Phone.nextScreen(settings));
        Phone.savePin("1234");
        Phone.click(settings, R.id.lay3);
        assertEquals(ResetPin.class.getName(), Phone.nextScreen(settings));
    }

    /** A tone left previewing stops while the screen is away, goes on when it is back, and ends with it. */
    @Test
    public void tonePreviewFollowsTheScreen() {
        Phone.knowTones();
        // The screen is built directly rather than through home, so the controller can step it
        // through pause, stop, start, resume and destroy.
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        Phone.click(screen.get(), R.id.lay1);
        tap(rows("Select Tones"), 2);
        // The player itself is kept, since its state is checked after the screen is destroyed.
        MediaPlayer preview = screen.get().mediaPlayer;
        screen.pause().stop();
        assertFalse(preview.isPlaying());
        screen.start().resume();
        assertTrue(preview.isPlaying());
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
    }
}
