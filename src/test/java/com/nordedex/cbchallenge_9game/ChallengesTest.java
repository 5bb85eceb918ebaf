/*
 * Runs the news board, challenge mode, the play-with-friends tabs and the challenge start dialog
 * end to end against StandInServer. The tests both seed and inspect that server's static
 * Challenges and LeaderboardApi state. setUp resets the server and the static MoiGameConfig flags,
 * starts the game as a new player (me) and adds one more player with a score of 150. Each screen
 * is built with Robolectric from the intent the previous screen started, and results are fed back
 * with receiveResult, so the tests follow the order real navigation takes. Background calls are
 * awaited with waitFor, and tap idles the looper after each click.
 */
package com.nordedex.cbchallenge_9game;

import static com.nordedex.cbchallenge_9game.LeaderboardTest.follow;
import static com.nordedex.cbchallenge_9game.LeaderboardTest.send;
import static com.nordedex.cbchallenge_9game.LeaderboardTest.texts;
import static com.nordedex.cbchallenge_9game.LeaderboardTest.waitFor;
import static com.nordedex.cbchallenge_9game.LeaderboardTest.winTheDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nordedex.cbchallenge.MainActivity;
import com.nordedex.cbchallenge.extra.ChallengeStartScreenActivity;
import com.nordedex.cbchallenge.extra.ContactListActivity;
import com.nordedex.cbchallenge.extra.FriendsListActivity;
import com.nordedex.cbchallenge.extra.GetMessagesActivity;
import com.nordedex.cbchallenge.extra.MyChallengesListActivity;
import com.nordedex.cbchallenge.extra.MyTabActivity;
import com.torletor.leaderboard2.core.MoiGameConfig;
import com.torletor.leaderboard2.core.MoiNetworkUtils;
import com.torletor.leaderboard2.ui.MoiSearchPlayersAct;
import com.torletor.leaderboard2.ui.MoiWebViewActivity;

import java.time.LocalDate;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import standin.Challenges;
import standin.LeaderboardApi;
import standin.StandInServer;

