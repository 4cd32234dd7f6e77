/*
 * Drives the splash and main screens under Robolectric. Each test gets a new Harness in setUp,
 * which tearDown stops. A test starts SplashActivity, lets the main looper run past the splash
 * delay with idle, and reads the activities it started through nextStarted. Records in the harness
 * server's store are edited to steer what the app sees: the first-start guide, permission prompts,
 * the upgrade dialog and forced download, and the main screen's tabs, location and game list.
 */
package com.hello.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.login.activity.GuiderActivity;
import com.hello.octopus.login.activity.SplashActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The start and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Harness harness;

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /**
     * Returns the first activity the splash started after a 2000 ms idle. It is null when the
     * splash stops on a dialog instead of moving on, which the upgrade test relies on.
     */
    private Intent startSplash() {
        harness.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        harness.idle(2000);
        return harness.nextStarted();
    }

    @Test
    public void firstStartShowsTheGuideAndLaterStartsGoStraightToMain() {
        // With nothing run yet in this harness, the splash goes to the guide.
        assertEquals(GuiderActivity.class.getName(), startSplash().getComponent().getClassName());
        // Reaching the main screen once is what lets the next splash skip the guide. The wait for
        // exactly one start-up record keeps the next step from racing that report.
        harness.launchToMain();
        harness.waitFor("the start-up report", () -> harness.server.getStore().list("startUps").size() == 1);

        Intent next = startSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A second queued start would mean the splash navigated twice.
        assertNull("the main screen opens once", harness.nextStarted());

        // Left and taken up again during the splash, it still opens the main screen once.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().pause().resume();
        // The pause and resume above must not schedule a second navigation. The idle lets the
        // splash delay run out before the two checks.
        harness.idle(2000);
        assertEquals(MainActivity.class.getName(), harness.nextStarted().getComponent().getClassName());
        assertNull("the main screen opens once", harness.nextStarted());
    }

    @Test
    public void firstStartAfterTheUserGrantsPermissionsShowsTheGuideOnce() {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String location = Manifest.permission.ACCESS_FINE_LOCATION;
        shadowOf(harness.app).denyPermissions(storage, location);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        for (String permission : new String[]{storage, location}) {
            // The answer must carry the request code SplashActivity asked with: 3 for storage and
            // 1 for location.
            int requestCode = permission.equals(storage) ? 3 : 1;
            // Storage is asked for first and location second, one permission per request.
            assertEquals(permission, shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions[0]);
            // Pausing and resuming around the answer mimics the system permission dialog covering
            // the splash.
            splash.pause();
            shadowOf(harness.app).grantPermissions(permission);
            // The system hands the user's answer back this way.
            Intent answer = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED});
            // Activity's hidden dispatchRequestPermissionsResult reads these two extras and passes
            // them to onRequestPermissionsResult, so it is called by reflection.
            ReflectionHelpers.callInstanceMethod(splash.get(), "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, requestCode), ClassParameter.from(Intent.class, answer));
            splash.resume();
        }
        harness.idle(2000);
        int guides = 0;
        // Drains every queued start, so a guide started once per grant would show up here as 2.
        for (Intent started = harness.nextStarted(); started != null; started = harness.nextStarted()) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(GuiderActivity.class.getName())) {
                guides++;
            }
        }
        assertEquals("the guide opens once", 1, guides);
    }

    @Test
    public void upgradeDialogOnlyWhenTheServerHasANewerVersion() throws Exception {
        harness.launchToMain();
        // A server versionName above the app's own makes the splash stop at the upgrade dialog, so
        // no activity is started.
        harness.server.getStore().data.getJSONObject("version").put("versionName", "2.4.0");
        assertNull(startSplash());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("升级", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        // Cancelling a non-forced upgrade lets the splash go on to the main screen.
        dialog.findViewById(R.id.btn_cancel).performClick();
        harness.idle(2000);
        assertEquals(MainActivity.class.getName(), harness.nextStarted().getComponent().getClassName());

        harness.server.getStore().data.getJSONObject("version").put("versionName", "2.3.0");
        assertEquals(MainActivity.class.getName(), startSplash().getComponent().getClassName());
        // The same latest dialog means 2.3.0 showed no new dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // A forced update downloads the package where only this app can write, and the installer
        // reads it through the app's own provider.
        JSONObject version = harness.server.getStore().data.getJSONObject("version");
        version.put("versionName", "2.4.0");
        // isForce "1" marks the update as forced; the download url's file name becomes the cached
        // file's name.
        version.put("isForce", "1");
        version.put("url", "/common/download?file=YOUYU.apk");
        assertNull(startSplash());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        Intent[] install = new Intent[1];
        // The download runs in the background, so the test polls until the installer intent is
        // queued.
        harness.waitFor("the installer", () -> (install[0] = harness.nextStarted()) != null);
        File apk = new File(harness.app.getCacheDir(), "YOUYU.apk");
        // The URI must come from the app's FileProvider authority for the cache-dir file, and must
        // carry a read grant so the installer can open it.
        assertEquals(FileProvider.getUriForFile(harness.app, "com.hello.octopus.fileprovider", apk), install[0].getData());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the saved file back checks that it holds the downloaded body, not just that a
        // file exists.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("版本 2.4.0"));
    }

    @Test
    public void bottomBarSwitchesTabsAndTitles() {
        MainActivity main = harness.launchToMain();
        // The test waits for a location fix first, because the latitude check below needs it.
        harness.waitFor("a location fix", () -> main.latlng != null);
        int[] tabs = {R.id.bb_order, R.id.bb_mall, R.id.bb_msg, R.id.bb_mine};
        int[] titles = {R.id.ll_order_title, R.id.ll_mall_title, R.id.ll_message_title, R.id.ll_mine_title};
        // The tabs and titles arrays are paired by index. Clicking tab i must show only title i,
        // e.g. bb_mall shows ll_mall_title and hides the other three.
        for (int tab = 0; tab < 4; tab++) {
            main.findViewById(tabs[tab]).performClick();
            for (int title = 0; title < 4; title++) {
                assertEquals(tab == title ? View.VISIBLE : View.GONE, main.findViewById(titles[title]).getVisibility());
            }
        }
        // 39.9 ± 0.1 is the latitude of the fix the test waited for.
        assertEquals(39.9, main.latlng.latitude, 0.1);
        // Logging in as another user and reopening the main screen must upload the location to
        // that user's record, which then gains a lat key.
        String userId = harness.login("13800000002").getUserId();
        harness.launchToMain();
        harness.waitFor("the location upload", () -> harness.server.getStore().find("users", "userId", userId).containsKey("lat"));
        // main is still the first instance; its game list must match the store's games count.
        assertNotNull(main.games);
        assertEquals(harness.server.getStore().list("games").size(), main.games.size());
    }
}
