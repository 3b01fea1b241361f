/*
 * Robolectric tests for SetPin, ResetPin and EnterPin, which read the saved PIN back from the
 * myPrefs SharedPreferences under the key password. Each test types into the screen's EditTexts
 * and clicks, then checks field errors, toasts, the stored value and the next screen. The EnterPin
 * tests also check the alarm itself: stream volume, a held wake lock, and a looping MediaPlayer
 * that stops only on the right PIN.
 */
package com.jalreria.antitheftalarm.Password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalreria.antitheftalarm.HomeActivity;
import com.jalreria.antitheftalarm.Phone;
import com.jalreria.antitheftalarm.R;
import com.jalreria.antitheftalarm.SettingActivity;
import com.jalreria.antitheftalarm.SplashActivity;
import com.jalreria.antitheftalarm.Utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Setting, resetting and unlocking with the PIN (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class PinTest {

    /**
     * This is the same preferences file the app writes, so tests can read the stored PIN and
     * preset alarm settings.
     */
    private static SharedPreferences prefs() {
        return Phone.app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the field's text and returns the field, so later steps can change it or read its
     * error.
     */
    private static EditText field(android.app.Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        return field;
    }

    /** The first launch opens SetPin; a good pair saves the PIN and opens the home menu. */
    @Test
    public void setPinFromFirstLaunch() throws Exception {
        SplashActivity splash = Phone.open(SplashActivity.class);
        Phone.grantPermissions(splash);
        Phone.idle(3000);
        SetPin setPin = (SetPin) Phone.open(Phone.next(splash));
        field(setPin, R.id.etEnterPin, "4321");
        field(setPin, R.id.etEnterPin1, "4321");
        Phone.click(setPin, R.id.btnSetPin);
        // The PIN is stored as the typed string under password, once both fields match.
        assertEquals("4321", prefs().getString("password", ""));
        assertEquals("Password Set", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), Phone.nextScreen(setPin));
        assertTrue(setPin.isFinishing());
        // Opened again with the PIN saved, it only passes on to the home menu.
        SetPin again = Phone.open(SetPin.class);
        assertEquals(HomeActivity.class.getName(), Phone.nextScreen(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void setPinRules() {
        SetPin setPin = Phone.open(SetPin.class);
        // 123 has three digits, below the four-digit minimum.
        EditText pin = field(setPin, R.id.etEnterPin, "123");
        EditText confirm = field(setPin, R.id.etEnterPin1, "1234");
        Phone.click(setPin, R.id.btnSetPin);
        assertEquals("Required! Minimum length 4 digit", pin.getError().toString());
        pin.setText("1234");
        confirm.setText("123");
        // The checks run in order: length of the first field, length of the confirm field, then
        // the match. The first one that fails stops the click, so a mismatch saves nothing and the
        // screen stays open.
        Phone.click(setPin, R.id.btnSetPin);
        assertEquals("Required! Minimum length 4 digit", confirm.getError().toString());
        confirm.setText("1235");
        Phone.click(setPin, R.id.btnSetPin);
        assertEquals("Password Does Not Match", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("password"));
        assertFalse(setPin.isFinishing());
    }

    /** Settings' PIN row opens ResetPin; each check in the order the code makes them. */
    @Test
    public void resetPinFromSettings() throws Exception {
        Phone.savePin("1111");
        SettingActivity settings = Phone.open(SettingActivity.class);
        Phone.click(settings, R.id.lay3);
        ResetPin reset = (ResetPin) Phone.open(Phone.next(settings));
        EditText old = field(reset, R.id.etOldPin, "");
        EditText pin = field(reset, R.id.etSetPin, "12");
        EditText confirm = field(reset, R.id.etConfirmPin, "12");
        // With the old PIN empty, only its error is set; the too-short new PIN is not reported
        // yet.
        Phone.click(reset, R.id.btnSetPin);
        assertEquals("Enter Old Pin First", old.getError().toString());
        old.setText("1111");
        Phone.click(reset, R.id.btnSetPin);
        assertEquals("Required! Minimum length 4 digit", pin.getError().toString());
        pin.setText("2222");
        Phone.click(reset, R.id.btnSetPin);
        assertEquals("Required! Minimum length 4 digit", confirm.getError().toString());
        // A wrong old PIN clears only the old field and keeps the new PIN as typed.
        old.setText("9999");
        confirm.setText("2222");
        Phone.click(reset, R.id.btnSetPin);
        assertEquals("You Enter Wrong Old Pin", old.getError().toString());
        assertEquals("", old.getText().toString());
        assertEquals("2222", pin.getText().toString());
        old.setText("1111");
        // A new PIN equal to the old one is refused, and both new fields are cleared.
        pin.setText("1111");
        confirm.setText("1111");
        Phone.click(reset, R.id.btnSetPin);
        assertEquals("You Enter Same Old Pin", pin.getError().toString());
        assertEquals("", pin.getText().toString() + confirm.getText());
        pin.setText("2222");
        confirm.setText("3333");
        // A mismatch leaves the stored PIN at 1111.
        Phone.click(reset, R.id.btnSetPin);
        assertEquals("Password Do Not Match", ShadowToast.getTextOfLatestToast());
        assertEquals("1111", prefs().getString("password", ""));
        confirm.setText("2222");
        Phone.click(reset, R.id.btnSetPin);
        assertEquals("2222", prefs().getString("password", ""));
        assertEquals("Password Reset Successful", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void resetPinBackFinishes() {
        ResetPin reset = Phone.open(ResetPin.class);
        reset.onBackPressed();
        assertTrue(reset.isFinishing());
    }

    /** EnterPin sounds the saved tone at the saved volume until the right PIN is typed. */
    @Test
    public void alarmStopsOnlyWithTheRightPin() {
        Phone.knowTones();
        Phone.savePin("1234");
        // Tone index 2 and volume 5 are preset so the player's data source and the music stream
        // volume can be checked against them.
        prefs().edit().putInt("alert_tone", 2).putInt("default_volume", 5).commit();
        EnterPin enterPin = Phone.open(EnterPin.class);
        AudioManager audio = (AudioManager) Phone.app().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        ShadowMediaPlayer player = shadowOf(enterPin.mPlayer);
        // The tone plays from a resource URI built from the package name and Constants.tones[2].
        assertEquals(DataSource.toDataSource("android.resource://" + Phone.app().getPackageName() + "/" + Constants.tones[2]),
                player.getDataSource());
        assertTrue(enterPin.mPlayer.isPlaying());
        assertTrue(enterPin.mPlayer.isLooping());

        EditText field = field(enterPin, R.id.etEnterPin, "9999");
        // The keyboard's send action checks the PIN like the button does: a wrong PIN clears the
        // field, sets an error, and the alarm keeps playing.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("", field.getText().toString());
        assertEquals("Wrong Pin!", field.getError().toString());
        assertTrue(enterPin.mPlayer.isPlaying());

        // Back is ignored while the alarm sounds, and onKeyDown consumes volume-up and app-switch
        // presses by returning true.
        enterPin.onBackPressed();
        assertFalse(enterPin.isFinishing());
        assertTrue(enterPin.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(enterPin.onKeyDown(KeyEvent.KEYCODE_APP_SWITCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_APP_SWITCH)));

        field.setText("1234");
        Phone.click(enterPin, R.id.btnSet);
        // The right PIN releases the player, which ends in the END state, and nulls mPlayer before
        // going to the home menu.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertNull(enterPin.mPlayer);
        assertEquals(HomeActivity.class.getName(), Phone.nextScreen(enterPin));
        assertTrue(enterPin.isFinishing());
    }

    @Test
    public void alarmKeepsTheVolumeWhenNoneIsSavedAndReleasesTheWakeLock() {
        Phone.knowTones();
        AudioManager audio = (AudioManager) Phone.app().getSystemService(Context.AUDIO_SERVICE);
        // With no default_volume saved, the stream volume set beforehand (3) is left unchanged.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        org.robolectric.android.controller.ActivityController<EnterPin> controller =
                org.robolectric.Robolectric.buildActivity(EnterPin.class).setup();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Destroying the screen must release the wake lock it took on opening.
        controller.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
