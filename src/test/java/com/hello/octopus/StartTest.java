package com.hello.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hello.octopus.base.MainActivity;
import com.hello.octopus.login.activity.GuiderActivity;
import com.hello.octopus.login.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** S1 and S2: the start and the main screen. */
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

    private Intent startSplash() {
        harness.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        harness.idle(2000);
        return harness.nextStarted();
    }

    @Test
    public void firstStartShowsTheGuideAndLaterStartsGoStraightToMain() {
        assertEquals(GuiderActivity.class.getName(), startSplash().getComponent().getClassName());
        harness.launchToMain();

        Intent next = startSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull("the main screen opens once", harness.nextStarted());
    }

    @Test
    public void upgradeDialogOnlyWhenTheServerHasANewerVersion() {
        harness.launchToMain();
        harness.server.getStore().data.getJSONObject("version").put("versionName", "2.4.0");
        assertNull(startSplash());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("升级", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        dialog.findViewById(R.id.btn_cancel).performClick();
        harness.idle(2000);
        assertEquals(MainActivity.class.getName(), harness.nextStarted().getComponent().getClassName());

        harness.server.getStore().data.getJSONObject("version").put("versionName", "2.3.0");
        assertEquals(MainActivity.class.getName(), startSplash().getComponent().getClassName());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bottomBarSwitchesTabsAndTitles() {
        MainActivity main = harness.launchToMain();
        harness.waitFor("a location fix", () -> main.latlng != null);
        int[] tabs = {R.id.bb_order, R.id.bb_mall, R.id.bb_msg, R.id.bb_mine};
        int[] titles = {R.id.ll_order_title, R.id.ll_mall_title, R.id.ll_message_title, R.id.ll_mine_title};
        for (int tab = 0; tab < 4; tab++) {
            main.findViewById(tabs[tab]).performClick();
            for (int title = 0; title < 4; title++) {
                assertEquals(tab == title ? View.VISIBLE : View.GONE, main.findViewById(titles[title]).getVisibility());
            }
        }
        assertEquals(39.9, main.latlng.latitude, 0.1);
        assertNotNull(main.games);
        assertEquals(harness.server.getStore().list("games").size(), main.games.size());
    }
}
