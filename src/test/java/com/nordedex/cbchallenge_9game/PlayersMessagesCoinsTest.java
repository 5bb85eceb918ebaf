package com.nordedex.cbchallenge_9game;

import static com.nordedex.cbchallenge_9game.LeaderboardTest.click;
import static com.nordedex.cbchallenge_9game.LeaderboardTest.follow;
import static com.nordedex.cbchallenge_9game.LeaderboardTest.other;
import static com.nordedex.cbchallenge_9game.LeaderboardTest.prefs;
import static com.nordedex.cbchallenge_9game.LeaderboardTest.send;
import static com.nordedex.cbchallenge_9game.LeaderboardTest.start;
import static com.nordedex.cbchallenge_9game.LeaderboardTest.texts;
import static com.nordedex.cbchallenge_9game.LeaderboardTest.waitFor;
import static com.nordedex.cbchallenge_9game.LeaderboardTest.winTheDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import billing.CoinBilling;
import com.nordedex.cbchallenge.MainActivity;
import com.nordedex.cbchallenge.extra.GetMessagesActivity;
import com.torletor.leaderboard2.core.CustomLeaderBoard;
import com.torletor.leaderboard2.core.MoiCoinItem;
import com.torletor.leaderboard2.core.MoiGameConfig;
import com.torletor.leaderboard2.core.MoiNetworkUtils;
import com.torletor.leaderboard2.ui.MoiHomeAct;
import com.torletor.leaderboard2.ui.MoiLeaderBoard;
import com.torletor.leaderboard2.ui.MoiListAdapter;
import com.torletor.leaderboard2.ui.MoiSearchPlayersAct;
import com.torletor.leaderboard2.ui.MoiWebViewActivity;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.Predicate;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Challenges;
import standin.LeaderboardApi;
import standin.StandInServer;

