/*
 * Checks the glue between the Android shell and the game: the launch path through LoadingScreen,
 * alarm reminders and their notifications, install-referrer parsing, TreasureData posting and
 * upload, interstitial gating, and two helpers (IabResult text and the click debouncer).
 * startGame() launches LoadingScreen with a "local_notification" extra, checks that it forwards
 * the extra to MainActivity and finishes, then sets up MainActivity and drains the main looper.
 * The event lists on TreasureData are read and cleared directly by the tests, so a test clears
 * them before counting. Preferences written in a test, such as the "isTreasureDataOn" switch,
 * steer what later calls in the same test post.
 */
package com.nordedex.cbchallenge_9game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.nordedex.DoubleClickDisableClickListener;
import com.nordedex.android.util.IabResult;
import com.nordedex.cbchallenge.LoadingScreen;
import com.nordedex.cbchallenge.MainActivity;
import com.nordedex.cbchallenge.MyApplication;
import com.nordedex.cbchallenge.PrefHelper;
import com.nordedex.cbchallenge.ReferrerCatcher;
import com.nordedex.cbchallenge.TdHelper;
import com.nordedex.cbchallenge.TimeAlarm;
import com.nordedex.cbchallenge.TimeAlarm2;
import com.treasuredata.android.TreasureData;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The start, reminders, install referrer, analytics, interstitials, helpers. */
@RunWith(HttpClientFriendlyRunner.class)
public class GameGlueTest {
    /**
     * The Robolectric application serves as the Context for system services, receivers and prefs.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<MainActivity> startGame() {
        Intent launch = new Intent(app, LoadingScreen.class).putExtra("value", "local_notification");
        LoadingScreen loading = Robolectric.buildActivity(LoadingScreen.class, launch).setup().get();
        Intent game = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("local_notification", game.getStringExtra("value"));
        // The loading screen must close itself after forwarding, or it would stay under the game.
        assertTrue(loading.isFinishing());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, game).setup();
        // Drains the session events and ad caching posted during startup so tests see them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static List<Map<String, Object>> sharedEvents() {
        return TreasureData.sharedInstance().pending;
    }

    @Test
    public void startOpensTheGameWhichPostsTheSessionEvents() {
        // Cleared first, since events from earlier work may still be in the shared list.
        sharedEvents().clear();
        startGame();
        assertEquals("Game_First_Launch", sharedEvents().get(0).get("eventName"));
        assertEquals("Game_Start_Session", sharedEvents().get(1).get("eventName"));
        assertEquals(true, sharedEvents().get(0).get("first_run"));
        assertEquals("1.0", sharedEvents().get(1).get("versionName"));
        sharedEvents().clear();
        startGame();
        // A second start posts only the session-start event, because the first-launch event is not
        // repeated.
        assertEquals(1, sharedEvents().size());
    }

    @Test
    public void remindersOpenThisAppsLoadingScreen() {
        ActivityController<MainActivity> game = startGame();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Scheduling the reminder happens on leaving the game, so pause and stop both run before
        // the alarm is read.
        game.pause().stop();
        Intent scheduled = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(TimeAlarm.class.getName(), scheduled.getComponent().getClassName());

        MainActivity.scheduleEnergyFull(60);
        // Takes the last alarm, because the reminder scheduled on stop sits earlier in the list.
        ShadowAlarmManager.ScheduledAlarm energy = alarms.getScheduledAlarms().get(alarms.getScheduledAlarms().size() - 1);
        assertEquals(TimeAlarm2.class.getName(),
                shadowOf(energy.operation).getSavedIntent().getComponent().getClassName());
        // The argument is in seconds: 60 gives a trigger at most 60,000 ms from now.
        assertTrue(energy.triggerAtTime - System.currentTimeMillis() <= 60_000);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver is called directly with the saved intent instead of waiting for the alarm
        // to fire.
        new TimeAlarm().onReceive(app, scheduled);
        Notification reminder = shadowOf(nm).getNotification(1234);
        assertEquals(R.drawable.icon, reminder.getSmallIcon().getResId());
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(app.getPackageName(), tap.getComponent().getPackageName());
        assertEquals(LoadingScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals("local_notification", tap.getStringExtra("value"));
        // A non-null resolve shows LoadingScreen is declared, so tapping the notification can open
        // it.
        assertNotNull(app.getPackageManager().resolveActivity(tap, 0));

        new TimeAlarm2().onReceive(app, new Intent());
        Notification energyFull = shadowOf(nm).getNotification(1234);
        // The energy notification reuses id 1234 and replaces the reminder, so the count stays 1.
        assertEquals(1, shadowOf(nm).size());
        assertEquals(R.drawable.icon_energy_not, energyFull.getSmallIcon().getResId());
        assertEquals("local_notification_full_energy",
                shadowOf(energyFull.contentIntent).getSavedIntent().getStringExtra("value"));
    }

    @Test
    public void installReferrerIsKeptAndItsPairsReachTheEvent() {
        TreasureData.uploaded.clear();
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=x&acquisition_source=fb&installation_source=store&bad&k=a=b");
        List<android.content.pm.ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
        // The manifest must register ReferrerCatcher for this action, or the store broadcast would
        // never reach it.
        assertEquals(ReferrerCatcher.class.getName(), receivers.get(0).activityInfo.name);
        new ReferrerCatcher().onReceive(app, broadcast);

        assertEquals("utm_source=x&acquisition_source=fb&installation_source=store&bad&k=a=b", MyApplication.str_referrer);
        Map<String, Object> event = TreasureData.uploaded.get(0);
        assertEquals("db_nordedex_cricket_gp.tbl_reward_module", event.get("#table"));
        assertEquals("x", event.get("utm_source"));
        assertEquals("fb", event.get("acquisition_source"));
        assertEquals("store", event.get("installation_source"));
        assertEquals("a=b", event.get("k"));
        assertFalse(event.containsKey("bad"));
        // The acquisition source is saved so later referrers without one can still report it.
        assertEquals("fb", PrefHelper.getStringForKey(app, "acquisition_source", ""));

        // A later referrer without the sources sends the saved ones; with the switch off nothing is sent.
        new ReferrerCatcher().onReceive(app, broadcast.putExtra("referrer", "utm_source=y"));
        // This event carries utm_source "y" but takes acquisition_source "fb" from prefs.
        assertEquals("fb", TreasureData.uploaded.get(1).get("acquisition_source"));
        PrefHelper.setBoolForKey(app, "isTreasureDataOn", false);
        // With the switch off, nothing more is uploaded, and the stored referrer becomes ""
        // because this intent has no "referrer" extra.
        new ReferrerCatcher().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER"));
        assertEquals(2, TreasureData.uploaded.size());
        assertEquals("", MyApplication.str_referrer);
    }

    @Test
    public void treasureDataEventsFollowTheSwitchAndAreUploadedWhenTheGameLeaves() {
        ActivityController<MainActivity> game = startGame();
        sharedEvents().clear();
        TdHelper.doEventPost("Game_End_Session");
        assertEquals("Game_End_Session", sharedEvents().get(0).get("eventName"));
        // Events are tagged with the table they are uploaded to.
        assertEquals("db_nordedex_cricket_gp.tbl_reward_module", sharedEvents().get(0).get("#table"));

        PrefHelper.setBoolForKey(app, "isTreasureDataOn", false);
        TdHelper.doEventPost("Game_Start_Session");
        // With the switch off, the one-argument form posts nothing, so the list still holds one
        // event.
        assertEquals(1, sharedEvents().size());
        // The second form sends regardless, a param "eventName" replacing the name.
        HashMap<String, String> params = new HashMap<>();
        params.put("eventName", "renamed");
        params.put("campaign", "7");
        // The params map is copied into the event, and its "eventName" wins over the argument.
        TdHelper.doEventPost("rewards_close", params);
        assertEquals("renamed", sharedEvents().get(1).get("eventName"));
        assertEquals("7", sharedEvents().get(1).get("campaign"));

        TreasureData.uploaded.clear();
        // Stopping the game uploads the pending events in order and empties the list, so the
        // renamed event is the second upload.
        game.pause().stop();
        assertTrue(sharedEvents().isEmpty());
        assertEquals("7", TreasureData.uploaded.get(1).get("campaign"));
    }

    @Test
    public void interstitialShowsOncePerGapAtSwitchedOnIndexesAndPausesTheEngine() {
        startGame();
        // Index 7 is switched off and returns false without showing anything; index 1 is switched
        // on and shows.
        assertFalse(MainActivity.showInterstitial(7, "menu"));
        assertTrue(MainActivity.showInterstitial(1, "menu"));
        // The ad dialog appears only once the main looper runs the posted show.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The engine stays paused while the ad is visible, and dismissing it resumes the engine.
        assertTrue(Cocos2dxHelper.isPaused());
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Cocos2dxHelper.isPaused());

        // Cached again after the close, but the time gap (30 s) holds the next one back.
        assertFalse(MainActivity.showInterstitial(2, "result"));
    }

    @Test
    public void failedCacheRetriesAfterTenSecondsAndExitAdNeedsTheNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cut before the start, so the first caching attempt fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        startGame();
        // With nothing cached, the interstitial returns false and the exit ad opens no dialog.
        assertFalse(MainActivity.showInterstitial(1, "menu"));
        MainActivity.showExitAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // Running ten seconds of posted work fires the retry, and now that the network is up the
        // cache succeeds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        MainActivity.showExitAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void billingResultTextAndDebouncedClicks() {
        // Code 1 with a blank message gives "1:User Canceled"; code 6 appends "(response:
        // 6:Error)" to the given message.
        assertEquals("1:User Canceled", new IabResult(1, " ").getMessage());
        assertEquals("Purchase failed (response: 6:Error)", new IabResult(6, "Purchase failed").getMessage());

        int[] clicks = {0};
        // Only clicks that get past the 500 ms window reach onDebouncedClick.
        DoubleClickDisableClickListener listener = new DoubleClickDisableClickListener(500) {
            @Override
            public void onDebouncedClick(View v) {
                clicks[0]++;
            }
        };
        View button = new View(app);
        listener.onClick(button);
        // The two advances land exactly on the 500 ms edge and then 1 ms past it, and a click on a
        // second view follows, so one of the four clicks is dropped.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        listener.onClick(button);
        ShadowSystemClock.advanceBy(Duration.ofMillis(501));
        listener.onClick(button);
        listener.onClick(new View(app));
        assertEquals(3, clicks[0]);
    }
}
