/*
 * Drives the rewards flow under Robolectric against StandInServer. Each test edits the campaign,
 * winner or win lists that RewardsApi serves, then opens MainActivity and follows the intent from
 * showRewards into RewardsMainScreenActivity. The helpers keep that MainActivity and the rewards
 * controller in fields, so tests can later read preferences through game or pause and resume the
 * rewards screen. Screen data arrives asynchronously, so tests poll with waitFor before they check
 * texts, visibility, the isRewardOn preference and the TreasureData event names. The claim tests
 * set this device's ANDROID_ID to the winner's, take the congrats screen the rewards screen
 * starts, and fill its claim form.
 */
package com.nordedex.cbchallenge_9game;

import static com.nordedex.cbchallenge_9game.LeaderboardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordedex.R;
import com.nordedex.cbchallenge.MainActivity;
import com.nordedex.cbchallenge.PrefHelper;
import com.nordedex.rewards.RewardsCongratsScreenActivity;
import com.nordedex.rewards.RewardsMainScreenActivity;
import com.treasuredata.android.TreasureData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.RewardsApi;
import standin.StandInServer;

/** Rewards screen and prize claim, from MainActivity's entry, against the stand-in server. */
@RunWith(HttpClientFriendlyRunner.class)
public class RewardsTest {
	/** The device that won the weekly prize in stubs/standin/rewards.json. */
	private static final String WINNER_DEVICE = "5e1f0c2a9b7d4e11";
	/**
	 * Set by open; the preference checks read through it, so it stays null until open has run.
	 */
	private MainActivity game;
	/**
	 * Controller of the rewards screen that the last open built; the valid-claim test pauses and
	 * resumes it after a claim.
	 */
	private ActivityController<RewardsMainScreenActivity> rewards;

	@Before
	public void setUp() throws Exception {
		// The server is started before it is reset, so each test begins from its default lists,
		// including an empty claims list that later counts rely on.
		StandInServer.start();
		StandInServer.reset();
	}

