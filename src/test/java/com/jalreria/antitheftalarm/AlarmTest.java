/*
 * Robolectric tests that open each alarm from the home menu and arm it through its countdown
 * dialog. They then feed fake sensor readings or battery broadcasts and check whether EnterPin
 * starts. Setup registers an accelerometer and a proximity sensor with the shadow SensorManager
 * and saves a PIN, without which the home buttons lead to SetPin. Time moves only through
 * Phone.idle, so the countdown's one-second ticks and its end at five seconds are checked at exact
 * points.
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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;

import com.jalreria.antitheftalarm.Password.EnterPin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The motion, proximity and charger alarms, each run from the home menu (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Each shadow sensor takes part only after phoneWithSensorsAndPin adds it to the
     * SensorManager.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);

    @Before
    public void phoneWithSensorsAndPin() {
        SensorManager sensors = (SensorManager) Phone.app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(proximity);
        Phone.savePin("1234");
    }

    /**
     * Taps a home menu button and opens the screen it started, so each alarm comes up the way a
     * user reaches it.
     */
    private static Activity fromHome(int button) throws Exception {
        HomeActivity home = Phone.open(HomeActivity.class);
        Phone.click(home, button);
        return Phone.open(Phone.next(home));
    }

    private static void sense(Sensor sensor, float... values) {
        SensorManager sensors = (SensorManager) Phone.app().getSystemService(Context.SENSOR_SERVICE);
        // Delivers the reading straight to every registered listener. idle(0) then runs anything
        // the listener posted to the main looper, such as starting EnterPin.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
        Phone.idle(0);
    }

    private static void battery(int plugged) {
        // ACTION_BATTERY_CHANGED is sticky, so a receiver registered later still sees the last
        // state. EXTRA_PLUGGED 0 means unplugged; the AC and USB constants mean plugged in.
        Phone.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        Phone.idle(0);
    }

    /** Taps the switch and checks the grace countdown's dialog (5 s, nothing saved) one second in. */
    private static void arm(Activity alarm) {
        Phone.click(alarm, R.id.imgSwitch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Activation Alert", Phone.text(dialog.getWindow().getDecorView(), R.id.dialog_security_q));
        String first = Phone.text(dialog.getWindow().getDecorView(), R.id.tv_txt1);
        // The first text reads 00:5 or 00:4, depending on whether a tick ran before it was read.
        assertTrue(first.matches("00:[45]"));
        Phone.idle(1000);
        // One second later the text must drop by one. For example, "00:5" has charAt(3) '5', and
        // '5' minus '1' is 4, so "00:4" is expected.
        assertEquals("00:" + (first.charAt(3) - '1'), Phone.text(dialog.getWindow().getDecorView(), R.id.tv_txt1));
    }

    @Test
    public void motionAlarmOpensEnterPinOnAShakeOnceArmed() throws Exception {
        Activity motion = fromHome(R.id.img1);
        // A resting reading, gravity along z, comes in before arming.
        sense(accelerometer, 0, 0, SensorManager.GRAVITY_EARTH);
        arm(motion);
        // A jolt to 12 and back during the countdown must not trip the alarm.
        sense(accelerometer, 0, 0, 12);
        sense(accelerometer, 0, 0, SensorManager.GRAVITY_EARTH);
        assertNull(Phone.next(motion));
        // Together with the second spent in arm, 4000 ms reaches the end of the five-second
        // countdown.
        Phone.idle(4000);
        assertEquals("Motion Detection Mode Activated", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        sense(accelerometer, 0, 0, SensorManager.GRAVITY_EARTH);
        // Once armed, a change of 0.1 on x is too small to trip the alarm.
        sense(accelerometer, 0.1f, 0, SensorManager.GRAVITY_EARTH);
        assertNull(Phone.next(motion));
        // A reading of 12 on z trips it: EnterPin starts and the motion screen finishes.
        sense(accelerometer, 0, 0, 12);
        assertEquals(EnterPin.class.getName(), Phone.nextScreen(motion));
        assertTrue(motion.isFinishing());
    }

    @Test
    public void motionAlarmRefusesBackWhileArmedAndTapDisarms() throws Exception {
        Activity motion = fromHome(R.id.img1);
        arm(motion);
        Phone.idle(4000);
        // While the alarm is armed, back is refused with a toast and no screen starts.
        motion.onBackPressed();
        assertEquals("Motion sensor is active", ShadowToast.getTextOfLatestToast());
        assertNull(Phone.next(motion));
        // A second tap on the switch disarms it, so a shake then does nothing and back returns to
        // the home menu.
        Phone.click(motion, R.id.imgSwitch);
        sense(accelerometer, 0, 0, 12);
        assertNull(Phone.next(motion));
        motion.onBackPressed();
        assertEquals(HomeActivity.class.getName(), Phone.nextScreen(motion));
    }

    @Test
    public void proximityAlarmOpensEnterPinOnAReadingOnceArmed() throws Exception {
        // The proximity screen checks this system feature as well as the sensor list, as the next
        // test shows with the sensor still registered.
        shadowOf(Phone.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true);
        Activity alarm = fromHome(R.id.img2);
        arm(alarm);
        // A reading of 0 during the countdown is not acted on.
        sense(proximity, 0);
        assertNull(Phone.next(alarm));
        Phone.idle(4000);
        assertEquals("Proximity Detection Mode Activated", ShadowToast.getTextOfLatestToast());
        alarm.onBackPressed();
        assertEquals("Proximity sensor is active", ShadowToast.getTextOfLatestToast());
        // A reading of 5 once armed opens EnterPin.
        sense(proximity, 5);
        assertEquals(EnterPin.class.getName(), Phone.nextScreen(alarm));
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void proximityAlarmWithoutTheSensorOnlyTellsSo() throws Exception {
        shadowOf(Phone.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, false);
        Activity alarm = fromHome(R.id.img2);
        // The warning shows when the screen opens and again on each tap of the switch. reset
        // clears the first toast so the second one can be seen.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, Your Device Don't Support Proximity Sensor"));
        ShadowToast.reset();
        Phone.click(alarm, R.id.imgSwitch);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, Your Device Don't Support Proximity Sensor"));
        // No countdown dialog opens, and readings are not acted on.
        assertNull(ShadowDialog.getLatestDialog());
        sense(proximity, 0);
        assertNull(Phone.next(alarm));
    }

    @Test
    public void chargerAlarmOpensEnterPinOnceOnUnplug() throws Exception {
        // The charger is plugged in on AC before the screen opens.
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        Activity alarm = fromHome(R.id.img3);
        arm(alarm);
        // Back is already refused during the countdown, before the mode-activated toast.
        alarm.onBackPressed();
        assertEquals("Charger detector is active", ShadowToast.getTextOfLatestToast());
        Phone.idle(4000);
        assertEquals("Charger Detection Mode Activated", ShadowToast.getTextOfLatestToast());
        assertNull(Phone.next(alarm));
        battery(0);
        assertEquals(EnterPin.class.getName(), Phone.nextScreen(alarm));
        assertTrue(alarm.isFinishing());
        // A second unplug broadcast after firing starts nothing, so the alarm fires only once.
        battery(0);
        assertNull(Phone.next(alarm));
    }

    @Test
    public void chargerAlarmNeedsAChargerAndFiresAfterTheCountdownWhenUnpluggedDuringIt() throws Exception {
        // While unplugged, the switch only asks for a charger, shows no dialog, and back may
        // finish the screen.
        battery(0);
        Activity alarm = fromHome(R.id.img3);
        Phone.click(alarm, R.id.imgSwitch);
        assertEquals("Connect To Charger", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        alarm.onBackPressed();
        assertTrue(alarm.isFinishing());

        alarm = fromHome(R.id.img3);
        // Plugging in after the screen has opened is enough for the switch to arm.
        battery(BatteryManager.BATTERY_PLUGGED_USB);
        arm(alarm);
        // An unplug during the countdown is not acted on at once; the alarm fires when the
        // countdown ends.
        battery(0);
        assertNull(Phone.next(alarm));
        Phone.idle(4000);
        assertEquals(EnterPin.class.getName(), Phone.nextScreen(alarm));
    }

    @Test
    public void chargerAlarmReArmedWaitsForItsCountdownAndOneOpenedArmedFiresOnUnplug() throws Exception {
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        Activity alarm = fromHome(R.id.img3);
        arm(alarm);
        Phone.idle(4000);
        // Tapping the armed switch disarms it, and arm starts a fresh countdown. An unplug inside
        // that countdown waits until the countdown ends.
        Phone.click(alarm, R.id.imgSwitch);
        arm(alarm);
        battery(0);
        assertNull(Phone.next(alarm));
        Phone.idle(4000);
        assertEquals(EnterPin.class.getName(), Phone.nextScreen(alarm));

        battery(BatteryManager.BATTERY_PLUGGED_AC);
        // Opened with the alert extra set to true, the screen is already armed and fires on the
        // first unplug, with no countdown.
        alarm = Phone.open(new Intent(Phone.app(), ChargingActivity.class).putExtra("alert", true));
        battery(0);
        assertEquals(EnterPin.class.getName(), Phone.nextScreen(alarm));
    }

    /** A screen destroyed mid-countdown (as on rotation) takes its dialog and countdown with it. */
    @Test
    public void alarmsDestroyedDuringTheCountdownLeaveNoDialogOrCountdown() {
        // The feature flag and a plugged charger let all three screens arm in the loop.
        shadowOf(Phone.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true);
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        for (Class<? extends Activity> type : new Class[]{MotionActivity.class, ProximityActivity.class, ChargingActivity.class}) {
            // setup drives create, start and resume directly, so the screen can then be taken down
            // through the controller.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            arm(screen.get());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Toasts are cleared first, so any toast after the destroy would come from a countdown
            // that outlived its screen.
            ShadowToast.reset();
            screen.pause().stop().destroy();
            assertFalse(type.getName(), dialog.isShowing());
            // 5000 ms reaches past the end of the countdown.
            Phone.idle(5000);
            assertNull(type.getName(), ShadowToast.getTextOfLatestToast());
        }
    }
}
