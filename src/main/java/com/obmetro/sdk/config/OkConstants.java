/*
 * Holds the endpoint URLs, request and response field names, status codes and storage paths shared
 * across the SDK. Most URLs are built by string concatenation at class initialisation from a few
 * private host and path pieces. The storage path helpers combine DATA_DIR, which is fixed once
 * when the class loads, with values read from PrefsHelper. Because of this, the path a helper
 * returns changes whenever the stored preference changes.
 */
package com.obmetro.sdk.config;

import android.content.Context;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.utils.helper.PrefsHelper;
import com.obmetro.sdk.utils.permission.PermissionHelper;

import java.io.File;

public class OkConstants {

    public static final String VERSION_NAME = "v2.1.1";

    /**
     * The API host is assembled from the scheme, a subdomain and a domain. API_CENTER is the base
     * onto which every apicenter endpoint below is concatenated.
     */
    private static final String HTTPS = "https://";
    private static final String CHINA = ".gamesdk.example";
    private static final String API_CENTER_URL = "apicenter-dept2";
    private static final String API_CENTER = HTTPS + API_CENTER_URL + CHINA;
    private static final String VERSION = "/v2";
    /**
     * GAME_WALL holds only the versioned path and no host, so every game-wall URL must prefix
     * API_CENTER itself. REBATE, by contrast, already carries both the host and the version.
     */
    private static final String GAME_WALL = VERSION + "/gameWall/";
    private static final String REBATE = API_CENTER + VERSION + "/rebate/";
    /**
     * Endpoints on this base differ only in their ct and ac query parameters. For example,
     * REGISTER_URL appends ct=user and ac=register.
     */
    private static final String API_CENTER_SDK = API_CENTER + "/sdk/";
    private static final String ROLE = API_CENTER + "/role/";
    private static final String MESSAGE = API_CENTER + "/message/";
    /**
     * Payment uses its own host rather than API_CENTER, and its endpoints add only an ac
     * parameter.
     */
    private static final String PAYMENT_URL = "https://payment-dept2.gamesdk.example/";

    /**
     * Each value is the exact field name used. Renaming a constant is harmless, but changing its
     * string changes the field name itself.
     */
    public static final String SERVER_ID_KEY = "serverid";//区服ID
    public static final String SERVER_NAME_KEY = "servername";//区（服）务器名称
    public static final String GAME_NO_KEY = "gamecno";//游戏渠道号
    public static final String CHANNEL_KEY = "channel";//渠道名称
    public static final String PAY_TYPE_KEY = "paytype";//支付方式ID
    public static final String PRODUCT_IDS_KEY = "productids";

    public static final String CODE_KEY = "code";
    public static final String MSG_TEXT_KEY = "msg";
    public static final String STATE_KEY = "state";
    public static final String IS_RT_KEY = "isrt";
    public static final String VSIGN_KEY = "vsign";
    public static final String IS_NEW_KEY = "isnew";
    public static final String LOGIN_REFER_KEY = "login_refer";
    public static final String TITLE_KEY = "title";
    public static final String URL_KEY = "url";
    public static final String PAY_DATA_KEY = "paydata";
    public static final String CNO_KEY = "cno";
    public static final String PAY_CODE_KEY = "paycode";


    public static final String RECEIPT_DATA_KEY = "receiptdata";
    public static final String PRODUCT_KEY = "product";
    public static final String PRODUCT_NAME_KEY = "product_name";
    public static final String PRICE_KEY = "price";
    public static final String SUMMARY_KEY = "summary";
    public static final String GOLD_KEY = "gold";


    /**
     * 通用code 常量
     */
    public static final int CODE_102 = 102;
    /**
     * Each constant is named after its own value, so the name only fixes the number. The meaning
     * of each code is not defined in this class.
     */
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;
    public static final int CODE_108 = 108;
    public static final int CODE_109 = 109;
    public static final int CODE_110 = 110;
    public static final int CODE_111 = 111;
    public static final int CODE_112 = 112;
    public static final int CODE_113 = 113;
    public static final int CODE_114 = 114;
    /**
     * 通用code 常量
     */
    public static final int CODE_121 = 121;
    public static final int CODE_500 = 500;
    public static final int CODE_506 = 506;
    public static final int CODE_507 = 507;
    public static final int CODE_508 = 508;
    public static final int CODE_1001 = 1001;
    public static final int CODE_101 = 101;

