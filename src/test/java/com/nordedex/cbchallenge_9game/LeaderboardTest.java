package com.nordedex.cbchallenge_9game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nordedex.cbchallenge.MainActivity;
import com.torletor.leaderboard2.core.CustomLeaderBoard;
import com.torletor.leaderboard2.core.MoiGameConfig;
import com.torletor.leaderboard2.core.MoiListRows;
import com.torletor.leaderboard2.ui.MoiHomeAct;
import com.torletor.leaderboard2.ui.MoiLeaderBoard;
import com.torletor.leaderboard2.ui.MoiLeaderBoardLevel;
import com.torletor.leaderboard2.ui.MoiPlayerRankAct;
import com.torletor.leaderboard2.ui.MoiTournamentDetailAct;
import com.torletor.leaderboard2.ui.MoiTournamentsAct;
import com.torletor.leaderboard2.ui.MoiUserActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.LeaderboardApi;
import standin.StandInServer;

/** Registration, score post, leaderboard and social list. */
@RunWith(HttpClientFriendlyRunner.class)
public class LeaderboardTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // Score lookups throughout use the level "DEFAULT", so the static level is reset in case a
        // previous test changed it.
        MoiGameConfig.lb_game_level = "DEFAULT";
        main = start();
    }


    @Test
    public void firstStartRegistersAGeneratedNameAndASecondStartSendsTheKeptToken() throws Exception {
        SharedPreferences prefs = prefs();
        String token = prefs.getString("usertoken", "");
        LeaderboardApi.Player me = LeaderboardApi.player(token);
        // A first start with no stored name registers a generated ten-digit number as the
        // username.
        assertTrue(prefs.getString("username", "").matches("\\d{10}"));
        assertEquals(prefs.getString("username", ""), me.name);
        assertEquals(me.key, prefs.getString("friendskey", ""));

        CustomLeaderBoard.submitUpdatedScore(main, MoiGameConfig.curr_gameName, MoiGameConfig.curr_gameId, MoiGameConfig.developerid, 75);
        waitFor(() -> LeaderboardApi.scores(MoiGameConfig.curr_gameId, "DEFAULT").size() == 1);
        // Setting the best to -1 means the wait below passes only once the second start has
        // fetched 75 back from the server.
        MoiGameConfig.userScore = -1;
        start();
        waitFor(() -> MoiGameConfig.userScore == 75);
        // The second start reuses the stored token instead of registering again.
        assertEquals(token, prefs.getString("usertoken", ""));
    }


    @Test
    public void aNewBestPostsItsDetailsAndOpensTheRankTheServerComputed() throws Exception {
        // With Ravi on 150, the player's 120 is second, so the server-computed rank shown must be
        // 2.
        other("Ravi", "DEFAULT", 150);
        MainActivity.postInningsScore(120, 0, 120, 30, 5, 2, 4, 1, 0);
        // The rank screen is started from posted main-thread work, so the looper is drained before
        // looking for the started activity.
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MoiPlayerRankAct.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("showlist", false));
        Activity rank = Robolectric.buildActivity(MoiPlayerRankAct.class, next).setup().get();
        waitFor(() -> texts(rank).contains("Your Rank: 2"));
        List<LeaderboardApi.Score> sent = LeaderboardApi.scores(MoiGameConfig.curr_gameId, "DEFAULT");
        // The extra is "V1.0_" followed by the third through ninth arguments joined with
        // underscores: 120, 30, 5, 2, 4, 1, 0.
        assertEquals("V1.0_120_30_5_2_4_1_0", sent.get(sent.size() - 1).extra);
        assertTrue(texts(rank).contains("Your Score: 120"));
        // showlist=true makes the rank screen load the board: Ravi's row and the player's row.
        waitFor(() -> ((MoiLeaderBoard) rank).adapter1.getCount() == 2);
    }

    @Test
    public void onlyAScoreAboveTheBestOpensTheRankScreen() throws Exception {
        // With a stored best of 120, posting an equal 120 and a lower 80 must open nothing and
        // leave the best unchanged.
        MoiGameConfig.userScore = 120;
        MainActivity.postInningsScore(120, 1, 120, 30, 0, 0, 4, 1, 0);
        MainActivity.postInningsScore(80, 1, 80, 30, 0, 0, 4, 1, 0);
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(120, MoiGameConfig.userScore);
    }

    @Test
    public void withoutPopupAndUpdatedScoreSendTheScore() throws Exception {
        String game = MoiGameConfig.curr_gameId;
        CustomLeaderBoard.launchChallengeActWithoutPopup(main, MoiGameConfig.curr_gameName, game, MoiGameConfig.developerid, 90, "DEFAULT", "", "x");
        // The toast appears at once, before the server has answered; the wait on the next line
        // covers the upload itself.
        assertEquals("Your score submitted", ShadowToast.getTextOfLatestToast());
        waitFor(() -> LeaderboardApi.scores(game, "DEFAULT").size() == 1);
        CustomLeaderBoard.submitUpdatedScore(main, MoiGameConfig.curr_gameName, game, MoiGameConfig.developerid, 70);
        waitFor(() -> LeaderboardApi.scores(game, "DEFAULT").size() == 2);
        // submitUpdatedScore sends 70 even though 90 is already recorded, and no screen is opened
        // for it.
        assertEquals(70, LeaderboardApi.scores(game, "DEFAULT").get(1).score);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void launchChallengeActHighOpensTheRankScreenWithTheListOnlyForAHighScore() throws Exception {
        other("Ravi", "DEFAULT", 150);
        CustomLeaderBoard.launchChallengeActHigh(main, MoiGameConfig.curr_gameName, MoiGameConfig.curr_gameId, MoiGameConfig.developerid, 50, 80, "DEFAULT", "", "");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Here showlist comes out false, so the rank screen shows the rank but its adapter stays
        // empty.
        assertFalse(next.getBooleanExtra("showlist", true));
        MoiLeaderBoard rank = Robolectric.buildActivity(MoiPlayerRankAct.class, next).setup().get();
        waitFor(() -> texts(rank).contains("Your Rank: 2"));
        assertEquals(0, rank.adapter1.getCount());
    }


    @Test
    public void leaderboardOpensTheHomeWithTournamentsAndTheWinnersOfEachDay() throws Exception {
        winTheDay(main);
        MainActivity.showLeaderboard();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MoiHomeAct.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MoiHomeAct.class, next).setup();
        // The home opens on tab "1", the tournaments tab.
        assertEquals("1", MoiHomeAct.tabHost.getCurrentTabTag());

        MoiTournamentsAct tours = Robolectric.buildActivity(MoiTournamentsAct.class).setup().get();
        waitFor(() -> tours.adapter1.getCount() == 2);
        assertTrue(texts(tours).contains("Monsoon Cup"));
        // Tapping tournament row 0 starts the detail screen with intent_tab=0.
        tours.listview.performItemClick(null, 0, 0);
        Intent detail = shadowOf(tours).getNextStartedActivity();
        assertEquals(0, detail.getIntExtra("intent_tab", -1));
        Activity shown = Robolectric.buildActivity(MoiTournamentDetailAct.class, detail).setup().get();
        assertTrue(texts(shown).contains("Monsoon Cup"));

        // Tab "3" makes a newly built MoiTournamentsAct show winners rather than tournaments.
        MoiHomeAct.tabHost.setCurrentTabByTag("3");
        MoiTournamentsAct winners = Robolectric.buildActivity(MoiTournamentsAct.class).setup().get();
        // The winners list already has its four rows on setup, without waiting. The player is in
        // row 0 and Ravi K in row 2.
        assertEquals(4, winners.adapter1.getCount());
        assertEquals(prefs().getString("username", ""), name(winners, 0));
        assertEquals("Ravi K", name(winners, 2));
        winners.listview.performItemClick(null, 1, 1);
        shown = Robolectric.buildActivity(MoiTournamentDetailAct.class, shadowOf(winners).getNextStartedActivity()).setup().get();
        // The detail text for winner row 1 is three lines: tournament, score and the date, which
        // uses LocalDate.now().
        assertTrue(texts(shown).contains("Winner of Super Over Series\nScore: 200\n" + LocalDate.now()));
    }

    @Test
    public void noTournamentsShowsTheTextAndTurnsToTheLeaderboard() throws Exception {
        // With no tournaments on the server, the list shows "No Tournaments" and the home switches
        // to tab "2".
        LeaderboardApi.tournaments.clear();
        MainActivity.showLeaderboard();
        Robolectric.buildActivity(MoiHomeAct.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        MoiTournamentsAct tours = Robolectric.buildActivity(MoiTournamentsAct.class).setup().get();
        waitFor(() -> "2".equals(MoiHomeAct.tabHost.getCurrentTabTag()));
        assertEquals(View.VISIBLE, tours.no_items_textvw.getVisibility());
        assertEquals("No Tournaments", tours.no_items_textvw.getText().toString());
    }

    @Test
    public void aServerOutOfReachShowsTheConnectionAlert() throws Exception {
        Robolectric.buildActivity(MoiHomeAct.class).setup();
        // Points the static base URL at a local port where the test expects the connection to
        // fail, which leads to the connection alert.
        MoiGameConfig.GLO_Moi_BaseUrl = "http://127.0.0.1:9/moi";
        Robolectric.buildActivity(MoiTournamentsAct.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("We are unable to connect to the internet!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void rankingsShowTheWholeBoardRankedByScore() throws Exception {
        other("Ravi", "DEFAULT", 100);
        other("Sam", "DEFAULT", 200);
        // Ann scores on level L2, so she must be missing from the DEFAULT board.
        other("Ann", "L2", 300);
        MainActivity.showRankings(null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MoiLeaderBoard.class.getName(), next.getComponent().getClassName());
        MoiLeaderBoard board = Robolectric.buildActivity(MoiLeaderBoard.class, next).setup().get();
        waitFor(() -> board.adapter1.getCount() == 2);
        // The rows are sorted by score descending, Sam with 200 before Ravi with 100, and the
        // first row carries rank 1.
        assertEquals(Arrays.asList("Sam", "Ravi"), Arrays.asList(name(board, 0), name(board, 1)));
        assertEquals(1, board.adapter1.data.get(0).ldb_user_rank);
    }

    @Test
    public void rankingsOfALevelShowOnlyItsPlayers() throws Exception {
        other("Ravi", "DEFAULT", 100);
        other("Ann", "L2", 300);
        MoiGameConfig.Moi_hasLevels = true;
        MoiGameConfig.levels = Arrays.asList("L1", "L2");
        // The try/finally switches Moi_hasLevels back off so that later tests see the board
        // without levels.
        try {
            MainActivity.showRankings("L2");
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MoiLeaderBoardLevel.class.getName(), next.getComponent().getClassName());
            MoiLeaderBoard board = Robolectric.buildActivity(MoiLeaderBoardLevel.class, next).setup().get();
            waitFor(() -> board.adapter1.getCount() == 1);
            assertEquals("Ann", name(board, 0));
            assertTrue(texts(board).contains("Level: L2"));
        } finally {
            MoiGameConfig.Moi_hasLevels = false;
        }
    }


    @Test
    public void theSocialListShowsTheFriendsAndInvitesTheCheckedOnes() throws Exception {
        LeaderboardApi.Player me = LeaderboardApi.player(prefs().getString("usertoken", ""));
        for (String[] f : new String[][] {{"A", "300"}, {"B", "200"}, {"C", "100"}})
            LeaderboardApi.befriend(me, LeaderboardApi.player(other(f[0], "DEFAULT", Long.parseLong(f[1]))));
        // The stranger appears on the main board, which has 4 rows, but not in the social list of
        // 3 friends.
        other("Stranger", "DEFAULT", 400);
        MainActivity.showRankings(null);
        MoiLeaderBoard board = Robolectric.buildActivity(MoiLeaderBoard.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        waitFor(() -> board.adapter1.getCount() == 4);
        click(board, "Friends");
        Intent next = shadowOf(board).getNextStartedActivity();
        MoiUserActivity social = Robolectric.buildActivity(MoiUserActivity.class, next).setup().get();
        assertEquals(3, social.adapter1.getCount());
        // a refresh keeps the requested network's rows on show
        social.DoActListener.onAction(103, "");
        idle();
        assertEquals(View.INVISIBLE, social.no_items_view.getVisibility());
        // Tapping rows 0 and 2 checks A and C, the first and third friends, which the invite toast
        // then lists.
        social.listview.performItemClick(null, 0, 0);
        social.listview.performItemClick(null, 2, 2);
        click(social, "Invite");
        assertEquals("Invited: A, C", ShadowToast.getTextOfLatestToast());
    }

    // helpers

    static MainActivity start() throws Exception {
        // Returns once registration has written the usertoken pref; later calls reuse the existing
        // token.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> prefs().contains("usertoken"));
        return a;
    }

    static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; this file holds the token, username, friendskey and the
        // moi_gcm setting.
        return RuntimeEnvironment.getApplication().getSharedPreferences("initialuser", 0);
    }

    static void idle() {
        // Runs every task already queued on the main looper, such as UI work posted by background
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10 seconds, failing with "timed out". The looper is drained before each
     * check so that results posted to the main thread can be seen. The 10 ms sleep gives
     * background threads time to run.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            Thread.sleep(10);
        }
    }

    /** Another device: registers the name and sends a score for the level; gives its token. */
    static String other(String name, String level, long score) throws Exception {
        // A null token is put into the user object and org.json removes that key, so the register
        // request carries no usertoken; the new token is read back from the reply.
        String token = send(null, "userinit", "register", new JSONObject().put("username", name), level, 0).getString("usertoken");
        // The score is posted under the new token for the given level, so on the server this
        // player is separate from the device's own player.
        send(token, "leaderbd", "score", new JSONObject(), level, score);
        return token;
    }

    static JSONObject send(String token, String type, String action, JSONObject user, long score) throws Exception {
        return send(token, type, action, user, "DEFAULT", score);
    }

    /** The player follows the page of an invitation or a claim; gives its text. */
    static String follow(String page) throws Exception {
        // A plain GET, decoded as UTF-8; used to open claim and invitation pages as a browser
        // would.
        try (InputStream in = new URL(page).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A device's request to the leaderboard server, in the app's envelope; gives the answer's body. */
    static JSONObject send(String token, String type, String action, JSONObject user, String level, long score) throws Exception {
        // The user object passed in is changed: usertoken is added to it. The game part holds the
        // app key and name from MoiGameConfig plus the level and score.
        JSONObject body = new JSONObject().put("request_type", type).put("action_type", action)
                .put("auth", new JSONObject().put("user", user.put("usertoken", token)).put("game", new JSONObject()
                        .put("app_key", MoiGameConfig.curr_gameId).put("app_name", MoiGameConfig.curr_gameName)
                        .put("lblevel", level).put("score", score)));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/moi").openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST; the envelope is wrapped once more
        // in an outer "body" object.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("body", body).toString().getBytes(StandardCharsets.UTF_8));
        }
        // The server's reply also wraps its payload in "body", and only that inner object is
        // returned.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("body");
    }

    private static String name(MoiLeaderBoard board, int row) {
        MoiListRows r = board.adapter1.data.get(row);
        return r.ldb_user_Name;
    }

    private static String name(MoiTournamentsAct list, int row) {
        return list.adapter1.data.get(row).ldb_user_Name;
    }

    /** The player's score of 200 (the day's best here) wins each running tournament once the day has ended. */
    static void winTheDay(MainActivity main) throws Exception {
        // The count taken before sending lets the wait notice exactly one new score, even when
        // earlier scores exist.
        int sent = LeaderboardApi.scores(MoiGameConfig.curr_gameId, "DEFAULT").size();
        CustomLeaderBoard.submitUpdatedScore(main, MoiGameConfig.curr_gameName, MoiGameConfig.curr_gameId, MoiGameConfig.developerid, 200);
        waitFor(() -> LeaderboardApi.scores(MoiGameConfig.curr_gameId, "DEFAULT").size() == sent + 1);
        // Moving the server's clock one day ahead makes the day the score was sent count as
        // finished.
        LeaderboardApi.clock = Clock.offset(LeaderboardApi.clock, Duration.ofDays(1));
    }

    /** The visible texts of the screen, one a line. */
    static String texts(Activity screen) {
        // Invisible views and everything under them are left out. Button labels count too, since
        // Button is a TextView.
        StringBuilder sb = new StringBuilder();
        collect(screen.getWindow().getDecorView(), sb, null);
        return sb.toString();
    }

    static void click(Activity screen, String label) {
        // A one-element array lets the lambda store its match. If several buttons share the label,
        // the last one visited wins.
        View[] found = new View[1];
        collect(screen.getWindow().getDecorView(), new StringBuilder(), v -> {
            if (v instanceof Button && ((Button) v).getText().toString().equals(label))
                found[0] = v;
        });
        // If no visible button has the label, found[0] is still null and this throws
        // NullPointerException, failing the test.
        found[0].performClick();
        idle();
    }

    private static void collect(View v, StringBuilder sb, java.util.function.Consumer<View> each) {
        // Views that are GONE or INVISIBLE are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (each != null)
            each.accept(v);
        if (v instanceof TextView)
            sb.append(((TextView) v).getText()).append('\n');
        // ListView children are not walked directly, because only laid-out rows would exist; the
        // adapter is asked for every row instead.
        if (v instanceof ViewGroup && !(v instanceof ListView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), sb, each);
        if (v instanceof ListView)
            for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++)
                collect(((ListView) v).getAdapter().getView(i, null, (ListView) v), sb, each);
    }
}
