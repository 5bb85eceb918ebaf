/*
 * Drives the game's Facebook entry points from static MainActivity calls through the sign-in
 * activity the game launches for a result, then checks the toasts and the saved "fb_name"
 * preference. Each test gets a fresh MainActivity; answer() builds whichever activity the game
 * last started, clicks views by their text and returns that activity's result to the game before
 * draining the main looper. Invite toasts are polled with waitFor, while login toasts are asserted
 * right after answer(). Some tests replace main with a second start to check whether a session
 * survived.
 */
package com.nordedex.cbchallenge_9game;

import static com.nordedex.cbchallenge_9game.LeaderboardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordedex.cbchallenge.MainActivity;
import com.nordedex.cbchallenge.PrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Facebook login, profile and invites, from MainActivity's engine entries through FBManager
 * and the sign-in stand-in's screen (account.json: Sam Patel with friends Asha Rao, Ben Carter, Chris Lee).
 */
@RunWith(HttpClientFriendlyRunner.class)
public class FacebookTest {
	private MainActivity main;

	@Before
	public void startGame() {
		main = start();
	}

	/**
	 * setup() runs create, start and resume; the looper drain then runs work posted during
	 * startup, so prefs and started activities are settled before a test looks at them.
	 */
	private static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the sign-in screen the game opened, taps the texts, hands its answer back to the game. */
	private void answer(String... taps) throws Exception {
		// Consumes the recorded launch, so each call to answer() needs its own launch by the game;
		// with none, this is null and the next line throws.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		@SuppressWarnings("unchecked")
		Activity screen = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(request.getComponent().getClassName()), request).setup().get();
		// Each text must equal a view's whole text; find() returns null on no match, so a wrong
		// label fails with a NullPointerException. With no taps, the screen's result is whatever
		// it set during setup.
		for (String tap : taps) {
			find(screen.getWindow().getDecorView(), tap).performClick();
		}
		// Hands back the original request intent so the game's onActivityResult sees the request
		// it made.
		shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}

	/**
	 * Depth-first search in child order, returning the first match; buttons are TextViews, so
	 * their labels match too.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private String fbName() {
		// The null default keeps a key that was never saved apart from one cleared to "".
		return PrefHelper.getStringForKey(main, "fb_name", null);
	}

	private void login() throws Exception {
		MainActivity.facebookLogin();
		answer("Log in");
	}

	private void goOffline() {
		// A null active network makes the ConnectivityManager report no connection.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void loginReportsSuccessAndKeepsOwnProfileName() throws Exception {
		login();
		assertEquals("Logged in to Facebook", ShadowToast.getTextOfLatestToast());
		assertEquals("Sam Patel", fbName());
	}

	@Test
	public void secondStartRestoresSavedSessionWithoutLogin() throws Exception {
		login();
		// Blanking the name means finding it again after the restart shows the start fetched the
		// profile anew.
		PrefHelper.setStringForKey(main, "fb_name", "");
		main = start();
		// Null here means the start launched no login screen.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals("Sam Patel", fbName());
		// the restored session invites at once: the request screen opens, not the login
		MainActivity.facebookInvite();
		answer("Chris Lee", "Send");
		waitFor(() -> "Invited: Chris Lee".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void inviteReportsEachRequestsRecipientsTogether() throws Exception {
		login();
		MainActivity.facebookInvite();
		// One toast carries both recipients of a single request; the next invite shows only its
		// own, so names don't carry over between requests.
		answer("Asha Rao", "Ben Carter", "Send");
		waitFor(() -> "Invited: Asha Rao, Ben Carter".equals(ShadowToast.getTextOfLatestToast()));
		MainActivity.facebookInvite();
		answer("Chris Lee", "Send");
		waitFor(() -> "Invited: Chris Lee".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cancelReachesListener() throws Exception {
		MainActivity.facebookLogin();
		answer("Cancel");
		assertEquals("Facebook login cancelled", ShadowToast.getTextOfLatestToast());
		login();
		MainActivity.facebookInvite();
		answer("Asha Rao", "Cancel");
		waitFor(() -> "Invite cancelled".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void errorReachesListener() throws Exception {
		login();
		goOffline();
		MainActivity.facebookInvite();
		answer();
		waitFor(() -> "Invite failed".equals(ShadowToast.getTextOfLatestToast()));
		MainActivity.facebookLogout();
		idle();
		MainActivity.facebookLogin();
		answer();
		assertEquals("Facebook login failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutComesFromTokenTracker() throws Exception {
		login();
		MainActivity.facebookLogout();
		// The logout toast is only posted, so until the looper idles the login toast is still the
		// latest.
		assertEquals("Logged in to Facebook", ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals("Logged out of Facebook", ShadowToast.getTextOfLatestToast());
		// Logout clears the name to "", not to an absent key.
		assertEquals("", fbName());
		// the saved session is gone: a second start's invite asks for a login first
		main = start();
		MainActivity.facebookInvite();
		answer("Log in");
		assertEquals("Logged in to Facebook", ShadowToast.getTextOfLatestToast());
	}
}
