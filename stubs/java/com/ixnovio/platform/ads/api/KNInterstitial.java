/* Stand-in for the platform ad SDK's KNInterstitial (an ad service outside this project): the ad is a plain AlertDialog. */
package com.ixnovio.platform.ads.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixnovio.platform.ads.KNAdsPlatform;

public class KNInterstitial {
    private static final KNInterstitial INSTANCE = new KNInterstitial();

    public static KNInterstitial getInstance() {
        return INSTANCE;
    }

    public void launchInterstitial(KNAdsCallbackListener listener) {
        Activity activity = KNAdsPlatform.getInstance().getActivity();
        if (activity == null) {
            listener.onFailure("not initialized");
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Interstitial ad")
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                KNAdsExtendListener closeListener = KNAdsPlatform.getInstance().getExtendListener();
                if (closeListener != null) {
                    closeListener.onAdClosed();
                }
            }
        });
        dialog.show();
        listener.onSuccess();
    }
}
