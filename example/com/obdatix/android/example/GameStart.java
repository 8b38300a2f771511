/*
 * Runs one scripted play-through as a single JUnit test, and main also lets it run from the
 * command line with an exit status. The test calls the SDK in the order the SDK needs. Init comes
 * first and waits on the permission answer, then login. The role report, payment, user centre and
 * the other dialogs follow, since they rely on a signed-in user. TapTap sign-in, anti-addiction
 * authorisation and log-out come last. Each asynchronous step is awaited through waitFor, which
 * drains the main looper so callbacks posted there run while server answers arrive. One-element
 * arrays carry results out of anonymous callbacks.
 */
package com.obdatix.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obdatix.android.GameActivity;
import com.obdatix.android.SdkProxy;
import com.obdatix.android.UnityMsgActions;
import com.obdatix.android.UnityMsgManager;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.dialog.OkBindDialog;
import com.obmetro.sdk.dialog.OkGiftDialog;
import com.obmetro.sdk.dialog.OkInfoLongDialog;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.tapsdk.antiaddiction.entities.response.IdentifyResult;
import com.tapsdk.antiaddictionui.widget.DialogTapAuthorization;
import com.tapsdk.bootstrap.Callback;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tapsdk.bootstrap.account.TDSUser;
import com.tds.common.entities.TapConfig;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Starts the game's activity under Robolectric (JUnit only hosts Robolectric here) and does
 * Unity's part: it registers ActionOnSignIn and ActionOnSignOut, then calls SdkProxy as Unity's
 * scripts would. Where a player is needed it plays too: it answers the permission request, reads
 * the terms in the login dialog and goes back with the Back key, registers an account there, closes the cashier without paying, reads the user
 * centre, gives a real name, puts off phone binding, receives the gift, watches an ad, signs in
 * to TapTap and lets the game use the TapTap real name for anti-addiction. The OkGame server stand-in must be running.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /**
     * Runs the test without an IDE or build tool runner: every failure's stack trace is printed,
     * and the process exits 0 only when all tests passed, otherwise 1.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(GameStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws InterruptedException {
        // setup() drives create, start and resume, so GameActivity has already handed itself to
        // SdkProxy before any SDK call below.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        System.out.println("Game started, SDK on: " + SdkProxy.shared.isSdkOn());

        // Both mappings are registered before login and log-out run, so any sign-in or sign-out
        // message those produce has a target; the count printed at the end includes them.
        UnityMsgManager.shared.registerMessageAction(UnityMsgActions.ActionOnSignIn, "SdkBridge", "OnSignIn");
        UnityMsgManager.shared.registerMessageAction(UnityMsgActions.ActionOnSignOut, "SdkBridge", "OnSignOut");

        // An array rather than a boolean, because the anonymous callback can only write through an
        // effectively final reference.
        final boolean[] inited = {false};
        SdkProxy.shared.initSdk(new OkCallBackEcho<Void>() {
            @Override
            public void onSuccess(Void response) {
                inited[0] = true;
            }

            @Override
            public void onFail() {
                System.out.println("init failed");
            }
        });
        // initSdk has just asked for permissions, and the shadow records that request; if no
        // request had been made, asked would be null and the next line would throw.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        // One PERMISSION_GRANTED per requested permission, so three permissions give {0, 0, 0}.
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Delivered through the activity so the answer flows on through SdkProxy, as the platform
        // would deliver it.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Init finishes only once the server answers; if onSuccess never runs, including when init
        // fails, waitFor throws after 15 seconds.
        waitFor(() -> inited[0]);
        System.out.println("SDK initialised");

        // The test expects the login dialog to be the latest shown dialog right after this call,
        // which in OkGameSdk holds when no token is stored.
        SdkProxy.shared.login(null);
        Dialog login = ShadowDialog.getLatestDialog();
        // Switches the dialog to its register page, then opens the terms from that page.
        login.findViewById(R.id.ok_login_register_tv).performClick();
        login.findViewById(R.id.ok_login_terms_tv).performClick();
        TextView terms = login.findViewById(R.id.ok_title_tv);
        // The terms title is filled in only once the server answers, so non-empty text marks the
        // page as loaded.
        waitFor(() -> terms.getText().length() > 0);
        // A full Back press needs both the down and the up event; the print then checks that the
        // account field is present again, meaning the register page is back.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        System.out.println("Read the " + terms.getText() + ", Back returns to the register page: "
                + (login.findViewById(R.id.ok_login_account_et) != null));
        ((TextView) login.findViewById(R.id.ok_login_account_et)).setText("player" + System.currentTimeMillis());
        ((TextView) login.findViewById(R.id.ok_login_password_et)).setText("secret1");
        // The account name ends in the current millisecond clock, so each run registers a fresh
        // account instead of one that already exists.
        login.findViewById(R.id.ok_login_btn).performClick();
        // Registration and sign-in are done once SdkProxy reports a uid.
        waitFor(() -> SdkProxy.shared.getLoginUid() != null);
        System.out.println("Signed in as " + SdkProxy.shared.getLoginUid());

        // The role is reported after sign-in; in OkGameSdk a role report with nobody signed in is
        // only logged and dropped.
        OkRoleEntity role = new OkRoleEntity();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel(1);
        SdkProxy.shared.sendRoleCreateData(role);

        OkPayEntity product = new OkPayEntity();
        product.setProductId("gem6");
        product.setProductName("60 钻石");
        product.setPrice(6);
        product.setRole(role);
        final String[] paid = {null};
        // Both onSuccess and onFail set paid, so either outcome ends the wait further down.
        SdkProxy.shared.pay(product, new OkCallBackEcho<OkPayOrderEntity>() {
            @Override
            public void onSuccess(OkPayOrderEntity order) {
                paid[0] = "paid";
            }

            @Override
            public void onFail() {
                paid[0] = "not paid";
            }
        });
        // Waits for the cashier's AlertDialog to appear, then presses its positive button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> paid[0] != null);
        System.out.println("Pay: " + paid[0]);

        // Called on OkCommonSdk directly; the detail text comes from the server, so the dialog
        // appears only after the answer.
        OkCommonSdk.getInstance().openUserCenter(game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OkInfoLongDialog);
        System.out.println("User centre: " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ct_long)).getText());
        // In OkGameSdk this dialog shows text kept from the init answer without any request, so it
        // is read straight away.
        OkCommonSdk.getInstance().openCustomerService(game);
        System.out.println("Customer service: " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ct_long)).getText());

        OkRealNameDialog realNameDialog = new OkRealNameDialog(game);
        ((TextView) realNameDialog.findViewById(R.id.ok_real_name_et)).setText("张三");
        // The ID number is entered one character at a time through append, as typing would, rather
        // than set in one go.
        for (char c : "11010519491231002X".toCharArray()) {
            ((TextView) realNameDialog.findViewById(R.id.ok_identity_card_num_et)).append(String.valueOf(c));
        }
        realNameDialog.findViewById(R.id.ok_real_name_ok_btn).performClick();
        // Success is taken to be the dialog closing; the outcome text is then read from the latest
        // toast.
        waitFor(() -> !realNameDialog.isShowing());
        System.out.println("Real name: " + ShadowToast.getTextOfLatestToast());

        // The prompt opens on the shared OkBindDialog instance; the print checks that the later
        // link closed it.
        OkBindDialog.getInstance().showBindWarnLayout();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_bind_later_tv).performClick();
        System.out.println("Phone binding put off: " + !OkBindDialog.getInstance().isShowing());

        // The gift code arrives after the dialog is built, so the test waits for the code view to
        // fill before reading title and code.
        OkGiftDialog gift = new OkGiftDialog(game);
        TextView giftCode = gift.findViewById(R.id.ok_gift_code_tv);
        waitFor(() -> giftCode.length() > 0);
        System.out.println("Gift: " + ((TextView) gift.findViewById(R.id.ok_gift_title_tv)).getText() + " " + giftCode.getText());
        gift.findViewById(R.id.ok_gift_close_iv).performClick();

        // The reward ad is loaded only after initAd succeeds; if init fails nothing loads and the
        // wait below times out.
        OkCommonSdk.getInstance().initAd(game, new OkCallBackEcho<Void>() {
            @Override
            public void onSuccess(Void response) {
                OkCommonSdk.getInstance().loadAd("reward_gold");
            }

            @Override
            public void onFail() {
            }
        });
        waitFor(() -> OkCommonSdk.getInstance().isAdReady("reward_gold"));
        // showAd brings up an AlertDialog, and pressing its positive button plays the part of
        // watching the ad.
        OkCommonSdk.getInstance().showAd(game, "reward_gold", new OkCallBackEcho<String>() {
            @Override
            public void onSuccess(String tag) {
                System.out.println("Ad watched: " + tag);
            }

            @Override
            public void onFail() {
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the callbacks posted to the main looper so the ad result is printed before the
        // TapTap steps start.
        shadowOf(Looper.getMainLooper()).idle();

        // The preferred language is set before TapBootstrap.init, and init comes before
        // loginWithTapTap, which asks for public_profile.
        TapBootstrap.setPreferredLanguage(0);
        TapBootstrap.init(game, new TapConfig("obdatix-client"));
        TapBootstrap.loginWithTapTap(game, new Callback<TDSUser>() {
            @Override
            public void onSuccess(TDSUser user) {
                System.out.println("TapTap user: " + user.getId() + " " + user.getName());
            }

            @Override
            public void onFail(Throwable error) {
                System.out.println("TapTap sign-in failed: " + error.getMessage());
            }
        }, "public_profile");
        // The sign-in form's fields are found by view tag in the dialog window's decor view.
        AlertDialog tapSignIn = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) tapSignIn.getWindow().getDecorView().findViewWithTag("name")).setText("taptapper");
        ((TextView) tapSignIn.getWindow().getDecorView().findViewWithTag("realName")).setText("张三");
        ((TextView) tapSignIn.getWindow().getDecorView().findViewWithTag("idCard")).setText("11010519491231002X");
        // Submitting and then idling the looper lets the callback print either the user or the
        // error.
        tapSignIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Each of the four callbacks writes its own outcome, so any of them ends the wait below.
        final String[] realName = {null};
        DialogTapAuthorization authorization = DialogTapAuthorization.getInstance("obdatix-client", "勇者之城", "u1",
                new DialogTapAuthorization.AuthorizationCallback() {
                    @Override
                    public void navigateToRealName() {
                        realName[0] = "manual identification";
                    }

                    @Override
                    public void onCloseRealName() {
                        realName[0] = "closed";
                    }

                    @Override
                    public void onRealNameSuccess(IdentifyResult identifyResult) {
                        realName[0] = "identified";
                    }

                    @Override
                    public void navigateToUnderReview() {
                        realName[0] = "under review";
                    }
                });
        // Idling the looper runs the fragment transaction, so getView() is non-null before the
        // clicks.
        authorization.show(game.getFragmentManager(), DialogTapAuthorization.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm button is not visible straight after agreeing, so the test waits until it is
        // before clicking it.
        authorization.getView().findViewById(com.tapsdk.antiaddictionui.R.id.tv_agree_use_button).performClick();
        View confirm = authorization.getView().findViewById(com.tapsdk.antiaddictionui.R.id.tv_use_tap_authorization_confirm_button);
        waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        confirm.performClick();
        waitFor(() -> realName[0] != null);
        System.out.println("Anti-addiction real name from TapTap: " + realName[0]);

        // Logs out with no callback; OkGameSdk skips a null echo but still tells its logout
        // listener.
        SdkProxy.shared.logOut(game, null);
        System.out.println("Unity received " + UnityPlayer.messages.size() + " messages");
    }

    /**
     * Polls the condition every 20 ms for up to 15 seconds and throws IllegalStateException on
     * timeout, which fails the test. The main looper is idled before each time check because
     * Robolectric runs posted main-thread work only when asked. Without these idle calls,
     * callbacks posted there by background network answers would never fire and every wait would
     * time out.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new IllegalStateException("no answer from the OkGame server");
            Thread.sleep(20);
        }
    }
}
