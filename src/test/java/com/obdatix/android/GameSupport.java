package com.obdatix.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the game as a fresh process would, plays Unity's and the player's parts, and waits for
 * the OkGame server stand-in's answers.
 */
public class GameSupport {
    public static final String[] DECLARED_PERMISSIONS = {"android.permission.INTERNET",
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The SDK's singletons live as long as the process; each test starts them anew.
     */
    public static GameActivity startGame() throws Exception {
        setStatic(OkCommonSdk.class, "sInstance", null);
        setField(SdkProxy.shared, "inited", false);
        setField(SdkProxy.shared, "currentAccount", null);
        UnityPlayer.messages.clear();
        UnityMsgManager.shared.registerMessageAction(UnityMsgActions.ActionOnSignIn, "SdkBridge", "OnSignIn");
        UnityMsgManager.shared.registerMessageAction(UnityMsgActions.ActionOnSignOut, "SdkBridge", "OnSignOut");
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * Starts the game with its permissions granted and the SDK initialised.
     */
    public static GameActivity startInitedGame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DECLARED_PERMISSIONS);
        GameActivity activity = startGame();
        AtomicReference<String> result = new AtomicReference<>();
        SdkProxy.shared.initSdk(echo(result));
        waitFor(() -> result.get() != null);
        assertTrue("init: " + result.get(), "success".equals(result.get()));
        return activity;
    }

    /**
     * Starts the game with a new account registered and signed in.
     */
    public static GameActivity startSignedInGame() throws Exception {
        GameActivity activity = startInitedGame();
        SdkProxy.shared.login(null);
        registerInDialog(newAccountName(), "secret1");
        assertTrue(SdkProxy.shared.getLoginUid() != null);
        return activity;
    }

    /**
     * An echo that records "success" or "fail".
     */
    public static <T> OkCallBackEcho<T> echo(AtomicReference<String> result) {
        return new OkCallBackEcho<T>() {
            @Override
            public void onSuccess(T response) {
                result.set("success");
            }

            @Override
            public void onFail() {
                result.set("fail");
            }
        };
    }

    /**
     * Runs the main looper until the condition holds, while the requests run on their threads.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String errorText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.ok_login_error_tv)).getText().toString();
    }

    public static String newAccountName() {
        return "player" + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * The last message that received a Unity action, as {object, method, message}.
     */
    public static String[] lastUnityMessage() {
        return UnityPlayer.messages.isEmpty() ? null : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    /**
     * Registers an account in the login dialog that login opened, as a player would.
     */
    public static void registerInDialog(String account, String password) throws InterruptedException {
        Dialog dialog = latestDialog();
        click(dialog, R.id.ok_login_register_tv);
        type(dialog, R.id.ok_login_account_et, account);
        type(dialog, R.id.ok_login_password_et, password);
        int before = UnityPlayer.messages.size();
        click(dialog, R.id.ok_login_btn);
        waitFor(() -> UnityPlayer.messages.size() > before);
    }

    /**
     * The last code that the server stand-in sent to the phone, read from its inbox.
     */
    public static String smsCode(String phone) throws Exception {
        try (InputStream in = new URL("https://sdk-dept2.gamesdk.example/inbox?phone=" + phone).openStream()) {
            Matcher matcher = Pattern.compile("(\\d{6})").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String code = null;
            while (matcher.find()) code = matcher.group(1);
            return code;
        }
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