    /**
     * GAME_WALL TASK
     */


    /**
     * 游戏专区信息
     */
    public static final String GAME_WALL_INFO_URL = API_CENTER + GAME_WALL + "getInfo";

    //注册
    public static final String REGISTER_URL = API_CENTER_SDK + "?ct=user&ac=register";

    //登录
    public static final String LOGIN_URL = API_CENTER_SDK + "?ct=user&ac=login";
    //找回密码
    public static final String FIND_PASSWORD_URL = API_CENTER_SDK + "?ct=user&ac=findpsw";
    //发送短信验证码
    public static final String SEND_SMS_URL = API_CENTER + GAME_WALL + "sendSms";
    //是否为游客
    public static final String IS_TOURISTS_URL = API_CENTER + GAME_WALL + "IsTourists";
    //游客升级绑定手机号
    public static final String GAME_WALL_BIND_PHONE_URL = API_CENTER + GAME_WALL + "bindPhone";


    public static final String PROTOCOL_URL = API_CENTER_SDK + "?ct=user&ac=protocol";
    public static final String PRIVACY_URL = API_CENTER_SDK + "?ct=user&ac=privacy";
    //激活游戏
    public static final String ACTIVATE_URL = API_CENTER_SDK + "?ct=user&ac=activate";
    /**
     * This is a separate action from ACTIVATE_URL on the same base, not a query variant of it.
     */
    public static final String ACTIVATE_LOGIN_URL = API_CENTER_SDK + "?ct=user&ac=activateLogin";

    /**
     * There are two init endpoints. INIT_URL uses the query style on the sdk base, while
     * USER_INIT_URL uses the path style under the versioned prefix.
     */
    public static final String INIT_URL = API_CENTER_SDK + "?ct=user&ac=init";
    public static final String USER_INIT_URL = API_CENTER + VERSION + "/user/init";


    /**
     * 用户详情接口
     */
    public static final String USER_DETAIL_URL = API_CENTER_SDK + "?ct=extend&ac=userdetail";
    /**
     * 获取订单
     */

    public static final String ORDER_STATE_URL = API_CENTER_SDK + "?ct=extend&ac=orderState";
    /**
     * 绑定手机号
     */
    public static final String BIND_URL = API_CENTER_SDK + "?ct=user&ac=bind";


    /**
     * 角色推送
     */
    public static final String ROLE_URL = ROLE + "?ct=role";
    /**
     * 消息
     */
    public static final String HAS_NEW_MESSAGE_URL = MESSAGE + "?ct=message&ac=hasNew";
    /**
     * Shares the MESSAGE base with HAS_NEW_MESSAGE_URL and MESSAGE_DETAIL_URL, and differs from
     * them only in the ac value.
     */
    public static final String MESSAGE_LIST_URL = MESSAGE + "?ct=message&ac=getList";


    /**
     * Unlike most constants here, these fields are declared without final. They are therefore not
     * compile-time constants and are read from this class at runtime.
     */
    public static String MESSAGE_ID_KEY = "messageId";
    public static String LIST_KEY = "list";
    public static String HAS_NEW_KEY = "hasNew";
    public static String ID_KEY = "id";
    public static String MESSAGE_TYPE_KEY = "type";
    public static String MESSAGE_TITLE_KEY = "title";
    public static String DIGEST_KEY = "digest";
    public static String IS_READ_KEY = "isRead";
    public static String CREATE_TIME_KEY = "createTime";
    public static String MESSAGE_CONTENT_KEY = "content";
    public static String EXTRA_KEY = "extra";

    public static String ACTIVATE_FLAG_KEY = "OK_GAME_ACTIVATE_FLAG";
    public static String ACTIVATE_LOGIN_FLAG_KEY = "OK_GAME_ACTIVATE_LOGIN_FLAG";

