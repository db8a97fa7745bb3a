/*
 * Tests the Play Games flow that EngineActivity exposes: silent and interactive sign-in, the
 * leaderboard and achievement screens, score and achievement reports, friend score lists and cloud
 * key-value sync. Before each test the Games state is reset and game services are initialised
 * again. Sign-in is driven by answering the started intent through the shadow activity.
 */
package com.ralsaro.engine;

import static com.ralsaro.engine.EngineActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.google.android.gms.games.Games;
import java.util.EnumSet;
import java.util.Set;
import org.junit.*;

public class GameServicesTest extends GameTest {
    /**
     * The game's leaderboard key; the activity maps it to a platform leaderboard ID.
     */
    static final String HS = "mb_highscore";

    @Before public void init() { Games.reset(); initGameCenter(); idle(); }

    /**
     * Some tests empty sGameFeatures, and this puts every feature back for the next test.
     */
    @After public void restore() { sGameFeatures.addAll(EnumSet.allOf(GameFeatures.class)); }

    /**
     * Returns null when no activity was started.
     */
    Intent next() { idle(); return shadowOf(activity).getNextStartedActivity(); }

    /**
     * Answers the login intent with result -1 (RESULT_OK), passing the same intent back as data.
     */
    void signIn() { gameCenterLogin(); Intent i = next(); shadowOf(activity).receiveResult(i, -1, i); idle(); }

    /**
     * A drawn frame logs nativePlayerAuthorized once authorization is pending. Removing that entry
     * makes each check see only new authorizations.
     */
    boolean authorized() throws Exception {
        renderer().onDrawFrame(null);
        return calls().remove("EngineActivity.nativePlayerAuthorized()");
    }

    String list(String n) {
        String s = "";
        for (int i = 0; i < getPlayerFriendCount(n); i++)
            s += getPlayerFriendName(n, i) + getPlayerFriendScore(n, i) + (getPlayerFriendIsMe(n, i) ? "* " : " ");
        return s;
    }

    @Test public void signInSilentOnlyAfterLogin() throws Exception {
        // A restart before any login and a cancelled login (result 0) both leave the player
        // unauthorized. After a successful login, a fresh init and restart sign in silently.
        controller.stop().start(); idle();
        assertFalse(authorized());
        gameCenterLogin(); shadowOf(activity).receiveResult(next(), 0, null); idle();
        assertFalse(authorized());
        signIn();
        assertTrue(authorized());
        initGameCenter(); idle(); controller.stop().start(); idle();
        assertTrue(authorized());
    }

    @Test public void screens() {
        signIn();
        showLeaderboard(HS);
        assertEquals("CgkImcmP1tkEEAIQAQ", next().getStringExtra("leaderboardId"));
        showAchievements();
        assertTrue(next().getAction().endsWith("ACHIEVEMENTS"));
        showOverlay();
        assertTrue(next().getAction().endsWith("LEADERBOARDS"));
    }

    @Test public void unknownSignedOutAndGated() {
        // While signed out, screens and reports start nothing.
        showAchievements(); reportScore(9, HS);
        assertNull(next());
        signIn();
        showLeaderboard("nope"); reportAchievement("nope", 100);
        // With no features enabled, the overlay, score, achievement and cloud calls all do
        // nothing.
        sGameFeatures.clear();
        showOverlay(); reportScore(9, HS); reportAchievement("mb_greenhorn", 100); cloudSetValue("k", "v");
        restore();
        assertNull(next());
        assertTrue(Games.unlocked.isEmpty());
        assertEquals("", cloudGetValue("k"));
        updateGCByLeaderboard(HS, false); idle();
        assertEquals("", list(HS));
    }

    @Test public void scoresAndAchievements() {
        signIn();
        // Of 300 and 200, only the best score, 300, remains. Only the achievement reported at 100
        // is unlocked.
        reportScore(300, HS); reportScore(200, HS);
        reportAchievement("mb_six_shooter", 50); reportAchievement("mb_greenhorn", 100);
        updateGCByLeaderboard(HS, false); idle();
        assertEquals("Me300* ", list(HS));
        assertEquals(Set.of("CgkImcmP1tkEEAIQKg"), Games.unlocked);
    }

    @Test public void friendsScores() {
        signIn();
        assertEquals(0, getPlayerFriendCount(HS));
        reportScore(500, HS);
        // Ann is flagged as a friend and Bob is not. The leaderboard update lists everyone, while
        // the friend download keeps friends and the player, who is marked "*".
        Games.addScore("CgkImcmP1tkEEAIQAQ", "Ann", 900, true);
        Games.addScore("CgkImcmP1tkEEAIQAQ", "Bob", 700, false);
        Games.addScore("CgkImcmP1tkEEAIQAg", "Bob", 5, true);
        updateGCByLeaderboard(HS, false); idle();
        assertEquals("Ann900 Bob700 Me500* ", list(HS));
        startPlayerFriendDownload(HS); idle();
        assertEquals("Ann900 Me500* ", list(HS));
        // Bob is flagged as a friend on the second leaderboard, so he is its only entry; the
        // player has no score there.
        requestGCFriends(); idle();
        assertEquals("Bob5 ", list("mb_longesttime"));
    }

    @Test public void cloudValuesSyncToSecondGame() {
        signIn();
        cloudSetValue("a", "1"); cloudSetValue("b", "2");
        assertEquals("1", cloudGetValue("a"));
        assertEquals("", cloudGetValue("c"));
        // A fresh init starts with empty local values, so "a" reads "" until the next sync. After
        // that sync, "a" comes back as 1 and the local "b" of 3 is kept.
        cloudSync(); idle();
        initGameCenter(); idle(); signIn();
        assertEquals("", cloudGetValue("a"));
        cloudSetValue("b", "3");
        cloudSync(); idle();
        assertEquals("13", cloudGetValue("a") + cloudGetValue("b"));
    }
}
