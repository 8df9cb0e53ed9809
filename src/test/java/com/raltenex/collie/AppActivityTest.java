/*
 * Calls AppActivity's methods under Robolectric as the native core would, some of them from the GL
 * thread through runOnGLThread. Each test first sets GoogleApiClient.signedIn to true, so sign-in
 * succeeds unless a test turns it off, then starts the game; afterward the game is destroyed
 * unless the test did so already. What reached the core, the platform and ad lifecycles, and
 * achievement calls are read back from the log under GameCore, KNPlatform, KNAdsPlatform and
 * Games. Started activities, dialogs and toasts are read through Robolectric's shadows.
 */
package com.raltenex.collie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.helper.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import us.kick9.k3000000018.c3101000001.R;

/**
 * The game's jobs, called as its native core calls them, on an AppActivity that Android started.
 * What the core receives is what the native core's stand-in logs under "GameCore".
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The store web address for the app's package, expected in shares and as the review fallback.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=us.kick9.k3000000018.c3101000001";
    private ActivityController<AppActivity> controller;
    private AppActivity game;

    @Before
    public void startGame() {
        // A static switch, so it is set before every start; otherwise a value set by an earlier
        // test would carry over.
        GoogleApiClient.signedIn = true;
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = controller.get();
    }

    @After
    public void endGame() {
        // Skipped when the test has already destroyed the activity.
        if (!game.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the native core has received, once the GL thread has run what was posted to it. */
    private List<String> core() throws InterruptedException {
        // Queues a countdown behind whatever was already posted to the GL thread; once the
        // countdown runs, earlier GL work has logged its messages, and the wait is capped at 5 s.
        CountDownLatch gl = new CountDownLatch(1);
        game.runOnGLThread(gl::countDown);
        assertTrue(gl.await(5, TimeUnit.SECONDS));
        return messages("GameCore");
    }

    private static List<String> messages(String tag) {
        // Every log message under the tag, in the order it was logged.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private IntentForResult nextForResult() {
        return shadowOf(game).getNextStartedActivityForResult();
    }

    private int autoLogin() {
        // -1 means the key was never written.
        return game.getSharedPreferences("k9_platform", Context.MODE_PRIVATE).getInt(AppActivity.GOOGLE_AUTO_LOGIN, -1);
    }

    @Test
    public void startLoadsTheAdsAndHandsTheLifecycleOn() {
        assertSame(game, KNPlatform.getInstance().getRootActivity());
        assertTrue(game.canShowAds());
        controller.pause().stop().destroy();
        // The platform gets each lifecycle call once and in order, starting with onCreate and the
        // activity's class name.
        assertEquals(List.of("onCreate " + AppActivity.class.getName(), "onStart", "onResume", "onPause", "onStop",
                "onDestory"), messages("KNPlatform"));
        assertTrue(messages("KNAdsPlatform").contains("onDestory"));
    }

    @Test
    public void showToastShowsTheText() {
        game.showToast("Level up");
        idle();
        assertEquals("Level up", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showDialogOpensOneExitDialogPer100Ms() throws Exception {
        // From the GL thread, as the core calls it.
        game.runOnGLThread(() -> {
            // Two calls in the same GL task must open only one dialog.
            game.showDialog("Quit?", "Yes", "No");
            game.showDialog("Quit?", "Yes", "No");
        });
        core();
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Quit?", shadowOf(dialog).getMessage().toString());
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // After waiting past the 100 ms window, a third call opens a second dialog.
        Thread.sleep(150);
        game.showDialog("Quit?", "Yes", "No");
        idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noneedShowsOnlyTheDismissButton() {
        // With noneed as the positive label, the positive button is hidden and the negative one
        // keeps its text.
        game.showDialog("Saved", "noneed", "OK");
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void closingTheInterstitialTellsTheCore() throws Exception {
        game.showInterstitial();
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        idle();
        // Dismissing the ad's dialog sends exactly one message to the core.
        assertEquals(List.of("interstitialDidDismissScreen"), core());
    }

    @Test
    public void playVideoAdRewardsOnceAndAsksToWaitWhenNoAdIsLoaded() throws Exception {
        assertTrue(game.canShowAds());
        // From the GL thread, as the core asks, while the UI thread is busy for 100 ms.
        FutureTask<Boolean> asked = new FutureTask<>(game::canShowAds);
        game.runOnGLThread(asked);
        Thread.sleep(100);
        while (!asked.isDone()) {
            idle();
        }
        assertTrue(asked.get());
        game.playVideoAd();
        // The second call finds no ad loaded and shows the toast instead of playing.
        game.playVideoAd();
        assertEquals("ad is not ready, please wait", ShadowToast.getTextOfLatestToast());
        idle();
        // The reward comes 3 s later, without the UI thread held meanwhile.
        assertEquals(List.of(), core());
        // Advancing the main looper's clock by 3 s delivers the delayed reward; before that the
        // core had received nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("giveReward"), core());
        // After the reward an ad is available again.
        assertTrue(game.canShowAds());
    }

    @Test
    public void loginFacebookStartsTheLoginScreen() {
        game.loginFacebook();
        Intent login = nextForResult().intent;
        assertEquals("com.facebook.LOGIN", login.getAction());
        assertEquals(List.of("public_profile"), login.getStringArrayListExtra("permissions"));
    }

    @Test
    public void facebookShareResultReachesTheCore() throws Exception {
        game.shareToFacebook("New record", "I scored 99", "win");
        IntentForResult share = nextForResult();
        assertEquals(AppActivity.FACEBOOK_SHARE_PHOTO_REQUEST_CODE, share.requestCode);
        assertEquals(STORE_PAGE, share.intent.getStringExtra("content_url"));
        assertEquals("New record", share.intent.getStringExtra("title"));
        assertEquals("I scored 99", share.intent.getStringExtra("description"));
        assertEquals("http://cdn.example/share/share_win.png", share.intent.getStringExtra("image_url"));
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals(List.of("facebookShareSuccess"), core());
    }

    @Test
    public void twitterShareResultReachesTheCore() throws Exception {
        game.shareToTwitter("Beat me", "vs_share");
        IntentForResult tweet = nextForResult();
        assertEquals(AppActivity.TWITTER_SHARE_PHOTO_REQUEST_CODE, tweet.requestCode);
        assertEquals("Beat me " + STORE_PAGE, tweet.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("https://cdn.example/online/vs_share.jpg"), tweet.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(game).receiveResult(tweet.intent, Activity.RESULT_OK, null);
        assertEquals(List.of("twitterShareSuccess"), core());
    }

    @Test
    public void activityResultsReachOnlyTheirOwnHandler() throws Exception {
        game.shareToFacebook("Title", "Message", "defaultimage");
        IntentForResult facebook = nextForResult();
        // defaultimage selects a fixed image instead of one built from the name.
        assertEquals("https://assets.example/img_share.png", facebook.intent.getStringExtra("image_url"));
        game.shareToTwitter("Message", "win");
        IntentForResult twitter = nextForResult();
        assertEquals(Uri.parse("http://cdn.example/share/share_win.png"), twitter.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Only the OK result under the Twitter request code produces a message; the cancelled
        // Facebook share and the cancelled second tweet produce none.
        shadowOf(game).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        shadowOf(game).receiveResult(twitter.intent, Activity.RESULT_OK, null);
        game.shareToTwitter("Message", "win");
        shadowOf(game).receiveResult(nextForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("twitterShareSuccess"), core());
    }

    @Test
    public void connectGoogleSignsInAndStopDisconnects() throws Exception {
        game.connectGoogle();
        idle();
        assertTrue(game.isGoogleConnected());
        // Connecting stores 1 under GOOGLE_AUTO_LOGIN and tells the core to hide the ad loading
        // and show the rank image.
        assertEquals(1, autoLogin());
        assertEquals(List.of("hideAdLoading", "showRankImg"), core());
        controller.pause().stop();
        // Stopping the activity disconnects.
        assertFalse(game.isGoogleConnected());
        controller.destroy();
    }

    @Test
    public void aFailedSignInStartsOneResolutionAndReconnectsOnOk() {
        GoogleApiClient.signedIn = false;
        game.connectGoogle();
        idle();
        IntentForResult resolution = nextForResult();
        // The resolution is started under request code 1.
        assertEquals(1, resolution.requestCode);
        game.connectGoogle();
        idle();
        // While that resolution is pending, another connect starts none.
        assertNull(nextForResult());
        GoogleApiClient.signedIn = true;
        // Once signing in works, an OK result for the resolution reconnects.
        shadowOf(game).receiveResult(resolution.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(game.isGoogleConnected());
    }

    @Test
    public void aFailureWithoutResolutionShowsTheErrorDialogUntilDismissed() {
        // SERVICE_INVALID with no resolution leads to an error dialog.
        game.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_INVALID, null));
        idle();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        GoogleApiClient.signedIn = false;
        game.connectGoogle();
        idle();
        // While the dialog shows, connect starts no resolution; after it is dismissed, connect
        // starts one again.
        assertNull(nextForResult());
        error.dismiss();
        idle();
        game.connectGoogle();
        idle();
        assertNotNull(nextForResult());
    }

    @Test
    public void theResolutionInProgressSurvivesRecreation() {
        GoogleApiClient.signedIn = false;
        game.connectGoogle();
        idle();
        assertNotNull(nextForResult());
        // The pending resolution survives recreate, so the new instance starts none either.
        controller.recreate();
        game = controller.get();
        game.connectGoogle();
        idle();
        assertNull(nextForResult());
    }

    @Test
    public void theReportedScoreComesBackAsTheWorldBest() throws Exception {
        game.getNetWorldBestScore();
        game.connectGoogle();
        idle();
        // Of the two reports, only 1234, sent with 1 as its second argument, comes back as the
        // world best; 5000, sent with 3, does not. The request made before connecting answered 0.
        game.reportScore(1234, 1);
        game.reportScore(5000, 3);
        idle();
        game.getNetWorldBestScore();
        idle();
        List<String> best = new ArrayList<>(core());
        // Other messages, such as those from connecting, are filtered out.
        best.removeIf(message -> !message.startsWith("getNetWorldBestScoreSuccess"));
        assertEquals(List.of("getNetWorldBestScoreSuccess(0)", "getNetWorldBestScoreSuccess(1234)"), best);
    }

    @Test
    public void signingOutOnTheLeaderboardScreenDisconnects() throws Exception {
        game.connectGoogle();
        idle();
        game.showRanking();
        IntentForResult ranking = nextForResult();
        assertEquals(AppActivity.RANKING_REQUEST_CODE, ranking.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", ranking.intent.getAction());
        // RESULT_RECONNECT_REQUIRED from the leaderboard screen disconnects, stores 0 for
        // auto-login and tells the core to show the game image.
        shadowOf(game).receiveResult(ranking.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertFalse(game.isGoogleConnected());
        assertEquals(0, autoLogin());
        assertEquals(List.of("hideAdLoading", "showRankImg", "hideAdLoading", "showGameImg"), core());
    }

    @Test
    public void rankingWithoutSignInSaysSo() throws Exception {
        game.showRanking();
        idle();
        assertEquals(game.getString(R.string.hint_gs_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("hideAdLoading"), core());
    }

    @Test
    public void unlockAchievementsUnlocksTheLevelsAchievement() {
        // Without a connection, unlocking returns false; once connected, 10 unlocks the
        // achievement named by achievement_10_times.
        assertFalse(game.unlockAchievements(10));
        game.connectGoogle();
        idle();
        assertTrue(game.unlockAchievements(10));
        assertEquals(List.of("unlock " + game.getString(R.string.achievement_10_times)), messages("Games"));
    }

    @Test
    public void reviewOpensTheStorePageOrElseTheWebPage() {
        game.review();
        // Without activity checks, the market link is started directly.
        assertEquals("market://details?id=" + game.getPackageName(), shadowOf(game).getNextStartedActivity().getDataString());
        // From here, starting an intent nothing resolves fails, so review falls back to the web
        // page, which resolves once a browser is registered for it.
        shadowOf(game.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(web, browser);
        game.review();
        assertEquals(STORE_PAGE, shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void reachabilityFollowsTheConnectedNetworks() {
        assertTrue(game.isNetWorkReachability());
        // Marking every network disconnected makes reachability false.
        for (NetworkInfo network : ((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(game.isNetWorkReachability());
    }

    @Test
    public void networkTimeIsCheckedAgainstTheClockAndTheLastSuccess() throws Exception {
        // A raw socket, since the JDK's HttpServer writes its own Date header.
        final long[] offset = {0};
        final Semaphore answered = new Semaphore(0);
        final SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads and ignores the request headers up to the blank line.
                    while (!request.readLine().isEmpty()) {
                    }
                    // The Date header is the current time plus the offset, in HTTP form and GMT.
                    socket.getOutputStream().write(("HTTP/1.1 204 No Content\r\nDate: "
                            + http.format(new Date(System.currentTimeMillis() + offset[0])) + "\r\n\r\n").getBytes());
                    answered.release();
                } catch (IOException closed) {
                }
            }
        }).start();
        String defaultUrl = AppActivity.NETWORK_TIME_URL;
        AppActivity.NETWORK_TIME_URL = "http://127.0.0.1:" + server.getLocalPort() + "/";
        try {
            // First round: the server's clock is an hour ahead, so no last time is stored. The
            // next two rounds match the device clock and store a positive last time, yet the core
            // is told of success only once.
            for (long clockOffset : new long[]{3600 * 1000, 0, 0}) {
                offset[0] = clockOffset;
                game.getCurrentNetworkTime(0);
                assertTrue(answered.tryAcquire(10, TimeUnit.SECONDS));
                // Gives the app time to handle the answer after the server has written it.
                Thread.sleep(500);
                assertEquals(clockOffset == 0, PreferenceUtils.loadLong(game, "last", 0) > 0);
            }
            assertEquals(List.of("checkNetworkTimeSuccess"), core());
        } finally {
            // Restored because the URL is static and shared with later tests.
            AppActivity.NETWORK_TIME_URL = defaultUrl;
            server.close();
        }
    }

    @Test
    public void deviceIdCountryAndPromoCode() {
        // Without READ_PHONE_STATE the id is ANDROID_ID; once the permission is granted, the
        // telephony device id is used instead.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
        assertEquals("android-7", game.getDeviceId_2());
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-1");
        assertEquals("imei-1", game.getDeviceId_2());
        assertEquals(Locale.getDefault().getCountry(), game.getCurrentCountryCode());
        // The promoCode preference, empty when it is unset.
        assertEquals("", game.getPromoCode());
        PreferenceUtils.saveString(game, "promoCode", "SPRING");
        assertEquals("SPRING", game.getPromoCode());
    }

    @Test
    public void openOutsideAppUrlViewsTheUrl() {
        game.openOutsideAppUrl("https://news.example/today");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.example/today", view.getDataString());
    }

    @Test
    public void theAppWallListsTheLoadedAdsAndOpensTheTappedOne() {
        game.openAppWall();
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals(AppWallActivity.class.getName(), open.getComponent().getClassName());
        AppWallActivity wall = Robolectric.buildActivity(AppWallActivity.class, open).setup().get();
        ListView list = (ListView) shadowOf(wall).getContentView();
        // The first row is that ad's title, and tapping it views that ad's link.
        assertEquals("Placeholder ad", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertEquals("https://ads.example/placeholder", shadowOf(wall).getNextStartedActivity().getDataString());
    }
}
