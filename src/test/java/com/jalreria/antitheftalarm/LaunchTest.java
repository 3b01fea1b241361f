/*
 * Robolectric tests of the launch path. The splash screen waits for its permission answer, then
 * after three seconds opens SetPin or MainActivity, depending on whether a PIN is saved; if
 * permission is denied, it closes. The tests also cover MainActivity's two exits, the home menu's
 * PIN check on the three alarm buttons, and whether every activity in the manifest opens.
 */
package com.jalreria.antitheftalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreria.antitheftalarm.Password.PatternLock;
import com.jalreria.antitheftalarm.Password.SetPin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Launch, the main screen and the home menu (issue 2). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchOpensSetPinAfterThreeSecondsWhenNoPinIsSaved() {
        SplashActivity splash = Phone.open(SplashActivity.class);
        Phone.grantPermissions(splash);
        // 2900 ms followed by 100 ms pins the delay at three seconds: nothing has started just
        // before it, and SetPin starts right at it.
        Phone.idle(2900);
        assertNull(Phone.next(splash));
        Phone.idle(100);
        assertEquals(SetPin.class.getName(), Phone.nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchOpensMainActivityWhenAPinIsSaved() {
        Phone.savePin("1234");
        SplashActivity splash = Phone.open(SplashActivity.class);
        Phone.grantPermissions(splash);
        Phone.idle(3000);
        assertEquals(MainActivity.class.getName(), Phone.nextScreen(splash));
    }

    @Test
    public void deniedPermissionClosesTheApp() {
        SplashActivity splash = Phone.open(SplashActivity.class);
        // On denial, a toast shows and the splash screen finishes; the idle checks that no delayed
        // screen follows.
        Phone.answerPermissions(splash, PackageManager.PERMISSION_DENIED);
        Phone.idle(3000);
        assertEquals("Permission Required", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(Phone.next(splash));
    }

    @Test
    public void mainActivityButtonOpensHomeAndBackOpensExit() {
        MainActivity main = Phone.open(MainActivity.class);
        Phone.click(main, R.id.btnStart);
        assertEquals(HomeActivity.class.getName(), Phone.nextScreen(main));
        main = Phone.open(MainActivity.class);
        main.onBackPressed();
        assertEquals(ExitActivity.class.getName(), Phone.nextScreen(main));
    }

    @Test
    public void homeAlarmButtonsNeedAPin() {
        HomeActivity home = Phone.open(HomeActivity.class);
        // With no PIN saved, each alarm button redirects to SetPin, while settings stay reachable.
        for (int id : new int[]{R.id.img1, R.id.img2, R.id.img3}) {
            Phone.click(home, id);
            assertEquals(SetPin.class.getName(), Phone.nextScreen(home));
        }
        Phone.click(home, R.id.img4);
        assertEquals(SettingActivity.class.getName(), Phone.nextScreen(home));
        // Once a PIN is saved, the same buttons reach their alarm screens.
        Phone.savePin("1234");
        Phone.click(home, R.id.img1);
        assertEquals(MotionActivity.class.getName(), Phone.nextScreen(home));
        Phone.click(home, R.id.img2);
        assertEquals(ProximityActivity.class.getName(), Phone.nextScreen(home));
        Phone.click(home, R.id.img3);
        assertEquals(ChargingActivity.class.getName(), Phone.nextScreen(home));
        Phone.click(home, R.id.btnBack);
        assertEquals(MainActivity.class.getName(), Phone.nextScreen(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void everyActivityInTheManifestOpens() throws Exception {
        ActivityInfo[] activities = Phone.app().getPackageManager()
                .getPackageInfo(Phone.app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The manifest must declare exactly 12 activities, so adding or removing one changes this
        // count.
        assertEquals(12, activities.length);
        Phone.knowTones();
        for (ActivityInfo info : activities) {
            // Each activity is started by its class name, and the instance created must be of that
            // exact class.
            Activity activity = Phone.open(new Intent().setClassName(Phone.app(), info.name));
            assertEquals(info.name, activity.getClass().getName());
        }
        PatternLock lock = Phone.open(PatternLock.class);
        // PatternLock is checked further: the first text in its content must read Pattern Lock,
        // which shows its layout was set.
        ViewGroup shown = (ViewGroup) ((ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Pattern Lock", ((TextView) shown.getChildAt(0)).getText().toString());
    }
}
