/*
 * Connects a Cocos2d-x game running in this activity to Android services: Play Games sign-in,
 * achievements and leaderboards, rewarded video and interstitial ads, Facebook and Twitter
 * sharing, dialogs, and a server-time check. The public methods after the export marker are the
 * entry points the game calls. Results go back through the native methods, mostly posted with
 * runOnGLThread so they run on the engine's GL thread, while dialogs, toasts and ad calls are
 * posted to the UI thread. The activities it launches report back through onActivityResult, which
 * picks a branch by request code. onCreate must run first, because it sets the static instance,
 * builds mGoogleApiClient and the ad objects, and starts the minute-by-minute video preload timer.
 */
package com.raltenex.collie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdk;
import com.diggds.adapi.AdData;
import com.diggds.adapi.ApiAdsListener;
import com.diggds.adapi.DGAdApi;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.ads.KNAdsInitConfiguration;
import com.ixnovio.platform.ads.KNAdsPlatform;
import com.ixnovio.platform.ads.api.KNAdsCallbackListener;
import com.ixnovio.platform.ads.api.KNAdsExtendListener;
import com.ixnovio.platform.ads.api.KNInterstitial;
import com.ixnovio.platform.cocos2dx.KNPlatformCocos2dxHelper;
import com.ixnovio.platform.helper.KLog;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;

import us.kick9.k3000000018.c3101000001.R;

/**
 * Implements the rewarded-video and Play Games connection listeners itself, so those events arrive
 * as methods of this activity. onCreate registers it with mRewardedVideoAd and with the
 * GoogleApiClient builder.
 */
