/*
 * Routes the game's calls (init, login, pay, role reports, lifecycle events, ads and permissions)
 * through one lazily created singleton to a channel SdkApi implementation. That implementation is
 * chosen from manifest metadata, created by reflection and cached per flag, and OkGameSdk is used
 * when none loads. Init first requests base permissions; the channel's init then reports to
 * CommonInitCallback, which sets mIsInit, and login is refused until that flag is true. Login and
 * pay results pass through wrapper callbacks that forward them to the caller and then feed the
 * ad-statistics singleton and the pay-order status query. Overloads taking OkCallback adapt to
 * OkCallBackEcho and report any failure as OkError code 1.
 */
package com.obmetro.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.obmetro.common.api.DataReport;
import com.obmetro.common.api.SdkApi;
import com.obmetro.common.impl.okgame.OkGameSdk;
import com.obmetro.common.plugin.ad.AdManager;
import com.obmetro.common.plugin.adstatistics.CommonOkAdSdk;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.callback.OkPermissionCallBack;
import com.obmetro.sdk.callback.OkPermsCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.ActivateLoginFlagHandler;
import com.obmetro.sdk.handler.OkPayOrderStatusHandler;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.MetadataHelper;
import com.obmetro.sdk.utils.permission.OkPermissionGuidanceUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口门面模式的实现
 */
@SuppressWarnings("unchecked")
public class OkCommonSdk {

    /**
     * Created by the double-checked lock in getInstance; volatile makes other threads see the
     * instance only after it is fully constructed.
     */
    private static volatile OkCommonSdk sInstance;
    /**
     * Holds one SdkApi per flag. A failed instantiation stores null, which the next lookup treats
     * as a miss, so the load is tried again.
     */
    private Map<String, SdkApi> apiMap = new HashMap<>();

    /**
     * Maps a platform flag to the fully qualified name of the SdkApi class to load; several flags
     * may share one class name.
     */
    private Map<String, String> mPlatFromMap = new HashMap<>();

    /**
     * Set to true only in CommonInitCallback.onSuccess. While it is false, login only logs an
     * error.
     */
    private boolean mIsInit;

    private OkCommonSdk() {
        mPlatFromMap.put("okgame", "com.obmetro.common.impl.okgame.OkGameSdk");
        mPlatFromMap.put("quicksdk", "com.obmetro.quicksdk.OkQuickSdk");
        mPlatFromMap.put("el", "com.obmetro.quicksdk.OkQuickSdk");
        mPlatFromMap.put("uc", "com.obmetro.jysdk.OkNineGameSdk");
        mPlatFromMap.put("mi", "com.obmetro.misdk.OkMiSdk");
        mPlatFromMap.put("duoyou", "com.obmetro.duoyou.OkDuoYouSdk");
        mPlatFromMap.put("taptap", "com.obmetro.taptap.OkTapTapSdk");
        mPlatFromMap.put("jiacheng", "com.obmetro.jiacheng.OkJiaChengSdk");
    }