/** Players (search, friends), leaderboard messages and coins. */
@RunWith(HttpClientFriendlyRunner.class)
public class PlayersMessagesCoinsTest {
    private MainActivity main;
    private LeaderboardApi.Player me;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        MoiGameConfig.lb_game_level = "DEFAULT";
        main = start();
        // me is looked up on the server through the token that start stored; it stays the original
        // player even after bobsMessages switches the stored identity.
        me = LeaderboardApi.player(prefs().getString("usertoken", ""));
    }


    @Test
    public void aNameFindsPlayersAndAddMakesAFriend() throws Exception {
        String bob = other("Bobby", "DEFAULT", 50);
        other("Ann", "DEFAULT", 60);
        Activity search = players("Search", "searchact");
        // Only Bobby matches "bob", so the lowercase query matches a name that starts with an
        // uppercase letter.
        search(search, "bob");
        waitFor(() -> adapter(search).getCount() == 1);
        assertTrue(texts(search).contains("Bobby"));
        click(search, "Add");
        // Adding a friend removes that player's row from the search results straight away.
        assertEquals(0, adapter(search).getCount());
        // The friend shows up first on the server and then in the local user's friends_list, which
        // is polled here.
        waitFor(() -> MoiNetworkUtils.getInstance().getLocalUser().friends_list.size() == 1);
        assertTrue(me.friends.contains(LeaderboardApi.player(bob).key));
        assertTrue(texts(players("Challenge", "challengeact")).contains("Bobby"));
    }


    @Test
    public void aChallengeReachesTheFriendsMessagesWhereAcceptStartsTheGame() throws Exception {
        ActivityController<MoiSearchPlayersAct> messages = bobsMessages("Challenge", "Challenged Sucessfully");
        String name = me.name;
        // Bob's messages contain the challenge text with the player's name and the best of 120
        // sent in bobsMessages.
        assertTrue(texts(messages.get()).contains(name + " challenges you to beat 120"));
        String chid = adapter(messages.get()).data.get(0).challenge_id;
        list(messages.get()).performItemClick(null, 0, 0);
        // Tapping a challenge row opens a dialog, and the buttons are searched in that dialog's
        // own view tree.
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Accept");
        assertTrue(MoiGameConfig.isChallenge);
        assertEquals(chid, MoiGameConfig.challenge_ID);
        // Accepting stores the challenge in static MoiGameConfig fields that the game reads, then
        // starts MainActivity and finishes both the messages screen and the home.
        assertEquals("accepted", MoiGameConfig.challenge_Req);
        assertEquals("120", MoiGameConfig.challenger_score);
        Intent game = shadowOf(messages.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(messages.get().isFinishing());
        assertTrue(MoiHomeAct.mainAct.isFinishing());

        // the match is played: the leaderboard opened again (no new start) offers the challenge no more
        MainActivity.postChallengeScore(130);
        waitFor(() -> "played".equals(Challenges.challenges.get(0).status) && MoiNetworkUtils.getInstance().GetMessages().isEmpty());
        MainActivity.showLeaderboard();
        MoiHomeAct home = Robolectric.buildActivity(MoiHomeAct.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // With no messages left, the home starts no messages screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // works when

    @Test
    public void searchAndFriendsTellWhenThereIsNothing() throws Exception {
        Activity search = players("Search", "searchact");
        // An empty query only shows a toast, and the progress bar stays GONE because no request
        // was sent.
        search(search, "");
        assertEquals("Enter atleast 1 character", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, find(search.getWindow().getDecorView(), v -> v instanceof ProgressBar).getVisibility());
        search(search, "nobody");
        waitFor(() -> texts(search).contains("Not Available"));
        assertEquals(0, adapter(search).getCount());

        // With no friends, the challenge screen shows its empty text instead of a list.
        assertTrue(texts(players("Challenge", "challengeact")).contains("You Have No Friends To Challenge"));
    }

    @Test
    public void declineRemovesTheChallengeAndTellsTheServerThenTheHomeShowsItsTabs() throws Exception {
        ActivityController<MoiSearchPlayersAct> messages = bobsMessages("Challenge", "Challenged Sucessfully");
        // While the home has started the messages screen, no tab is selected yet.
        assertNull(MoiHomeAct.tabHost.getCurrentTabTag());
        list(messages.get()).performItemClick(null, 0, 0);
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Decline");
        assertEquals(0, adapter(messages.get()).getCount());
        assertTrue(texts(messages.get()).contains("No Messages"));
        waitFor(() -> "declined".equals(Challenges.challenges.get(0).status));
        // Declining removes the challenge locally, marks it "declined" on the server and empties
        // Bob's messages there.
        assertTrue(bob().messages.isEmpty());

        click(messages.get(), "Cancel");
        // Cancel, followed by destroying the messages screen, returns to the home, which then
        // selects tab "1".
        messages.destroy();
        LeaderboardTest.idle();
        assertEquals("1", MoiHomeAct.tabHost.getCurrentTabTag());
    }

    @Test
    public void aDaysBestGetsClaimsAndEachOpenedRowLeavesTheMessagesInStep() throws Exception {
        // Bob's 500 beats every other score of that day; moving the clock one day ahead ends the
        // day, so Bob wins both tournaments.
        String bob = other("Bob", "DEFAULT", 500);
        String sam = other("Sam", "DEFAULT", 10);
        LeaderboardApi.clock = Clock.offset(LeaderboardApi.clock, Duration.ofDays(1));
        // Sam challenges Bob after the day change, so Bob's messages hold two wins, an invitation
        // and a challenge.
        send(sam, "challenge_new", "challenge", new JSONObject().put("friendskey", LeaderboardApi.player(bob).key), 10);
        ActivityController<MoiSearchPlayersAct> messages = bobsMessages(bob, "Invite", "Invitation Sent");
        String day = LocalDate.now().toString();
        assertTrue(texts(messages.get()).contains("You won the Monsoon Cup of " + day + "\nYou won the Super Over Series of " + day));

        list(messages.get()).performItemClick(null, 0, 0);
        // Tapping a win row opens the web view with a claim URL ending in a number. Following that
        // URL claims the prize and removes the win from Bob's server messages.
        String claim = shadowOf(messages.get()).getNextStartedActivity().getStringExtra("url");
        assertTrue(claim.matches("http://127.0.0.1/moi/claim/\\d+"));
        assertTrue(follow(claim).contains("Your prize is claimed"));
        assertFalse(bob().messages.toString().contains("Monsoon Cup"));
        list(messages.get()).performItemClick(null, 0, 0);
        list(messages.get()).performItemClick(null, 1, 1);
        Intent page = shadowOf(messages.get()).getNextStartedActivity();
        assertEquals(main.getString(R.string.moi_game_url), page.getStringExtra("url"));
        // Opening the invitation row shows the game's page and marks the invitation accepted on
        // the server.
        waitFor(() -> Challenges.invitations.get(0).accepted);

        // By this tap only the challenge is left in row 0: declining it leaves "No Messages", so
        // each earlier opened row has already left the list.
        list(messages.get()).performItemClick(null, 0, 0);
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Decline");
        assertTrue(texts(messages.get()).contains("No Messages"));
        waitFor(() -> "declined".equals(Challenges.challenges.get(0).status));
    }

    @Test
    public void aClaimTakenOnTheNewsBoardLeavesTheMessagesScreenAndItsListAlike() throws Exception {
        for (String name : new String[] {"Ann", "Sam"})
            send(other(name, "DEFAULT", 0), "challenge_new", "challenge", new JSONObject().put("friendskey", me.key), 80);
        winTheDay(main);
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MoiNetworkUtils.getInstance().GetMessages().size() == 4);
        String won = "You won the Monsoon Cup of " + LocalDate.now();
        // The claim is made from the game's news board, not from the leaderboard's messages
        // screen.
        GetMessagesActivity board = ChallengesTest.newsBoard(game);
        ChallengesTest.tap(ChallengesTest.list(board), won);
        follow(ChallengesTest.page(board));

        ActivityController<MoiSearchPlayersAct> messages = messagesScreen();
        // The messages screen opened afterwards still lists all four rows.
        assertEquals(4, adapter(messages.get()).getCount());
        list(messages.get()).performItemClick(null, 0, 0);
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Decline");
        waitFor(() -> "declined".equals(Challenges.challenges.get(0).status));
        Thread.sleep(100); // the server's answer is in
        LeaderboardTest.idle();
        list(messages.get()).performItemClick(null, 1, 1);
        // Row 1 is tapped twice in a row. At the end one row remains, and the adapter's data must
        // equal the shared message store, so the two stay in step.
        list(messages.get()).performItemClick(null, 1, 1);
        assertEquals(1, adapter(messages.get()).getCount());
        assertEquals(adapter(messages.get()).data, MoiNetworkUtils.getInstance().GetMessages());
    }


    @Test
    public void coinsListThePacksAndAnUnpaidPaymentFails() throws Exception {
        Activity coins = players("Coins", "IAP");
        // The server offers three coin packs.
        waitFor(() -> adapter(coins).getCount() == 3);
        assertTrue(texts(coins).contains("Value Pack"));
        // With CoinBilling's paid flag left false, buying pack row 1 fails.
        list(coins).performItemClick(null, 1, 1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Sorry!! Your Payment Failed. Please try again later", alert());
        MoiCoinItem pack = (MoiCoinItem) adapter(coins).data.get(1);
        // The purchase record for the pack's transaction id goes to "pay_fail"; its packid is
        // P550.
        waitFor(() -> "pay_fail".equals(field(LeaderboardApi.purchase(pack.txn_id), "status")));
        assertEquals("P550", field(LeaderboardApi.purchase(pack.txn_id), "packid"));
    }

    // works when

    @Test
    public void aPaidPaymentIsReportedOnOkAndAPackWithoutTransactionFails() throws Exception {
        Activity coins = players("Coins", "IAP");
        waitFor(() -> adapter(coins).getCount() == 3);
        // Reflection sets CoinBilling's private static paid flag, and the finally block clears it
        // again so later purchases fail as usual.
        Field paid = CoinBilling.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            list(coins).performItemClick(null, 0, 0);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            paid.set(null, false);
        }
        assertEquals("Congratulations! Your payment was successful", alert());
        String txn = ((MoiCoinItem) adapter(coins).data.get(0)).txn_id;
        // A paid purchase stays "pending" until OK is pressed on the success alert; only then does
        // it become "pay_success".
        assertEquals("pending", field(LeaderboardApi.purchase(txn), "status"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "pay_success".equals(field(LeaderboardApi.purchase(txn), "status")));

        // Resetting the shadow alerts means the next wait only passes for a dialog shown after
        // this point.
        ShadowAlertDialog.reset();
        // With the server's packs cleared, buying row 2 gets an empty transaction id, and the
        // payment fails.
        LeaderboardApi.coinPacks.clear();
        list(coins).performItemClick(null, 2, 2);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Sorry!! Your Payment Failed. Please try again later", alert());
        assertEquals("", ((MoiCoinItem) adapter(coins).data.get(2)).txn_id);
    }

    // helpers

    /** From the leaderboard, the players screen's button for the mode. */
    private static MoiSearchPlayersAct players(String button, String mode) {
        // Each call opens a new rankings board; the button pressed there must start the players
        // screen with acttype equal to mode.
        MainActivity.showRankings(null);
        MoiLeaderBoard board = Robolectric.buildActivity(MoiLeaderBoard.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        click(board, button);
        Intent next = shadowOf(board).getNextStartedActivity();
        assertEquals(mode, next.getStringExtra("acttype"));
        MoiSearchPlayersAct screen = Robolectric.buildActivity(MoiSearchPlayersAct.class, next).setup().get();
        LeaderboardTest.idle();
        return screen;
    }

    private ActivityController<MoiSearchPlayersAct> bobsMessages(String button, String toast) throws Exception {
        // A new Bob is registered with a score of 50 on DEFAULT.
        return bobsMessages(other("Bob", "DEFAULT", 50), button, toast);
    }

    /** The player, with a best of 120, sends friend Bob a challenge or invitation; Bob's device then opens the leaderboard. */
    private ActivityController<MoiSearchPlayersAct> bobsMessages(String bob, String button, String toast) throws Exception {
        LeaderboardApi.befriend(me, LeaderboardApi.player(bob));
        // The player's 120 plus Bob's 50 are the two DEFAULT scores awaited on the next line.
        CustomLeaderBoard.submitUpdatedScore(main, MoiGameConfig.curr_gameName, MoiGameConfig.curr_gameId, MoiGameConfig.developerid, 120);
        waitFor(() -> LeaderboardApi.scores(MoiGameConfig.curr_gameId, "DEFAULT").size() == 2);
        // A fresh start reloads the local user, so the friendship made on the server appears in
        // friends_list.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> MoiNetworkUtils.getInstance().getLocalUser().friends_list.size() == 1);
        Activity friends = players("Challenge", "challengeact");
        assertTrue(texts(friends).contains("Bob"));
        // The message count taken before the click lets the wait notice the new message even when
        // Bob already has messages.
        int before = LeaderboardApi.player(bob).messages.size();
        click(friends, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        waitFor(() -> LeaderboardApi.player(bob).messages.size() > before);

        // Writing Bob's token and name into the prefs, then starting again, makes the device act
        // as Bob.
        prefs().edit().putString("usertoken", bob).putString("username", "Bob").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The restart is complete once the stored friendskey has become Bob's key.
        waitFor(() -> bob().key.equals(prefs().getString("friendskey", "")));
        return messagesScreen();
    }

    /** The leaderboard's home opens the player's messages. */
    private static ActivityController<MoiSearchPlayersAct> messagesScreen() {
        // The home finds messages for the stored player and itself starts the messages screen with
        // acttype "messageact" and home=true.
        MainActivity.showLeaderboard();
        MoiHomeAct home = Robolectric.buildActivity(MoiHomeAct.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("messageact", next.getStringExtra("acttype"));
        assertTrue(next.getBooleanExtra("home", false));
        // The controller is returned so that callers can destroy the screen later.
        ActivityController<MoiSearchPlayersAct> messages = Robolectric.buildActivity(MoiSearchPlayersAct.class, next).setup();
        LeaderboardTest.idle();
        return messages;
    }

    /** A field of the server's JSON text; null for none. */
    private static String field(String json, String name) {
        try {
            // Returns null when the server has no such record. A record without the field throws,
            // and the test fails with AssertionError.
            return json == null ? null : new JSONObject(json).getString(name);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static LeaderboardApi.Player bob() {
        // Reads whoever's token is stored now; after bobsMessages that is Bob.
        return LeaderboardApi.player(prefs().getString("usertoken", ""));
    }

    private static void search(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        ((EditText) find(root, v -> v instanceof EditText)).setText(text);
        find(root, v -> "Search".equals(v.getContentDescription())).performClick();
        LeaderboardTest.idle();
    }

    private static ListView list(Activity screen) {
        // Returns the first ListView in depth-first order; every screen used here has exactly one
        // list of interest.
        return (ListView) find(screen.getWindow().getDecorView(), v -> v instanceof ListView);
    }

    private static MoiListAdapter adapter(Activity screen) {
        return (MoiListAdapter) list(screen).getAdapter();
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void press(View root, String label) {
        // If no button has the label, find returns null and the click throws.
        find(root, v -> v instanceof Button && ((Button) v).getText().toString().equals(label)).performClick();
        LeaderboardTest.idle();
    }

    /**
     * Pre-order depth-first search that returns the first match, including v itself, or null.
     * Unlike collect, it does not skip hidden views and does not look at adapter rows.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), p);
            if (found != null)
                return found;
        }
        return null;
    }
}
