package com.obmetro.sdk.utils.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Values of the manifest's application meta-data.
 */
public class MetadataHelper {
    private static final String OK_PLATFORM = "OK_PLATFORM";
    private static final String OK_GAME_ID = "OK_GAME_ID";
    private static final String OK_AD_UP_PAY_PRICE = "OK_AD_UP_PAY_PRICE";

    /**
     * The platform key that picks the SdkApi class, or null when the manifest gives none.
     */
    public static String getOKPlatform(Context context) {
        return getMetaData(context).getString(OK_PLATFORM);
    }

    /**
     * The game's id at the OkGame server.
     */
    public static String getGameId(Context context) {
        return getMetaData(context).getString(OK_GAME_ID);
    }

    /**
     * A payment is reported to the attribution service when its price reaches the lowest price
     * the manifest gives (every price when it gives none).
     */
    public static boolean isAdUpPay(Context context, int price) {
        return price >= getMetaData(context).getInt(OK_AD_UP_PAY_PRICE, 0);
    }

    private static Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
