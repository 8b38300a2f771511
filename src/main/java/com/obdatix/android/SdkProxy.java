/*
 * Singleton that connects the host activity and Unity to OkCommonSdk. initProxy must run first: it
 * stores the activity and reads the USE_SDK and SDK_DEBUG resource flags. Every other public call
 * returns at once while sdkOn is false. initSdk starts the SDK and registers a logout listener. A
 * successful login stores the account and tells Unity through UnityMsgManager. A logout clears the
 * account, tells Unity, and starts a new login. mActivity, currentAccount and inited are shared by
 * all callbacks.
 */
package com.obdatix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.callback.OkPermissionCallBack;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.unity3d.player.R;

public class SdkProxy {
    /**
     * Single shared instance. The private constructor prevents any other.
     */
    public static final SdkProxy shared = new SdkProxy();

    /**
     * Stays false until initProxy reads the resource flag. While false, nearly every method does
     * nothing.
     */
    private boolean sdkOn = false;
    private boolean sdkDebug = false;

    private Activity mActivity;
    private Account currentAccount = null;
    /**
     * Set to true only in the init success callback. initSdk and the no-argument login read it.
     */
    private boolean inited = false;

    private SdkProxy() {
    }

    public final boolean isSdkOn() {
        return this.sdkOn;
    }

    /**
     * Returns null while no account is stored, that is before the first successful login or after
     * a logout.
     */
    public final String getLoginUid() {
        return this.currentAccount == null ? null : this.currentAccount.uid;
    }

    /**
     * Later calls hand mActivity to the SDK, so this must come first. Calling it again replaces
     * both the activity and the two flags.
     */
    public final void initProxy(Activity activity) {
        SdkLogger.info("initProxy");
        this.mActivity = activity;

        Resources resources = activity.getResources();
        this.sdkOn = resources.getBoolean(R.bool.USE_SDK);
        this.sdkDebug = resources.getBoolean(R.bool.SDK_DEBUG);
    }

    /**
     * 初始化sdk
     */
    public final void initSdk(OkCallBackEcho<Void> callBackEcho) {
        // The sdkOn check comes before the log line, so a disabled SDK logs nothing here.
        if (!this.sdkOn) return;

        SdkLogger.info("initSdk");
        // inited turns true only later, inside onSuccess. A second call made before the first init
        // succeeds therefore starts init again.
        if (this.inited) return;

        OkInitEntity initEntity = new OkInitEntity();
        initEntity.setDebug(this.sdkDebug);
        // The caller's callBackEcho may be null. Both branches check it before forwarding.
        OkCommonSdk.getInstance().init(this.mActivity, initEntity, new OkCallBackEcho<Void>() {
            @Override
            public void onSuccess(Void unused) {
                inited = true;
                if (callBackEcho != null) callBackEcho.onSuccess(unused);
            }

            @Override
            public void onFail() {
                if (callBackEcho != null) callBackEcho.onFail();
            }
        });
        // Registered right after init is requested, without waiting for its result.
        addLogoutListener();
    }

    private final void addLogoutListener() {
        // Runs when the SDK reports a successful logout.
        OkCommonSdk.getInstance().setLogoutListener(this.mActivity, new OkCallBackEcho<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The message is built before the account is cleared, so Unity receives the
                // account that signed out.
                String msg = currentAccount.toMsgString();
                currentAccount = null;
                UnityMsgManager.shared.SendMessage(UnityMsgActions.ActionOnSignOut, msg);
                // Calls the no-argument login, which asks for a fresh login only once init has
                // succeeded.
                login();
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 登录
     */
    public final void login(OkCallBackEcho<ResponseLoginData> callBackEcho) {
        if (!this.sdkOn) return;

        SdkLogger.info("login");
        OkCommonSdk.getInstance().login(this.mActivity, new OkCallBackEcho<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData responseLoginData) {
                // Unity receives these three fields joined by commas. For example, uid 42, time
                // 1700 and vsign ab send "42,1700,ab".
                String uid = responseLoginData.getUid();
                String time = responseLoginData.getTime();
                String vsign = responseLoginData.getVsign();
                currentAccount = new Account(uid, time, vsign);
                UnityMsgManager.shared.SendMessage(UnityMsgActions.ActionOnSignIn, currentAccount.toMsgString());
                if (callBackEcho != null) callBackEcho.onSuccess(responseLoginData);
            }

            @Override
            public void onFail() {
                if (callBackEcho != null) callBackEcho.onFail();
            }
        });
    }

    /**
     * Used after a logout. Unlike login(callback), which checks only sdkOn, this returns early
     * until init has succeeded, and it passes no callback.
     */
    public void login() {
        SdkLogger.info("login 调用 ==》 " + inited);
        if (!inited) return;
        login(null);
    }

