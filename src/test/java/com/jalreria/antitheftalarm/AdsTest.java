/*
 * Robolectric tests for the exit screen's app grid and for the remote ad settings that the splash
 * screen reads into static fields of SplashActivity. Some tests start example.adsserver.AdsServer
 * in a separate JVM so network requests get answers. The others run with no server and check the
 * fallback paths. The ad settings, the isPlay flag and Glide all hold static state shared between
 * tests, so tearDown stops the server and resets them after every test.
 */
package com.jalreria.antitheftalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.jalreria.antitheftalarm.Password.EnterPin;
import com.jalreria.antitheftalarm.Password.ResetPin;
import com.jalreria.antitheftalarm.Password.SetPin;
import com.startapp.sdk.ads.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/** The exit screen and the remote ad settings, against the ads server stand-in (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The server process of the current test, or null when the test runs without one; tearDown
     * stops it.
     */
    private Process server;

    /** Starts the ads server stand-in beside the app, in a JVM of its own, as the README does. */
    private void startAdsServer() throws Exception {
        // Runs the server from the compiled classes with the current JVM's java binary and passes
        // on the adserver.root and adserver.keystore system properties. Stderr is merged into
        // stdout so one reader sees all output.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
                "-Dadserver.root=" + System.getProperty("adserver.root"),
                "-Dadserver.keystore=" + System.getProperty("adserver.keystore"), "example.adsserver.AdsServer")
                .redirectErrorStream(true).start();
        // Blocks until the server prints its first line, which is taken as the sign that it is
        // ready. Null here means the process ended without output, and the test fails before any
        // screen asks for ads.
        assertNotNull(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
    }

    @After
    public void tearDown() throws InterruptedException {
        // Waiting after destroy makes sure the process has exited before the next test starts one
        // of its own.
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
        // Glide keeps a process-wide instance; tearing it down keeps image loads from this test
        // out of the next one.
        Glide.tearDown();
        // getonlineID and the splash screen set these statics, so each test restores what later
        // tests assume: StartApp ads off, isPlay false and empty ids.
        SplashActivity.isStartAds = "0";
        SplashActivity.isPlay = false;
        SplashActivity.fb_midrect = SplashActivity.faceboo_id_native = SplashActivity.faceboo_id_fullscreen = "";
        SplashActivity.faceboo_id_banner = SplashActivity.start_app_id = "";
    }

    /**
     * Reaches the exit screen the way a user does, by pressing back on MainActivity, then opens
     * the activity that press started.
     */
    private static ExitActivity exitFromMain() throws Exception {
        MainActivity main = Phone.open(MainActivity.class);
        main.onBackPressed();
        return (ExitActivity) Phone.open(Phone.next(main));
    }

    /**
     * Takes the last activity the given screen started and requires it to be a VIEW intent.
     * Returns the data URI so callers can compare the store link.
     */
    private static String market(Activity activity) {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void exitScreenShowsTheAppsNotInstalled() throws Exception {
        startAdsServer();
        ExitActivity exit = exitFromMain();
        GridView grid = exit.findViewById(R.id.gridView);
        // Row titles and icons arrive asynchronously, so the test waits for exactly two laid-out
        // rows before reading them.
        Phone.waitFor(() -> grid.getChildCount() == 2);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.rrad).getVisibility());
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            View row = grid.getChildAt(i);
            titles.add(Phone.text(row, R.id.title));
            Phone.waitFor(() -> ((ImageView) row.findViewById(R.id.icon)).getDrawable() != null);
        }
        // A set is used because the test does not fix the order of the rows.
        assertEquals(Set.of("Flashlight", "Compass"), titles);
        String first = (String) grid.getAdapter().getItem(0);
        grid.getChildAt(0).performClick();
        assertEquals("market://details?id=" + first.split("_")[0], market(exit));
        // The install button inside the row must give the same link as a tap on the row itself.
        grid.getChildAt(0).findViewById(R.id.btn_install).performClick();
        assertEquals("market://details?id=" + first.split("_")[0], market(exit));

        // Back on the exit screen returns to MainActivity and finishes; btn_ok on a fresh exit
        // screen only finishes.
        exit.onBackPressed();
        assertEquals(MainActivity.class.getName(), Phone.nextScreen(exit));
        assertTrue(exit.isFinishing());
        exit = exitFromMain();
        Phone.click(exit, R.id.btn_ok);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitScreenOfflineOrWithTheServerDown() throws Exception {
        // With no server, the grid still gets an adapter but the ad block rrad stays INVISIBLE.
        // With no network at all, a toast appears and both ad views are GONE, so the two failures
        // look different.
        ExitActivity exit = exitFromMain();
        Phone.waitFor(() -> ((GridView) exit.findViewById(R.id.gridView)).getAdapter() != null);
        assertEquals(View.INVISIBLE, exit.findViewById(R.id.rrad).getVisibility());
        Phone.click(exit, R.id.btn_cancel);
        assertEquals(MainActivity.class.getName(), Phone.nextScreen(exit));

        ConnectivityManager network = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app treat the device as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        ExitActivity offline = exitFromMain();
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, offline.findViewById(R.id.adIconView).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.rrad).getVisibility());
    }

    /** Calls getonlineID on the splash screen and waits for the permission request it goes on to. */
    private static void getOnlineIdsThenAskPermissions() throws InterruptedException {
        SplashActivity splash = Phone.open(SplashActivity.class);
        // The request seen before the call is kept so the wait can tell a new request, compared by
        // reference, from the one the splash screen makes when it opens.
        ShadowActivity.PermissionsRequest before = shadowOf(splash).getLastRequestedPermission();
        splash.getonlineID(splash);
        Phone.waitFor(() -> shadowOf(splash).getLastRequestedPermission() != before);
    }

    @Test
    public void remoteAdSettingsAreReadThenThePermissionStepFollows() throws Exception {
        startAdsServer();
        getOnlineIdsThenAskPermissions();
        // These are the values the server hands out. isStartAds "1" is the flag that the banner
        // test below sets by hand.
        assertEquals("midrect_1", SplashActivity.fb_midrect);
        assertEquals("native_1", SplashActivity.faceboo_id_native);
        assertEquals("fullscreen_1", SplashActivity.faceboo_id_fullscreen);
        assertEquals("banner_1", SplashActivity.faceboo_id_banner);
        assertEquals("200000001", SplashActivity.start_app_id);
        assertEquals("1", SplashActivity.isStartAds);
    }

    @Test
    public void remoteAdSettingsKeepTheirValuesWithTheServerDown() throws Exception {
        // A value present before the fetch must survive a failed fetch, so a server outage does
        // not blank ids fetched earlier.
        SplashActivity.start_app_id = "kept";
        getOnlineIdsThenAskPermissions();
        assertEquals("kept", SplashActivity.start_app_id);
        assertEquals("0", SplashActivity.isStartAds);
    }

    @Test
    public void startAppBannerShowsWhenTheRemoteSettingsSaySo() {
        // isStartAds is a string, so the text "1" switches StartApp banners on.
        SplashActivity.isStartAds = "1";
        Phone.knowTones();
        Phone.savePin("1234");
        for (Class<? extends Activity> screen : new Class[]{HomeActivity.class, SettingActivity.class, MotionActivity.class,
                ProximityActivity.class, ChargingActivity.class, SetPin.class, ResetPin.class, EnterPin.class}) {
            RelativeLayout r2 = Phone.open(screen).findViewById(R.id.r2);
            // The banner must be the last child of r2, that is, added after the layout was
            // inflated; the screen's class name labels any failure.
            assertTrue(screen.getName(), r2.getChildAt(r2.getChildCount() - 1) instanceof Banner);
        }
    }

    /** A store install takes the AdMob path: the interstitial never fills, so launch goes on. */
    @Test
    public void adMobAdsNeverFillAndNoScreenWaitsForThem() {
        // Recording this installer package for the app makes the splash screen set isPlay and take
        // the AdMob path.
        Phone.app().getPackageManager().setInstallerPackageName(Phone.app().getPackageName(), "com.android.vending");
        SplashActivity splash = Phone.open(SplashActivity.class);
        assertTrue(SplashActivity.isPlay);
        Phone.grantPermissions(splash);
        // If launch waited on the interstitial, which never fills, SetPin would not have started
        // within these 3000 ms.
        Phone.idle(3000);
        assertEquals(SetPin.class.getName(), Phone.nextScreen(splash));
        Phone.knowTones();
        Phone.savePin("1234");
        // Every ad-carrying screen, the exit screen included, must open with isPlay set and no ads
        // filled.
        for (Class<? extends Activity> screen : new Class[]{HomeActivity.class, SettingActivity.class, MotionActivity.class,
                ProximityActivity.class, ChargingActivity.class, SetPin.class, ResetPin.class, EnterPin.class, ExitActivity.class}) {
            Phone.open(screen);
        }
        HomeActivity home = Phone.open(HomeActivity.class);
        // The settings button must still lead straight to SettingActivity while AdMob ads stay
        // unfilled.
        Phone.click(home, R.id.img4);
        assertEquals(SettingActivity.class.getName(), Phone.nextScreen(home));
    }
}
