package com.nordedex.cbchallenge_9game;

import static com.nordedex.cbchallenge_9game.LeaderboardTest.idle;
import static com.nordedex.cbchallenge_9game.LeaderboardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nordedex.cbchallenge.LoadingScreen;
import com.nordedex.cbchallenge.MainActivity;
import com.google.android.gcm.GCMRegistrar;
import com.nordedex.cbchallenge.PrefHelper;
import com.nordedex.rewards.RewardsMainScreenActivity;
import com.torletor.leaderboard2.ui.GCMIntentService;
import com.torletor.leaderboard2.ui.MoiHomeAct;
import com.torletor.leaderboard2.ui.MoiTournamentsAct;
import com.torletor.leaderboard2.ui.MoiWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.LeaderboardApi;
import standin.StandInServer;

/** Push registration and push messages. */
@RunWith(HttpClientFriendlyRunner.class)
public class LeaderboardPushTest {
    private Application app;
    private NotificationManager notes;

    @Before
    public void setUp() throws Exception {
        // The server must be started before reset, which then clears whatever players, scores and
        // tournaments earlier tests left behind.
        StandInServer.start();
        StandInServer.reset();
        // LeaderboardTest.start waits until registration has stored a usertoken, so every test
        // begins as a registered player.
        LeaderboardTest.start();
        app = RuntimeEnvironment.getApplication();
        notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Pushes are only posted while this flag is true; the last test shows that setting it to
        // false suppresses the notification.
        PrefHelper.setBoolForKey(app, "isRewardOn", true);
    }

    @Test
    public void theTournamentsListRegistersForPushOncePerStart() throws Exception {
        // The home activity is built first, as every other test that opens MoiTournamentsAct does.
        Robolectric.buildActivity(MoiHomeAct.class).setup();
        loadTournaments();
        // Loading the list is what starts the registration service; its intent is captured here
        // instead of letting it run on its own.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
        // Calling onHandleIntent directly runs the registration synchronously, so the pref can be
        // checked on the next line.
        Robolectric.buildService(GCMIntentService.class, registration).create().get().onHandleIntent(registration);
        assertTrue(PrefHelper.getBoolForKey(app, "isNewTokenGenerated", false));

        // A second load within the same start must start no service at all, which is the "once per
        // start" half of the test.
        loadTournaments();
        assertNull(shadowOf(app).getNextStartedService());

        // the next start sends the registration id to the server; the rewards screen gets it too
        LeaderboardTest.start();
        loadTournaments();
        String id = GCMRegistrar.getRegistrationId(app);
        // Polls until the server's record for the stored token carries the same id that
        // GCMRegistrar now reports.
        waitFor(() -> id.equals(LeaderboardApi.player(LeaderboardTest.prefs().getString("usertoken", "")).gcmId));
        MainActivity.showRewards("homescreen");
        assertEquals(id, RewardsMainScreenActivity.getGcmId());
    }

    @Test
    public void aPushWithAPictureShowsItBig() throws Exception {
        push("\"url\":\"http://127.0.0.1/news\",\"url2_image\":\"http://127.0.0.1/moi/img/prize.png\"");
        // Only the first notification is read; push cancels earlier ones, so this is the one
        // posted for this message.
        Bitmap picture = shadowOf(notes).getNotification(0).extras.getParcelable(Notification.EXTRA_PICTURE);
        // A decoded bitmap of width 48 shows that the url2_image was downloaded and attached as
        // the big picture.
        assertEquals(48, picture.getWidth());
    }

    @Test
    public void aClaimPushOpensItsPageOnTap() throws Exception {
        // url2_path is percent-encoded; decoded it reads claim: followed by the page URL, and the
        // tap opens that URL in the web view.
        Intent tap = push("\"url\":\"http://127.0.0.1/news\",\"url2_path\":\"claim%3Ahttp%3A%2F%2F127.0.0.1%2Fclaim\"");
        assertEquals(MoiWebViewActivity.class.getName(), tap.getComponent().getClassName());
        MoiWebViewActivity page = Robolectric.buildActivity(MoiWebViewActivity.class, tap).setup().get();
        // The web view is the first child of the activity's content frame; its last loaded URL
        // must be the decoded page without the claim: prefix.
        assertEquals("http://127.0.0.1/claim", shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
        assertEquals("You won a bat", shadowOf(notes).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void appAndHttpPushesOpenTheGameAndNothingIsPostedWhenDisabled() throws Exception {
        // An app: URL with pkg and class targets that activity directly and marks the tap intent
        // with gcm_call=true.
        Intent tap = push("\"url\":\"app:com.nordedex.cbchallenge_9game\",\"pkg\":\"com.nordedex.cbchallenge_9game\",\"class\":\"" + MainActivity.class.getName() + "\"");
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("gcm_call", false));

        // Both http and https URLs send the tap to LoadingScreen with the string extra
        // notification="true".
        tap = push("\"url\":\"http://127.0.0.1/news\"");
        assertEquals(LoadingScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals("true", tap.getStringExtra("notification"));
        assertEquals(LoadingScreen.class.getName(), push("\"url\":\"https://127.0.0.1/news\"").getComponent().getClassName());

        PrefHelper.setBoolForKey(app, "isRewardOn", false);
        // With rewards off, no notification is posted, so push returns null.
        assertNull(push("\"url\":\"http://127.0.0.1/news\""));
        PrefHelper.setBoolForKey(app, "isRewardOn", true);
        // Storing moi_gcm="Disabled" in the initialuser prefs also suppresses the notification,
        // even with rewards back on.
        app.getSharedPreferences("initialuser", 0).edit().putString("moi_gcm", "Disabled").commit();
        assertNull(push("\"url\":\"http://127.0.0.1/news\""));
    }

    private void loadTournaments() throws Exception {
        MoiTournamentsAct tours = Robolectric.buildActivity(MoiTournamentsAct.class).setup().get();
        // Two rows means the server's tournaments have arrived. The extra idle then runs any
        // main-thread work posted after the load, such as starting the registration service.
        waitFor(() -> tours.adapter1.getCount() == 2);
        idle();
    }

    /** Delivers a push with these message fields; gives the posted notification's tap intent. */
    private Intent push(String fields) {
        // Clearing all notifications first means getNotification(0) is null unless this push
        // posted one, so a suppressed push cannot be mistaken for an earlier one.
        notes.cancelAll();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "{\"message\":{\"msg\":\"You won a bat\",\"text\":\"Prize\"," + fields + "}}");
        // A new service instance is built for each push, and onHandleIntent runs synchronously on
        // the test thread.
        Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(push);
        Notification n = shadowOf(notes).getNotification(0);
        // Returns the intent saved in the notification's content PendingIntent, which is the
        // intent a user's tap would fire.
        return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
    }
}
