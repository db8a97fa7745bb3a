/*
 * Calls EngineActivity's static service entry points as the engine would and checks their Android
 * effects through Robolectric shadows: music playback, alarms and notifications, Firebase events,
 * vibration, toasts, started intents, network type, URL download and Unity Ads. Many calls take
 * effect only after idle() runs queued main-thread work, so most assertions follow it. Ad and
 * analytics checks set and read static fields on the library classes, such as
 * UnityAds.failNextLoads and FirebaseAnalytics.logged. The engine's replies are read from calls().
 */
package com.ralsaro.engine;

import static com.ralsaro.engine.EngineActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.ralsaro.madbullets.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;

public class ServicesTest extends GameTest {

    /**
     * Looks the player up by name through two private fields: the activity's mMusicPlayer, then
     * its mMediaPlayer.
     */
    private MediaPlayer player() throws Exception {
        return (MediaPlayer) field(field(activity, "mMusicPlayer"), "mMediaPlayer");
    }

    @Test
    public void musicPlaysLoopsPausesStopsAndKeepsItsVolume() throws Exception {
        // The volume is set before any music is loaded, and the later left-volume check shows that
        // the loaded player still gets 0.25.
        setVolume(0.25f);
        loadMusic("music.wav");
        idle();
        assertTrue(player().isPlaying());
        assertTrue(player().isLooping());
        assertEquals(0.25f, shadowOf(player()).getLeftVolume(), 0);
        pauseMusic();
        idle();
        assertFalse(player().isPlaying());
        startMusic();
        idle();
        assertTrue(player().isPlaying());
        // Runs a full pause, stop, restart, start and resume cycle; the music must be playing
        // again afterwards, as it was before.
        controller.pause().stop().restart().start().resume();
        idle();
        assertTrue(player().isPlaying());
        stopMusic();
        idle();
        assertFalse(player().isPlaying());
        // With EMULATE the shadow treats calls made in a state MediaPlayer forbids as a real
        // player would, instead of ignoring them, so the player can be playing again after
        // stopMusic only if startMusic leaves the stopped state by allowed calls.
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        startMusic();
        idle();
        assertTrue(player().isPlaying());
        // A new load followed at once by pause, before idle runs anything. The emulated checks are
        // set again afterwards because player() is read anew and may return a different object
        // after a load.
        loadMusic("music.wav");
        pauseMusic();
        idle();
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        startMusic();
        idle();
        assertTrue(player().isPlaying());
    }

