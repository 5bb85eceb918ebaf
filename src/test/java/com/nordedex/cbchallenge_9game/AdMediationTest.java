/*
 * Drives ad mediation through MainActivity's static show calls, then idles the main looper and
 * checks what showed: a dialog, the ad_container's texts or a started DisplayAds screen. It also
 * checks which hit and miss tracking URLs were sent, in order. Each test gets a fresh activity and
 * an empty sent list, and tracked waits on the tracking executor before reading that list.
 */
package com.nordedex.cbchallenge_9game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordedex.cbchallenge.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import alberen.sdk.AlberenConstants;
import alberen.sdk.DisplayAds;
import alberen.sdk.TrackingPool;
import alberen.sdk.TrackingProcessor;

/**
 * Ad mediation through MainActivity's engine entries, with the zones of stubs/ad_mediation.json.
 */
@RunWith(HttpClientFriendlyRunner.class)
public class AdMediationTest {
    /**
     * Tracked URLs are these bases with the engine (en) and the zone (zid) appended.
     */
    private static final String HIT = AlberenConstants.AjMediationHitUrl;
    private static final String MISS = AlberenConstants.AjMediationMisUrl;
    private MainActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // sent is static, so it is cleared here, or one test's tracking would show in the next.
        TrackingProcessor.sent.clear();
    }

    @Test
    public void engineShowsInterstitialAndNativeAdForZone() throws Exception {
        MainActivity.showZoneInterstitial("menu", "en", "", "CreativeType_INTERSTITIAL", "AdScaleType_DIALOG");
        // The show calls post their work, and idling the main looper runs it before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals("Tyroo: Super Sixes bat, 20% off", texts(ad.findViewById(android.R.id.content)).get(0));
        // A single hit for zone menu, with no miss before it.
        assertEquals(Arrays.asList(HIT + "&en=tyroo&zid=menu"), tracked());

        MainActivity.showZoneNativeAd("menu_native", "en", "", "EventType_SEARCH", "Layout_LISTVIEW");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Tyroo: Cricket gloves for you"), texts(container()));
    }

    @Test
    public void aNativeAdWithoutAdaptersTracksItsOwnZoneAfterAZoneWithAdapters() throws Exception {
        MainActivity.showZoneInterstitial("shop_native", "en", "", "CreativeType_INTERSTITIAL", "AdScaleType_DIALOG");
        // The third argument names an adapter placement, and the hit must carry tea_break's zone,
        // not the one shown just before.
        MainActivity.showZoneNativeAd("tea_break", "en", "ty-menu-native", "EventType_SEARCH", "Layout_LISTVIEW");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Tyroo: Cricket gloves for you"), texts(container()));
        assertEquals(Arrays.asList(HIT + "&en=tyroo&zid=tea_break"), tracked());
    }

    @Test
    public void priority79ShowsOwnAdWhenReady() {
        MainActivity.showZoneInterstitial("home79", "en", "", "CreativeType_INTERSTITIAL", "AdScaleType_DIALOG");
        // another zone's native ad comes before the ad screen opens
        MainActivity.showZoneNativeAd("shop_native", "en", "", "EventType_SEARCH", "Layout_GRIDVIEW");
        shadowOf(Looper.getMainLooper()).idle();
        // The zone's own ad opens as a DisplayAds activity, and building it from that intent shows
        // the ad's text.
        Intent own = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayAds.class.getName(), own.getComponent().getClassName());
        DisplayAds screen = Robolectric.buildActivity(DisplayAds.class, own).setup().get();
        assertEquals("Stadium Legends: new stadium unlocked", texts(screen.findViewById(android.R.id.content)).get(0));

        // A native request for the same zone fills the container with the zone's own native ad.
        MainActivity.showZoneNativeAd("home79", "en", "", "EventType_SEARCH", "Layout_LISTVIEW");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Stadium Legends: daily challenge"), texts(container()));
    }

    @Test
    public void tyrooPlacementsAreTriedInTurnAndTheNextShowStartsAtTheSavedOne() throws Exception {
        MainActivity.showZoneInterstitial("over", "en", "", "CreativeType_INTERSTITIAL", "AdScaleType_VIEW_STUB");
        shadowOf(Looper.getMainLooper()).idle();
        // ty-over-1 has no ad: a miss, then ty-over-2 fills the container and scores a hit
        assertEquals(Arrays.asList("Tyroo: Match tickets on sale"), texts(container()));
        assertEquals(Arrays.asList(MISS + "&en=Tyroo&zid=over", HIT + "&en=tyroo&zid=over"), tracked());
        // The index of the placement that filled is saved under indexSdkAdapterTyroo.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("indexSdkAdapterTyroo", -1));
        // The VIEW_STUB scale type shows the ad in the container, so no screen starts.
        assertNull(nextScreen());

        TrackingProcessor.sent.clear();
        MainActivity.showZoneInterstitial("over", "en", "", "CreativeType_INTERSTITIAL", "AdScaleType_VIEW_STUB");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Tyroo: Match tickets on sale"), texts(container()));
        // Starting from the saved placement, the second show scores a hit with no miss before it.
        assertEquals(Arrays.asList(HIT + "&en=tyroo&zid=over"), tracked());
    }

    @Test
    public void lastTyrooFailFallsBackToOwnAd() throws Exception {
        MainActivity.showZoneInterstitial("pause", "en", "", "CreativeType_INTERSTITIAL", "AdScaleType_DIALOG");
        shadowOf(Looper.getMainLooper()).idle();
        // With its only placement failing, the zone falls back to its own ad screen after one
        // miss.
        assertEquals(DisplayAds.class.getName(), nextScreen());
        assertEquals(Arrays.asList(MISS + "&en=Tyroo&zid=pause"), tracked());
    }

    @Test
    public void lastTyrooFailWithPriority79GoesToTheOtherAdaptersInOrder() throws Exception {
        // the zone has an own interstitial but no own native ad: the native ad comes from the adapters
        MainActivity.showZoneNativeAd("shop_native", "en", "", "EventType_SEARCH", "Layout_GRIDVIEW");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextScreen());
        assertEquals(Arrays.asList("AdMob: Fantasy league, join now"), texts(container()));
        // Expected tracking in the order it reached sent: two other engines' miss and hit, then
        // the miss of the engine the zone tries last.
        assertEquals(Arrays.asList(MISS + "&en=inmobi&zid=shop_native", HIT + "&en=admob&zid=shop_native",
                MISS + "&en=Tyroo&zid=shop_native"), tracked());
    }

    private LinearLayout container() {
        return activity.findViewById(R.id.ad_container);
    }

    private String nextScreen() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The tracking calls made so far, once the tracking thread has run them. */
    private static List<String> tracked() throws Exception {
        // Waits for an empty task submitted to the tracking executor, so tracking queued earlier
        // has had its turn before sent is read.
        TrackingPool.getExecutorThread().submit(() -> { }).get();
        // Copies the list, so later sends cannot change what is compared.
        return new ArrayList<String>(TrackingProcessor.sent);
    }

    /**
     * Collects text depth-first in child order: a TextView gives its text, a ViewGroup gives its
     * children's texts, and any other view gives nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