    /**
     * These are field names for describing the device and install, alongside the device fields
     * declared further down.
     */
    public static final String NETWORK_TYPE_KEY = "networktype";
    public static final String PACKAGE_NAME_KEY = "packagename";
    public static final String MAC_KEY = "mac";
    public static final String PACKAGE_SIZE_KEY = "packagesize";
    public static final String SIGN_KEY = "sign";
    public static final String OAID_KEY = "oaid";
    public static final String ANDROID_ID_KEY = "android_id";


    public static final String APP_LIST_KEY = "app_list";
    public static final String TYPE_KEY = "type";
    public static final String TOKEN_KEY = "token";
    public static final String USERNAME_KEY = "username";
    public static final String PASSWORD_KEY = "password";
    public static final String OPEN_ID_KEY = "openid";
    public static final String OPEN_TYPE_KEY = "opentype";
    public static final String ID_CARD_NUM_KEY = "idcardnum";
    public static final String FULL_NAME_KEY = "fullname";
    public static final String VERIFY_KEY = "verify";
    public static final String PHONE_KEY = "phone";


    /**
     * PAY TASK
     */
    public static final String RID_KEY = "rid";
    public static final String PRODUCT_ID_KEY = "productid";
    public static final String MONEY_KEY = "money";
    public static final String UID_KEY = "uid";
    public static final String ROLE_ID_KEY = "roleid";
    public static final String ROLE_NAME_KEY = "rolename";
    public static final String ROLE_LEVEL_KEY = "rolelevel";
    public static final String EXTRA_DATA_KEY = "extradata";

    /**
     * MESSAGE  TASK
     */
    public static final String MESSAGE_DETAIL_URL = MESSAGE + "?ct=message&ac=detail";


    /**
     * ORDER TASK
     */
    public static final String PRODUCT_LIST_URL = PAYMENT_URL + "?ac=productList"; // 获取商品列表


    /**
     * Like PRODUCT_LIST_URL, this points at the separate payment host, not at API_CENTER.
     */
    public static final String SDK_ORDER_URL = PAYMENT_URL + "?ac=sdkOrder";// 创建订单,请求支付信息


    /**
     * Unlike the other URLs, this is a complete base ending in a slash, and no endpoint is
     * appended to it in this class.
     */
    public static final String SDK_BASE_URL = "https://sdk-dept2.gamesdk.example/";
    /**
     * live error
     */
    public static final String CRASH_URL = API_CENTER_SDK + "?ct=crash";

    public static final String UPDATE_URL = API_CENTER + "/update/";
    /**
     * Repeats UPDATE_URL's path and then adds the ct and ac query, so changing UPDATE_URL does not
     * change this value.
     */
    public static final String FORCE_UPDATE_URL = API_CENTER + "/update/?ct=sdkDownload&ac=isForceUpdate";


    /**
     * Several values overlap or differ only in case. MSG_KEY differs from MSG_TEXT_KEY only by its
     * capital letter, and CONTENT_KEY and TYPE_KEY hold the same strings as MESSAGE_CONTENT_KEY
     * and MESSAGE_TYPE_KEY.
     */
    public static final String DATA_KEY = "data";
    public static final String HID_KEY = "hid";
    public static final String TOTAL_MONEY_KEY = "total_money";
    public static final String IMG_KEY = "img";
    public static final String CONTENT_KEY = "content";
    public static final String MSG_KEY = "Msg";
    public static final String DEVICE_ID_KEY = "deviceid";
    public static final String GAME_ID_KEY = "gameid";
    public static final String PLATFORM_KEY = "platform";
    public static final String AD_ID_KEY = "adid";
    public static final String OS_KEY = "os";
    public static final String OS_VERSION_KEY = "osversion";
    public static final String APP_VERSION_KEY = "appversion";
    public static final String SDK_VERSION_KEY = "sdkversion";
    public static final String BRAND_KEY = "brand";
    public static final String LANG_KEY = "lang";
    public static final String TIME_KEY = "time";
    public static final String IMEI_KEY = "imei";
    public static final String OPERATORS_KEY = "operators";
    //游戏专区是否需要认证
    public static final String IS_NEED_AUTH_URL = API_CENTER + GAME_WALL + "isNeedAuth";
    /**
     * GAME_WALL -> auth -> 实名认证 TASK
     */
    public static final String AUTH_URL = API_CENTER + GAME_WALL + "auth";
    public static final String IS_ALLOW_RECHARGE_URL = API_CENTER + GAME_WALL + "isAllowRecharge";
    public static final String IS_ALLOW_PLAY_URL = API_CENTER + GAME_WALL + "isAllowPlay";