    @Test
    public void oneAlarmPerKeyAndItsNotification() {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Both calls use the same text, so the second replaces the first: one alarm, 3600 s ahead,
        // which is now plus 3,600,000 ms, checked to within 2 s.
        scheduleNotification(60, "Come back", true, "bell");
        scheduleNotification(3600, "Come back", true, "bell");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(System.currentTimeMillis() + 3600000, alarms.peekNextScheduledAlarm().triggerAtTime, 2000);
        // Hands the alarm's saved intent to NotificationReceiver directly, as the alarm would do
        // when it fires.
        new NotificationReceiver().onReceive(activity, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Mad Bullets", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_launcher, n.getSmallIcon().getResId());
        // With sound on and the name "bell", the channel's sound is the app's raw notification
        // resource, not one named after the argument.
        assertEquals(Uri.parse("android.resource://com.ralsaro.madbullets/" + R.raw.notification),
                manager.getNotificationChannel(n.getChannelId()).getSound());
        assertEquals(EngineActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // A different text adds a second alarm, while scheduling "Come back" again still only
        // replaces its own, so the count is 2.
        scheduleNotification(30, "Quiet", false, "");
        scheduleNotification(60, "Come back", true, "bell");
        assertEquals(2, alarms.getScheduledAlarms().size());
        new NotificationReceiver().onReceive(activity, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent());
        // With sound off and an empty sound name, the delivered notification's channel has no
        // sound.
        assertNull(manager.getNotificationChannel(shadowOf(manager).getAllNotifications().get(0).getChannelId()).getSound());
        // Clearing by text removes only the "Come back" alarm, leaving the quiet one.
        clearNotification("Come back");
        assertEquals(1, alarms.getScheduledAlarms().size());
        scheduleNotification(60, "Come back", true, "bell");
        // Clearing all drops every scheduled alarm, whatever its text.
        clearAllNotification();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void eventIsLoggedWithItsParameters() {
        InitFirebase();
        // The event string is split on '|': the event name, then key and value pairs, so this logs
        // level_end with level "3" and score "120", both as strings.
        SendEventFirebase("level_end|level|3|score|120");
        idle();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        // logged holds (name, params) pairs, and its last entry is the newest event.
        Bundle params = analytics.logged.get(analytics.logged.size() - 1).second;
        assertEquals("level_end", analytics.logged.get(analytics.logged.size() - 1).first);
        assertEquals(2, params.size());
        assertEquals("3", params.getString("level"));
        assertEquals("120", params.getString("score"));
    }

    @Test
    public void deviceCalls() throws Exception {
        vibrate();
        showErrorMessage("disk full");
        idle();
        // vibrate runs the vibrator for 500 ms, and the toast text gets an "error: " prefix.
        assertEquals(500, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals("error: disk full", ShadowToast.getTextOfLatestToast());
        assertEquals("US", Static_GetCountryCode());
        assertEquals(2, getMajorVersion());
        assertEquals(1, getMinorVersion());
        // A margin of 40 places the ad at the bottom and 0 places it at the top.
        AdSetMarginY(40);
        assertEquals(AdPosition.Bottom, sAdPosition);
        AdSetMarginY(0);
        assertEquals(AdPosition.Top, sAdPosition);

        openURL("example.org/help");
        assertEquals(Uri.parse("http://example.org/help"), shadowOf(activity).getNextStartedActivity().getData());
        sendMail("Hi", "Body");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Unlike openURL and sendMail, whose intents are already started, sendTweet's intent
        // appears only after idle.
        sendTweet("Score 9");
        idle();
        assertEquals("Score 9", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mobileNetIsAnyButWifiEthernetOrBluetooth() {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // TYPE_MOBILE counts as mobile and Wi-Fi does not; no active network at all gives false
        // rather than an exception.
        assertTrue(isOnMobileNet());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(isOnMobileNet());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(isOnMobileNet());
    }

    @Test
    public void urlToBufferReadsAServerAndIsEmptyOnABadAddress() throws Exception {
        // Port 0 lets the system pick a free port, and the URL reads the chosen port back from
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("hello".getBytes());
            exchange.close();
        });
        server.start();
        try {
            ByteData data = urlToBuffer("http://localhost:" + server.getAddress().getPort() + "/", 2000);
            // Only the first length bytes of the buffer are turned into text, so bytes past the
            // body do not matter.
            assertEquals("hello", new String(data.data, 0, data.length));
        } finally {
            server.stop(0);
        }
        // A string that is no URL gives a buffer of length 0 instead of an exception.
        assertEquals(0, urlToBuffer("no address", 2000).length);
    }

    @Test
    public void unityAdsShowInterstitialAndRewardedWithConsent() {
        // Static fields on the ad classes outlive a test, so they are reset first.
        UnityAds.skipNextVideo = false;
        MetaData.committed.clear();
        // No consent (last argument false): the load metadata has gdpr.consent false, and the
        // committed metadata marks the user non-behavioural.
        InitUnityAds("game", "inter", "reward", "", false);
        idle();
        assertEquals(false, UnityAds.loadMetaData.get("gdpr.consent"));
        // Index 1, because the start call logged at launch comes first, as the key test in
        // InputTest shows.
        assertEquals("UnityAdsHandler.initializeDone()", calls().get(1));
        assertEquals(true, MetaData.committed.get("user.nonbehavioral"));
        assertEquals(false, MetaData.committed.get("gdpr.consent"));
        // Granting consent rewrites the committed metadata: non-behavioural becomes false and
        // privacy.consent becomes true.
        UnityAds_UpdateConsentStatus(true);
        assertEquals(false, MetaData.committed.get("user.nonbehavioral"));
        assertEquals(true, MetaData.committed.get("privacy.consent"));
        assertTrue(UnityAds_isInitialized());
        assertTrue(UnityAds_isInterstitialAvailable());
        UnityAds_showInterstitial();
        idle();
        UnityAds_showRewardedVideo();
        idle();
        UnityAds.skipNextVideo = true;
        UnityAds_showRewardedVideo();
        idle();
        // Traced in order: the interstitial reports false, the completed rewarded video reports
        // true, and the skipped one reports false.
        assertEquals("[UnityAdsHandler.AdFinished(false), UnityAdsHandler.AdFinished(true), UnityAdsHandler.AdFinished(false)]",
                calls().subList(2, 5).toString());
    }

    @Test
    public void unityAdsTriesFiveTimesAndSkipsAnEmptyId() {
        UnityAds.failNextLoads = 5;
        InitUnityAds("game", "inter", "", "", true);
        // Advancing the main looper by 60 s lets the delayed retries run until all five forced
        // failures are used up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(0, UnityAds.failNextLoads);
        // Just after the fifth failure nothing is available; one more idle runs the next load,
        // which fills the interstitial.
        assertFalse(UnityAds_isInterstitialAvailable());
        assertFalse(UnityAds_isRewardedVideoAvailable());
        idle();
        assertTrue(UnityAds_isInterstitialAvailable());
        // The rewarded id is empty, so showing it logs nothing and the log keeps just two entries.
        UnityAds_showRewardedVideo();
        idle();
        assertEquals(2, calls().size());
    }
}
