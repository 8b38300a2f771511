/*
 * Robolectric tests of the real-name dialog fragments: authorization, the manual-identify prompt,
 * the identify form and the info confirmation. A fresh game activity is started before each test.
 * signInToTapTap signs a new account in through TapBootstrap, giving a profile with a chosen real
 * name and ID number. show and click idle the main looper so each step's posted work has run.
 * Outcomes are read from heard, which every callback sets to a short word, or from the latest
 * toast.
 */
package com.tapsdk.antiaddictionui.widget;

import static com.obdatix.android.GameSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdatix.android.GameSupport;
import com.tapsdk.antiaddiction.entities.response.IdentifyResult;
import com.tapsdk.antiaddictionui.R;
import com.tapsdk.bootstrap.Callback;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tapsdk.bootstrap.TapBootstrapTest;
import com.tapsdk.bootstrap.account.TDSUser;
import com.tds.common.entities.TapConfig;
import com.tds.signin.TapSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionScreensTest {
    /**
     * The client id given both to TapBootstrap.init and to every dialog.
     */
    private static final String CLIENT = "obdatix-client";
    /**
     * The same number IdCardUtilsTest expects to pass the check-character test.
     */
    private static final String VALID_ID = "11010519491231002X";
    private Activity game;
    /**
     * Holds the last callback outcome as a word, or null until one arrives.
     */
    private final AtomicReference<String> heard = new AtomicReference<>();
    private final AbstractAlertDialogFragment.AlertClickCallback clicks = new AbstractAlertDialogFragment.AlertClickCallback() {
        @Override
        public void onLeftClick(String text) {
            heard.set("left");
        }

        @Override
        public void onRightClick(String text) {
            heard.set("right");
        }
    };
    /**
     * Each authorization outcome becomes a word; a success includes identifyState, so state 0
     * reads "identified 0".
     */
    private final DialogTapAuthorization.AuthorizationCallback authorization = new DialogTapAuthorization.AuthorizationCallback() {
        @Override
        public void navigateToRealName() {
            heard.set("manual");
        }

        @Override
        public void onCloseRealName() {
            heard.set("closed");
        }

        @Override
        public void onRealNameSuccess(IdentifyResult identifyResult) {
            heard.set("identified " + identifyResult.identifyState);
        }

        @Override
        public void navigateToUnderReview() {
            heard.set("under review");
        }
    };

    @Before
    public void startGame() throws Exception {
        game = GameSupport.startGame();
    }

    /**
     * Signs a new TapTap account in to the game, with the real name and ID number of its profile.
     */
    private void signInToTapTap(String realName, String idCard) {
        // Init must come first, since login before init fails. Both login callbacks are empty
        // because the tests read results from the dialogs.
        TapBootstrap.init(game, new TapConfig(CLIENT));
        TapBootstrap.loginWithTapTap(game, new Callback<TDSUser>() {
            @Override
            public void onSuccess(TDSUser result) {
            }

            @Override
            public void onFail(Throwable error) {
            }
        });
        // Fills the sign-in dialog that loginWithTapTap just opened; the random UUID makes each
        // account name new.
        TapBootstrapTest.signIn("tapper" + UUID.randomUUID(), realName, idCard);
    }

    /**
     * Idling after show lets the fragment build its view, so getView() is ready for the finders
     * below.
     */
    private <T extends DialogFragment> T show(T fragment) {
        fragment.show(game.getFragmentManager(), "screen");
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static void click(DialogFragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(DialogFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static String page(DialogFragment fragment, int webViewId) {
        // The pages are given as HTML through loadDataWithBaseURL, so their data is read rather
        // than a loaded URL.
        return shadowOf((WebView) fragment.getView().findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Confirms the TapTap user's data on the authorization dialog and returns what the game heard.
     */
    private String authorize() throws InterruptedException {
        // Cleared so an outcome left from an earlier call cannot satisfy the wait below.
        heard.set(null);
        DialogTapAuthorization dialog = show(DialogTapAuthorization.getInstance(CLIENT, "勇者之城", "u1", authorization));
        click(dialog, R.id.tv_agree_use_button);
        // The confirm button only becomes visible once agreeing has loaded the user's data
        // asynchronously.
        waitFor(() -> dialog.getView().findViewById(R.id.tv_use_tap_authorization_confirm_button).getVisibility() == View.VISIBLE);
        click(dialog, R.id.tv_use_tap_authorization_confirm_button);
        waitFor(() -> heard.get() != null || ShadowToast.getTextOfLatestToast() != null);
        // If both a callback and a toast arrived, the callback word wins.
        return heard.get() != null ? heard.get() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void tapAuthorizationUploadsTheTapTapRealName() throws InterruptedException {
        signInToTapTap("张三", VALID_ID);
        DialogTapAuthorization dialog = show(DialogTapAuthorization.getInstance(CLIENT, "勇者之城", "u1", authorization));
        // The first page names the game given to getInstance.
        assertTrue(page(dialog, R.id.web_content).contains("勇者之城 将获取你在 TapTap 的实名信息"));
        click(dialog, R.id.tv_agree_use_button);
        waitFor(() -> dialog.getView().findViewById(R.id.web_user_real_name_info).getVisibility() == View.VISIBLE);
        assertTrue(page(dialog, R.id.web_user_real_name_info).contains("姓名：张三</p><p>身份证号：" + VALID_ID));
        // Back from the data page is expected to return to the tips page.
        click(dialog, R.id.iv_back);
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.ll_use_tap_real_name_tips).getVisibility());
        // Closing reports "closed" and removes the fragment.
        click(dialog, R.id.iv_close);
        assertEquals("closed", heard.get());
        assertFalse(dialog.isAdded());

        // A fresh dialog on the same signed-in profile is expected to identify with state 0.
        assertEquals("identified 0", authorize());
    }

    @Test
    public void tapAuthorizationFollowsTheIdentifyState() throws InterruptedException {
        // Three profiles are tried in turn. A name that is not in Chinese characters leads to
        // under review, and an ID failing the check digit gives a toast. An empty profile leads to
        // manual identification.
        signInToTapTap("Anna Li", VALID_ID);
        assertEquals("under review", authorize());
        signInToTapTap("李四", "110105194912310021");
        assertEquals("认证未通过，请提交真实信息", authorize());
        signInToTapTap("", "");
        assertEquals("manual", authorize());
        heard.set(null);
        // Declining the use of the profile is also expected to lead to manual identification.
        click(show(DialogTapAuthorization.getInstance(CLIENT, "勇者之城", "u1", authorization)), R.id.tv_disagree_use_button);
        assertEquals("manual", heard.get());
    }

    @Test
    public void gotoManualIdentifyButtonsCallBackAndDismiss() {
        GotoManualIdentifyFragment left = show(GotoManualIdentifyFragment.newInstance("去实名", "请完成实名认证", "稍后", "去认证", clicks));
        assertEquals("去实名", text(left, R.id.gotoManualIdentifyTitleTextView));
        assertEquals("请完成实名认证", text(left, R.id.gotoManualIdentifyDescTextView));
        click(left, R.id.tv_alert_left);
        assertEquals("left", heard.get());
        assertFalse(left.isAdded());
        // An empty description is accepted too; the right button reports "right" and dismisses,
        // like the left one.
        GotoManualIdentifyFragment right = show(GotoManualIdentifyFragment.newInstance("去实名", "", "稍后", "去认证", clicks));
        click(right, R.id.tv_alert_right);
        assertEquals("right", heard.get());
        assertFalse(right.isAdded());
    }

    @Test
    public void identifyDialogSendsNameAndIdNumber() throws InterruptedException {
        AtomicReference<IdentifyResult> result = new AtomicReference<>();
        IdentifyDialogFragment dialog = show(IdentifyDialogFragment.newInstance("实名认证", "u1", CLIENT, "关闭", "提交", result::set));
        // The submit text lands on the left button, so tv_alert_left submits and tv_alert_right
        // closes.
        assertEquals("提交", text(dialog, R.id.tv_alert_left));
        click(dialog, R.id.tv_alert_left);
        // Empty fields are refused with a toast and no result.
        waitFor(() -> "请填写姓名和身份证号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(result.get());
        ((TextView) dialog.getView().findViewById(R.id.userNameEditText)).setText("张三");
        ((TextView) dialog.getView().findViewById(R.id.idCardEditText)).setText(VALID_ID);
        click(dialog, R.id.tv_alert_left);
        waitFor(() -> result.get() != null);
        // A valid name and ID are expected to come back with identifyState 0.
        assertEquals(0, result.get().identifyState);
        assertEquals("关闭", text(dialog, R.id.tv_alert_right));
        click(dialog, R.id.tv_alert_right);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void confirmFragmentIdentifiesFromTapTapCode() throws InterruptedException {
        signInToTapTap("张三", VALID_ID);
        // The identify code comes from the sign-in just made.
        String code = TapSignIn.identifyInfo(CLIENT).code;
        // With an empty code, the toast is checked without waiting, so it is shown locally; the
        // left button then dismisses.
        TapTapIdentifyInfoConfirmFragment empty = show(TapTapIdentifyInfoConfirmFragment.newInstance(CLIENT, "u1", "", "确认实名信息", "将使用以下信息", "张三", VALID_ID, "取消", "确认", clicks));
        click(empty, R.id.tv_alert_right);
        assertEquals("用户实名信息异常", ShadowToast.getTextOfLatestToast());
        click(empty, R.id.tv_alert_left);
        assertFalse(empty.isAdded());
        // A code the server never issued is refused only after a round trip, so that toast is
        // awaited.
        click(show(TapTapIdentifyInfoConfirmFragment.newInstance(CLIENT, "u1", "never issued", "", "", "", "", "取消", "确认", clicks)), R.id.tv_alert_right);
        waitFor(() -> "TapTap 授权无效，请重新授权".equals(ShadowToast.getTextOfLatestToast()));

        TapTapIdentifyInfoConfirmFragment dialog = show(TapTapIdentifyInfoConfirmFragment.newInstance(CLIENT, "u1", code, "确认实名信息", "将使用以下信息", "张三", VALID_ID, "取消", "确认", clicks));
        // The description is the given text followed by " name:" and " idCard:" with the values
        // passed in.
        assertEquals("将使用以下信息 name:张三 idCard:" + VALID_ID, text(dialog, R.id.confirmIdentifyInfoDescTextView));
        click(dialog, R.id.tv_alert_right);
        // The right-click callback fires right away, while dismissal and the success toast come
        // after the asynchronous request, hence the wait.
        assertEquals("right", heard.get());
        waitFor(() -> !dialog.isAdded());
        assertEquals("实名成功", ShadowToast.getTextOfLatestToast());
    }
}
