package com.hello.octopus;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.hello.octopus.base.MainActivity;
import com.hello.octopus.login.activity.GuiderActivity;
import com.hello.octopus.login.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the backend replacement, then the launcher as a phone starts it, through the guide
 * pages of a first start, to the main screen, which is printed and drawn to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    private Harness harness;

    @org.junit.Before
    public void setUp() throws Exception {
        harness = new Harness();
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = harness.start(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Harness.printScreen(splash);
        harness.idle(2000);
        GuiderActivity guide = harness.follow(GuiderActivity.class);
        Harness.printScreen(guide);
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(2);
        guide.findViewById(R.id.btn_begin).performClick();
        MainActivity main = harness.follow(MainActivity.class);
        harness.idle(500);
        assertNotNull(MainActivity.mainActivity);
        Harness.printScreen(main);
    }
}