    /**
     * 注销登录
     */
    public final void logOut(Context context, OkCallBackEcho<Void> callBackEcho) {
        // Uses the caller's context rather than the stored activity.
        if (!this.sdkOn) return;
        OkCommonSdk.getInstance().logOut(context, callBackEcho);
    }


    /**
     * 注销用户回调
     */
    public final void setLogoutListener(Context context, OkCallBackEcho<Void> callBackEcho) {
        // Hands the caller's listener straight to the SDK. The same SDK method is used by
        // addLogoutListener.
        if (!this.sdkOn) return;
        OkCommonSdk.getInstance().setLogoutListener(context, callBackEcho);
    }

    /**
     * 创建角色
     */
    public final void sendRoleCreateData(OkRoleEntity okRoleEntity) {
        if (!this.sdkOn) return;
        // Role reports, payment, permission requests and the exit dialog all pass the stored
        // activity.
        OkCommonSdk.getInstance().sendRoleCreateData(this.mActivity, okRoleEntity);
    }

    /**
     * 角色登陆数据上报
     */
    public final void sendRoleLoginData(OkRoleEntity okRoleEntity) {
        if (!this.sdkOn) return;
        OkCommonSdk.getInstance().sendRoleLoginData(this.mActivity, okRoleEntity);
    }

    /**
     * 角色等级变化
     */
    public final void sendRoleLevelUpdateData(OkRoleEntity okRoleEntity) {
        if (!this.sdkOn) return;
        OkCommonSdk.getInstance().sendRoleLevelUpdateData(this.mActivity, okRoleEntity);
    }

    /**
     * 支付
     */
    public final void pay(OkPayEntity okPayEntity, OkCallBackEcho callBackEcho) {
        if (!this.sdkOn) return;
        OkCommonSdk.getInstance().pay(this.mActivity, okPayEntity, callBackEcho);
    }

    /**
     * 动态权限申请
     */
    public final void requestPermissions(String[] permissions, OkPermissionCallBack okPermissionCallBack) {
        if (!this.sdkOn) return;
        OkCommonSdk.getInstance().requestPermissions(this.mActivity, permissions, okPermissionCallBack);
    }

    /**
     * 显示退出游戏弹窗
     */
    public final void showExitGameDialog() {
        if (!this.sdkOn) return;
        OkCommonSdk.getInstance().showExitGameDialog(this.mActivity);
    }

    /**
     * Each lifecycle method forwards with the stored activity, not the caller's, and does nothing
     * while sdkOn is false.
     */
    public final void onCreate() {
        if (!this.sdkOn) return;
        OkCommonSdk.getInstance().onCreate(this.mActivity);
    }

    public final void onStart() {
        if (!this.sdkOn) return;
        OkCommonSdk.getInstance().onStart(this.mActivity);
    }

    public final void onRestart() {
        if (!this.sdkOn) return;
        OkCommonSdk.getInstance().onRestart(this.mActivity);
    }

    public final void onResume() {
        if (!this.sdkOn) return;
        OkCommonSdk.getInstance().onResume(this.mActivity);
    }

    public final void onPause() {
        if (!this.sdkOn) return;
        OkCommonSdk.getInstance().onPause(this.mActivity);
    }

    public final void onStop() {
        if (!this.sdkOn) return;
        OkCommonSdk.getInstance().onStop(this.mActivity);
    }

    public final void onDestroy() {
        if (!this.sdkOn) return;
        OkCommonSdk.getInstance().onDestroy(this.mActivity);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!this.sdkOn) return;
        // The SDK takes the activity as the last argument here but as the first in
        // onRequestPermissionsResult.
        OkCommonSdk.getInstance().onActivityResult(requestCode, resultCode, data, this.mActivity);
    }

    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!this.sdkOn) return;
        OkCommonSdk.getInstance().onRequestPermissionsResult(this.mActivity, requestCode, permissions, grantResults);
    }

    public final void handleIntent(Intent intent) {
        if (!this.sdkOn) return;
        OkCommonSdk.getInstance().handleIntent(intent, this.mActivity);
    }

    /**
     * Holds the fields of one login response. As an inner class, each instance keeps a reference
     * to the enclosing SdkProxy.
     */
    private class Account {
        public final String uid;
        public final String time;
        public final String vsign;

        public Account(String id, String time, String vsign) {
            this.uid = id;
            this.time = time;
            this.vsign = vsign;
        }

        @Override
        public String toString() {
            return "Account{" +
                    "id='" + uid + '\'' +
                    ", time='" + time + '\'' +
                    ", vsign='" + vsign + '\'' +
                    '}';
        }

        /**
         * Comma-joined form sent to Unity on sign-in and sign-out. toString is only a readable
         * form for logs.
         */
        public String toMsgString() {
            return this.uid + "," + this.time + "," + this.vsign;
        }
    }
}
