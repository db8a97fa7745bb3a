/*
 * Connects a native game engine, loaded from the "engine" library, to Android. The activity hosts
 * the GL surface and a loading screen. A large set of static methods lets engine code reach ads,
 * consent, leaderboards, cloud values, purchases, music, notifications, sharing and dialogs
 * through the instance kept in sInstance. Most of those methods forward to a helper object held in
 * an instance field and return false, 0 or "" while that helper has not been created. Work that
 * touches views, dialogs, ads or music is posted to mJobHandler, while plain queries run on the
 * caller's thread. The lifecycle overrides forward start, pause, resume, stop and destroy to the
 * helpers and to nativeStart, nativeStop and nativeDestroy.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * Each construction overwrites sInstance, so the static methods act on the most recently
 * constructed activity. The static methods that use sInstance, apart from Static_GetCountryCode,
 * loadFinished and setLoadingProgress, dereference it without a null check, so an activity has to
 * exist before they are called.
 */
public class EngineActivity extends Activity {
	
	/**
	 * Chosen by AdSetMarginY and stored in sAdPosition.
	 */
	public enum AdPosition {
		Top,
		Bottom,
	}
	
	public enum GameFeatures {
		Leaderboards,
		Achievements,
		Sync,
	}
	
	/**
	 * Fallbacks returned by getMajorVersion and getMinorVersion when the installed version name
	 * cannot be parsed.
	 */
	public final static int majorVersion = 1, minorVersion = 0;
	public final static boolean AllowInterstitialAd = true;
	/**
	 * Handed unchanged to the GoogleIAP constructor in onCreate, together with the two product id
	 * lists.
	 */
	private final static String Base64PublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwWn3zYbUJKFMvTSpqDc0PLak7mGcJ9LlU1DTNEbfzk5p7QNeZDZE4Fj5R/k4zbJxlLcvfb7xne3bnGZmNm3Wqqhx0p/5TDOZuZBdlTx/t+mTPGRxoGZ3gYkF4fVetDe0hUPfaVrSBh/G3+NOFdrillMpGka19QmFBzdJDRgR4ifiRZOrmZJ33nijNTSynESx2qTh07Uz9XbexTtnqhrCBT9f5A2mmCKGDasDAFzdkXr9f6M6D5dVapdwAx1TfxpVbTTIg1kwEx6x/IMlFGhA1R//5sTMqrOdkUIQUs2tgW/2VGXAssnNjy5qQjuydV3F4aw3YHk+1XcCj5tPWcPS3QIDAQAB";
	public final static String AmazonAppKey = "YOUR_AMAZON_APP_KEY";
	
	public final static boolean AmazonVersion = false;
	public final static boolean DebugVersion = false;
	public final static String PackageName = "com.ralsaro.madbullets";
	public final static String NotificationTitle = "Mad Bullets";
	
	public final static int AdWidth = 320;
	public final static int AdHeight = 50;
	/**
	 * Mutable at run time: AdSetMarginY switches it between Top and Bottom.
	 */
	public static AdPosition sAdPosition = AdPosition.Top;
	public final static EnumSet<GameFeatures> sGameFeatures = EnumSet.of(GameFeatures.Leaderboards, GameFeatures.Achievements, GameFeatures.Sync);
	
	private static final String TapjoyAppId = "YOUR_TAPJOY_APP_ID";
	private static final String TapjoySecret = "YOUR_TAPJOY_SECRET";
	public final static IdPair[]TapjoyIds = new IdPair[0];
	
	/**
	 * Its single name, mb_time_timeattack, is also a gameId in GoogleLeaderboardIds.
	 */
	public final static String[] TimeLeaderBoards = {
		"mb_time_timeattack",
	};
	
	/**
	 * Each IdPair maps the name the game uses (gameId) to the id the game services use (apiId).
	 * initGameCenter passes this table and GoogleAchievementIds to the GoogleGame constructor.
	 */
	public final static IdPair[] GoogleLeaderboardIds = {
			id("mb_highscore", "CgkImcmP1tkEEAIQAQ"),
			id("mb_longesttime", "CgkImcmP1tkEEAIQAg"),
			id("mb_shotsfired", "CgkImcmP1tkEEAIQAw"),
			id("mb_mostreloads", "CgkImcmP1tkEEAIQBA"),
			id("mb_mostheadshots", "CgkImcmP1tkEEAIQBQ"),
			id("mb_longestheadshotcombo", "CgkImcmP1tkEEAIQBg"),
			id("mb_mostfreedcivilians", "CgkImcmP1tkEEAIQBw"),
			id("mb_mostdestroyedobjects", "CgkImcmP1tkEEAIQCA"),
			id("mb_highscore_hardcore", "CgkImcmP1tkEEAIQKw"),
			id("mb_highscore_time_attack", "CgkImcmP1tkEEAIQLA"),
			id("mb_highscore_zen", "CgkImcmP1tkEEAIQLQ"),
			id("mb_highscore_hyper", "CgkImcmP1tkEEAIQLg"),
			id("mb_time_timeattack", "CgkImcmP1tkEEAIQLw"),
	};
	public final static IdPair[] GoogleAchievementIds = {
			id("mb_mad_bullets_fanatic", "CgkImcmP1tkEEAIQCg"),
			id("mb_single_action", "CgkImcmP1tkEEAIQCw"),
			id("mb_six_shooter", "CgkImcmP1tkEEAIQDA"),
			id("mb_double_action", "CgkImcmP1tkEEAIQDQ"),
			id("mb_still_shooting", "CgkImcmP1tkEEAIQDg"),
			id("mb_ace_in_the_hole", "CgkImcmP1tkEEAIQDw"),
			id("mb_gunslinger", "CgkImcmP1tkEEAIQEA"),
			id("mb_mess_with_a_colt", "CgkImcmP1tkEEAIQEQ"),
			id("mb_day_work", "CgkImcmP1tkEEAIQEg"),
			id("mb_hired_gun", "CgkImcmP1tkEEAIQEw"),
			id("mb_traveller", "CgkImcmP1tkEEAIQFA"),
			id("mb_yee_haw", "CgkImcmP1tkEEAIQFQ"),
			id("mb_fishing_with_bullets", "CgkImcmP1tkEEAIQFg"),
			id("mb_most_wanted", "CgkImcmP1tkEEAIQFw"),
			id("mb_antininja", "CgkImcmP1tkEEAIQGA"),
			id("mb_bite_the_bullet", "CgkImcmP1tkEEAIQGQ"),
			id("mb_gracias", "CgkImcmP1tkEEAIQGg"),
			id("mb_deadeye", "CgkImcmP1tkEEAIQGw"),
			id("mb_not_dead_end", "CgkImcmP1tkEEAIQHA"),
			id("mb_howdy", "CgkImcmP1tkEEAIQHQ"),
			id("mb_vamoose", "CgkImcmP1tkEEAIQHg"),
			id("mb_hot_rocks", "CgkImcmP1tkEEAIQHw"),
			id("mb_shoot_from_the_hip", "CgkImcmP1tkEEAIQIA"),
			id("mb_hotshot", "CgkImcmP1tkEEAIQIQ"),
			id("mb_ironman", "CgkImcmP1tkEEAIQIg"),
			id("mb_no_milk_run", "CgkImcmP1tkEEAIQIw"),
			id("mb_sheriff", "CgkImcmP1tkEEAIQJA"),
			id("mb_inexpressibles", "CgkImcmP1tkEEAIQJQ"),
			id("mb_switchback", "CgkImcmP1tkEEAIQJg"),
			id("mb_war_bag", "CgkImcmP1tkEEAIQJw"),
			id("mb_chain_fire", "CgkImcmP1tkEEAIQKA"),
			id("mb_agonistic_behavior", "CgkImcmP1tkEEAIQKQ"),
			id("mb_greenhorn", "CgkImcmP1tkEEAIQKg"),
	};
	