    /**
     * Returns the cached SdkApi for flag, or loads platForm by name with its no-arg constructor,
     * caches it under flag and returns it. Any failure is printed and yields null; a null platForm
     * makes Class.forName throw, and the catch-all branch turns that into null as well. The
     * unchecked cast to T means that a wrong class surfaces as a ClassCastException where the
     * caller assigns the result.
     */
    private <T extends SdkApi> T getGameSdkApi(String flag, String platForm) {
        SdkApi sdkApi = apiMap.get(flag);
        if (sdkApi == null) {
            try {
                sdkApi = (SdkApi) Class.forName(platForm).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            apiMap.put(flag, sdkApi);
        }
        return (T) sdkApi;
    }

    public static OkCommonSdk getInstance() {
        if (sInstance == null) {
            synchronized (OkCommonSdk.class) {
                if (sInstance == null) {
                    sInstance = new OkCommonSdk();
                }
            }
        }
        return sInstance;
    }

    /**
     * Resolves the okgame implementation whatever the metadata says; getH5Url and the mirrored
     * role reports use it.
     */
    private OkGameSdk getOkGameSdkApi() {
        return getGameSdkApi("okgame", "com.obmetro.common.impl.okgame.OkGameSdk");
    }

    /**
     * The constructor puts no entry for the fixed key, so platForm is empty here and the flag
     * comes from manifest metadata. Example: metadata "okgame" maps to its class name, which is
     * loaded and cached under "okgame". An unknown flag gives a null platForm, caches null under
     * that flag and falls back to okgame.
     */
    private SdkApi getSdkApi(Context context) {
        String flag = "com.obmetro.symblos";
        String platForm;
        platForm = mPlatFromMap.get(flag);
        if (TextUtils.isEmpty(platForm)) {
            flag = MetadataHelper.getOKPlatform(context);
            platForm = mPlatFromMap.get(flag);
        }
        SdkApi gameSdkApi = getGameSdkApi(flag, platForm);
        return gameSdkApi == null ? getOkGameSdkApi() : gameSdkApi;
    }

    /**
     * init calls this from its permission callback. Debug is forced off before the entity reaches
     * the channel. The channel's result goes to CommonInitCallback, while ad-statistics init
     * starts at once without waiting for that result.
     */
    final void invokeInit(final Activity activity, final OkInitEntity entity, final OkCallBackEcho<Void> echo) {
        OkLogger.d("invokeInit ...");
        entity.setDebug(false);
        SdkApi sdkApi = getSdkApi(activity);
        OkLogger.d("OkCommonSdk init() is called");
        sdkApi.init(activity, entity, new CommonInitCallback(activity, entity, echo));
        CommonOkAdSdk.getInstance().init(activity);
    }

    private void invokeInitAd(Activity activity, OkCallBackEcho<Void> echo) {
        OkLogger.d("invokeAdInit ...");
        OkLogger.d("OkCommonSdk initAd() is called");
        AdManager.getInstance().init(activity, echo);
    }

    /**
     * The pay-order query starts right after the channel login is requested, not when login
     * succeeds.
     */
    private void invokeLogin(Activity activity, OkCallBackEcho<ResponseLoginData> echo) {
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.login(activity, new CommonLoginCallback(echo, activity));
        OkLogger.d("OkCommonSdk login() is called");
        queryPayOrder(activity);
    }

    /**
     * The callback is set on the handler for this activity before work() is called, so results of
     * the query have somewhere to go. An order reaches ad statistics only when
     * MetadataHelper.isAdUpPay accepts its price.
     */
    private void queryPayOrder(final Activity activity) {
        OkPayOrderStatusHandler.getInstance(activity).setOkCallback(new OkCallBackEcho<OkPayOrderEntity>() {
            @Override
            public void onFail() {
                OkLogger.d(" 查询订单支付失败==》不上报");
            }

            @Override
            public void onSuccess(OkPayOrderEntity entity) {
                OkLogger.d("支付上报");
                if (MetadataHelper.isAdUpPay(activity, entity.getPrice())) {
                    CommonOkAdSdk.getInstance().payEvent(activity, entity);
                }
            }
        });
        OkPayOrderStatusHandler.getInstance(activity).work();
    }

    /**
     * Always asks the okgame implementation, whatever platform the metadata selects.
     */
    public void getH5Url(Activity activity, OkCallBackEcho<String> echo) {
        getOkGameSdkApi().getH5Url(activity, echo);
        OkLogger.d("OkCommonSdk getH5Url() is called");
    }

    public void handleIntent(Intent intent, Activity activity) {
        getSdkApi(activity).handleIntent(intent);
        OkLogger.d("OkCommonSdk handleIntent() is called");
    }

    public boolean hasExitGameDialog(Activity activity) {
        return getSdkApi(activity).hasExitGameDialog(activity);
    }

    /**
     * Channel init is not called directly here; it runs from the base-permission callback.
     */
    public void init(final Activity activity, OkInitEntity entity, final OkCallBackEcho<Void> echo) {
        OkLogger.d("===========初始化=======");
        OkPermissionGuidanceUtil.requestOkBasePermission(activity, new OkPermissionCallBack() {
            @Override
            public void onPermission() {
                invokeInit(activity, entity, echo);
            }
        });
    }

    /**
     * Adapter for the OkCallback type: failure becomes OkError code 1 with a fixed message, and
     * success passes null.
     */
    public void init(Activity activity, OkInitEntity entity, final OkCallback<Void> callback) {
        init(activity, entity, new OkCallBackEcho<Void>() {
            @Override
            public void onFail() {
                callback.onFail(new OkError(1, "接口已废弃"));
            }

            @Override
            public void onSuccess(Void aVoid) {
                callback.onSuccess(null);
            }
        });

    }

    /**
     * Ad init goes straight to AdManager and depends neither on mIsInit nor on channel init.
     */
    public void initAd(Activity activity, OkCallBackEcho<Void> echo) {
        OkLogger.d("===========Ad初始化=======");
        invokeInitAd(activity, echo);
    }

    public boolean isAdReady(String tag) {
        OkLogger.d("OkCommonSdk isAdReady() is called");
        return AdManager.getInstance().isAdReady(tag);
    }

    public void loadAd(String tag) {
        OkLogger.d("OkCommonSdk loadAd() is called");
        AdManager.getInstance().loadAd(tag);

    }

    public void logAd(String entry) {
        OkLogger.d("OkCommonSdk logAd() is called");
        AdManager.getInstance().logAd(entry);
    }

    /**
     * The ad-statistics user id is cleared right after the channel logout is requested, without
     * waiting for its result.
     */
    public void logOut(Context context, OkCallBackEcho<Void> echo) {
        getSdkApi(context).logOut(context, echo);
        OkLogger.d("OkCommonSdk logOut() is called");
        CommonOkAdSdk.getInstance().setUserUniqueID(null);
    }

    public void logOut(Context context, final OkCallback<Void> callback) {
        logOut(context, new OkCallBackEcho<Void>() {
            @Override
            public void onFail() {
                callback.onFail(new OkError(1, "接口已废弃"));
            }

            @Override
            public void onSuccess(Void aVoid) {
                callback.onSuccess(null);
            }
        });
    }

    /**
     * Before init succeeds, echo receives neither onSuccess nor onFail; only an error is logged.
     */
    public void login(Activity activity, OkCallBackEcho<ResponseLoginData> echo) {
        if (mIsInit) {
            invokeLogin(activity, echo);
        } else {
            OkLogger.e("初始化失败，不能调用登录");
        }
    }

    public void login(Activity activity, final OkCallback<ResponseLoginData> callback) {
        login(activity, new OkCallBackEcho<ResponseLoginData>() {
            @Override
            public void onFail() {
                callback.onFail(new OkError(1, "接口已废弃"));
            }

            @Override
            public void onSuccess(ResponseLoginData data) {
                callback.onSuccess(data);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        getSdkApi(activity).onActivityResult(requestCode, resultCode, data);
        OkLogger.d("OkCommonSdk onActivityResult() is called");
    }

    public void onCreate(Activity activity) {
        getSdkApi(activity).onCreate(activity);
        OkLogger.d("OkCommonSdk onCreate() is called");
    }

    public void onDestroy(Activity activity) {
        getSdkApi(activity).onDestroy(activity);
        OkLogger.d("OkCommonSdk onDestroy() is called");
    }

    /**
     * The channel is paused first, then ad statistics.
     */
    public void onPause(Activity activity) {
        getSdkApi(activity).onPause(activity);
        OkLogger.d("OkCommonSdk onPause() is called");
        CommonOkAdSdk.getInstance().onPause(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        getSdkApi(activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
        OkLogger.d("OkCommonSdk onRequestPermissionsResult() is called");
    }

    public void onRestart(Activity activity) {
        getSdkApi(activity).onRestart(activity);
        OkLogger.d("OkCommonSdk onRestart() is called");
    }

    /**
     * Ad statistics are told of app start and resume before the channel's onResume runs.
     */
    public void onResume(Activity activity) {
        CommonOkAdSdk.getInstance().startApp(activity);
        CommonOkAdSdk.getInstance().onResume(activity);
        getSdkApi(activity).onResume(activity);
        OkLogger.d("OkCommonSdk onResume() is called");
    }

    public void onStart(Activity activity) {
        getSdkApi(activity).onStart(activity);
        OkLogger.d("OkCommonSdk onStart() is called");
    }

    public void onStop(Activity activity) {
        getSdkApi(activity).onStop(activity);
        OkLogger.d("OkCommonSdk onStop() is called");
    }

    public void openCustomerService(Activity activity) {
        getSdkApi(activity).openCustomerService(activity);
        OkLogger.d("OkCommonSdk openCustomerService() is called");
    }

    public void openUserCenter(Activity activity) {
        getSdkApi(activity).openUserCenter(activity);
        OkLogger.d("OkCommonSdk openUserCenter() is called");
    }

    /**
     * echo is raw; CommonPayCallBack checks its declared type argument to decide whether the
     * channel's result object or null is passed on.
     */
    public void pay(final Activity activity, OkPayEntity entity, OkCallBackEcho echo) {
        CommonPayCallBack back = new CommonPayCallBack(echo, activity);
        getSdkApi(activity).pay(activity, entity, back);
        OkLogger.d("OkCommonSdk pay() is called");
    }

    /**
     * This anonymous echo is raw, so hasOrderEntityType finds no OkPayOrderEntity argument, and
     * callback always receives null on success.
     */
    public void pay(Activity activity, OkPayEntity entity, final OkCallback callback) {
        pay(activity, entity, new OkCallBackEcho() {
            @Override
            public void onFail() {
                callback.onFail(new OkError(1, "接口已废弃"));
            }

            @Override
            public void onSuccess(Object o) {
                callback.onSuccess(o);
            }
        });
    }

    public void requestPermissions(Activity activity, String[] permissions, OkPermissionCallBack back) {
        OkPermissionGuidanceUtil.whitRequest(activity, permissions, back, false);
    }

    public void requestPermissions(final Activity activity, final String[] permissions, final OkPermsCallback callback) {
        requestPermissions(activity, permissions, new OkPermissionCallBack() {
            @Override
            public void onPermission() {
                callback.onPermissions();
            }
        });
    }

    /**
     * The channel and okgame reports get the object returned by entity.clone(), while ad
     * statistics get the entity as passed. Okgame receives the role only when the channel isn't
     * already OkGameSdk, so it is never reported to twice.
     */
    public void sendRoleCreateData(Activity activity, OkRoleEntity entity) {
        //上报创建角色
        OkRoleEntity roleEntity = entity.clone();
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.sendRoleCreateData(roleEntity);
        if (!(sdkApi instanceof OkGameSdk)) {
            getOkGameSdkApi().sendRoleCreateData(roleEntity);
        }
        CommonOkAdSdk.getInstance().sendRoleInfo(entity, DataReport.UpDataType.CREATE);
        OkLogger.d("OkCommonSdk sendRoleCreateData() is called");
    }

    /**
     * Unlike role creation, the same entity instance goes to every receiver.
     */
    public void sendRoleLevelUpdateData(Activity activity, OkRoleEntity entity) {
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.sendRoleLevelUpdateData(entity);
        if (!(sdkApi instanceof OkGameSdk)) {
            getOkGameSdkApi().sendRoleLevelUpdateData(entity);
        }
        CommonOkAdSdk.getInstance().sendRoleInfo(entity, DataReport.UpDataType.LEVER_UP);
        OkLogger.d("OkCommonSdk sendRoleLevelUpdateData() is called");
    }

    public void sendRoleLoginData(Activity activity, OkRoleEntity entity) {
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.sendRoleLoginData(entity);
        if (!(sdkApi instanceof OkGameSdk)) {
            getOkGameSdkApi().sendRoleLoginData(entity);
        }
        CommonOkAdSdk.getInstance().sendRoleInfo(entity, DataReport.UpDataType.LOGIN);
        OkLogger.d("OkCommonSdk sendRoleLoginData() is called");
    }

    public void setLogoutListener(Context context, OkCallBackEcho<Void> echo) {
        getSdkApi(context).setLogoutListener(context, echo);
        OkLogger.d("OkCommonSdk setLogoutListener() is called");
    }

    public void setLogoutListener(Context context, final OkCallback<Void> callback) {
        setLogoutListener(context, new OkCallBackEcho<Void>() {
            @Override
            public void onFail() {
                callback.onFail(new OkError(1, "接口已废弃"));
            }

            @Override
            public void onSuccess(Void aVoid) {
                callback.onSuccess(null);
            }
        });
    }

    public void showAd(Activity activity, String tag, OkCallBackEcho<String> echo) {
        AdManager.getInstance().showAd(activity, tag, echo);
    }

    public void showExitGameDialog(Activity activity) {
        getSdkApi(activity).showExitGameDialog(activity);
    }

    /**
     * Wraps the caller's pay echo so that at most one result is forwarded: echo is cleared after
     * the first onFail or onSuccess, and later calls return early.
     */
    class CommonPayCallBack implements OkCallBackEcho {

        /**
         * PayReportCallBack reads this field directly.
         */
        Activity activity;
        private OkCallBackEcho echo;
        private OkCommonSdk sdk = OkCommonSdk.this;

        CommonPayCallBack(OkCallBackEcho echo, Activity activity) {
            this.echo = echo;
            this.activity = activity;
        }

        /**
         * Reads the first generic interface of echo's runtime class and tests whether its first
         * type argument is OkPayOrderEntity. Example: an anonymous
         * OkCallBackEcho<OkPayOrderEntity> gives true. A raw echo, a different argument, or a
         * reflection failure (a cast throws or the array is empty) is logged where it throws and
         * gives false.
         */
        private boolean hasOrderEntityType() {
            Class<?> as = null;
            Type[] types = echo.getClass().getGenericInterfaces();
            try {
                as = (Class<?>) ((ParameterizedType) types[0]).getActualTypeArguments()[0];
            } catch (Exception e) {
                OkLogger.e(e.toString());
            }
            return as != null && as.equals(OkPayOrderEntity.class);
        }

        @Override
        public void onFail() {
            if (echo == null) return;
            echo.onFail();
            OkLogger.d("CommonPayCallBack   : 支付失败");
            echo = null;
        }

        @Override
        public void onSuccess(Object o) {
            if (echo == null) return;
            OkLogger.d("CommonPayCallBack: 支付成功");
            // Only echoes declared for OkPayOrderEntity receive the channel's object; all others
            // receive null, so none gets a value of an unexpected type.
            if (hasOrderEntityType()) {
                echo.onSuccess(o);
            } else {
                echo.onSuccess(null);
            }
            // A successful payment runs the pay-order query again, which may report the purchase
            // to ad statistics.
            sdk.queryPayOrder(activity);
            echo = null;
        }

    }

    /**
     * Receives the channel's init result. Failure never reaches the caller's echo; it shows a
     * blocking dialog whose only button reruns the full init, permission request included.
     */
    class CommonInitCallback implements OkCallBackEcho<Void> {

        final Activity activity;

        final OkCallBackEcho<Void> echo;
        final OkInitEntity entity;


        CommonInitCallback(Activity activity, OkInitEntity entity, OkCallBackEcho<Void> echo) {
            this.activity = activity;
            this.entity = entity;
            this.echo = echo;
        }

        @Override
        public void onFail() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("初始化失败");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    init(activity, entity, echo);
                }
            });
            AlertDialog alertDialog = builder.create();
            // Neither a touch outside nor the back key closes the dialog, so the button is the
            // only way out.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        @Override
        public void onSuccess(Void aVoid) {
            // The flag is set before echo runs, so a login started from the caller's success
            // handler passes the mIsInit check.
            mIsInit = true;
            echo.onSuccess(aVoid);
            CommonOkAdSdk.getInstance().activateApp(activity);
        }

    }

    /**
     * Forwards the channel's login result. Unlike CommonPayCallBack it keeps echo after use, so
     * every channel callback is forwarded.
     */
    class CommonLoginCallback implements OkCallBackEcho<ResponseLoginData> {

        private Activity activity;
        private OkCallBackEcho<ResponseLoginData> echo;
        private OkCommonSdk sdk = OkCommonSdk.this;

        CommonLoginCallback(OkCallBackEcho<ResponseLoginData> echo, Activity activity) {
            this.echo = echo;
            this.activity = activity;
        }

        @Override
        public void onFail() {
            OkLogger.e("clm CommonLoginCallback onFail: " + echo);
            if (echo == null) return;
            echo.onFail();
        }

        @Override
        public void onSuccess(ResponseLoginData data) {
            if (echo == null) return;
            echo.onSuccess(data);
            // After the caller's echo runs, login activation is marked, the ad-statistics user id
            // is set from the uid, and a register event is sent only for a new account.
            ActivateLoginFlagHandler.activate(activity);
            //登录之后需要设置userid
            CommonOkAdSdk.getInstance().setUserUniqueID(data.getUid());
            if (data.isNew()) CommonOkAdSdk.getInstance().registerEvent(activity);
        }
    }


}
