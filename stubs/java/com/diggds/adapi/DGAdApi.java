/* Stand-in for the DG ad SDK's DGAdApi (not part of this project): serves the local INVENTORY list instead of fetching ads. */
package com.diggds.adapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DGAdApi {
    /** The ads this stand-in network serves; a run may add to it. */
    public static final List<AdData> INVENTORY = new ArrayList<>();

    static {
        INVENTORY.add(new AdData("Placeholder ad", "https://ads.example/placeholder"));
    }

    private static DGAdApi instance;

    private ApiAdsListener listener;
    private List<AdData> ads = new ArrayList<>();

    public static synchronized DGAdApi getInstance(Context context, String appId, String slotId) {
        if (instance == null) {
            instance = new DGAdApi();
        }
        return instance;
    }

    public void setListener(ApiAdsListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (INVENTORY.isEmpty()) {
                    if (listener != null) {
                        listener.onAdError();
                    }
                    return;
                }
                ads = new ArrayList<>(INVENTORY);
                if (listener != null) {
                    listener.onOneAdLoaded(ads.get(0));
                    listener.onAdLoaded(ads);
                }
            }
        });
    }

    public List<AdData> getAds() {
        return ads;
    }
}