	/**
	 * Every id in sIAPConsumables also appears here. The ids found only in this list are
	 * sackdouble, sackdouble.promo and disableads. Both arrays go to GoogleIAP in onCreate.
	 */
	public final static String[] sIAPFeatures = new String[] {
			"com.ralsaro.madbullets.sackpack1",
			"com.ralsaro.madbullets.sackpack2",
			"com.ralsaro.madbullets.sackpack3",
			"com.ralsaro.madbullets.sackpack4",
			"com.ralsaro.madbullets.sackpack5",
			"com.ralsaro.madbullets.sackdouble",
			"com.ralsaro.madbullets.sackdouble.promo",
			"com.ralsaro.madbullets.disableads",
			"com.ralsaro.madbullets.sackpack1.promo",
			"com.ralsaro.madbullets.sackpack2.promo",
			"com.ralsaro.madbullets.sackpack3.promo",
			"com.ralsaro.madbullets.sackpack4.promo",
			"com.ralsaro.madbullets.sackpack5.promo",
			"com.ralsaro.madbullets.sackpack5.promo",
			"com.ralsaro.madbullets.starterpack",
			"com.ralsaro.madbullets.starterpackpromo",
	};
	public final static String[] sIAPConsumables = new String[] {
			"com.ralsaro.madbullets.sackpack1",
			"com.ralsaro.madbullets.sackpack2",
			"com.ralsaro.madbullets.sackpack3",
			"com.ralsaro.madbullets.sackpack4",
			"com.ralsaro.madbullets.sackpack5",
			"com.ralsaro.madbullets.sackpack1.promo",
			"com.ralsaro.madbullets.sackpack2.promo",
			"com.ralsaro.madbullets.sackpack3.promo",
			"com.ralsaro.madbullets.sackpack4.promo",
			"com.ralsaro.madbullets.sackpack5.promo",
			"com.ralsaro.madbullets.starterpack",
			"com.ralsaro.madbullets.starterpackpromo",
	};
	
	/**
	 * onCreate sets this to true. While it is true, onPause skips hiding the GL view and
	 * onWindowFocusChanged skips showing it again.
	 */
	public static boolean CanPreserveContext = false;
	/**
	 * Read in onCreate to pick the requested orientation and to decide which screen side becomes
	 * ScreenWidth.
	 */
	public static boolean mLandscapeOriented = true;
	
	/**
	 * These placeholder values stay in place until onCreate stores the real display size, oriented
	 * to match mLandscapeOriented.
	 */
	public static int ScreenWidth = 10, ScreenHeight = 10;
	/**
	 * Set in onCreate from calcViewScale, so it lies within [0.5, 1] after that.
	 */
	public static float ViewScale = 1f;
	
	//Static instance
	private static EngineActivity sInstance;

	// Native functions
	private static native void nativeStart();
	/**
	 * Of the native methods, nativeStart, nativeStop and nativeDestroy are called from onStart,
	 * onStop and beforeExit. The public ones are entry points implemented in the engine library.
	 */
	private static native void nativeStop();
	private static native void nativeDestroy();
	public static native void nativeFbDidLogin();
	public static native void nativeFbDidNotLogin();
	public static native void nativeFbDidLogout();
	public static native void nativePurchaseSucceeded(String identifier, int value);
	public static native void nativePurchaseFailed(String identifier, int value);
	public static native void nativeRestoreSucceeded(int value);
	public static native void nativeRestoreFailed(int value);
	public static native void nativeAdSucceeded();
	public static native void nativeAdFailed();
	public static native void nativeAdVideoCached();
	public static native void nativeAdVideoShown();
	public static native void nativeAdDismissed();
	public static native void nativePlayerAuthorized();

	/**
	 * SharedPreferences file that maps each notification key to the PendingIntent request code
	 * used for it, so a later clear can rebuild the matching intent.
	 */
	private static final String SHARED_NOTIF_PREF = "shared_notification_preferences";
	
	private String mFileDirPath;
	private GLSurfaceView mGLView;
	private GameRenderer mRenderer;
	/**
	 * Stays null if its construction fails in onCreate, and every music method checks for that.
	 */
	private MusicPlayer mMusicPlayer;
	private SensorHandler mAccelerometer;
	private GoogleGame mGameCenter = null;
	private AdmobHandler mAdmobHandler = null;
	private UnityAdsHandler mUnityAdsHandler = null;
	private GoogleIAP mIAPHandler = null;
	private VungleHandler mVungleHandler = null;
	private RelativeLayout mLoadingLayout = null;
	private ProgressBar mLoadingBar = null;
	private Handler mJobHandler;
	private FirebaseAnalytics mFirebaseAnalytics;
	private AdsConsentHandler mAdsConsentHandler = null;

	/* Load the library */
	static {
		// Runs once when the class is first used, so the library is linked before any native
		// method can be called. Android maps the name to libengine.so.
		System.loadLibrary("engine");
	}

	/**
	 * Handler() binds to the looper of the current thread, so jobs posted through getJobHandler
	 * run on the thread that constructed the activity.
	 */
	public EngineActivity() {
		sInstance = this;
		mJobHandler = new Handler();
	}
	
	public static EngineActivity getInstance() {
		return sInstance;
	}
	
	public int getAdWidth() {
		return AdWidth;
	}
	
	public int getAdHeight() {
		return AdHeight;
	}
	