public class AppActivity extends Cocos2dxActivity implements RewardedVideoAdListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	//facebook
	private CallbackManager callbackManager;
	//facebook photo share
	private CallbackManager fbSharePhotoCallbackManager;
	/**
	 * The request codes 9701, 9702 and 9703, together with REQ_RESOLVE_GS_ERROR (1) and
	 * REQ_CODE_IAB (2000), must stay distinct. onActivityResult picks its branch by value, so two
	 * equal codes would send one flow's result into the other's branch.
	 */
	public static int FACEBOOK_SHARE_PHOTO_REQUEST_CODE=9701;
	public static int TWITTER_SHARE_PHOTO_REQUEST_CODE=9702;
	private FrameLayout rootLayout;
	public static int RANKING_REQUEST_CODE=9703;

    /**
     * Preference key written as 1 in onConnected and reset to 0 when the leaderboard screen
     * returns RESULT_RECONNECT_REQUIRED.
     */
    public static String GOOGLE_AUTO_LOGIN = "googleautologin";
    // The server whose Date header getCurrentNetworkTime reads.
    public static String NETWORK_TIME_URL = "https://www.apple.com";

    /**
     * Assigned in onCreate before any listener, timer or handler that uses it is created.
     * Anonymous callbacks, getInstance and the bridge methods all reach the activity through it,
     * so it is null until onCreate has run.
     */
    public static AppActivity instance;

    /**
     * Written on the UI thread and read by the thread blocked in canShowAds; volatile makes the UI
     * thread's write visible to the waiting thread without a lock.
     */
    private static volatile boolean bCanShowAds=false;
	private static final String TAG = "AppActivity";
	/**
	 * Time in ms when showDialog last showed the exit dialog; a later call within 100 ms of it is
	 * dropped.
	 */
	private long lastTime;

    private static final String TAG_GS_ERROR_DIALOG = "gs_error_dialog";
    private static final String STATE_RESOLVING_ERROR = "resolving_error";

    /**
     * Both startResolutionForResult and the Play services error dialog use this code, so either
     * way of resolving a failure ends in the onActivityResult branch that clears mResolvingError.
     */
    private static int REQ_RESOLVE_GS_ERROR=1;
    private static String KEY_GS_ERROR="gs_error";

    private GoogleApiClient mGoogleApiClient;
    /**
     * Cleared in onCreate when Play services are missing, need an update, are disabled or are
     * invalid. In that case mGoogleApiClient is never built and every Play Games call below is
     * skipped or answers false or 0.
     */
    private boolean bGoogleApiAvailability=true;

    /* Does a Google gs error fragment is being displayed? */
    private boolean mResolvingError = false;



    public static final int RESULT_IAB_ERROR=1002;
    /**
     * These methods are implemented in the app's loaded native library. Apart from
     * handleIABResult, they are reached either directly or through runOnGLThread.
     */
    public native void handleIABResult(boolean purchaseResult,String productId);
    public native void showRankImg();
    public native void getNetWorldBestScoreSuccess(int score);
    public native void hideAdLoading();
    public native void showGameImg();
    public native void facebookShareSuccess();
    public native void twitterShareSuccess();
    public native void interstitialDidDismissScreen();
    public native void giveReward();
    public native void checkNetworkTimeSuccess();
    //dgad
    private DGAdApi dgAdApi;
    private static final int REQ_CODE_IAB = 2000;

    /**
     * Returns the activity as a plain Object for callers that only have static access; it is null
     * before onCreate.
     */
    public static Object getInstance(){
		return instance;
	}

    //Video
    private static final String APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String AD_UNIT_ID = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";

    /**
     * Period of videoTimer: it first fires with no delay, then every 60000 ms.
     */
    private static final long INTERVAL_MS = 60000; // 1 min
    private Timer     videoTimer;
    private static RewardedVideoAd mRewardedVideoAd;
    private boolean owingReward;
    private long     lastVideoTime=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The platform and its Cocos2d-x helper get the activity before instance is set; the
        // listeners built below read instance, so it must be assigned before any of them can fire.
        KNPlatform.getInstance().onCreate(this);
        KNPlatformCocos2dxHelper.getInstance().setActivity(this);
        instance=this;

        KNAdsPlatform.getInstance().onCreate(this);
        KNAdsInitConfiguration config = new KNAdsInitConfiguration();
        config.setAppId("YOUR_KICK9_APP_ID");
        config.setServerMode(KNAdsInitConfiguration.KNAdsServerMode.PRODUCTION);
        // The onAdClosed listener given here is the only way an interstitial's dismissal reaches
        // the game; showInterstitial's own listener only logs.
        KNAdsPlatform.getInstance().init(this, config, new KNAdsExtendListener() {
            @Override
            public void onAdClosed() {
                KLog.d(TAG, "onAdClosed");
                instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        interstitialDidDismissScreen();
                    }
                });
            }
        }, true);

		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		// These handlers are empty, so a login result is not passed on. The results only reach
		// this callback because onActivityResult forwards every unmatched request code to
		// callbackManager.
		LoginManager.getInstance().registerCallback(callbackManager,new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });


        int statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        KLog.e(TAG, "statusCode=" + statusCode);
        // Only these four status codes disable Play Games. Any other code leaves
        // bGoogleApiAvailability true and the client is built.
        if(statusCode==ConnectionResult.SERVICE_MISSING||statusCode==ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED||statusCode==ConnectionResult.SERVICE_DISABLED||statusCode==ConnectionResult.SERVICE_INVALID){
            bGoogleApiAvailability=false;
        }
        if(bGoogleApiAvailability) {
            // Create the Google Api Client with access to Games
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        // Restores the resolving flag saved by onSaveInstanceState. A resolution or error dialog
        // that was open before the activity was recreated then still blocks new ones in
        // onConnectionFailed.
        mResolvingError = savedInstanceState != null
                && savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);

        //dgad
        dgAdApi = DGAdApi.getInstance(getApplicationContext(), "YOUR_DGAD_APP_ID", "YOUR_DGAD_SLOT_ID");
        // Loads a DGAdApi ad at start; onResume loads again each time the activity comes back. Its
        // listener below only logs.
        dgAdApi.loadAd();
        dgAdApi.setListener(new ApiAdsListener() {
            @Override
            public void onAdError() {
                KLog.d(TAG, "onAdError");
            }

            @Override
            public void onOneAdLoaded(AdData mAd) {
                KLog.d(TAG, "one data");
            }

            @Override
            public void onAdLoaded(List adData) {
                KLog.d(TAG, "list data");
            }
        });

        //applovin
        AppLovinSdk.initializeSdk(this);

        //Video
        MobileAds.initialize(this, APP_ID);
        // A single static ad object serves this activity. Its events come to the
        // RewardedVideoAdListener methods below, and the first load starts right away.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        // The non-daemon timer thread cannot use the ad object, so each tick posts
        // loadRewardedVideoAd to the UI thread. Because that method skips a ready ad, ticks while
        // an ad is loaded do nothing. onDestroy cancels the timer.
        videoTimer = new Timer(false);
        videoTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                instance.runOnUiThread(new Runnable() {
                    public void run() {
                        loadRewardedVideoAd();
                    }
                });
            }}, 0, INTERVAL_MS);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		KNPlatform.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onResume() {
        // The ad gets resume before the superclass call, and onPause pauses it before the
        // superclass call too.
        mRewardedVideoAd.resume(this);
		super.onResume();
		KNPlatform.getInstance().onResume(this);
        KNAdsPlatform.getInstance().onResume(this);
        AppEventsLogger.activateApp(this);
        dgAdApi.loadAd();
	}

    /**
     * Runs on the UI thread from every caller: onCreate, the timer post, playVideoAd and the
     * main-looper handler in onRewarded. The isLoaded check keeps a ready ad from being replaced
     * by a new request.
     */
    private void loadRewardedVideoAd() {
        KLog.d(TAG, "loadRewardedVideoAd");
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd(AD_UNIT_ID, new AdRequest.Builder().build());
        }
    }

	@Override
	protected void onPause() {
        mRewardedVideoAd.pause(this);
		super.onPause();
		KNPlatform.getInstance().onPause();
        KNAdsPlatform.getInstance().onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		KNPlatform.getInstance().onStart();
        KNAdsPlatform.getInstance().onStart();
	}

	@Override
	protected void onStop() {
        KLog.d(TAG, "onStop");
        // Disconnects whenever the activity leaves the screen. Nothing in onStart reconnects, so
        // the client connects again only through connectGoogle, a resolution result or the
        // SendIntentException retry.
        if(mGoogleApiClient!=null) {
            mGoogleApiClient.disconnect();
        }
		KNPlatform.getInstance().onStop();
        KNAdsPlatform.getInstance().onStop();
		super.onStop();
	}

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        KNPlatform.getInstance().onDestory();
        KNAdsPlatform.getInstance().onDestory();
        super.onDestroy();
        // Cancelled after the superclass call; once it is cancelled, no further
        // loadRewardedVideoAd posts are made.
        videoTimer.cancel();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps mResolvingError across recreation so onCreate can restore it.
        outState.putBoolean(STATE_RESOLVING_ERROR, mResolvingError);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.d(TAG, "request code:"+requestCode+"===result code:"+resultCode);
        // The flag is cleared for any result. connect is called only on RESULT_OK and only when
        // the client is neither connecting nor connected, which avoids a second connect while one
        // is under way.
        if(requestCode == REQ_RESOLVE_GS_ERROR){
            mResolvingError = false;
            if (resultCode == RESULT_OK&&bGoogleApiAvailability) {
                if(mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                    KLog.d(TAG, "onActivityResult->connect");
                    mGoogleApiClient.connect();
                }
            }
        }else if(requestCode==REQ_CODE_IAB){
        }else if(requestCode == FACEBOOK_SHARE_PHOTO_REQUEST_CODE){
            // This is the manager that shareToFacebook created most recently. It is null if no
            // share has started, and then the result is dropped.
            if(fbSharePhotoCallbackManager!=null){
                fbSharePhotoCallbackManager.onActivityResult(requestCode,resultCode,data);
            }
        }else if(requestCode == TWITTER_SHARE_PHOTO_REQUEST_CODE){
            //twitter
            if(resultCode==RESULT_OK) {
                // Only RESULT_OK counts as success; a cancelled composer produces no callback.
                twitterShareSuccess();
            }
        }else if(requestCode==173&&resultCode==RESULT_OK){

        }else if(requestCode==RANKING_REQUEST_CODE){
            // RESULT_RECONNECT_REQUIRED comes back when the user signs out from the leaderboard
            // screen. Auto-login is turned off and the client is disconnected, so
            // isGoogleConnected reports false afterwards.
            if(resultCode==GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED){
                PreferenceUtils.saveInt(instance, GOOGLE_AUTO_LOGIN, 0);
                if(bGoogleApiAvailability&&mGoogleApiClient!=null) {
                    KLog.d(TAG, "mGoogleApiClient.disconnect()");
                    mGoogleApiClient.disconnect();
                }
            }
            // Runs for every ranking result. It always hides the loading indicator, and it brings
            // back the game image only after a sign-out.
            instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    hideAdLoading();
                    if(resultCode==GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED){
                        showGameImg();
                    }
                }
            });
        }else {
            // Receives Facebook login results and any other unmatched code. Code 173 with
            // RESULT_OK stops at the empty branch above, but 173 with any other result falls
            // through to here.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
    //**********export to cocos c++********//
    public void showToast(final String mess){
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(AppActivity.this, mess, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posted to the UI thread. System.exit ends the process at once, so no further lifecycle
     * callbacks such as onDestroy run.
     */
    public void exit(){
        this.runOnUiThread(new Runnable() {
            public void run() {
                System.exit(0);
            }
        });
    }

    //view
    public void showBanner(){
        KLog.d(TAG, "showBanner");

    }

    public void hideBanner(){
        KLog.d(TAG, "hideBanner");

    }

    /**
     * The launch runs on the UI thread. The listener here only logs; the game hears of the
     * dismissal through the onAdClosed listener set in onCreate.
     */
    public void showInterstitial(){
        KLog.d(TAG, "showInterstitial");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KNInterstitial.getInstance().launchInterstitial(new KNAdsCallbackListener() {
                    @Override
                    public void onSuccess() {
                        KLog.d(TAG, "launchInterstitial->onSuccess");
                    }

                    @Override
                    public void onFailure(String s) {
                        KLog.d(TAG, "launchInterstitial->onFailure=" + s);

                    }

                    @Override
                    public void onError(String s) {
                        KLog.d(TAG, "launchInterstitial->onError=" + s);

                    }
                });
            }
        });
    }

    public boolean canShowAds(){
        KLog.d(TAG,"canShowAds");
        // Cleared first so a value from an earlier call is not returned. isLoaded is read on the
        // UI thread, and this thread waits for that answer, for at most 1 s, so a UI thread that
        // waits on this one can't hang both.
        bCanShowAds=false;
        final CountDownLatch answered = new CountDownLatch(1);
        // This runnable may run after the 1 s timeout. Its late write is harmless, because the
        // next call clears the field before it posts again.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bCanShowAds=mRewardedVideoAd.isLoaded();
                KLog.d(TAG, "ui canShowAds="+bCanShowAds);
                answered.countDown();
            }
        });
        try {
            // The boolean result of await is ignored. After a timeout the field is still false
            // unless the UI runnable has run, so a loaded ad can be reported as not ready when the
            // UI thread is busy for more than 1 s.
            answered.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        KLog.d(TAG, "canShowAds=" + bCanShowAds);
        return bCanShowAds;
    }

    /**
     * When the ad is not ready, a toast is shown and a load is started; the game is not notified,
     * and giveReward only follows a completed view through onRewarded.
     */
    public void playVideoAd(){
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    Toast.makeText(AppActivity.instance, "ad is not ready, please wait", Toast.LENGTH_SHORT).show();
                    loadRewardedVideoAd();
                }
            }
        });
    }

	public void loginFacebook(){
		  // Asks only for public_profile. The result returns in onActivityResult and is forwarded
		  // to callbackManager.
		  LoginManager.getInstance().logInWithReadPermissions(AppActivity.this, Arrays.asList("public_profile"));
	}

    /**
     * Sends a link share: the content URL is the store page, and the title, description and image
     * come from the arguments. Success calls facebookShareSuccess, while cancel and error only
     * log.
     */
    public void shareToFacebook(String contentTitle,String mess,String img_name){
        String pic_url;
        // The image is the default share image when the name is "defaultimage". Otherwise the file
        // name is share_<name>.png under the share base path, so "level3" gives share_level3.png.
        if(img_name.equals("defaultimage"))
            pic_url="https://assets.example/img_share.png";
        else {
            pic_url = "share_"+img_name+".png";
            pic_url = "http://cdn.example/share/" + pic_url;
        }
        KLog.e(TAG,pic_url);

        // Each call makes a new manager and overwrites the field. onActivityResult therefore
        // forwards a result only to the latest share's callback.
        fbSharePhotoCallbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(instance);
        shareDialog.registerCallback(fbSharePhotoCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                KLog.d(TAG,"fb onSuccess");
                facebookShareSuccess();
            }

            @Override
            public void onCancel() {
                KLog.d(TAG,"fb onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                KLog.d(TAG,"fb onError");
            }
        }, FACEBOOK_SHARE_PHOTO_REQUEST_CODE);

        ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
        contentBuilder.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=us.kick9.k3000000018.c3101000001"));
        contentBuilder.setContentTitle(contentTitle);
        contentBuilder.setContentDescription(mess);
        contentBuilder.setImageUrl(Uri.parse(pic_url));
        ShareLinkContent content=contentBuilder.build();
        shareDialog.show(content);
    }

    public void shareToTwitter(String mess,String img_name){
        // The store link is appended to the tweet text after a single space.
        String text=mess+" "+ "https://play.google.com/store/apps/details?id=us.kick9.k3000000018.c3101000001";
        String pic_url;
        // There are three image choices: the default share image, a fixed vs_share.jpg for
        // "vs_share", and otherwise share_<name>.png built as in shareToFacebook.
        if(img_name.equals("defaultimage"))
            pic_url="https://assets.example/img_share.png";
        else if(img_name.equals("vs_share"))
            pic_url="https://cdn.example/online/vs_share.jpg";
        else {
            pic_url = "share_"+img_name+".png";
            pic_url = "http://cdn.example/share/" + pic_url;
        }
        KLog.d(TAG,pic_url);
        TweetComposer.Builder builder = new TweetComposer.Builder(this)
                .text(text)
                .image(Uri.parse(pic_url));
        Intent tIntent=builder.createIntent();
        // The composer is started with TWITTER_SHARE_PHOTO_REQUEST_CODE; onActivityResult calls
        // twitterShareSuccess only for RESULT_OK.
        instance.startActivityForResult(tIntent,TWITTER_SHARE_PHOTO_REQUEST_CODE);
    }

    /**
     * Copies an asset into the app's external files directory in 256-byte chunks and returns a
     * file Uri for it. The Uri is returned whether or not the copy happened or succeeded.
     */
    private Uri extractFileInAssets(String infileName,String outFileName) {
        File outFile = new File(getExternalFilesDir(null), outFileName);
        //if not exist,just create one
        if (!outFile.exists()) {
            try {
                AssetManager assetManager = getAssets();
                InputStream is = assetManager.open(infileName);
                OutputStream os = new FileOutputStream(outFile);
                byte[] buff = new byte[256];
                int len = is.read(buff);
                while (len != -1) {
                    os.write(buff, 0, len);
                    len = is.read(buff);
                }
                is.close();
                os.close();
            } catch (IOException e) {

            }
        }
        return Uri.fromFile(outFile);
    }

    //google service
    @Override
    public void onConnected(Bundle connectionHint) {
        KLog.d(TAG, "onConnected");
        // Records the successful sign-in for auto-login, then on the GL thread swaps the loading
        // indicator for the rank image.
        PreferenceUtils.saveInt(instance, GOOGLE_AUTO_LOGIN, 1);
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                hideAdLoading();
                showRankImg();
            }});

    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Only hides the loading indicator; the client is not reconnected here.
        KLog.d(TAG, "onConnectionSuspended");
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                hideAdLoading();
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        KLog.d(TAG, "onConnectionFailed");
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                hideAdLoading();
            }
        });
        // Only one resolution runs at a time. The flag is cleared only by the REQ_RESOLVE_GS_ERROR
        // result in onActivityResult or by onDialogDismissed. When there is no resolution it is
        // set while the error dialog shows, so later failures are only logged.
        if (!mResolvingError) {


                // mResolvingError is set before the resolution activity starts, so failures
                // reported while it is open are only logged.
                if (result.hasResolution()) {
                    try {
                        mResolvingError = true;
                        result.startResolutionForResult(this, REQ_RESOLVE_GS_ERROR);
                    } catch (IntentSender.SendIntentException e) {
                        // If the resolution intent cannot be sent, a plain reconnect is tried. The
                        // flag set just above stays true.
                        if (bGoogleApiAvailability&&mGoogleApiClient != null) {
                            KLog.d(TAG, "onConnectionFailed->connect");
                            mGoogleApiClient.connect();
                        }
                        KLog.e(TAG, "SendIntentException----mGoogleApiClient.connect()");
                    }
                } else {
                    // With no resolution available, the flag stays set while the error dialog
                    // shows; ErrorDialogFragment.onDismiss clears it through onDialogDismissed.
                    mResolvingError = true;
                    KLog.e(TAG, "onConnectionFailed->errorCode=," + result.getErrorCode());
                    showErrorDialog(result.getErrorCode());
                }
        }
    }

    /**
     * Shared guard for the achievement, score and ranking calls: it is false when the client was
     * never built as well as when it is disconnected.
     */
    private boolean isClientConnected(){
        return (mGoogleApiClient!=null&&mGoogleApiClient.isConnected());
    }

    private void showErrorDialog(int errorCode) {
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_GS_ERROR, errorCode);
        dialogFragment.setArguments(args);
        // The fragment manager keeps the dialog under a fixed tag. The error code travels in the
        // arguments bundle, so it is still there when the fragment is recreated.
        dialogFragment.show(getFragmentManager(), TAG_GS_ERROR_DIALOG);

    }

    public void onDialogDismissed() {
        mResolvingError = false;
    }

    /**
     * The class is static so the framework can recreate it by reflection without an outer
     * instance. Its dismissal feeds back into AppActivity's mResolvingError.
     */
    public static class ErrorDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int errorCode = this.getArguments().getInt(KEY_GS_ERROR);
            // Passing REQ_RESOLVE_GS_ERROR means a fix started from this dialog returns to the
            // resolution branch of onActivityResult.
            return GooglePlayServicesUtil.getErrorDialog(errorCode, this.getActivity(),
                    REQ_RESOLVE_GS_ERROR);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The cast assumes the fragment is attached to AppActivity, which holds because only
            // showErrorDialog creates it.
            super.onDismiss(dialog);
            ((AppActivity) getActivity()).onDialogDismissed();
        }
    }

    //gs achievement

    public boolean  unlockAchievements(int level){
        // Returns true once an unlock has been sent on a connected client and false only when it
        // is not connected; it does not wait for the server's answer.
        boolean bSuccess=false;
        if(isClientConnected()){
            String achievementId="";
            // Only the levels 5, 10, 20, 40 and 80 have achievement ids; any other level leaves
            // achievementId as the empty string.
            switch (level){
                case 5:
                    achievementId=getResources().getString(R.string.achievement_5_times);
                    break;
                case 10:
                    achievementId=getResources().getString(R.string.achievement_10_times);
                    break;
                case 20:
                    achievementId=getResources().getString(R.string.achievement_20_times);
                    break;
                case 40:
                    achievementId=getResources().getString(R.string.achievement_40_times);
                    break;
                case 80:
                    achievementId=getResources().getString(R.string.achievement_80_times);
                    break;
                default:
                    break;
            }
            Games.Achievements.unlock(mGoogleApiClient, achievementId);
            bSuccess=true;
        }
        return bSuccess;
    }

    //gs score
    public void reportScore(int score,int level){
        // The level argument selects the leaderboard, and the score is sent only while the client
        // is connected.
        KLog.d(TAG, "reportScore-->score="+score+",type="+level);
        if(isClientConnected()) {
            String leaderboardId="";
            // The order is not numeric: 0 selects the normal board, 1 skilled, 2 perfect and 3
            // master. Any other level leaves the id empty.
            if(level==0){
                leaderboardId=getResources().getString(R.string.leaderboard_normalscore);
            }else if(level==1){
                leaderboardId=getResources().getString(R.string.leaderboard_skilledscore);
            }else if(level==3){
                leaderboardId=getResources().getString(R.string.leaderboard_masterscore);
            }else if(level==2){
                leaderboardId=getResources().getString(R.string.leaderboard_perfectscore);
            }

            // submitScoreImmediate sends without batching. The callback only logs the status and
            // the score data, so the game learns nothing of the outcome.
            PendingResult<Leaderboards.SubmitScoreResult> pendingResult =Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, leaderboardId, score);
            pendingResult.setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
                @Override
                public void onResult(@NonNull Leaderboards.SubmitScoreResult submitScoreResult) {
                    Status status=submitScoreResult.getStatus();
                    KLog.d(TAG,"code="+status.getStatusCode()+",message="+status.getStatusMessage()+",data="+submitScoreResult.getScoreData());
                }
            });
        }
    }

    public void showRanking(){
        if(isClientConnected()){
            // The leaderboard UI's result comes back to the RANKING_REQUEST_CODE branch, which
            // hides the loading indicator there.
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), RANKING_REQUEST_CODE);
        }else{
            // When the client is not connected, the loading indicator is hidden on the GL thread
            // and the not-available hint is shown as a toast on the UI thread.
            instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    hideAdLoading();
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.this, getResources().getString(R.string.hint_gs_not_available), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void review(){
        String packageName=this.getPackageName();
        try{
            // The market: scheme needs an app that handles it. If none does,
            // ActivityNotFoundException sends the user to the web store page for the same package.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
            startActivity(intent);
        }catch(ActivityNotFoundException e){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
            startActivity(intent);
        }

    }


    public void showDialog(final String message,final String ok,final String cancel){
        KLog.d(TAG, "showDialog->message=" + message + ",positive=" + ok + ",negative=" + cancel);
        // "noneed" as the ok label selects an information dialog with only the cancel button. It
        // returns before the debounce, so it neither updates nor checks lastTime.
        if("noneed".equals(ok)){
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder bonuseDialog;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        bonuseDialog =  new AlertDialog.Builder(AppActivity.this,android.R.style.Theme_Material_Dialog_Alert);
                    }else
                    {
                        bonuseDialog = new AlertDialog.Builder(AppActivity.this);
                    }
                    bonuseDialog.setTitle(R.string.app_name)
                            .setMessage(message)
                            .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,int whichButton)
                                        {

                                        }
                                    }
                            );
                    bonuseDialog.show();
                }
            });
            return;
        }

        long cur=System.currentTimeMillis();
        // Repeat calls are throttled. For example, calls at t = 0 ms and t = 50 ms show one
        // dialog, while a call at t = 150 ms shows a second one.
        if(cur-lastTime>100){
            lastTime=cur;
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder backDialog;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        backDialog = new AlertDialog.Builder(AppActivity.this,android.R.style.Theme_Material_Dialog_Alert);
                    else
                        backDialog = new AlertDialog.Builder(AppActivity.this);

                    backDialog.setTitle(R.string.app_name)
                            .setMessage(message)
                            .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,int whichButton)
                                        {
                                            // The positive button ends the process; the negative
                                            // button only dismisses the dialog.
                                            System.exit(0);
                                        }
                                    }
                            )
                            .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,int whichButton)
                                        {

                                        }
                                    }
                            );
                    backDialog.show();
                }
            });
        }else{
            KLog.d(TAG,"no need to show exit dialog");
        }
    }

    public void showResultLayerBanner(){
        KLog.d(TAG, "showResultLayerBanner");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void hideResultLayerBanner(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public boolean isNetWorkReachability(){
        ConnectivityManager conManager=(ConnectivityManager)instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if( conManager!=null){
            // Returns true as soon as any network reports CONNECTED. It returns false when the
            // service is missing or the list is null or empty.
            NetworkInfo[] nInfo=conManager.getAllNetworkInfo();

            if( nInfo!=null && nInfo.length>0){
                // check net type
                for(int i=0;i<nInfo.length;i++){
                    if( nInfo[i].getState()==NetworkInfo.State.CONNECTED){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs on a new thread so the network wait never blocks the caller. The lastTime argument is
     * only logged; the comparison uses the "last" value in preferences.
     */
    public void getCurrentNetworkTime(final long lastTime) {
        new Thread() {
            public void run() {
                try {
                    URL url = new URL(NETWORK_TIME_URL);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("accept", "*/*");
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");
                    // The 5000 ms read and connect timeouts bound the wait. On timeout the
                    // exception is printed and no callback is made.
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.connect();
                    Map<String, List<String>> map = conn.getHeaderFields();
                    Set<String> set = map.keySet();
                    Iterator<String> it = set.iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        // The header map can hold a null key for the status line; isEmpty skips it
                        // before the name is compared.
                        if (!TextUtils.isEmpty(key) && key.equals("Date")) {
                            String date = map.get(key).toString();
                            // A List's toString wraps the header value in brackets, and substring
                            // removes only the leading "[". DateFormat.parse(String) stops once
                            // the pattern is matched, so the trailing "]" does no harm.
                            String subDate = date.substring(1, date.length());
                            // Locale.ENGLISH is needed because HTTP dates use English day and
                            // month names, which other device locales would fail to parse.
                            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                            try {
                                long networkTime = sdf.parse(subDate).getTime();
                                long now=System.currentTimeMillis();
                                long last= PreferenceUtils.loadLong(instance,"last",0);
                                KLog.d(TAG, networkTime+","+now+","+lastTime+","+last);
                                // Two conditions must hold: the server time must be within 600000
                                // ms (10 min) of the device clock, and more than 21600000 ms (6 h)
                                // from the stored "last". A success stored 5 h earlier is about
                                // 18000000 ms away, so no callback is made.
                                if(Math.abs(networkTime-now)<(10*60*1000)&&Math.abs(networkTime-last)>(6*3600*1000)) {
                                    instance.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkNetworkTimeSuccess();
                                        }
                                    });
                                    // Stores the device time rather than the server time. The two
                                    // differ by less than 10 min when this line runs.
                                    PreferenceUtils.saveLong(instance, "last", System.currentTimeMillis());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void getNetWorldBestScore(){
        KLog.d(TAG, "getNetWorldBestScore");
        if(isClientConnected()){
            String leaderboardId=getResources().getString(R.string.leaderboard_skilledscore);
            // Loads one all-time public top score from the skilled leaderboard only, whatever mode
            // the player is in.
            PendingResult<Leaderboards.LoadScoresResult> pendingResult=Games.Leaderboards.loadTopScores(mGoogleApiClient, leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME,LeaderboardVariant.COLLECTION_PUBLIC, 1);
            pendingResult.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                @Override
                public void onResult(@NonNull Leaderboards.LoadScoresResult loadScoresResult) {
                    Status status=loadScoresResult.getStatus();
                    KLog.d(TAG, "code=" + status.getStatusCode() + ",message=" + status.getStatusMessage());
                    LeaderboardScoreBuffer boardScoreBuffer=loadScoresResult.getScores();
                    int cnt=boardScoreBuffer.getCount();
                    KLog.d(TAG,"count="+cnt);
                    if(cnt>0){
                        for(int i=0;i<cnt;i++){
                            // The long raw score is cast to int, so a value beyond the int range
                            // would wrap.
                            int score=(int)boardScoreBuffer.get(i).getRawScore();
                            KLog.d(TAG,"score="+score);
                            getNetWorldBestScoreSuccess(score);
                        }
                    }else{
                        // An empty leaderboard reports 0, the same value used when the client is
                        // not connected.
                        getNetWorldBestScoreSuccess(0);
                    }
                    // Releases the buffer after all entries have been read, because its entries
                    // cannot be used once it is released.
                    boardScoreBuffer.release();
                }
            });
        }else{
            // Not connected: 0 is reported at once on the calling thread, not from a result
            // callback.
            getNetWorldBestScoreSuccess(0);
        }
    }


    /**
     * Tries TelephonyManager.getDeviceId first. It falls back to ANDROID_ID when that is null or
     * when the call throws, for example a SecurityException without phone permission, and returns
     * "none" if ANDROID_ID is also null.
     */
    public String getDeviceId_2(){
        KLog.d(TAG,"getDeviceId");
        String deviceId="none";
        try{
            TelephonyManager tMgr =(TelephonyManager)instance.getSystemService(Context.TELEPHONY_SERVICE);
            String imei=tMgr.getDeviceId();
            if(imei!=null){
                deviceId=imei;
            }else  {
                String androidId = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
                if(androidId==null)
                    androidId="none";
                deviceId=androidId;
            }
        }catch (Exception e){
            String androidId = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
            if(androidId==null)
                androidId="none";
            deviceId=androidId;
        }

        return deviceId;
    }

    public String getCurrentCountryCode(){
        KLog.d(TAG,"getCurrentCountryCode");
        // The country of the default locale, which is empty when that locale has no country.
        return Locale.getDefault().getCountry();
    }

    public String getPromoCode(){
        KLog.d(TAG, "getPromoCode");
        // Returns the empty string when no "promoCode" has been stored.
        String promoCode= PreferenceUtils.loadString(instance,"promoCode","");
        KLog.d(TAG, "promoCode=" + promoCode);
        return promoCode;
    }

    public void connectGoogle(){
        KLog.d(TAG, "connectGoogle");
        // Does nothing when Play services were found unusable in onCreate. Success arrives in
        // onConnected and failure in onConnectionFailed.
        if(bGoogleApiAvailability) {
            if(mGoogleApiClient!=null)
                mGoogleApiClient.connect();
        }
    }

    public boolean isGoogleConnected(){
        KLog.d(TAG, "isGoogleConnected");
        // Returns false both when Play services are unusable and when the client is merely
        // disconnected.
        if(bGoogleApiAvailability) {
            if(mGoogleApiClient!=null)
                return mGoogleApiClient.isConnected();
            else
               return false;
        }else{
            return false;
        }

    }

    public void openOutsideAppUrl(String url){
        KLog.d(TAG, "openOutsideAppUrl");
        // Called on the caller's thread. If no app handles the URL, ActivityNotFoundException
        // reaches the caller.
        instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A null intent is replaced by an empty Intent before it reaches the framework, so the
        // superclass never receives null.
        if(intent==null)
            intent=new Intent();
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        KLog.d(TAG, "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Nothing reloads here; the next load comes from the minute timer, playVideoAd or
        // onRewarded.
        KLog.d(TAG, "onRewardedVideoAdClosed");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        KLog.d(TAG, "onRewardedVideoAdFailedToLoad->"+errorCode);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        KLog.d(TAG, "onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        KLog.d(TAG, "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewarded(RewardItem reward) {
        KLog.d(TAG, String.format("onRewarded! currency: %s amount: %d", reward.getType(),reward.getAmount()));

        // Waits 3 s without holding the callback thread, then reloads the ad, then grants the
        // reward on the GL thread via the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRewardedVideoAd();

                // The runnable already runs on the UI thread, so runOnUiThread executes this inner
                // runnable at once. It then hands giveReward to the GL thread.
                instance.runOnUiThread(new Runnable() {
                    public void run() {
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                giveReward();
                            }});
                    }
                });
            }
        }, 3000);
    }

    @Override
    public void onRewardedVideoStarted() {
        KLog.d(TAG, "onRewardedVideoStarted");
    }

    public void openAppWall(){
        KLog.d(TAG,"openAppWall");
        // Opens AppWallActivity with an explicit intent built on this activity.
        instance.startActivity(new Intent(this, AppWallActivity.class));
    }

}
