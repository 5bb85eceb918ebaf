/*
 * Runs the app from LoadingScreen with StandInServer started and prints each screen it reaches:
 * its class, title and every visible non-empty text. After each screen it takes the next intent
 * that screen started, builds that activity from the intent's component class name and repeats,
 * stopping at a screen that starts nothing.
 */
package com.nordedex.cbchallenge_9game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordedex.cbchallenge.LoadingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * The start command (README): runs the launcher with the stand-in server up, follows each screen it
 * opens and prints what the screen shows. Not a test that surefire picks up by default.
 */
@RunWith(HttpClientFriendlyRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        Activity screen = Robolectric.buildActivity(LoadingScreen.class).setup().get();
        print(screen);
        Intent next;
        // Only the newest screen's started intent is followed, so an earlier screen that starts
        // more than one activity leads to just its first.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            // The class comes from the intent's component name, so the cast cannot be checked when
            // compiled.
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
            screen = controller.setup().get();
            print(screen);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Returning here skips a hidden view's whole subtree, including children marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are passed the same indent, so the output lists texts flat in tree
                // order.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
