/*
 * Robolectric tests of the game's sign-in flow through SdkProxy.shared. They cover SDK init with
 * its runtime permission request, a refused init, and sign-in by registration, phone code and
 * stored token. They also cover the terms page, logout and refused logins. Each test starts the
 * activity with GameSupport helpers, calls the proxy and drives the login dialog by view id. It
 * then checks the echo result, the last message recorded by UnityPlayer, the token kept by
 * OkTokenUtils and the shown-dialog list. Server replies arrive asynchronously, so checks that
 * depend on them poll with waitFor instead of asserting at once.
 */
package com.obdatix.android;

import static com.obdatix.android.GameSupport.click;
import static com.obdatix.android.GameSupport.echo;
import static com.obdatix.android.GameSupport.errorText;
import static com.obdatix.android.GameSupport.lastUnityMessage;
import static com.obdatix.android.GameSupport.latestDialog;
import static com.obdatix.android.GameSupport.newAccountName;
import static com.obdatix.android.GameSupport.registerInDialog;
import static com.obdatix.android.GameSupport.startGame;
import static com.obdatix.android.GameSupport.startInitedGame;
import static com.obdatix.android.GameSupport.type;
import static com.obdatix.android.GameSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.utils.OkTokenUtils;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void initAsksForPermissionsThenTheServer() throws Exception {
        GameActivity activity = startGame();
        AtomicReference<String> result = new AtomicReference<>();
        // initSdk reports through echo into result, which is expected to stay null until the
        // permission request is answered.
        SdkProxy.shared.initSdk(echo(result));

        // The permission request is expected as soon as initSdk runs; its requestCode is needed to
        // answer it below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(GameSupport.DECLARED_PERMISSIONS, request.requestedPermissions);
        assertEquals(null, result.get());
        // The grants mix two approvals with one denial, and init is expected to report success
        // anyway.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // The server's answer comes back off the test thread, so the result is polled rather than
        // read at once.
        waitFor(() -> result.get() != null);
        assertEquals("success", result.get());
    }

    @Test
    public void refusedInitShowsTheRetryDialog() throws Exception {
        // Rewrites the OK_GAME_ID meta-data in the app's package info before the game starts, so
        // init runs with a game id the server is expected to refuse.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("OK_GAME_ID", "no-such-game");
        // Granting the declared permissions up front means init goes straight to the server with
        // no permission request left to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GameSupport.DECLARED_PERMISSIONS);
        startGame();
        AtomicReference<String> result = new AtomicReference<>();
        SdkProxy.shared.initSdk(echo(result));
        // The retry dialog is an AlertDialog, which tells it apart from the OkLoginDialog counted
        // by loginDialogsShown.
        waitFor(() -> latestDialog() instanceof AlertDialog);
        assertTrue(latestDialog().isShowing());
        assertEquals(null, result.get());
        // After a refused init, login is expected to open no login dialog at all.
        SdkProxy.shared.login();
        assertEquals(0, loginDialogsShown());
    }

    @Test
    public void registeringSignsInAndTellsUnity() throws Exception {
        GameActivity activity = startInitedGame();
        SdkProxy.shared.login(null);
        Dialog dialog = latestDialog();
        // registerInDialog drives the dialog that login(null) just opened.
        registerInDialog(newAccountName(), "secret1");

        // A Unity message is read as {object, method, payload}.
        String[] message = lastUnityMessage();
        assertEquals("SdkBridge", message[0]);
        assertEquals("OnSignIn", message[1]);
        // The sign-in payload is three comma-separated fields, the first being the uid the proxy
        // reports.
        String[] signIn = message[2].split(",");
        assertEquals(3, signIn.length);
        assertEquals(signIn[0], SdkProxy.shared.getLoginUid());
        assertFalse(dialog.isShowing());
        assertFalse(OkTokenUtils.getToken(activity).isEmpty());
    }

    @Test
    public void phoneCodeSignsIn() throws Exception {
        startInitedGame();
        SdkProxy.shared.login(null);
        Dialog dialog = latestDialog();
        click(dialog, R.id.ok_login_code_tv);
        // Builds an 11-digit number from "139" and the first 8 digits of System.nanoTime(), so
        // runs are unlikely to reuse a phone; for example, nanoTime 1234567890123 gives
        // "13912345678".
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        type(dialog, R.id.ok_login_phone_et, phone);
        click(dialog, R.id.ok_login_send_code_btn);
        // The code is read back through GameSupport.smsCode, polled for up to 15 seconds by
        // waitForCode.
        String code = waitForCode(phone);
        type(dialog, R.id.ok_login_code_et, code);
        click(dialog, R.id.ok_login_btn);
        waitFor(() -> SdkProxy.shared.getLoginUid() != null);
        assertEquals("OnSignIn", lastUnityMessage()[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storedTokenSignsInWithoutTheDialog() throws Exception {
        startInitedGame();
        SdkProxy.shared.login(null);
        registerInDialog(newAccountName(), "secret1");
        String uid = SdkProxy.shared.getLoginUid();

        // The second start is expected to carry over the token saved by the first sign-in, so
        // login should succeed without the dialog.
        startInitedGame();
        // Shown dialogs from the first sign-in are still counted, so the count is taken before the
        // second login and compared after it.
        long loginDialogs = loginDialogsShown();
        SdkProxy.shared.login(null);
        waitFor(() -> SdkProxy.shared.getLoginUid() != null);
        assertEquals(uid, SdkProxy.shared.getLoginUid());
        assertEquals(uid, lastUnityMessage()[2].split(",")[0]);
        assertEquals(loginDialogs, loginDialogsShown());
    }

    @Test
    public void refusedTokenIsClearedAndTheDialogOpens() throws Exception {
        GameActivity activity = startInitedGame();
        // Plants a token the server never issued; login is expected to reject it, clear it to ""
        // and fall back to exactly one login dialog.
        OkTokenUtils.saveToken(activity, "a-token-the-server-never-gave");
        SdkProxy.shared.login(null);
        waitFor(() -> loginDialogsShown() == 1);
        assertTrue(latestDialog().isShowing());
        assertEquals("", OkTokenUtils.getToken(activity));
        assertEquals(null, SdkProxy.shared.getLoginUid());
    }

    @Test
    public void termsShowAndBackReturnsToTheirPage() throws Exception {
        startInitedGame();
        SdkProxy.shared.login(null);
        Dialog dialog = latestDialog();
        click(dialog, R.id.ok_login_code_tv);
        click(dialog, R.id.ok_login_terms_tv);
        TextView title = dialog.findViewById(R.id.ok_title_tv);
        // The title is filled asynchronously, so the test waits for any text before comparing.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("用户协议", title.getText().toString());
        WebView page = dialog.findViewById(R.id.ok_term_content_wv);
        assertEquals("https://sdk-dept2.gamesdk.example/protocol.html", shadowOf(page).getLastLoadedUrl());

        // The send-code button marks the phone-code page.
        click(dialog, R.id.ok_title_back_img);
        assertNotNull(dialog.findViewById(R.id.ok_login_send_code_btn));
        click(dialog, R.id.ok_login_terms_tv);
        pressBack(dialog);
        assertNotNull(dialog.findViewById(R.id.ok_login_send_code_btn));
        // ok_login_back_tv leads from the phone-code page to the page holding ok_login_code_tv,
        // the second starting point for the terms.
        click(dialog, R.id.ok_login_back_tv);
        click(dialog, R.id.ok_login_terms_tv);
        click(dialog, R.id.ok_title_back_img);
        assertNotNull(dialog.findViewById(R.id.ok_login_code_tv));
        click(dialog, R.id.ok_login_terms_tv);
        pressBack(dialog);
        assertNotNull(dialog.findViewById(R.id.ok_login_code_tv));

        // The registration page is told apart by having ok_login_back_tv and no send-code button.
        click(dialog, R.id.ok_login_register_tv);
        click(dialog, R.id.ok_login_terms_tv);
        pressBack(dialog);
        assertNotNull(dialog.findViewById(R.id.ok_login_back_tv));
        assertNull(dialog.findViewById(R.id.ok_login_send_code_btn));
        // A back press is expected to keep the dialog showing, and the account field to keep the
        // typed text.
        type(dialog, R.id.ok_login_account_et, "typed");
        pressBack(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("typed", ((TextView) dialog.findViewById(R.id.ok_login_account_et)).getText().toString());
    }

    @Test
    public void logoutTellsUnityAndTheAccountSignsInAgain() throws Exception {
        GameActivity activity = startInitedGame();
        SdkProxy.shared.login(null);
        String account = newAccountName();
        registerInDialog(account, "secret1");
        // The full sign-in payload is kept, because the sign-out message is expected to carry the
        // same one.
        String signedIn = lastUnityMessage()[2];

        AtomicReference<String> result = new AtomicReference<>();
        // logOut reports synchronously, since result is checked without waiting.
        SdkProxy.shared.logOut(activity, echo(result));
        assertEquals("success", result.get());
        assertArrayEquals(new String[]{"SdkBridge", "OnSignOut", signedIn}, lastUnityMessage());
        assertEquals(null, SdkProxy.shared.getLoginUid());
        assertEquals("", OkTokenUtils.getToken(activity));

        // Logging out is expected to reopen the login dialog, now showing as the latest one.
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        type(dialog, R.id.ok_login_account_et, account);
        type(dialog, R.id.ok_login_password_et, "secret1");
        // Snapshotting the message count lets waitFor notice any new message caused by the login
        // click.
        int before = UnityPlayer.messages.size();
        click(dialog, R.id.ok_login_btn);
        waitFor(() -> UnityPlayer.messages.size() > before);
        assertEquals(signedIn.split(",")[0], SdkProxy.shared.getLoginUid());
    }

    @Test
    public void refusedLoginsShowTheirMessage() throws Exception {
        startInitedGame();
        SdkProxy.shared.login(null);
        String account = newAccountName();
        registerInDialog(account, "secret1");
        // logOut is called with a null callback and the application context here.
        SdkProxy.shared.logOut(RuntimeEnvironment.getApplication(), null);
        Dialog again = latestDialog();

        // The empty-account and empty-password errors are checked right after the click, so they
        // must be set without a server round trip.
        click(again, R.id.ok_login_btn);
        assertEquals("请输入账号", errorText(again));
        type(again, R.id.ok_login_account_et, account);
        click(again, R.id.ok_login_btn);
        assertEquals("请输入密码", errorText(again));
        type(again, R.id.ok_login_password_et, "wrong-password");
        click(again, R.id.ok_login_btn);
        // A wrong password is only refused by the server, so its message is awaited.
        waitFor(() -> errorText(again).equals("密码错误"));
        assertTrue(again.isShowing());
        assertEquals(null, SdkProxy.shared.getLoginUid());
    }

    /**
     * Sends both key-down and key-up, because a Dialog acts on Back at key-up after a tracked
     * key-down. Idling the main looper then runs any page change that was posted.
     */
    private static void pressBack(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts every OkLoginDialog shown so far in this test, including dismissed ones.
     */
    private static long loginDialogsShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof OkLoginDialog).count();
    }

    /**
     * Polls GameSupport.smsCode until a code for phone appears. It fails with "no SMS" once 15000
     * ms have passed, and pauses 50 ms between polls.
     */
    private static String waitForCode(String phone) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        String code;
        while ((code = GameSupport.smsCode(phone)) == null) {
            assertTrue("no SMS", System.currentTimeMillis() < end);
            waitFor(() -> true);
            Thread.sleep(50);
        }
        return code;
    }
}
