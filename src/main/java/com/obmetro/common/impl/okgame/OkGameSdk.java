/*
 * Implements the platform calls against one server through HttpHelper posts, and each answer comes
 * back asynchronously through OkCallBackEcho. Init must run first: it stores the activity, starts
 * the prefs helper and keeps the customer-service text from the answer. Login sets mUser. Pay, the
 * role reports, the user centre and log-out each check mUser and act only while someone is signed
 * in. Most lifecycle hooks do nothing; onCreate and onResume refresh the activity that Holder
 * keeps.
 */
package com.obmetro.common.impl.okgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.billing.Cashier;
import com.obmetro.common.api.DataReport;
import com.obmetro.common.api.SdkApi;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.dialog.OkInfoDialog;
import com.obmetro.sdk.dialog.OkInfoLongDialog;
import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.BaseResponse;
import com.obmetro.sdk.entity.response.ContentResponse;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.entity.response.TermsResponse;
import com.obmetro.sdk.handler.OkPayOrderStatusHandler;
import com.obmetro.sdk.present.BasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.OkTokenUtils;
import com.obmetro.sdk.utils.ToastUtils;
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
    /**
     * The signed-in user, set by a successful login and cleared by logOut; null means nobody is
     * signed in.
     */
    private ResponseLoginData mUser;
    /**
     * Only one listener is held, so a second setLogoutListener call replaces the first.
     */
    private OkCallBackEcho<Void> mLogoutListener;
    /**
     * Stays empty until init succeeds, so customer service shows empty text before then.
     */
    private String mServiceText = "";

    public OkGameSdk() {
    }

    /**
     * Keeps the activity, then asks the server whether the game may start.
     */
    @Override
    public void init(Activity activity, OkInitEntity entity, final OkCallBackEcho<Void> echo) {
        // The activity and prefs are set up before the request, so they are ready whether or not
        // the server answers.
        Holder.getInstance().setActivity(activity);
        PrefsHelper.init(activity);
        Map<String, String> fields = new HashMap<>();
        fields.put(OkConstants.GAME_ID_KEY, MetadataHelper.getGameId(activity));
        fields.put(OkConstants.PACKAGE_NAME_KEY, activity.getPackageName());
        fields.put(OkConstants.SDK_VERSION_KEY, OkConstants.VERSION_NAME);
        fields.put(OkConstants.OS_KEY, "android");
        fields.put(OkConstants.OS_VERSION_KEY, Build.VERSION.RELEASE);
        // A delivered answer still needs isSuccess(); a refusal is logged and reported through
        // onFail, as a transport failure is.
        HttpHelper.post(OkConstants.INIT_URL, fields, ContentResponse.class, new OkCallBackEcho<ContentResponse>() {
            @Override
            public void onSuccess(ContentResponse response) {
                if (response.isSuccess()) {
                    mServiceText = response.getContent();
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
        // Used by both the token path and the dialog path: it records the user and saves the new
        // token before telling the caller, so the next login tries that token first.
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
        // A null or empty stored token goes straight to the login dialog.
        if (TextUtils.isEmpty(OkTokenUtils.getToken(activity))) {
            new OkLoginDialog(activity, signedIn).displayOkLogin();
            return;
        }
        // A failed token login opens the login dialog instead of reporting onFail to the caller.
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
        // The token is cleared first, so a following login opens the dialog instead of signing the
        // same user back in.
        OkTokenUtils.clearToken(context);
        mUser = null;
        if (echo != null) echo.onSuccess(null);
        // The listener hears of each log-out even when the caller passed no echo, as GameStart
        // does.
        if (mLogoutListener != null) mLogoutListener.onSuccess(null);
    }

    @Override
    public void setLogoutListener(Context context, OkCallBackEcho<Void> echo) {
        mLogoutListener = echo;
    }

    /**
     * Creates the order for the signed-in user, keeps it pending, lets the billing service's
     * cashier take the payment, then asks the server whether the order is paid.
     */
    @Override
    public void pay(final Activity activity, OkPayEntity entity, final OkCallBackEcho echo) {
        // roleFields reads mUser.getUid(), so this check answers onFail before that call can be
        // reached with no user.
        if (mUser == null) {
            OkLogger.e("pay: nobody is signed in");
            echo.onFail();
            return;
        }
        Map<String, String> fields = roleFields(entity.getRole());
        fields.put(OkConstants.PRODUCT_ID_KEY, entity.getProductId());
        fields.put(OkConstants.PRODUCT_NAME_KEY, entity.getProductName());
        fields.put(OkConstants.PRICE_KEY, String.valueOf(entity.getPrice()));
        // Order creation fails either on transport or on an answer whose isSuccess is false; the
        // latter also shows the server's message in a toast.
        HttpHelper.post(OkConstants.SDK_ORDER_URL, fields, OkPayOrderEntity.class, new OkCallBackEcho<OkPayOrderEntity>() {
            @Override
            public void onSuccess(final OkPayOrderEntity order) {
                if (!order.isSuccess()) {
                    ToastUtils.showToast(activity, order.getMsg());
                    echo.onFail();
                    return;
                }
                // The order number is recorded as pending before the cashier runs, so the status
                // handler already holds it when queried.
                final OkPayOrderStatusHandler orders = OkPayOrderStatusHandler.getInstance(activity);
                orders.addOrder(order.getCno());
                Cashier.pay(activity, order.getCno(), order.getPrice(), new Cashier.Listener() {
                    @Override
                    public void onResult(boolean paid) {
                        // The paid flag from the cashier is not used; the server's order status
                        // decides, and query reports to the caller's echo, so closing the cashier
                        // without paying still leads to a query.
                        orders.query(order.getCno(), echo);
                    }
                });
            }

            @Override
            public void onFail() {
                echo.onFail();
            }
        });
    }

    @Override
    public void sendRoleCreateData(OkRoleEntity entity) {
        sendRole(entity, DataReport.UpDataType.CREATE);
    }

    @Override
    public void sendRoleLoginData(OkRoleEntity entity) {
        sendRole(entity, DataReport.UpDataType.LOGIN);
    }

    @Override
    public void sendRoleLevelUpdateData(OkRoleEntity entity) {
        sendRole(entity, DataReport.UpDataType.LEVER_UP);
    }

    /**
     * Shared by the three role reports, which differ only in the type sent. The server's answer is
     * only logged and never passed back.
     */
    private void sendRole(OkRoleEntity entity, DataReport.UpDataType type) {
        if (mUser == null) {
            OkLogger.e("role report " + type + ": nobody is signed in");
            return;
        }
        Map<String, String> fields = roleFields(entity);
        // type.name() sends the enum constant's name, for example CREATE or LEVER_UP.
        fields.put(OkConstants.TYPE_KEY, type.name());
        HttpHelper.post(OkConstants.ROLE_URL, fields, BaseResponse.class, new OkCallBackEcho<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                OkLogger.d("role report " + type + ": " + response.getMsg());
            }

            @Override
            public void onFail() {
                OkLogger.e("role report " + type + ": no answer");
            }
        });
    }

    /**
     * The signed-in user and the role's fields, under OkConstants' keys.
     */
    private Map<String, String> roleFields(OkRoleEntity role) {
        // The token comes from OkConstants.getLoginToken() rather than from mUser, while the uid
        // needs mUser to be non-null.
        Map<String, String> fields = BasePresent.fields(OkConstants.TOKEN_KEY, OkConstants.getLoginToken(),
                OkConstants.UID_KEY, mUser.getUid());
        // A null role still yields the token and uid fields.
        if (role != null) {
            fields.put(OkConstants.SERVER_ID_KEY, role.getServerId());
            fields.put(OkConstants.SERVER_NAME_KEY, role.getServerName());
            fields.put(OkConstants.ROLE_ID_KEY, role.getRoleId());
            fields.put(OkConstants.ROLE_NAME_KEY, role.getRoleName());
            fields.put(OkConstants.ROLE_LEVEL_KEY, String.valueOf(role.getRoleLevel()));
            fields.put(OkConstants.EXTRA_DATA_KEY, role.getExtraData());
        }
        return fields;
    }

    /**
     * Asks whether to leave the game: OK finishes the activity, cancel keeps playing.
     */
    @Override
    public void showExitGameDialog(final Activity activity) {
        new OkInfoDialog(activity, "确定要退出游戏吗？", new OkCallBackEcho<Object>() {
            @Override
            public void onSuccess(Object view) {
                activity.finish();
            }

            @Override
            public void onFail() {
            }
        }).show();
    }

    @Override
    public boolean hasExitGameDialog(Activity activity) {
        // Always true, so the game can leave the exit prompt to showExitGameDialog.
        return true;
    }

    /**
     * The customer-service text that the init answer carried.
     */
    @Override
    public void openCustomerService(Activity activity) {
        // No request is made; the text kept by init is shown at once.
        new OkInfoLongDialog(activity, mServiceText, null).show();
    }

    @Override
    public void openUserCenter(final Activity activity) {
        // A signed-out player gets a toast asking them to log in first, and no request is sent.
        if (mUser == null) {
            ToastUtils.showToast(activity, "请先登录");
            return;
        }
        // A refusal shows the server's message, and a transport failure shows a generic
        // network-error toast.
        HttpHelper.post(OkConstants.USER_DETAIL_URL, BasePresent.fields(OkConstants.TOKEN_KEY, OkConstants.getLoginToken()),
                ContentResponse.class, new OkCallBackEcho<ContentResponse>() {
                    @Override
                    public void onSuccess(ContentResponse response) {
                        if (response.isSuccess()) {
                            new OkInfoLongDialog(activity, response.getContent(), null).show();
                        } else {
                            ToastUtils.showToast(activity, response.getMsg());
                        }
                    }

                    @Override
                    public void onFail() {
                        ToastUtils.showToast(activity, "网络异常，请稍后重试");
                    }
                });
    }

    /**
     * The address of the game's page in the game wall.
     */
    public void getH5Url(Activity activity, final OkCallBackEcho<String> echo) {
        // Sends the game id read from the app's metadata; the answer's url goes to echo, while a
        // refusal or a transport failure gives onFail.
        HttpHelper.post(OkConstants.GAME_WALL_INFO_URL, BasePresent.fields(OkConstants.GAME_ID_KEY,
                MetadataHelper.getGameId(activity)), TermsResponse.class, new OkCallBackEcho<TermsResponse>() {
            @Override
            public void onSuccess(TermsResponse response) {
                if (response.isSuccess()) {
                    echo.onSuccess(response.getUrl());
                } else {
                    echo.onFail();
                }
            }

            @Override
            public void onFail() {
                echo.onFail();
            }
        });
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This is the only result hook with a body: permission answers go to
        // OkPermissionGuidanceUtil.
        OkPermissionGuidanceUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Activity activity) {
        // onCreate and onResume both point Holder at the activity, so Holder keeps the one most
        // recently created or resumed.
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