    /**
     * GAME_WALL -> auth -> 调用支付宝认证 TASK
     */
    public static final String ALIPAY_AUTH_URL = REBATE + "alipay/auth";
    /**
     * All rebate endpoints hang off REBATE, which already includes the host and the version
     * prefix, so only the action name is appended.
     */
    public static final String REBATE_INIT_URL = REBATE + "init";
    public static final String REBATE_LIST_URL = REBATE + "getList";
    public static final String REBATE_RECEIVE_URL = REBATE + "receive";
    public static final String REBATE_RULE_URL = REBATE + "ruleContent";
    public static final String REBATE_SHARE_URL = REBATE + "share";
    public static final String REBATE_EXCHANGE_URL = REBATE + "exchange";

    /**
     * The values sit in the negative -3000 range, so they can never equal any of the positive
     * CODE_ constants above. Interface fields are implicitly public static final.
     */
    public interface RESPONSE_FAIL_CODE {
        int CANCEL = -3001;
        int ILLEGAL = -3002;
        int NULL = -3000;

        int PAY_ERROR = -3003;
    }

    /**
     * A single shared instance built at class initialisation, so every cancellation reports the
     * same code and message object.
     */
    public static final OkError CANCEL_ERROR = new OkError(RESPONSE_FAIL_CODE.CANCEL, "user cancel the task");


    /**
     * Ends with a separator so that further names can be appended directly.
     */
    public static String FOLDER_NAME = "OkGame" + File.separator;
    /**
     * Evaluated only once, when the class loads. With storage permission the value is just the
     * folder, and without it the folder is nested under android/data. Granting permission later
     * does not change it, and both forms are relative paths.
     */
    public static String DATA_DIR = PermissionHelper.hasStoragePermission() ? FOLDER_NAME :
            "android" + File.separator + "data" + File.separator + FOLDER_NAME;


    public static String getLoginToken() {
        // Reads the stored token under its own preference key. Nothing is cached, so each call
        // returns the current stored value.
        return PrefsHelper.getString("ok_login_token");
    }

    public static String getDeviceIdPath(Context context) {
        // The result is DATA_DIR, then a DeviceId folder, then a file named by the stored device
        // id. With permission this gives OkGame/DeviceId/<id>.
        return DATA_DIR + "DeviceId" + File.separator + getDeviceId();
    }

    public static String getDeviceId() {
        return PrefsHelper.getString("ok_device_id");
    }

    public static String getActivateFlagPath(Context context) {
        // The result is DATA_DIR, then a folder named after the package, then a file named by the
        // stored activate flag. Different games therefore get separate folders.
        return DATA_DIR + context.getPackageName() + File.separator + getActivateFlag();
    }

    public static String getActivateFlag() {
        return PrefsHelper.getString("ok_activate_flag");
    }

    public static String getActivateTimePath(Context context) {
        // Follows the same per-package pattern as getActivateFlagPath, but names the file by the
        // stored activation time.
        return DATA_DIR + context.getPackageName() + File.separator + getActivateTime();
    }

    public static String getActivateTime() {
        return PrefsHelper.getString("ok_activate_time");
    }

    public static String getActivateLoginFlagPath(Context context) {
        // Follows the same per-package pattern, but names the file by the stored activate-login
        // flag.
        return DATA_DIR + context.getPackageName() + File.separator + getActivateLoginFlag();
    }

    public static String getActivateLoginFlag() {
        return PrefsHelper.getString("ok_activate_login_flag");
    }
}
