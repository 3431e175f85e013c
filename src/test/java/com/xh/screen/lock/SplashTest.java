/*
 * Robolectric tests of the launcher splash activity, each started through AppHarness.launch().
 * Each test checks two things: the show rate AdConfig stores, and the activity the splash starts
 * next. When the splash starts a background config thread, the tests join it before draining the
 * main looper. That way whatever the thread posted back is queued when idle() runs.
 */
package com.xh.screen.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;

import com.xh.screen.lock.activity.SettingActivity;
import com.xh.screen.lock.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launcherSplashSavesRateZeroAndOpensSettings() throws Exception {
        SplashActivity splash = (SplashActivity) AppHarness.launch();
        // Joining first matters: calling idle() before the thread finishes could drain an empty
        // queue, and the later assertions would then see no saved rate and no started activity.
        splash.configThread.join();
        AppHarness.idle();
        // With no rate saved beforehand, the launch flow ends with a stored rate of 0.
        assertEquals(0, AdConfig.getShowRate(splash));
        assertEquals(SettingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedRateSkipsTheFetch() throws Exception {
        AdConfig.setShowRate(AppHarness.app(), 30);
        SplashActivity splash = (SplashActivity) AppHarness.launch();
        AppHarness.idle();
        // A saved rate of 30 means the splash never creates a config thread, so the field stays
        // null.
        assertNull(splash.configThread);
        assertEquals(SettingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promoBackgroundShowsAndOpensTheStore() throws Exception {
        SplashActivity splash = (SplashActivity) AppHarness.launch();
        // Calling handleMessage directly runs message 670 synchronously instead of waiting for it
        // to be posted.
        splash.handler.handleMessage(Message.obtain(splash.handler, 670));
        assertEquals(R.drawable.ad, shadowOf(splash.adContainer.getBackground()).getCreatedFromResId());
        splash.adContainer.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).getNextStartedActivity().getAction());
        // The launch in this test still started the fetch thread, so it is joined before the test
        // ends.
        splash.configThread.join();
    }
}
