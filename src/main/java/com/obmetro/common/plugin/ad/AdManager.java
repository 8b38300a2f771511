/*
 * Keeps the tags of loaded ads in one shared set. loadAd asks the ad network for an ad and, when
 * the network reports it loaded, adds the placement to the set. isAdReady reads the set, and
 * showAd takes a tag out before showing, so each load allows one show. init starts the network and
 * then reports success at once.
 */
package com.obmetro.common.plugin.ad;

import android.app.Activity;

import com.adnetwork.AdNetwork;
import com.attribution.Attribution;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.utils.OkLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads and shows the ad network's ads by tag; an ad, once shown, must be loaded again.
 */
public class AdManager {
    private static final AdManager sInstance = new AdManager();
    private final Set<String> mReady = new HashSet<>();

    public static AdManager getInstance() {
        return sInstance;
    }

    public void init(Activity activity, OkCallBackEcho<Void> echo) {
        AdNetwork.start(activity);
        echo.onSuccess(null);
    }

    public boolean isAdReady(String tag) {
        return mReady.contains(tag);
    }

    public void loadAd(String tag) {
        AdNetwork.load(tag, new AdNetwork.LoadListener() {
            @Override
            public void onLoaded(String placement) {
                mReady.add(placement);
            }
        });
    }

    /**
     * Reports the entry as an event to the attribution service.
     */
    public void logAd(String entry) {
        Attribution.onEvent("ad", "entry", entry);
    }

    public void showAd(Activity activity, String tag, final OkCallBackEcho<String> echo) {
        // remove both checks the tag and consumes it, so a tag that was never loaded, or was
        // already shown, fails here without calling the network.
        if (!mReady.remove(tag)) {
            OkLogger.e("showAd: no ad ready for " + tag);
            echo.onFail();
            return;
        }
        AdNetwork.show(activity, tag, new AdNetwork.CloseListener() {
            @Override
            public void onClosed(String placement) {
                echo.onSuccess(placement);
            }
        });
    }
}
