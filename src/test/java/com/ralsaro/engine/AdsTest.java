/*
 * Tests the ad entry points that EngineActivity exposes for Vungle, AdMob, Unity Ads and the
 * consent form. Results are checked through the AdFinished calls in the native-call log, the
 * banner view's place in the content layout, and the privacy values the ad SDK classes record.
 */
package com.ralsaro.engine;

import static com.ralsaro.engine.EngineActivity.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.*;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VunglePrivacySettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.stream.Collectors;

public class AdsTest extends GameTest {

    /**
     * These counters and flags are static, so they would carry over between tests without this
     * reset.
     */
    @Before
    public void reset() {
        VungleAds.failNextLoads = MobileAds.failNextLoads = 0;
        VungleAds.skipNextVideo = MobileAds.skipNextVideo = false;
    }

    /**
     * Keeps only AdFinished calls and greedily cuts each one up to its last "(", so
     * "VungleHandler.AdFinished(true)" becomes "(true)". The result is the list's toString, such
     * as "[(false), (true)]".
     */
    static String finished() {
        return calls().stream().filter(c -> c.contains("AdFinished")).map(c -> c.replaceAll(".*\\(", "("))
                .collect(Collectors.toList()).toString();
    }

    /**
     * The banner is taken to be the last child added to the content view.
     */
    View banner() {
        ViewGroup c = activity.findViewById(android.R.id.content);
        return c.getChildAt(c.getChildCount() - 1);
    }

    int gravity(View v) {
        return ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity;
    }

    @Test
    public void vungleRewardsOnlyAWatchedVideo() {
        // Consent false is recorded by Vungle as "opted_out".
        InitVungle("app", "int", "rew", false);
        idle();
        assertTrue(Vungle_isInterstitialAvailable() && Vungle_isRewardedVideoAvailable());
        assertEquals("opted_out", VunglePrivacySettings.getGDPRStatus());
        Vungle_showInterstitial();
        idle();
        // The skipped rewarded video reports false and the next, watched one reports true; with
        // the interstitial's false this gives three results.
        VungleAds.skipNextVideo = true;
        Vungle_showRewardedVideo();
        idle();
        Vungle_showRewardedVideo();
        idle();
        assertEquals("[(false), (false), (true)]", finished());
    }

    @Test
    public void admobLoadsAgainAfterAFailedLoad() {
        // The first interstitial load fails, so the first check is false and starts a new load.
        // After idle, that load has completed.
        MobileAds.failNextLoads = 1;
        InitAdmob("app", "ban", "int", true);
        idle();
        assertFalse(Admob_isInterstitialAvailable());
        idle();
        assertTrue(Admob_isInterstitialAvailable() && Admob_isRewardedVideoAvailable());
        MobileAds.skipNextVideo = true;
        Admob_showInterstitial();
        Admob_showRewardedVideo();
        idle();
        Admob_showRewardedVideo();
        idle();
        assertEquals("[(false), (false), (true)]", finished());
        // Without consent, the request carries npa "1" in the AdMob extras, and the configuration
        // is tagged as child-directed.
        assertEquals("1", MobileAds.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
                MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
    }

    @Test
    public void emptyIdsDisablePlacements() {
        // Empty IDs turn off the Vungle interstitial and every AdMob placement, while the Vungle
        // rewarded ID "rew" still loads.
        InitVungle("app", "", "rew", false);
        InitAdmob("app", "", "", false);
        idle();
        Vungle_showInterstitial();
        Admob_showInterstitial();
        Admob_showRewardedVideo();
        Admob_showBanner(0);
        idle();
        assertFalse(Vungle_isInterstitialAvailable() || Admob_isInterstitialAvailable() || Admob_isRewardedVideoAvailable());
        assertTrue(Vungle_isRewardedVideoAvailable());
        assertEquals("[]", finished());
        // With an empty banner ID, no AdView is added to the layout.
        assertFalse(banner() instanceof AdView);
    }

    @Test
    public void bannerAtTopOrBottom() {
        InitAdmob("app", "ban", "int", false);
        // Position 0 puts the banner at the top with margin 0. Hiding sets GONE, and position 1
        // moves the same view to the bottom and shows it again.
        AdSetMarginY(0);
        Admob_showBanner(0);
        idle();
        AdView b = (AdView) banner();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(b));
        assertEquals(AdHeight, b.getAdSize().getHeight());
        assertEquals(1, b.getChildCount());
        Admob_hideBanner();
        idle();
        assertEquals(View.GONE, b.getVisibility());
        AdSetMarginY(8);
        Admob_showBanner(1);
        idle();
        assertSame(b, banner());
        assertEquals(View.VISIBLE, b.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(b));
    }

    @Test
    public void fullWidthBanner() {
        InitAdmob("app", "ban", "int", false);
        // Position 2 asks for a full-width banner size.
        Admob_showBanner(2);
        idle();
        assertEquals(AdSize.FULL_WIDTH, ((AdView) banner()).getAdSize().getWidth());
    }

    @Test
    public void noConsentFormOutsideEea() {
        // The default locale is outside the EEA, so the consent form is not shown even when
        // forced.
        InitAdsConsent();
        idle();
        assertFalse(AdsConsent_isSubject());
        AdsConsent_loadForm(true);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentAnswerReachesEveryAdHandler() {
        InitUnityAds("g", "i", "r", "b", false);
        InitVungle("a", "i", "r", false);
        InitAdmob("a", "b", "i", false);
        InitAdsConsent();
        idle();
        assertTrue(AdsConsent_isSubject());
        AdsConsent_loadForm(false);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AdsConsent_loadForm(true);
        idle();
        // Accepting sets consent to true in Unity metadata and in Vungle ("opted_in"), and AdMob
        // requests then carry no extras bundle.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(true, MetaData.committed.get("gdpr.consent"));
        assertEquals("opted_in", VunglePrivacySettings.getGDPRStatus());
        Admob_showBanner(0);
        idle();
        assertNull(MobileAds.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class));
    }
}
