/*
 * Declares every call the common SDK layer forwards to a platform: set-up, sign-in and sign-out,
 * payment, role reports, the exit and service dialogs, and the activity's lifecycle and result
 * callbacks. Asynchronous outcomes come back through OkCallBackEcho, whose onSuccess or onFail the
 * implementation calls.
 */
package com.obmetro.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;

/**
 * A game platform behind OkCommonSdk, made by reflection with a public no-argument constructor.
 */
public interface SdkApi {

    void init(Activity activity, OkInitEntity entity, OkCallBackEcho<Void> echo);

    void login(Activity activity, OkCallBackEcho<ResponseLoginData> echo);

    void logOut(Context context, OkCallBackEcho<Void> echo);

    /**
     * Sets the callback that is told when a log-out happens; OkGameSdk keeps only the latest one.
     */
    void setLogoutListener(Context context, OkCallBackEcho<Void> echo);

    /**
     * The echo is a raw type, so each platform decides what its success value is.
     */
    void pay(Activity activity, OkPayEntity entity, OkCallBackEcho echo);

    void sendRoleCreateData(OkRoleEntity entity);

    void sendRoleLoginData(OkRoleEntity entity);

    void sendRoleLevelUpdateData(OkRoleEntity entity);

    void showExitGameDialog(Activity activity);

    /**
     * Tells the game whether showExitGameDialog offers a dialog of its own.
     */
    boolean hasExitGameDialog(Activity activity);

    void openCustomerService(Activity activity);

    void openUserCenter(Activity activity);

    void handleIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
