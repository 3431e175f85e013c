/*
 * Launches the app like the phone's launcher does, then waits for the splash's config thread when
 * one was started. It drains the main looper and lets AppHarness.follow walk the started
 * activities to the screen finally reached. Finally it prints the visible text of that screen's
 * view tree.
 */
package com.xh.screen.lock;

import static com.xh.screen.lock.AppHarness.follow;
import static com.xh.screen.lock.AppHarness.idle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.screen.lock.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher activity, as the phone would, and prints the screen it
 * reaches. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashActivity splash = (SplashActivity) AppHarness.launch();
        System.out.println("Started " + splash.getClass().getSimpleName());
        // configThread is null when a show rate was already saved, so there may be nothing to
        // join.
        if (splash.configThread != null) {
            splash.configThread.join();
        }
        idle();
        Activity screen = follow(splash);
        System.out.println("Reached " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView());
    }

    /**
     * Depth-first walk from the given view: an INVISIBLE or GONE view ends the walk for its whole
     * subtree. Only TextViews (including subclasses such as Button) with non-empty text are
     * printed, each indented by two spaces.
     */
    public static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