	//VunglePublic
	public static void InitVungle(final String appId, final String intId, final String rewId, boolean subject) {
		// Constructed on the caller's thread, not posted. Until this runs, the Vungle_ queries
		// report false and the show jobs do nothing.
		sInstance.mVungleHandler = new VungleHandler(sInstance, appId, intId, rewId, subject);
	}
	public static boolean Vungle_isInterstitialAvailable() {
		return sInstance.mVungleHandler != null ? sInstance.mVungleHandler.isInterstitialAvailable() : false;
	}
	public static void Vungle_showInterstitial() {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
				if (sInstance.mVungleHandler != null) sInstance.mVungleHandler.showInterstitial();
		    }
		});	
	}
	public static boolean Vungle_isRewardedVideoAvailable() {
		return sInstance.mVungleHandler != null ? sInstance.mVungleHandler.isRewardedVideoAvailable() : false;
	}
	public static void Vungle_showRewardedVideo() {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
				if (sInstance.mVungleHandler != null) sInstance.mVungleHandler.showRewardedVideo();
		    }
		});	
	}
	public static void Vungle_UpdateConsentStatus(boolean consent) {
		if (sInstance.mVungleHandler != null) sInstance.mVungleHandler.updateConsentStatus(consent);
	}
	//**************************
	
	//****UnityAds
	public static void InitUnityAds(final String appId, final String interId, final String rewVideoId, final String serviceId, final boolean children) {
		// Built on the caller's thread like the other ad Init methods. UnityAds_isInitialized
		// reports false until then.
		sInstance.mUnityAdsHandler = new UnityAdsHandler(sInstance, appId, interId, rewVideoId, serviceId, children);
	}
	public static boolean UnityAds_isInitialized() {
		return sInstance.mUnityAdsHandler != null ? sInstance.mUnityAdsHandler.isInitialized() : false;
	}
	public static boolean UnityAds_isInterstitialAvailable() {
		return sInstance.mUnityAdsHandler != null ? sInstance.mUnityAdsHandler.isInterstitialAvailable() : false;
	}
	public static void UnityAds_showInterstitial() {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
				if (sInstance.mUnityAdsHandler != null) sInstance.mUnityAdsHandler.showInterstitial();
		    }
		});
	}
	public static boolean UnityAds_isRewardedVideoAvailable() {
		return sInstance.mUnityAdsHandler != null ? sInstance.mUnityAdsHandler.isRewardedVideoAvailable() : false;
	}
	public static void UnityAds_showRewardedVideo() {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
				if (sInstance.mUnityAdsHandler != null) sInstance.mUnityAdsHandler.showRewardedVideo();
		    }
		});
	}
	public static void UnityAds_UpdateConsentStatus(boolean consent) {
		if (sInstance.mUnityAdsHandler != null) sInstance.mUnityAdsHandler.updateConsentStatus(consent);
	}
	//****** 
	
	//****Admob
	public static void InitAdmob(final String appId, final String banId, final String intId, final boolean children) {
		// Built on the caller's thread. Show, cache and banner jobs that run before this do
		// nothing, because each job checks the field when it runs.
		sInstance.mAdmobHandler = new AdmobHandler(sInstance, sInstance, appId, banId, intId, children);
	}
	public static boolean Admob_isInterstitialAvailable() {
		return sInstance.mAdmobHandler != null ? sInstance.mAdmobHandler.isInterstitialAvailable() : false;
	}
	public static void Admob_showInterstitial() {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
				if (sInstance.mAdmobHandler != null) sInstance.mAdmobHandler.showInterstitial();
		    }
		});		
	}
	public static void Admob_cacheInterstitial() {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
				if (sInstance.mAdmobHandler != null) sInstance.mAdmobHandler.cacheInterstitial();
		    }
		});
	}
	public static boolean Admob_isRewardedVideoAvailable() {
		return sInstance.mAdmobHandler != null ? sInstance.mAdmobHandler.isRewardedVideoAvailable() : false;
	}
	public static void Admob_showRewardedVideo() {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
				if (sInstance.mAdmobHandler != null) sInstance.mAdmobHandler.showRewardedVideo();
		    }
		});
	}
	public static void Admob_cacheRewardedVideo() {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
				if (sInstance.mAdmobHandler != null) sInstance.mAdmobHandler.cacheRewardedVideo();
		    }
		});
	}
	public static void Admob_showBanner(final int sz) {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
				if (sInstance.mAdmobHandler != null) sInstance.mAdmobHandler.showBanner(sz);
		    }
		});
	}
	public static void Admob_hideBanner() {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
				if (sInstance.mAdmobHandler != null) sInstance.mAdmobHandler.hideBanner();
		    }
		});
	}	
	/**
	 * Consent updates are applied directly on the caller's thread, unlike the show and cache
	 * calls, which are posted.
	 */
	public static void Admob_UpdateConsentStatus(boolean consent) {
		if (sInstance.mAdmobHandler != null) sInstance.mAdmobHandler.updateConsentStatus(consent);
	}
	//**************************
	
	//****Leadbolt
	public static void showLeadboltInterstitial(String s) {
		
	}
	public static void cacheLeadboltInterstitial() {
		
	}
	//*********************
	
	//****Chartboost
	public static void InitChartboost(String appId, String signature, boolean consent) {
		
	}
	public static boolean CB_isInterstitialAvailable() {
		return false;
	}
	public static void CB_showInterstitial() {
		
	}
	public static boolean CB_isRewardedVideoAvailable() {
		return false;
	}
	public static void CB_showRewardedVideo() {
		
	}
	public static void CB_UpdateConsentStatus(boolean consent) {
		
	}
	//**************************

	//****Tapjoy
	public static void tapjoyActionComplete(String s) {
		
	}
	//**************************
	
	public static void InitAdsConsent() {
		// Unlike the ad Init methods, this one is posted, so AdsConsent_isSubject reports false
		// until the job has run.
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
				sInstance.mAdsConsentHandler = new AdsConsentHandler(sInstance, sInstance);
		    }
		});
	}
	public static boolean AdsConsent_isSubject() {
		return sInstance.mAdsConsentHandler != null ? sInstance.mAdsConsentHandler.isSubject() : false;
	}
	public static void AdsConsent_loadForm(final boolean show) {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
		    	if (sInstance.mAdsConsentHandler != null) sInstance.mAdsConsentHandler.loadForm(show);
		    }
		});
	}
	
	public static void initIAP() {
		
	}

	public static void initGameCenter() {
		// Posted, so mGameCenter is still null right after this returns. gameCenterLogin and the
		// other direct calls log or do nothing until the job has run.
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
		    	sInstance.mGameCenter = new GoogleGame(sInstance, GoogleLeaderboardIds, GoogleAchievementIds);
		    }
		});
	}

	public static void gameCenterLogin() {
		if (sInstance.mGameCenter != null) {
			sInstance.mGameCenter.login();
		} else {
			Log.i("[DEBUG][GAME CENTER]", "Not initialized");
		}
	}
	
	public static void showLeaderboard(String gameCenterId) {
		if (sInstance.mGameCenter != null)
			sInstance.mGameCenter.showLeaderboard(gameCenterId);
	}

	public static void reportScore(long score, String gameCenterId) {
		if (sInstance.mGameCenter != null)
			sInstance.mGameCenter.reportScore(score, gameCenterId);
	}

	public static void showAchievements() {
		if (sInstance.mGameCenter != null)
			sInstance.mGameCenter.showAchievements();
	}

	public static void showOverlay() {
		if (sInstance.mGameCenter != null)
			sInstance.mGameCenter.showOverlay();
	}

	public static void reportAchievement(String gameCenterId,
			double percentComplete) {
		if (sInstance.mGameCenter != null) {
			sInstance.mGameCenter.reportAchievement(gameCenterId,
					percentComplete);
		}
	}

	public static void requestGCFriends() {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
		    	if (sInstance.mGameCenter != null) {
					sInstance.mGameCenter.requestGCFriends();
				} else {
					Log.i("[DEBUG][GAME CENTER]", "Not initialized");
				}
		    }
		});
	}

	public static void updateGCByLeaderboard(final String idStr, final boolean isFriendOnly) {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
		    	if (sInstance.mGameCenter != null) {
					sInstance.mGameCenter.updateGCByLeaderboard(idStr, isFriendOnly);
				} else {
					Log.i("[DEBUG][GAME CENTER]", "Not initialized");
				}
		    }
		});
	}
	
	/**
	 * Friend scores are read in steps: startPlayerFriendDownload for a leaderboard id, then
	 * getPlayerFriendCount, then getPlayerFriendScore, getPlayerFriendName and getPlayerFriendIsMe
	 * for each index. Each accessor fetches the list from GoogleGame again.
	 */
	static void startPlayerFriendDownload(String id) {
		if (sInstance.mGameCenter != null)
			sInstance.mGameCenter.startDownloadBuddyScores(id);
	}
	
	/**
	 * Returns 0 when there is no GoogleGame or when it has no list for this id.
	 */
	static int getPlayerFriendCount(String id) {
		if (sInstance.mGameCenter != null) {
			Vector<GoogleGame.FriendScore>scores = sInstance.mGameCenter.getFriendScores(id);
			if (scores != null) return scores.size();
		}
		return 0;
	}
	
	/**
	 * An index at or past the list size gives 0 instead of an exception. The name and isMe
	 * accessors below fall back to "" and false in the same way.
	 */
	static int getPlayerFriendScore(String id, int index) {
		if (sInstance.mGameCenter != null) {
			Vector<GoogleGame.FriendScore> scores = sInstance.mGameCenter.getFriendScores(id);
			if (scores != null && index < scores.size()) {
				Log.i("GAME CENTER",
						"friend index:" + index + " score:"	+ scores.get(index).score);
				return scores.get(index).score;
			}
		}
		return 0;
	}
	
	static String getPlayerFriendName(String id, int index) {
		if (sInstance.mGameCenter != null) {
			Vector<GoogleGame.FriendScore> scores = sInstance.mGameCenter.getFriendScores(id);
			if (scores != null && index < scores.size()) {
				Log.i("GAME CENTER",
						"friend index:" + index + " name:"	+ scores.get(index).name);
				return scores.get(index).name;
			}
		}
		return "";
	}
	
	static boolean getPlayerFriendIsMe(String id, int index) {
		if (sInstance.mGameCenter != null) {
			Vector<GoogleGame.FriendScore> scores = sInstance.mGameCenter.getFriendScores(id);
			if (scores != null && index < scores.size()) {
				Log.i("GAME CENTER",
						"friend index:" + index + " isMe:"	+ scores.get(index).isMe);
				return scores.get(index).isMe;
			}
		}
		return false;
	}
	
	public static void cloudSync() {
		if (sInstance.mGameCenter != null)
			sInstance.mGameCenter.cloudSync();
	}

	public static void cloudSetValue(String key, String value) {
		if (sInstance.mGameCenter != null) 
			sInstance.mGameCenter.cloudSetValue(key, value);
	}

	public static String cloudGetValue(String key) {
		if (sInstance.mGameCenter != null)
			return sInstance.mGameCenter.cloudGetValue(key);
		return "";
	}
	
	/**
	 * Posted to the job handler and vibrates for 500 ms. Nothing happens when the system returns
	 * no Vibrator.
	 */
	public static void vibrate() {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
				Vibrator v = (Vibrator)sInstance.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
				if (v != null) v.vibrate(500);
		    }
		});
		
	}
	
	/**
	 * The country comes from the configuration locale, so a US English locale gives "US". The
	 * method returns "" when no activity or configuration exists.
	 */
	public static String Static_GetCountryCode() {
		if (sInstance != null && sInstance.getResources() != null && sInstance.getResources().getConfiguration() != null)
			return sInstance.getResources().getConfiguration().locale.getCountry();
		return ""; 
	}
	
	public static void fbLogin() {
		Log.i("Facebook", "login");
	}
	
	public static void fbLogout() {
		Log.i("Facebook", "logout");
	}
	
	public static boolean fbIsLoggedIn() {
		return false;
	}
	
	public static void fbPublish(String name, String caption, String msg, String url) {
		Log.i("Facebook", "publish");
	}
	
	/**
	 * Any exception from GoogleIAP.purchase is swallowed, so this method gives the caller no
	 * signal of failure.
	 */
	public static void purchase(String identifier) {
		if (sInstance.mIAPHandler != null) {
			try {				
				sInstance.mIAPHandler.purchase(identifier);
			} catch (Exception e) {
				
			}
		}
	}
	
	public static boolean isPurchased(String identifier) {
		if (sInstance.mIAPHandler != null) {
			return sInstance.mIAPHandler.isPurchased(identifier);
		}
		return false;
	}
	
	public static void restorePurchases() {
		if (sInstance.mIAPHandler != null) {
			try {
				sInstance.mIAPHandler.restorePurchases();
			} catch (Exception e) {
				
			}
		}
	}
	
	public static float getIAPValue(String identifier) {
		if (sInstance.mIAPHandler != null)
			return sInstance.mIAPHandler.getIAPValue(identifier);
		return 0;
	}
	
	public static String getCurrency() {
		if (sInstance.mIAPHandler != null)
			return sInstance.mIAPHandler.getCurrency();
		return "";
	}
	
	/**
	 * Builds and shows the dialog directly, without posting, so it has to be called on a thread
	 * with a looper, normally the UI thread.
	 */
	public static void iapPopup() {
		new AlertDialog.Builder(sInstance).setMessage("Please update PlayStore app")
				.setNeutralButton("Close", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("Help", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
								"https://support.google.com/googleplay/answer/113412?hl=en"));
						sInstance.startActivity(intent);
					}
				}).show();
	}
	
	public static void scheduleNotification(int wait, String key, boolean playSound, String soundName) {
		Calendar cal = Calendar.getInstance();
		// wait is in seconds from now, so 3600 fires one hour later in wall-clock time. RTC_WAKEUP
		// wakes the device for the alarm.
		cal.add(Calendar.SECOND, wait);
		Intent intent = new Intent(sInstance, NotificationReceiver.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("message", key);
		intent.putExtra("useSound", playSound);
		intent.putExtra("soundName", soundName);
		SharedPreferences sp = sInstance.getSharedPreferences(
				SHARED_NOTIF_PREF, Context.MODE_PRIVATE);
		// The first schedule for a key stores a random id in [0, Integer.MAX_VALUE), which can
		// never equal the -1 marker. Later calls reuse that id, so scheduling the same key again
		// builds an equal PendingIntent and replaces the pending alarm instead of adding a second
		// one.
		int id = sp.getInt(key, -1);
		if (id == -1) {
			id = (int) (new Random().nextFloat() * Integer.MAX_VALUE);
			Editor editor = sp.edit();
			editor.putInt(key, id);
			editor.commit();
		}
		Log.i("JAVA", "Schedule notification wait:" + wait + " id:" + id);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = PendingIntent.FLAG_IMMUTABLE; 
		PendingIntent pendingIntent = PendingIntent.getBroadcast(sInstance, id,
				intent, flags);
		AlarmManager alarmManager = (AlarmManager) sInstance
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				pendingIntent);
	}
	
	/**
	 * PendingIntent matching ignores extras, so this intent, rebuilt with the same receiver class
	 * and the stored request code, matches the one scheduleNotification set. An unknown key reads
	 * as -1 and does nothing. Removing the key means the next schedule picks a fresh id.
	 */
	public static void clearNotification(String key) {
		SharedPreferences sp = sInstance.getSharedPreferences(
				SHARED_NOTIF_PREF, Context.MODE_PRIVATE);
		int id = sp.getInt(key, -1);
		Log.i("JAVA", "clear notification id:" + id);
		if (id != -1) {
			Editor editor = sp.edit();
			editor.remove(key);
			editor.commit();
			Intent intent = new Intent(sInstance, NotificationReceiver.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = PendingIntent.FLAG_IMMUTABLE; 
			PendingIntent pendingIntent = PendingIntent.getBroadcast(sInstance, id,
					intent, flags);
			AlarmManager alarmManager = (AlarmManager) sInstance
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}
	}
	
	/**
	 * Cancels every alarm still recorded in the preferences, then clears the file so no stale ids
	 * remain.
	 */
	public static void clearAllNotification() {
		SharedPreferences sp = sInstance.getSharedPreferences(
				SHARED_NOTIF_PREF, Context.MODE_PRIVATE);		
		Map<String,?> keys = sp.getAll();
		for (Map.Entry<String,?> entry : keys.entrySet()) {
			clearNotification(entry.getKey());
		}
		Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Parses the text before the first dot of versionName, so "2.5" gives 2. A name with no dot
	 * makes indexOf return -1, which makes substring throw, and the constant majorVersion is
	 * returned.
	 */
	public static int getMajorVersion() {
		try {
			PackageInfo info = sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0);
			return Integer.parseInt(info.versionName.substring(0, info.versionName.indexOf('.')));
		} catch (Exception e) {
			Log.w("JAVA", e.toString());
		}
		return EngineActivity.majorVersion;
	}
	
	public static int getMinorVersion() {
		try {
			PackageInfo info = sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0);
			// Minor is the part after the first dot, up to the next one, so "1.0" gives 0 and
			// "1.2.3" gives 2. With no dot, indexOf gives -1 and the whole name is parsed, so "7"
			// gives 7.
			return Integer.parseInt(info.versionName.substring(info.versionName.indexOf('.') + 1).split("\\.")[0]);
		} catch (Exception e) {
			Log.w("JAVA", e.toString());
		}
		return EngineActivity.minorVersion;
	}
	
	/**
	 * Posted so it can be called from any thread. The positive button goes through exit(), which
	 * sets sExited so that onDestroy kills the process.
	 */
	public static void displayExitDialog() {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
		    	AlertDialog alertDialog = new AlertDialog.Builder(sInstance).create();
		    	alertDialog.setTitle("Quit");
		    	alertDialog.setMessage("Are you sure you want to quit?");
		    	alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes, quit!", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    			EngineActivity.exit();
		    		}
		    	});

		    	alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No, keep playing...", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    			dialog.dismiss();
		    		}
		    	});
		    	alertDialog.show();
		    }
		});
	}
	
	/**
	 * Set only by exit(). onDestroy kills the process only when this is true, so a destroy the
	 * system starts on its own leaves the process running.
	 */
	public static boolean sExited = false;

	public static void exit() {  
		sExited = true;
		getInstance().finish();
	}  
	
	public static boolean isOnMobileNet() {
		ConnectivityManager connectivityManager = (ConnectivityManager)sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// Without an active network the device is not on a mobile net.
		if (info == null) return false;
		int type = info.getType();
		return type != ConnectivityManager.TYPE_WIFI && type != ConnectivityManager.TYPE_ETHERNET
				&& type != ConnectivityManager.TYPE_BLUETOOTH;
	}
	
	/**
	 * timeout is in milliseconds and bounds only connection setup, not reading. Bytes are copied
	 * in 128 KiB chunks until read stops returning a positive count. On any exception the error is
	 * logged and whatever was read so far is returned, which may be nothing, so a length of 0 is
	 * how callers see a failure.
	 */
	public static ByteData urlToBuffer(String url, int timeout) {
		InputStream in = null;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			URL u = new URL(url);
			URLConnection urlConnection = u.openConnection();
			urlConnection.setConnectTimeout(timeout);
			in = new BufferedInputStream(urlConnection.getInputStream());
			byte[] bytes = new byte[1024*128];
			int read;
			while ((read = in.read(bytes)) > 0) {
				buffer.write(bytes, 0, read);
			}
			in.close();
		} catch (Exception e) {
			Log.i("JAVA", "urlToBuffer error:" + e.toString());
		} 
		ByteData data = new ByteData();
		data.data = buffer.toByteArray();
		data.length = data.data != null ? data.data.length : 0;
		return data;
	}
   	
   	/**
   	 * Result holder for urlToBuffer, which sets length to data.length.
   	 */
   	public static class ByteData {
   		public byte [] data;
   		public int length;
   	}
   	
	/**
	 * Sets a static flag on GameRenderer. Nothing in this class clears it.
	 */
	public static void PlayerAuthorized() {
		GameRenderer.authorizePlayer = true;
	}
	
	/**
	 * A margin of 0 or less selects Top and any positive margin selects Bottom, so 0 gives Top and
	 * 50 gives Bottom.
	 */
	public static void AdSetMarginY(int marginY) {
		if (marginY <= 0) sAdPosition = AdPosition.Top;
		else sAdPosition = AdPosition.Bottom;
	}
	
	/**
	 * Safe to call before the activity exists, because of the null check. The view work itself is
	 * posted by HideLoadingScreen.
	 */
	public static void loadFinished() {
		if (sInstance != null) {
			sInstance.HideLoadingScreen();
		}
	}
	
	public static void setLoadingProgress(final float progress) {
		if (sInstance != null) {
			sInstance.SetLoadingScreenProgress(progress);
		}
	}

	/**
	 * All music calls are posted, so they run in the order they were made. Each one skips quietly
	 * when MusicPlayer failed to construct in onCreate.
	 */
	public static void loadMusic(final String path) {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
		    	if (sInstance.mMusicPlayer != null) 
					sInstance.mMusicPlayer.load(path);
		    }
		});
	}

	public static void startMusic() {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
		    	if (sInstance.mMusicPlayer != null) 
					sInstance.mMusicPlayer.start();
		    }
		});
	}

	public static void stopMusic() {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
		    	if (sInstance.mMusicPlayer != null) 
					sInstance.mMusicPlayer.stop();
		    }
		});
	}

	public static void pauseMusic() {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
		    	if (sInstance.mMusicPlayer != null) 
					sInstance.mMusicPlayer.pause();
		    }
		});
	}

	public static void setVolume(final float v) {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
		    	if (sInstance.mMusicPlayer != null) 
					sInstance.mMusicPlayer.setVolume(v);
		    }
		});
	}

	public static void openURL(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		sInstance.startActivity(myIntent);
	}

	public static void sendMail(String sub, String msg) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sub);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		sInstance.startActivity(emailIntent);
	}
	
	public static String getMainExpansionAPKFileName() {
		return "";
	}
	
	/**
	 * Posted so it may be called from any thread. It sends a plain-text share intent that any app
	 * accepting text can take.
	 */
	public static void sendTweet(final String buffer) {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
				Intent tweetIntent = new Intent(Intent.ACTION_SEND);
				tweetIntent.setType("text/plain");
				tweetIntent.putExtra(Intent.EXTRA_TEXT, buffer);
				sInstance.startActivity(tweetIntent);
		    }
		});
		
	}
	
	public static void adShow() {
	}
	
	public static void adHide() {
	}
	
	/**
	 * Uses the same handler as SendEventFirebase, which runs jobs in posting order, so events sent
	 * after this call are logged after the analytics instance exists.
	 */
	public static void InitFirebase() {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
				sInstance.mFirebaseAnalytics = FirebaseAnalytics.getInstance(sInstance);
				sInstance.mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
		    }
		});
	}
	
	/**
	 * event is a pipe-separated list: the first field is the event name and the rest are key/value
	 * pairs. For example, "level_end|score|120|mode|zen" logs level_end with score "120" and mode
	 * "zen". Values are stored as strings.
	 */
	public static void SendEventFirebase(final String event) {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
        		String[] data = event.split("\\|");
        		Bundle b = new Bundle();
        		for (int i = 1; i < data.length; i += 2) {
        			b.putString(data[i], data[i + 1]);
        		}
        		sInstance.mFirebaseAnalytics.logEvent(data[0], b);
		    }
		});
	}
	
	/**
	 * The window feature and fullscreen flags are set before super.onCreate and setContentView,
	 * because a window feature cannot be requested once content is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//setup screen orientation parameters
		setRequestedOrientation(mLandscapeOriented ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		super.onCreate(savedInstanceState);

		final View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(GetFullscreenFlags());
		
		// getSize reads the real display size. The longer side goes to width in landscape and to
		// height in portrait, so a 1080x2340 display with mLandscapeOriented true gives
		// ScreenWidth 2340 and ScreenHeight 1080.
		Point size = getSize(getWindowManager().getDefaultDisplay());
		ScreenWidth = size.x;
		ScreenHeight = size.y;
		int min = Math.min(ScreenWidth, ScreenHeight);
		int max = Math.max(ScreenWidth, ScreenHeight);
		if (mLandscapeOriented) {
			ScreenWidth = max;
			ScreenHeight = min;
		} else {
			ScreenWidth = min;
			ScreenHeight = max;
		}
		
		ViewScale = calcViewScale();
		mFileDirPath = getApplicationContext().getFilesDir().toString();
		CanPreserveContext = true;
		// A failure here is logged and leaves the field null. A failure in MusicPlayer also skips
		// SensorHandler, so both stay null; the lifecycle methods check for that.
		try {
			mMusicPlayer = new MusicPlayer(this);
			mAccelerometer = new SensorHandler(this);
		} catch (Exception e) {
			Log.e("JAVA", e.getMessage());
		}
		// If any step fails, the GL view may be missing or not set as content. The later mGLView
		// checks guard against a null view.
		try {
			mRenderer = new GameRenderer(this);
			mGLView = new GameSurfaceView(this);
			mGLView.setRenderer(mRenderer);
			setContentView(mGLView);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// On P and later, content is laid out into short-edge display cutouts so the surface
			// fills the whole screen.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				// Applies changes to the Window.
				getWindow().setAttributes(params);
			}
		} catch (Exception e) {
			Log.e("JAVA", e.getMessage());
		}
		
		try {
			mIAPHandler = new GoogleIAP(this, sIAPConsumables, sIAPFeatures, Base64PublicKey);
		} catch (Exception e) {
			Log.e("JAVA", e.getMessage());
		}
		
		// Logs whenever no GoogleGame exists yet, which stays true until the job posted by
		// initGameCenter has run.
		if (mGameCenter == null) {
			Log.w("GAME CENTER", "*** NO GAME CENTER HAS BEEN SELECTED! ***");
		}
		
		//start loading screen
		ShowLoadingScreen();
		//copy the cacert.pem asset into the app data dir, replacing any old copy
		SaveCertPemFile();
	}
	
    /**
     * Returns 1 after copying the whole asset through a 1 KiB buffer, and 0 after logging any
     * failure. FileOutputStream truncates an existing file, so the result holds only the asset's
     * bytes.
     */
    private int CopyAssets(Context context, String inFile, String out) {
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream outStream = null;
        try {
            in = assetManager.open(inFile);
            File file = new File(out);
            file.createNewFile();
            outStream = new FileOutputStream(out);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                outStream.write(buffer, 0, read);
            }
            in.close();
            in = null;
            outStream.flush();
            outStream.close();
            outStream = null;
        } catch (Exception e) {
            Log.e("tag", "CopyAssets" + e.getMessage());
            return 0;
        }
        return 1;
    }
    
    /**
     * Lists only the asset root, so a file inside a subfolder is not found. A listing error is
     * logged and treated as absent.
     */
    private boolean FileExistInAssets(String filename, Context context) {
        boolean fileInAssets = false;
        try {
            fileInAssets = Arrays.asList(context.getResources().getAssets().list("")).contains(filename);
        } catch (IOException e) {
            Log.e("tag", "FileExistInAssets" + e.getMessage());
        }
        return fileInAssets;

    }

    /**
     * Deletes an existing copy before copying, so a new bundled version replaces the old one.
     * Nothing is written when the asset is absent.
     */
    private void SaveCertPemFile() {
    	Context c = getApplicationContext();
    	if (c != null && FileExistInAssets("cacert.pem", c)) {
    		String destFile = getApplicationContext().getApplicationInfo().dataDir + "/cacert.pem";
    		File p = new File(destFile);
			if (p.exists()) {
				p.delete();
			}
    		CopyAssets(c, "cacert.pem", destFile);
    	}
    }
	
	/**
	 * Overlays a RelativeLayout on top of the GL view. When Loading.png cannot be read or decoded,
	 * the layout stays empty, mLoadingBar stays null and progress updates are skipped.
	 */
	private void ShowLoadingScreen() {
		mLoadingLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT
               );
		mLoadingLayout.setGravity(Gravity.CENTER);
		addContentView(mLoadingLayout, rlp);
		try {
            ImageView background = new ImageView(getApplicationContext());
            InputStream inputStream = getAssets().open("Loading.png");
            Bitmap backgroundBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            if (backgroundBitmap == null) return;
            background.setImageBitmap(backgroundBitmap);
            background.setId(123);
            background.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLoadingLayout.addView(background, rp);
            // The bar's size and margins are given in the image's own pixels and scaled by how
            // much the image is stretched. For example, a 1920x1080 image on a 2340x1080 screen
            // gives scaleW 1.21875 and scaleH 1, so the bar is 1657 by 22 pixels, 341 from the
            // left and 104 above the bottom.
            float scaleW = (float)ScreenWidth / backgroundBitmap.getWidth();
            float scaleH = (float)ScreenHeight / backgroundBitmap.getHeight();
            
			mLoadingBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
			mLoadingBar.setMax(100);
			mLoadingBar.setProgress(0);
			mLoadingBar.setIndeterminate(false);
			RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        // For parent-alignment rules, RelativeLayout only tests the value for non-zero, so 123
	        // acts as true here.
	        rp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,123);
	        rp2.width = (int)(1360f * scaleW);
	        rp2.height = (int)(22f * scaleH);
	        rp2.setMargins((int)(280f * scaleW), 0, 0, (int)(104f * scaleH));
	        mLoadingLayout.addView(mLoadingBar, rp2);
	        mLoadingBar.bringToFront();
            
		} catch (Exception e) {
			Log.e("LOADING SCREEN", e.toString());
        }
	}
	
	/**
	 * Posted so callers on any thread can hide the screen. Clearing both fields makes later
	 * SetLoadingScreenProgress calls do nothing.
	 */
	private void HideLoadingScreen() {
		if (mLoadingLayout != null)
			sInstance.getJobHandler().post(new Runnable() {
				public void run() {
			        mLoadingLayout.removeAllViews();
			        mLoadingLayout.setVisibility(View.GONE);
			        ViewGroup p = (ViewGroup)mLoadingLayout.getParent();
			        if (p != null) p.removeView(mLoadingLayout);
			        mLoadingLayout = null;
			        mLoadingBar = null;
				}
			});
	}
	
	/**
	 * progress is a fraction, so 0.42 becomes 42 on the bar's 0 to 100 scale.
	 */
	private void SetLoadingScreenProgress(final float progress) {
		if (mLoadingBar != null)
			sInstance.getJobHandler().post(new Runnable() {
				public void run() {
					mLoadingBar.setProgress((int)(100 * progress));
				}
			});
	}

	/**
	 * Reapplies the fullscreen flags on each focus change, because the system can drop them while
	 * the window lacks focus, for example behind a dialog.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mGLView != null) {
			int flags = GetFullscreenFlags();
			Log.i("JAVA", "set system flag onWindowFocusChanged:" + flags);
			mGLView.setSystemUiVisibility(flags);
		}
		
		// Counterpart of onPause: when the context is not preserved, the GL view hidden there is
		// shown again once focus returns.
		if (!CanPreserveContext) {
			if (mGLView != null && hasFocus && mGLView.getVisibility() == View.GONE) {
				mGLView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public GLSurfaceView getGLView() {
		return mGLView;
	}

	// Lifecycle overriding methods
	@Override
	protected void onStart() {
		// The music player released in onStop is reloaded here before the engine is restarted with
		// nativeStart.
		Log.i("JAVA", "onStart");
		super.onStart();
		if (this.mMusicPlayer != null) 
			mMusicPlayer.reload();
		if (mGameCenter != null)
			mGameCenter.onStart(this);
		nativeStart();
	}

	@Override
	protected void onRestart() {
		// and when the app is resuming
		Log.i("JAVA", "onRestart");
		super.onRestart();
		if (this.mMusicPlayer != null) {
			mMusicPlayer.reload();
			// Posted pause and start jobs run back to back after the reload, restarting playback
			// only if music was playing with a volume above 0.
			if (mMusicPlayer.isPlaying() && mMusicPlayer.getVolume() > 0) {
				pauseMusic();
				startMusic();
			}
		}
	}

	@Override
	protected void onPause() {
		// when the application is paused
		Log.i("JAVA", "onPause");
		super.onPause();
		// GLSurfaceView has to be paused and resumed with the activity so its render thread stops
		// and restarts.
		if (mGLView != null) {
			mGLView.onPause();
			if (!CanPreserveContext && mGLView.getVisibility() == View.VISIBLE) {
				mGLView.setVisibility(View.GONE);
			}
		}
		if (mAccelerometer != null) mAccelerometer.pause();
		if (mGameCenter != null) mGameCenter.onPause();
		if (mIAPHandler != null) mIAPHandler.onPause();
		if (mAdmobHandler != null) mAdmobHandler.onPause();
		if (mVungleHandler != null) {
			mVungleHandler.onPause();
		}
	}

	@Override
	protected void onResume() {
		// when the application is resumed
		Log.i("JAVA", "onResume");
		super.onResume();
		// Mirrors onPause in the same order, resuming the GL view first and then each helper that
		// exists.
		if (mGLView != null) mGLView.onResume();
		if (mAccelerometer != null) mAccelerometer.resume();
		if (mGameCenter != null) mGameCenter.onResume();
		if (mIAPHandler != null) mIAPHandler.onResume();
		if (mAdmobHandler != null) mAdmobHandler.onResume();
		if (mVungleHandler != null) {
			mVungleHandler.onResume();
		}
	}

	@Override
	protected void onStop() {
		Log.i("JAVA", "onStop");
		super.onStop();
		// Music is released on every stop and reloaded in onStart, so its resources are not held
		// while the activity is stopped.
		if (this.mMusicPlayer != null) mMusicPlayer.release();
		if (mGameCenter != null)
			mGameCenter.onStop();
		nativeStop();
	}

	@Override
	protected void onDestroy() {
		Log.i("JAVA", "* * * onDestory * * *");
		super.onDestroy();
		// beforeExit runs on every destroy. The process is then killed only when exit() started
		// the finish.
		beforeExit();
		if (sExited) android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Releases each helper and nulls its field, then calls nativeDestroy. An exception stops the
	 * remaining steps, including nativeDestroy, and is only logged.
	 */
	public void beforeExit() {
		try {
			if (mMusicPlayer != null) mMusicPlayer.release();
			if (mGameCenter != null) {
				mGameCenter.onDestroy();
				mGameCenter = null;
			}
			if (mIAPHandler != null) {
				mIAPHandler.onDestroy();
				mIAPHandler = null;
			}
			if (mVungleHandler != null) {
				mVungleHandler.onDestroy();
				mVungleHandler = null;
			}
			if (mAdmobHandler != null) {
				mAdmobHandler.onDestroy();
				mAdmobHandler = null;
			}
			if (mUnityAdsHandler != null) {
				mUnityAdsHandler.onDestroy();
				mUnityAdsHandler = null;
			}
			if (mAdsConsentHandler != null) {
				mAdsConsentHandler.onDestroy();
				mAdsConsentHandler = null;
			}
			nativeDestroy();
		} catch (Exception e) {
			Log.w("JAVA", "beforeExit:" + e.toString());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Results are forwarded to GoogleGame after the base class handles them. Without a
		// GoogleGame they go no further.
		if (mGameCenter != null) 
			mGameCenter.onActivityResult(requestCode, responseCode, intent);
	}

	// volume and mute keys stay with the system, all others go to the game
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and queued too, so it does not finish the activity. Down events are
		// queued with false and up events with true.
		if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP
				&& keyCode != KeyEvent.KEYCODE_VOLUME_MUTE) {
			GameSurfaceView.addKeyEvent(keyCode, false);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP
				&& keyCode != KeyEvent.KEYCODE_VOLUME_MUTE) {
			GameSurfaceView.addKeyEvent(keyCode, true);
			return true;
		}
		return false;
	}

	/**
	 * Reads the raw size through reflection on getRawWidth and getRawHeight. Returns null when
	 * either method is missing or fails.
	 */
	public static Point getRealSize(Display display) {
	    Point size = new Point();
	    try {
            Method getRawH = Display.class.getMethod("getRawHeight");
            Method getRawW = Display.class.getMethod("getRawWidth");
            size.x = (Integer) getRawW.invoke(display);
            size.y = (Integer) getRawH.invoke(display);
        } catch (Throwable x) {
            return null;
        }
	    return size;
	}
	
	/**
	 * getRealMetrics counts the full display, including areas under the system bars, which matches
	 * the immersive fullscreen layout.
	 */
	public static Point getSize(Display display) {
	    Point size = new Point();    
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getRealMetrics(metrics);
	    size.x = metrics.widthPixels;
	    size.y = metrics.heightPixels;
	    return size;
	}
	
	//view scale from a base dpi picked by the screen diagonal in inches, clamped to [0.5, 1]
	private float calcViewScale() 
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		
		double wi = (double)metrics.widthPixels / metrics.densityDpi;
		double hi = (double)metrics.heightPixels / metrics.densityDpi;
		double diagonal = Math.sqrt(wi * wi + hi * hi);
		float baseDpi = diagonal > 6.0f ? 190 : 250;
		
		float deviceDpi = metrics.densityDpi; 
		// Example: 1080x1920 at 420 dpi is 2.57 by 4.57 inches, a 5.25 inch diagonal, so the base
		// is 250 and the scale is 250/420 = 0.595. At 160 dpi, 480x800 gives 250/160 = 1.56, which
		// is clamped to 1.
		float scale = baseDpi / deviceDpi;
		
		return Math.min(1f, Math.max(0.5f, scale));
	}
	
	public boolean isLandscapeOriented() {
		return mLandscapeOriented;
	}
	
	//handler for posting jobs to the UI thread
	public Handler getJobHandler() {
		return mJobHandler;
	}
	
	static IdPair id(String gameId, String apiId) {
		return new IdPair(gameId, apiId);
	}
	
	/**
	 * Immutable pair of the game's name for a leaderboard or achievement and the id the game
	 * services use for it.
	 */
	public static class IdPair {
		public IdPair(String _gId, String _aId) {
			gameId = _gId; apiId = _aId;
		}
		
		public final String gameId;
		public final String apiId;		
	}
	
	/**
	 * Applied to the decor view in onCreate and to the GL view in onWindowFocusChanged.
	 */
	public static int GetFullscreenFlags() {
		return 0
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //Hide NAVIGATION bar overlay
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //Extend layout to display area
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //Hide navigation bar
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY //Hide navigation bar, steal focus for swipe up
				;
	}
	
	/**
	 * Posted so any thread can show it. The text gets an "error: " prefix and is shown for the
	 * long toast duration.
	 */
	public static void showErrorMessage(final String message) {
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
		    	Toast.makeText(sInstance, "error: " + message, Toast.LENGTH_LONG).show();
		    }
		});
	}
	
	/**
	 * Posted to the job handler. Failures while building or showing the dialog are logged instead
	 * of thrown.
	 */
	public static void alertSmallResolution(){
		sInstance.getJobHandler().post(new Runnable() {
		    public void run() {
		    	try {
					AlertDialog.Builder builder = new AlertDialog.Builder(sInstance);
					builder.setTitle("Small Resolution")
					.setMessage("The resolution of your phone is not officially supported. You can still play but you may experience problems and graphical errors.")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
		    	} catch (Exception e) {
		    		Log.i("Exception", e.toString());
		    	}    			    	
		    }
		});
    }
}