	@Test
	public void oneDailyCampaignShowsPrizeWinnersZoomAndClose() throws Exception {
		// Leaves only the daily campaign, so the single-campaign fields are filled rather than the
		// daily and weekly tabs.
		RewardsApi.campaigns.removeIf(c -> c.get("FrequencyType").equals("Weekly"));
		Activity screen = open("gameend");
		// The third previous-winner name must be non-empty before the text assertions run, because
		// the data lands after setup returns.
		waitFor(() -> text(screen, R.id.rewards_prize_section_prev_winners_name_3).length() > 0);
		assertEquals("DAILY PRIZE", text(screen, R.id.rewards_prize_section_weeks_prize_textview));
		assertEquals("Signed cricket bat", text(screen, R.id.rewards_prize_section_prize_name_textview));
		assertEquals("Start date : 01 Jan 2025", text(screen, R.id.rewards_prize_section_start_date_textview));
		assertEquals("End date : 31 Dec 2099", text(screen, R.id.rewards_prize_section_end_date_textview));
		assertEquals("Anita S", text(screen, R.id.rewards_prize_section_prev_winners_name_1));
		assertEquals("03 Mar 2025", text(screen, R.id.rewards_prize_section_prev_winners_date_1));
		assertEquals("Imran Q", text(screen, R.id.rewards_prize_section_prev_winners_name_3));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rewards_prize_section_prev_winners_ll_1).getVisibility());
		// A served campaign turns isRewardOn on in the preferences.
		assertTrue(PrefHelper.getBoolForKey(game, "isRewardOn", false));
		// the prize's picture from the server replaces the placeholder
		ImageView prize = screen.findViewById(R.id.rewards_prize_section_campaign_imageView_1);
		waitFor(() -> {
			// Advancing the paused main looper by 100 ms per poll lets queued image responses be
			// delivered.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Volley hands images on in batches of 100 ms
			// The loop ends once the image view's drawable is no longer the one created from the
			// placeholder resource.
			return shadowOf(prize.getDrawable()).getCreatedFromResId() != R.drawable.rewards_img_placeholder;
		});
		// The server's prize image decodes to a bitmap 48 pixels wide.
		assertEquals(48, ((BitmapDrawable) prize.getDrawable()).getBitmap().getWidth());

		// Tapping the prize frame opens the zoom dialog and logs a zoom event named with the
		// campaign's frequency.
		screen.findViewById(R.id.rewards_prize_section_prize_img_fl_1).performClick();
		Dialog zoom = ShadowDialog.getLatestDialog();
		assertTrue(zoom.isShowing());
		assertTrue(events().contains("Reward_PrizeImage_Zoom_Click_Daily"));
		zoom.findViewById(R.id.reward_services_prize_img_dialog_close_btn).performClick();
		assertFalse(zoom.isShowing());

		// Closing logs an event name that contains the redirection flow passed to open.
		screen.findViewById(R.id.rewards_main_screen_close_btn).performClick();
		assertTrue(events().contains("Rewardscreen_close_gameend_leaderboard"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void weeklyCampaignWithoutWinnersHidesTheRows() throws Exception {
		RewardsApi.campaigns.removeIf(c -> c.get("FrequencyType").equals("Daily"));
		// With no winners, the winner rows and their heading are hidden.
		RewardsApi.winners.clear();
		Activity screen = open("homescreen");
		// The hidden first winner row marks that the campaign data has been applied.
		waitFor(() -> screen.findViewById(R.id.rewards_prize_section_prev_winners_ll_1).getVisibility() == View.GONE);
		assertEquals("THIS WEEK'S PRIZE", text(screen, R.id.rewards_prize_section_weeks_prize_textview));
		assertEquals("Team jersey", text(screen, R.id.rewards_prize_section_prize_name_textview));
		assertEquals(View.GONE, screen.findViewById(R.id.rewards_prize_section_prev_winners_textview).getVisibility());
	}

	@Test
	public void noCampaignShowsItsTextAndTurnsRewardsOff() throws Exception {
		RewardsApi.campaigns.clear();
		// Set to true first, so the false read below shows the screen turned rewards off; its
		// default of true would otherwise hide a missing write.
		PrefHelper.setBoolForKey(RuntimeEnvironment.getApplication(), "isRewardOn", true);
		Activity screen = open("DaySessionStart");
		// the prize tapped while there is no campaign: its zoom opens all the same
		screen.findViewById(R.id.rewards_prize_section_prize_img_fl_1).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// With no campaign, the no-campaign text is shown and both the scroll view and the tab
		// layout are hidden.
		waitFor(() -> screen.findViewById(R.id.rewards_no_campaign_textView).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.rewards_section_main_scroll_view).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.rewards_section_main_tabs_layout_rl).getVisibility());
		assertFalse(PrefHelper.getBoolForKey(game, "isRewardOn", true));

		// The terms link starts an activity whose weburl extra names the terms page.
		screen.findViewById(R.id.reward_services_main_screen_terms_conditions_textview).performClick();
		assertEquals("http://gs.rewards.example/TMS/tnc/crickettc.html",
				shadowOf(screen).getNextStartedActivity().getStringExtra("weburl"));
		screen.findViewById(R.id.rewards_main_screen_close_btn).performClick();
		// For this flow, the close event uses the Reward_close_ prefix followed by the flow name.
		assertTrue(events().contains("Reward_close_DaySessionStart"));
	}

	@Test
	public void twoCampaignsFillTheDailyAndWeeklyTabs() throws Exception {
		// Starting from false lets the final assertion show that two campaigns turn rewards on.
		PrefHelper.setBoolForKey(RuntimeEnvironment.getApplication(), "isRewardOn", false);
		Activity screen = open("homescreen");
		// Both tabs must have their first winner filled, since the daily and weekly lists load
		// separately.
		waitFor(() -> text(screen, R.id.rewards_prize_section_daily_tab_prev_winners_name_1).length() > 0
				&& text(screen, R.id.rewards_prize_section_weekly_tab_prev_winners_name_1).length() > 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rewards_section_main_tabs_layout_rl).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.rewards_section_main_scroll_view).getVisibility());
		assertEquals("Signed cricket bat", text(screen, R.id.rewards_prize_section_daily_tab_prize_name_textview));
		assertEquals("Team jersey", text(screen, R.id.rewards_prize_section_weekly_tab_prize_name_textview));
		assertEquals("Start date : 06 Jan 2025", text(screen, R.id.rewards_prize_section_weekly_tab_start_date_textview));
		assertEquals("Anita S", text(screen, R.id.rewards_prize_section_daily_tab_prev_winners_name_1));
		assertEquals("Meera P", text(screen, R.id.rewards_prize_section_weekly_tab_prev_winners_name_1));
		assertEquals("Sunil D", text(screen, R.id.rewards_prize_section_weekly_tab_prev_winners_name_2));
		assertTrue(PrefHelper.getBoolForKey(game, "isRewardOn", false));
	}

	@Test
	public void validClaimIsPostedAndBothScreensClose() throws Exception {
		Activity claim = Robolectric.buildActivity(RewardsCongratsScreenActivity.class, winnerCongrats("gameend")).setup().get();
		// The served win is weekly, so the congrats text names the weekly leaderboard prize.
		assertEquals("You have won Weekly leaderboard prize", text(claim, R.id.rewards_congrats_prize_textview_1));
		assertEquals("Team jersey", text(claim, R.id.rewards_congrats_prize_name_textview));
		Dialog form = claimForm(claim, "Asha Rao", "asha@example.com", "9876543210");
		form.findViewById(R.id.claim_submission_form_dialog_submit_btn).performClick();
		// The congrats screen finishes only after the claim request has succeeded.
		waitFor(claim::isFinishing);
		assertEquals("Thank you. We will contact you.", ShadowToast.getTextOfLatestToast());
		// Exactly one claim is posted, carrying the form fields, the win's campaign id and the
		// device id set in winnerCongrats.
		assertEquals(1, RewardsApi.claims.size());
		Map<String, String> kept = RewardsApi.claims.get(0);
		assertEquals("Asha Rao", kept.get("WinnerName"));
		assertEquals("asha@example.com", kept.get("EmailId"));
		assertEquals("9876543210", kept.get("MobileNumber"));
		assertEquals("502", kept.get("CampaignId"));
		assertEquals(WINNER_DEVICE, kept.get("DeviceId"));
		assertFalse(form.isShowing());

		// After a claim, a pause and resume makes the rewards screen finish as well.
		rewards.pause().resume();
		assertTrue(rewards.get().isFinishing());
	}

	@Test
	public void badDetailsShowTheirToastAndSendNothing() throws Exception {
		// Changes the first win to daily before the congrats screen is built, so its text names
		// the daily prize.
		RewardsApi.wins.get(0).put("Frequency", "Daily");
		Activity claim = Robolectric.buildActivity(RewardsCongratsScreenActivity.class, winnerCongrats("gameend")).setup().get();
		assertEquals("You have won Daily leaderboard prize", text(claim, R.id.rewards_congrats_prize_textview_1));
		// Each row holds name, email, mobile and the toast expected: an empty name, an email with
		// no dot after the at sign, and a five-digit number.
		String[][] cases = { { "", "asha@example.com", "9876543210", "Enter a correct name." },
				{ "Asha Rao", "asha@example", "9876543210", "Enter a correct email id." },
				{ "Asha Rao", "asha@example.com", "98765", "Enter a valid contact number." } };
		for (String[] c : cases) {
			Dialog form = claimForm(claim, c[0], c[1], c[2]);
			form.findViewById(R.id.claim_submission_form_dialog_submit_btn).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			// An invalid form stays open. Dismissing it lets the next claimForm find the new
			// dialog as the latest one.
			assertTrue(form.isShowing());
			form.dismiss();
		}
		// The pause and the looper idle give any request that had been sent time to reach the
		// server before the empty claims list is checked.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(RewardsApi.claims.isEmpty());
		assertFalse(claim.isFinishing());
	}

	/** MainActivity up, then its rewards entry: the rewards screen it starts. */
	private Activity open(String flow) {
		// Builds a fresh MainActivity on each call and stores it in game.
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.showRewards(flow);
		// The intent started by showRewards is taken from the game activity's shadow and must
		// carry the flow as redirection_flow.
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(flow, started.getStringExtra("redirection_flow"));
		// Keeps the controller in rewards so a test can drive its lifecycle later.
		rewards = Robolectric.buildActivity(RewardsMainScreenActivity.class, started).setup();
		return rewards.get();
	}

	/** The screen the rewards screen starts on this device, the winner's. */
	private Intent winnerCongrats(String flow) throws Exception {
		// The device id is written before the rewards screen is built, so that screen sees this
		// device as the winner.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				WINNER_DEVICE);
		Activity screen = open(flow);
		// Peeking leaves the intent in place until it is taken on the next line.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Opens the claim form from the congrats screen and fills its three fields, but does not
	 * submit; the caller clicks submit.
	 */
	private static Dialog claimForm(Activity claim, String name, String email, String mobile) {
		claim.findViewById(R.id.reward_congrats_claim_btn).performClick();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) form.findViewById(R.id.claim_submission_form_dialog_full_name_editText)).setText(name);
		((TextView) form.findViewById(R.id.claim_submission_form_dialog_email_editText)).setText(email);
		((TextView) form.findViewById(R.id.claim_submission_form_dialog_mobile_editText)).setText(mobile);
		return form;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Collects the event names still pending in the shared TreasureData instance; an event without
	 * a name gives the string null.
	 */
	private static List<String> events() {
		List<String> names = new ArrayList<>();
		for (Map<String, Object> event : TreasureData.sharedInstance().pending) {
			names.add(String.valueOf(event.get("eventName")));
		}
		return names;
	}
}
