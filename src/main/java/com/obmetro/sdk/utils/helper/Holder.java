package com.obmetro.sdk.utils.helper;

import android.app.Activity;

/**
 * Holds the game's current activity for the SDK's screens.
 */
public class Holder {
    private static final Holder sInstance = new Holder();
    private Activity mActivity;

    public static Holder getInstance() {
        return sInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
