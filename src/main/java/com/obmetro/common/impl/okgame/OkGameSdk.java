package com.obmetro.common.impl.okgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.obmetro.common.api.SdkApi;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.BaseResponse;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.OkTokenUtils;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.utils.helper.HttpHelper;
import com.obmetro.sdk.utils.helper.MetadataHelper;
import com.obmetro.sdk.utils.helper.PrefsHelper;
import com.obmetro.sdk.utils.permission.OkPermissionGuidanceUtil;
import com.obmetro.sdk.view.login.OkTokenLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The OkGame platform: it talks to the OkGame server at the addresses of OkConstants.
 */
public class OkGameSdk implements SdkApi {
    private ResponseLoginData mUser;
    private OkCallBackEcho<Void> mLogoutListener;

    public OkGameSdk() {
    }

    /**
     * Keeps the activity, then asks the server whether the game may start.
     */
    @Override
    public void init(Activity activity, OkInitEntity entity, final OkCallBackEcho<Void> echo) {
        Holder.getInstance().setActivity(activity);
        PrefsHelper.init(activity);
        Map<String, String> fields = new HashMap<>();
        fields.put(OkConstants.GAME_ID_KEY, MetadataHelper.getGameId(activity));
        fields.put(OkConstants.PACKAGE_NAME_KEY, activity.getPackageName());
        fields.put(OkConstants.SDK_VERSION_KEY, OkConstants.VERSION_NAME);
        fields.put(OkConstants.OS_KEY, "android");
        fields.put(OkConstants.OS_VERSION_KEY, Build.VERSION.RELEASE);
        HttpHelper.post(OkConstants.INIT_URL, fields, BaseResponse.class, new OkCallBackEcho<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response.isSuccess()) {
                    echo.onSuccess(null);
                } else {
                    OkLogger.e("init refused: " + response.getMsg());
                    echo.onFail();
                }
            }

            @Override
            public void onFail() {
                echo.onFail();
            }
        });
    }

    /**
     * Signs in with the stored token when there is one, otherwise through the login dialog; a
     * refused token is cleared and the dialog opens.
     */
    @Override
    public void login(final Activity activity, final OkCallBackEcho<ResponseLoginData> echo) {
        final OkCallBackEcho<ResponseLoginData> signedIn = new OkCallBackEcho<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                mUser = data;
                OkTokenUtils.saveToken(activity, data.getToken());
                echo.onSuccess(data);
            }

            @Override
            public void onFail() {
                echo.onFail();
            }
        };
        if (TextUtils.isEmpty(OkTokenUtils.getToken(activity))) {
            new OkLoginDialog(activity, signedIn).displayOkLogin();
            return;
        }
        OkTokenLayout tokenLayout = new OkTokenLayout(activity, new OkCallBackEcho<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                signedIn.onSuccess(data);
            }

            @Override
            public void onFail() {
                new OkLoginDialog(activity, signedIn).displayOkLogin();
            }
        });
        tokenLayout.init();
        tokenLayout.doTokenLogin();
    }

    /**
     * Forgets the token and the user, then tells the caller and the logout listener. With nobody
     * signed in there is nothing to log out: the caller hears onFail.
     */
    @Override
    public void logOut(Context context, OkCallBackEcho<Void> echo) {
        if (mUser == null) {
            if (echo != null) echo.onFail();
            return;
        }
        OkTokenUtils.clearToken(context);
        mUser = null;
        if (echo != null) echo.onSuccess(null);
        if (mLogoutListener != null) mLogoutListener.onSuccess(null);
    }

    @Override
    public void setLogoutListener(Context context, OkCallBackEcho<Void> echo) {
        mLogoutListener = echo;
    }

    @Override
    public void pay(Activity activity, OkPayEntity entity, OkCallBackEcho echo) {
    }

    @Override
    public void sendRoleCreateData(OkRoleEntity entity) {
    }

    @Override
    public void sendRoleLoginData(OkRoleEntity entity) {
    }

    @Override
    public void sendRoleLevelUpdateData(OkRoleEntity entity) {
    }

    @Override
    public void showExitGameDialog(Activity activity) {
    }

    @Override
    public boolean hasExitGameDialog(Activity activity) {
        return true;
    }

    @Override
    public void openCustomerService(Activity activity) {
    }

    @Override
    public void openUserCenter(Activity activity) {
    }

    public void getH5Url(Activity activity, OkCallBackEcho<String> echo) {
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OkPermissionGuidanceUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Activity activity) {
        Holder.getInstance().setActivity(activity);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        Holder.getInstance().setActivity(activity);
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }
}