/** News board and challenges, play with friends, and the challenge start. */
@RunWith(HttpClientFriendlyRunner.class)
public class ChallengesTest {
    /**
     * Replaced by befriend, which restarts the game so the friends list is fetched again.
     */
    private MainActivity main;
    /**
     * The server's record of this device's player, found by the "usertoken" preference saved at
     * start.
     */
    private LeaderboardApi.Player me;
    /**
     * The other player's token, passed to send, answer and invite as the acting or target player.
     */
    private String ravi;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Reset after start, so server state from an earlier test does not carry over.
        StandInServer.reset();
        // These MoiGameConfig fields are static and an earlier test may leave challenge mode on,
        // so the default level and mode are restored here.
        MoiGameConfig.lb_game_level = "DEFAULT";
        MoiGameConfig.isChallenge = false;
        main = LeaderboardTest.start();
        me = LeaderboardApi.player(LeaderboardTest.prefs().getString("usertoken", ""));
        ravi = LeaderboardTest.other("Ravi", "DEFAULT", 150);
    }


    @Test
    public void theNewsBoardShowsTheWelcomeRowAndOneSectionPerNonEmptyArray() throws Exception {
        GetMessagesActivity board = newsBoard(main);
        assertTrue(texts(board).startsWith("News Board\nWelcome Player\nDear Player, welcome"));
        // Exactly three lines: the board title, the welcome row's title and its message, so no
        // other section shows.
        assertEquals(3, texts(board).split("\n").length);

        winTheDay(main);
        invite(ravi, me.token);
        String sam = LeaderboardTest.other("Sam", "DEFAULT", 0);
        follow(invite(me.token, sam).url);
        send(sam, "challenge_new", "challenge", key(me.key), 80);
        answer(me.token, sam, 90);
        board = newsBoard(main);
        // Sections appear in this fixed order, and only for arrays that hold rows.
        assertEquals("[Welcome Player, Tournament Winner, Invite Bonus, Challenges results, Invitations]", sections(board));
        String shown = texts(board);
        // The win's text names today's date, so the expected strings are built with
        // LocalDate.now().
        for (String s : new String[] {"You won the Monsoon Cup of " + LocalDate.now() + "\n", "You got 25 CricCoins\nClaim",
                "You scored 90 against Sam's 80", "Ravi invites you to play"})
            assertTrue(s, shown.contains(s));
    }

    @Test
    public void eachInviteBonusRowShowsAndClaimsItsOwnBonusAndTellsTheServer() throws Exception {
        String sam = LeaderboardTest.other("Sam", "DEFAULT", 0);
        String ann = LeaderboardTest.other("Ann", "DEFAULT", 0);
        follow(invite(me.token, sam).url);
        follow(invite(me.token, ann).url);
        Cocos2dxHelper.setIntegerForKey("GDS_MyCricCoins", 10);
        GetMessagesActivity board = newsBoard(main);
        // Two bonus rows, one for each followed invitation.
        assertTrue(texts(board).contains("You got 25 CricCoins\nClaim\nYou got 25 CricCoins\nClaim"));
        tap(list(board), "You got 25 CricCoins");
        // 10 coins plus the 25 bonus gives 35.
        assertEquals(35, Cocos2dxHelper.getIntegerForKey("GDS_MyCricCoins", 0));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("25 CricCoins"));
        // The claim reaches the server in the background. Only the first invitation is marked
        // rewarded, so each row claims its own bonus.
        waitFor(() -> Challenges.invitations.get(0).rewarded);
        assertFalse(Challenges.invitations.get(1).rewarded);
        tap(list(board), "You got 25 CricCoins");
        // 35 plus the second 25 gives 60, and both bonus rows are then gone from the board.
        assertEquals(60, Cocos2dxHelper.getIntegerForKey("GDS_MyCricCoins", 0));
        assertFalse(texts(board).contains("You got 25"));
    }

    @Test
    public void aWonResultClaimsItsRewardOr100AndTheOtherResultsAreRemoved() throws Exception {
        String sam = LeaderboardTest.other("Sam", "DEFAULT", 0);
        // My challenges of 120 and 110 are answered with 100 (won), my 50 is answered with 60
        // (lost), and ravi's 70 is answered by me with 90. answer takes the oldest open challenge,
        // so sam's 100 goes to the 110 and sam's 60 to the 50.
        Challenges.Challenge won = Challenges.challenge(me, LeaderboardApi.player(ravi), 120);
        Challenges.Challenge wonNoReward = Challenges.challenge(me, LeaderboardApi.player(sam), 110);
        // With winReward 0, claiming gives 100 instead, as the coin count below shows.
        wonNoReward.winReward = 0;
        Challenges.Challenge lost = Challenges.challenge(me, LeaderboardApi.player(sam), 50);
        Challenges.Challenge theirs = Challenges.challenge(LeaderboardApi.player(ravi), me, 70);
        answer(ravi, me.token, 100);
        answer(sam, me.token, 100);
        answer(sam, me.token, 60);
        answer(me.token, ravi, 90);
        Cocos2dxHelper.setIntegerForKey("GDS_MyCricCoins", 0);
        GetMessagesActivity board = newsBoard(main);
        assertTrue(texts(board).contains("Ravi scored 100 against your 120\n" + won.date + "\nClaim"));
        assertTrue(texts(board).contains("Sam scored 60 against your 50\n" + lost.date + "\nRemove"));
        assertTrue(texts(board).contains("You scored 90 against Ravi's 70\n" + theirs.date + "\nRemove"));

        tap(list(board), "Ravi scored 100 against your 120");
        // The won challenge's reward takes the coins from 0 to 50.
        assertEquals(50, Cocos2dxHelper.getIntegerForKey("GDS_MyCricCoins", 0));
        tap(list(board), "Sam scored 100 against your 110");
        // The zero-reward win adds 100, giving 150.
        assertEquals(150, Cocos2dxHelper.getIntegerForKey("GDS_MyCricCoins", 0));
        tap(list(board), "Sam scored 60 against your 50");
        tap(list(board), "You scored 90 against Ravi's 70");
        assertEquals(150, Cocos2dxHelper.getIntegerForKey("GDS_MyCricCoins", 0));
        // Removal marks my three challenges on their sender side and ravi's challenge on its
        // receiver side.
        waitFor(() -> won.removedByFrom && wonNoReward.removedByFrom && lost.removedByFrom && theirs.removedByTo);
        assertFalse(texts(newsBoard(main)).contains("Challenges results"));
    }

    @Test
    public void aDaysBestClaimsAtItsPageAndInvitationRowsOpenTheirs() throws Exception {
        winTheDay(main);
        invite(ravi, me.token);
        GetMessagesActivity board = newsBoard(main);
        String won = "You won the Monsoon Cup of " + LocalDate.now();
        assertTrue(texts(board).contains(won + "\n" + LocalDate.now() + "\nClaim"));
        tap(list(board), won);
        String claim = page(board);
        // The claim row opens a claim page on the server, with a numeric id.
        assertTrue(claim.matches("http://127.0.0.1/moi/claim/\\d+"));
        tap(list(board), "Ravi invites you to play");
        // An invitation row opens its own invitation's page, by id.
        assertEquals("http://127.0.0.1/moi/invite/" + invitation(me, ravi).id, page(board));
        // The tapped win row has left the board.
        assertFalse(texts(board).contains(won));

        // Following the claim page completes the claim. The next board drops that win and shows
        // the next tournament's win of the day.
        follow(claim);
        String shown = texts(newsBoard(main));
        assertFalse(shown.contains(won));
        assertTrue(shown.contains("You won the Super Over Series of " + LocalDate.now()));
    }

    @Test
    public void challengeModeListsMyChallengesAndPlayReturnsTurn2ForTheMatch() throws Exception {
        MainActivity.showChallenges();
        // With no challenges the challenges screen shows "No data" instead of a list.
        assertEquals("No data", status(messages(main, "get_only_challenges")));

        send(ravi, "challenge_new", "challenge", key(me.key), 120);
        MainActivity.showChallenges();
        GetMessagesActivity board = messages(main, "get_only_challenges");
        assertTrue(texts(board).contains("Challenges for you\nRavi challenges you to beat 120"));
        tap(list(board), "Ravi challenges you to beat 120");
        // Play finishes the screen with RESULT_OK and a "turn2" result carrying the challenger's
        // name, score and challenge id.
        Intent turn2 = result(board);
        assertEquals("turn2", turn2.getStringExtra("type"));
        assertEquals("Ravi", turn2.getStringExtra("player_name"));
        assertEquals("120", turn2.getStringExtra("player_tscore"));
        // Set to another value first, so the check below shows that receiveResult set it to
        // "accepted".
        MoiGameConfig.challenge_Req = "NA";
        shadowOf(main).receiveResult(board.getIntent(), Activity.RESULT_OK, turn2);
        assertTrue(MoiGameConfig.isChallenge);
        assertEquals("accepted", MoiGameConfig.challenge_Req);
        assertEquals(turn2.getStringExtra("player_ch_id"), MoiGameConfig.challenge_ID);

        // The score answers the accepted challenge. The server marks it played with 130, and
        // challenge mode ends.
        MainActivity.postChallengeScore(130);
        Challenges.Challenge c = Challenges.challenges.get(0);
        waitFor(() -> c.status.equals("played"));
        assertEquals(130, c.answer);
        assertFalse(MoiGameConfig.isChallenge);
    }

    @Test
    public void aFailedRequestShowsConnectionIssue() throws Exception {
        // Points the base URL at a local address where the request fails.
        MoiGameConfig.GLO_Moi_BaseUrl = "http://127.0.0.1:9/moi";
        MainActivity.showNewsBoard();
        GetMessagesActivity board = Robolectric.buildActivity(GetMessagesActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> "Connection issue".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the status keeps its loading text.
        assertEquals("Loading...", status(board));
    }


    @Test
    public void playWithFriendsHasThreeTabsAndPlayOnAFriendReturnsTurn1() throws Exception {
        // The location is set before befriend, because befriend restarts the game and fetches
        // friends then.
        LeaderboardApi.player(ravi).location = "Chennai";
        befriend(ravi);
        MyTabActivity tabs = tabs();
        ShadowTabHost host = shadowOf(tabs.getTabHost());
        // Each entry gives a tab's tag, its indicator text and the class its content intent
        // starts.
        String[][] expected = {{"tab3", "Challenges", "MyChallengesListActivity"}, {"tab2", "Friends", "FriendsListActivity"},
                {"tab1", "SMS", "ContactListActivity"}};
        for (String[] tab : expected) {
            TabHost.TabSpec spec = host.getSpecByTag(tab[0]);
            assertEquals(tab[1], ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.textView)).getText());
            assertTrue(shadowOf(spec).getContentAsIntent().getComponent().getClassName().endsWith(tab[2]));
        }

        FriendsListActivity friends = child(FriendsListActivity.class, tabs);
        // A friend row shows the name, the location in parentheses and a Play button.
        assertTrue(texts(friends).contains("Ravi\n(Chennai)\nPlay"));
        tap(list(friends), "Ravi");
        // Play on a friend finishes the tab screen with a "turn1" result carrying the friend's
        // key, name, location and picture.
        Intent turn1 = result(tabs);
        assertEquals("turn1", turn1.getStringExtra("type"));
        assertEquals(LeaderboardApi.player(ravi).key, turn1.getStringExtra("fkey"));
        assertEquals("Ravi", turn1.getStringExtra("fname"));
        assertEquals("Chennai", turn1.getStringExtra("flocation"));
        assertTrue(turn1.getStringExtra("fimage").endsWith(".png"));
    }

    @Test
    public void theChallengesTabPlaysTheOnesForYouAndBuzzesTheOnesByYou() throws Exception {
        String sam = LeaderboardTest.other("Sam", "DEFAULT", 0);
        String ann = LeaderboardTest.other("Ann", "DEFAULT", 0);
        send(ravi, "challenge_new", "challenge", key(me.key), 120);
        send(me.token, "challenge_new", "challenge", key(LeaderboardApi.player(sam).key), 90);
        send(me.token, "challenge_new", "challenge", key(LeaderboardApi.player(ann).key), 80);
        MyTabActivity tabs = tabs();
        MyChallengesListActivity challenges = child(MyChallengesListActivity.class, tabs);
        waitFor(() -> list(challenges).getAdapter() != null);
        assertTrue(texts(challenges).contains("Challenges for you\nRavi challenges you to beat 120\n" + Challenges.challenges.get(0).date + "\nPlay"));
        assertTrue(texts(challenges).contains("Challenges by you\nYou challenged Sam to beat 90"));

        tap(list(challenges), "You challenged Sam to beat 90");
        waitFor(() -> "Buzz sent to Sam".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(LeaderboardApi.player(sam).messages.toString().contains(me.name + " is waiting for you to beat 90"));
        answer(ann, me.token, 85);
        tap(list(challenges), "You challenged Ann to beat 80");
        // Once ann has answered, tapping my challenge only reports that it is over.
        waitFor(() -> "This challenge is over".equals(ShadowToast.getTextOfLatestToast()));

        tap(list(challenges), "Ravi challenges you to beat 120");
        // A challenge for me returns "turn2" through the tab screen as well.
        assertEquals("turn2", result(tabs).getStringExtra("type"));
    }

    @Test
    public void friendsInviteSendsTheInvitationAndAddFriendOpensTheSearch() throws Exception {
        String ann = LeaderboardTest.other("Ann", "DEFAULT", 0);
        befriend(ann);
        FriendsListActivity friends = child(FriendsListActivity.class, tabs());
        // This friend's row has Invite instead of Play, and tapping it sends an invitation from
        // me.
        assertTrue(texts(friends).contains("Ann\nInvite"));
        tap(list(friends), "Ann");
        waitFor(() -> "Invitation Sent".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(LeaderboardApi.player(ann).messages.toString().contains("\"type\":\"invitation\""));
        assertEquals(me, Challenges.invitations.get(0).from);

        LeaderboardTest.click(friends, "Add Friend");
        Intent search = shadowOf(friends).getNextStartedActivity();
        assertEquals(MoiSearchPlayersAct.class.getName(), search.getComponent().getClassName());
        // Add Friend opens the player search in its "searchact" mode.
        assertEquals("searchact", search.getStringExtra("acttype"));
    }

    @Test
    public void smsListsTheContactsFiltersThemByNameOrNumberAndSendsTheInvitation() throws Exception {
        // Registers the provider below under the contacts authority, so the SMS tab lists its
        // three rows.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        ContactListActivity contacts = child(ContactListActivity.class, tabs());
        assertEquals(3, list(contacts).getAdapter().getCount());
        EditText search = contacts.findViewById(R.id.search_edit_text);
        search.setText("bin");
        // "bin" matches "Bina" although the case differs, so the filter ignores case.
        assertTrue(texts(contacts).contains("\nBina\n99000 22222\nInvite\n"));
        assertEquals(1, list(contacts).getAdapter().getCount());
        search.setText("98450");
        // "98450" matches two numbers, so the filter also searches numbers.
        assertEquals(2, list(contacts).getAdapter().getCount());
        search.setText("");
        assertEquals(3, list(contacts).getAdapter().getCount());

        tap(list(contacts), "Chetan");
        // Invite sends the SMS to the tapped contact's number.
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("98450 33333", sms.getDestinationAddress());
        assertTrue(sms.getText().startsWith("Check this out!!! THE BEST CRICKET GAME !!! Stadium Legends"));
        // The toast appears only after the looper has run.
        LeaderboardTest.idle();
        assertEquals("Invitation Sent", ShadowToast.getTextOfLatestToast());
    }


    @Test
    public void theStartDialogShowsBothPlayersAndPlayChallengesTheOpponent() throws Exception {
        LeaderboardApi.player(ravi).location = "Chennai";
        ChallengeStartScreenActivity start = startDialog(ravi);
        // My row shows my name with the address from MoiNetworkUtils, then the friend's name and
        // location.
        assertTrue(texts(start).contains(me.name + "\n(" + MoiNetworkUtils.getInstance().getAddress() + ")\nRavi\n(Chennai)\n"));
        LeaderboardTest.click(start, "Play");
        Intent played = result(start);
        assertEquals(LeaderboardApi.player(ravi).key, played.getStringExtra("player_server_frndskey"));
        assertEquals("Ravi", played.getStringExtra("player_name"));

        // The intent is addressed to ChallengeStartScreenActivity and carries the dialog's extras,
        // so main treats the result as coming from that dialog.
        shadowOf(main).receiveResult(new Intent(main, ChallengeStartScreenActivity.class).putExtras(start.getIntent()),
                Activity.RESULT_OK, played);
        assertTrue(MoiGameConfig.isChallenge);
        MainActivity.postChallengeScore(140);
        // Posting the score creates the challenge from me to ravi with that score.
        waitFor(() -> Challenges.challenges.size() == 1);
        Challenges.Challenge c = Challenges.challenges.get(0);
        assertEquals(me, c.from);
        assertEquals(LeaderboardApi.player(ravi), c.to);
        assertEquals(140, c.score);
    }

    @Test
    public void noLocationIsShownForNAAndCancelReturnsNothingWhileBackStays() throws Exception {
        ChallengeStartScreenActivity start = startDialog(ravi);
        // With no location set, no parenthesised line follows the friend's name.
        assertTrue(texts(start).contains("\nRavi\nPlay"));
        // Back does not close the dialog; only Cancel does.
        start.onBackPressed();
        assertFalse(start.isFinishing());
        LeaderboardTest.click(start, "Cancel");
        assertTrue(start.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(start).getResultCode());
        // Cancel returns RESULT_CANCELED with no result intent.
        assertNull(shadowOf(start).getResultIntent());
    }

    // helpers

    static GetMessagesActivity newsBoard(MainActivity main) throws Exception {
        MainActivity.showNewsBoard();
        return messages(main, "get_only_messages");
    }

    /** The news board or challenges screen MainActivity started for a result, once its rows are in. */
    private static GetMessagesActivity messages(MainActivity main, String actionType) throws Exception {
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        // The action_type extra tells the news board apart from the challenges list.
        assertEquals(actionType, next.intent.getStringExtra("action_type"));
        GetMessagesActivity board = Robolectric.buildActivity(GetMessagesActivity.class, next.intent).setup().get();
        // Waits until the rows arrive or the server reports none.
        waitFor(() -> list(board).getAdapter() != null || status(board).equals("No data"));
        return board;
    }

    private static String status(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txt_status)).getText().toString();
    }

    static ListView list(Activity screen) {
        ListView l = screen.findViewById(R.id.listview);
        // The contacts screen uses a different list id.
        return l != null ? l : screen.findViewById(R.id.listview_contacts);
    }

    /** The titles of the sections, in order. */
    private static String sections(GetMessagesActivity board) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list(board).getAdapter().getCount(); i++) {
            // Only section header rows have txt_section, so other rows are skipped.
            TextView t = list(board).getAdapter().getView(i, null, list(board)).findViewById(R.id.txt_section);
            if (t != null)
                titles.add(t.getText().toString());
        }
        return titles.toString();
    }

    /** Clicks the button of the row with the title. */
    static void tap(ListView list, String title) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Builds a fresh view for each row and clicks the btn of the first row whose title
            // matches exactly; with no match it throws AssertionError.
            android.view.View row = a.getView(i, null, list);
            TextView t = row.findViewById(R.id.txt_title);
            if (t != null && t.getText().toString().equals(title)) {
                row.findViewById(R.id.btn).performClick();
                LeaderboardTest.idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static String page(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MoiWebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    private static Intent result(Activity screen) {
        // A result is read only once the screen has finished with RESULT_OK.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    /** Makes the other player my friend; the next start brings the friends. */
    private void befriend(String token) throws Exception {
        LeaderboardApi.befriend(me, LeaderboardApi.player(token));
        // The restart fetches friends again; the wait holds until the local list matches the
        // server's friend count.
        main = LeaderboardTest.start();
        waitFor(() -> MoiNetworkUtils.getInstance().getLocalUser().friends_list.size() == me.friends.size());
    }

    private MyTabActivity tabs() {
        MainActivity.showPlayWithFriends();
        // MainActivity starts the tabs for a result, so that intent is the one built here.
        return Robolectric.buildActivity(MyTabActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    /** A tab's screen, as the tab host starts it (Robolectric's TabHost starts none). */
    private static <T extends Activity> T child(Class<T> type, MyTabActivity tabs) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type);
        // The parent is set before setup, so the child's getParent returns the tab screen from its
        // first lifecycle call.
        shadowOf(c.get()).setParent(tabs);
        return c.setup().get();
    }

    /** Play on the friend: the tab host's "turn1" result, handed to MainActivity, opens the start dialog. */
    private ChallengeStartScreenActivity startDialog(String friend) throws Exception {
        befriend(friend);
        MyTabActivity tabs = tabs();
        tap(list(child(FriendsListActivity.class, tabs)), LeaderboardApi.player(friend).name);
        // Hands the tab screen's "turn1" result to main as if it came from MyTabActivity; main
        // then starts the start dialog for a result.
        shadowOf(main).receiveResult(new Intent(main, MyTabActivity.class), Activity.RESULT_OK, result(tabs));
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChallengeStartScreenActivity.class.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChallengeStartScreenActivity.class, next.intent).setup().get();
    }

    private static Challenges.Invitation invitation(LeaderboardApi.Player to, String from) {
        // Players are compared with ==; the method returns null when no invitation matches.
        for (Challenges.Invitation inv : Challenges.invitations)
            if (inv.to == to && inv.from == LeaderboardApi.player(from))
                return inv;
        return null;
    }

    private static Challenges.Invitation invite(String from, String to) throws Exception {
        // The invitation is addressed to the receiver by friendskey.
        send(from, "invitation", "invite", key(LeaderboardApi.player(to).key), 0);
        return invitation(LeaderboardApi.player(to), from);
    }

    /** The player plays the open challenge that the other sent. */
    private static void answer(String player, String challenger, long score) throws Exception {
        for (Challenges.Challenge c : Challenges.challenges)
            if (c.to == LeaderboardApi.player(player) && c.from == LeaderboardApi.player(challenger) && c.status.equals("open")) {
                send(player, "challenge_new", "request", new JSONObject().put("challengeid", c.id)
                        .put("challengerequest", "accepted"), score);
                return;
            }
    }

    private static JSONObject key(String friendsKey) throws Exception {
        return new JSONObject().put("friendskey", friendsKey);
    }

    /** The phone's contacts. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow needs exactly as many values as the projection has columns, so this serves
            // only two-column queries, name then number. Selection and order are ignored, so any
            // filtering the test sees happens elsewhere.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"Amit", "98450 11111"});
            c.addRow(new Object[] {"Bina", "99000 22222"});
            c.addRow(new Object[] {"Chetan", "98450 33333"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
