package com.obdatix.android;

import static com.obdatix.android.GameSupport.click;
import static com.obdatix.android.GameSupport.latestDialog;
import static com.obdatix.android.GameSupport.smsCode;
import static com.obdatix.android.GameSupport.startSignedInGame;
import static com.obdatix.android.GameSupport.type;
import static com.obdatix.android.GameSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obmetro.sdk.ad.widget.OkVideoView;
import com.obmetro.sdk.dialog.OkBindDialog;
import com.obmetro.sdk.dialog.OkGiftDialog;
import com.obmetro.sdk.dialog.OkInfoDialog;
import com.obmetro.sdk.dialog.OkInfoLongDialog;
import com.obmetro.sdk.dialog.OkLoadingView;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.utils.OkTokenUtils;
import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OkGameScreensTest {
    /**
     * An ID number that the real-name check accepts together with the name 张三.
     */
    private static final String ADULT_ID = "11010519491231002X";

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Types as a player does, one character at a time into the ID field, which takes no pastes;
     * submits the real-name form and waits until it is answered: closed, or a message shown.
     */
    private static String submitRealName(Dialog dialog, String name, String idCard) throws InterruptedException {
        type(dialog, R.id.ok_real_name_et, name);
        TextView idCardEt = dialog.findViewById(R.id.ok_identity_card_num_et);
        idCardEt.setText("");
        for (char c : idCard.toCharArray()) idCardEt.append(String.valueOf(c));
        // Clearing the error label and the toast before submitting lets the wait see only this
        // submission's answer, not one left from earlier.
        type(dialog, R.id.ok_authentication_error_tv, "");
        ShadowToast.reset();
        click(dialog, R.id.ok_real_name_ok_btn);
        waitFor(() -> !dialog.isShowing() || ShadowToast.getTextOfLatestToast() != null
                || !text(dialog, R.id.ok_authentication_error_tv).isEmpty());
        // An open dialog with no toast means the error label holds the answer; otherwise the toast
        // text is returned, which is null if the dialog closed without one.
        return dialog.isShowing() && ShadowToast.getTextOfLatestToast() == null
                ? text(dialog, R.id.ok_authentication_error_tv) : ShadowToast.getTextOfLatestToast();
    }

    private static String newPhone() {
        // Gives an 11-digit number made of 139 and eight zero-padded random digits, so nextInt 42
        // yields 13900000042.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    @Test
    public void realNameClosesWhenTheIdNumberIsRight() throws Exception {
        OkRealNameDialog dialog = new OkRealNameDialog(startSignedInGame());
        assertEquals("实名成功", submitRealName(dialog, "张三", ADULT_ID));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void realNameRefusalsKeepTheDialogOpen() throws Exception {
        GameActivity game = startSignedInGame();
        // The right pair is submitted once on a first dialog before the refusals are tried on a
        // fresh one.
        submitRealName(new OkRealNameDialog(game), "张三", ADULT_ID);
        OkRealNameDialog dialog = new OkRealNameDialog(game);
        // Submits an empty name, an empty ID, a 10-character ID, a wrong 18-character ID and then
        // the right ID with another name. Each is refused with its own message, and the dialog
        // stays open.
        assertEquals("请输入您的姓名", submitRealName(dialog, "", ADULT_ID));
        assertEquals("请输入您的身份证号码", submitRealName(dialog, "张三", ""));
        assertEquals("身份证需为18位", submitRealName(dialog, "张三", "1101051949"));
        assertEquals("身份证号码不正确", submitRealName(dialog, "张三", "110105194912310021"));
        assertEquals("姓名或身份证号码不正确", submitRealName(dialog, "李四", ADULT_ID));
        assertTrue(dialog.isShowing());
        click(dialog, R.id.ok_real_name_close_iv);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void realNameBlocksOneSubmitAfterTooManyRefusals() throws Exception {
        GameActivity game = startSignedInGame();
        submitRealName(new OkRealNameDialog(game), "张三", ADULT_ID);
        OkRealNameDialog dialog = new OkRealNameDialog(game);
        // After three refusals the right pair is still refused: first as too frequent, then as too
        // many failures, then as too frequent again.
        for (int i = 0; i < 3; i++) submitRealName(dialog, "李四", ADULT_ID);
        assertEquals("请求过于频繁，请1分钟后重试", submitRealName(dialog, "张三", ADULT_ID));
        assertEquals("失败次数过多，请1分钟后重试", submitRealName(dialog, "张三", ADULT_ID));
        assertEquals("请求过于频繁，请1分钟后重试", submitRealName(dialog, "张三", ADULT_ID));
    }

    /**
     * Opens the binding page from the warning, as the SDK does, and binds the phone with its code.
     */
    private static Dialog bind(String phone) throws Exception {
        // Clearing the singleton makes getInstance build a new binding dialog for each bind.
        GameSupport.setStatic(OkBindDialog.class, "sInstance", null);
        OkBindDialog.getInstance().showBindWarnLayout();
        Dialog dialog = latestDialog();
        click(dialog, R.id.ok_bind_now_btn);
        type(dialog, R.id.ok_bind_phone_et, phone);
        ShadowToast.reset();
        click(dialog, R.id.ok_bind_send_code_btn);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        type(dialog, R.id.ok_bind_code_et, smsCode(phone));
        click(dialog, R.id.ok_bind_btn);
        // Success closes the dialog, while a refusal keeps it open with the error label shown.
        waitFor(() -> !dialog.isShowing() || dialog.findViewById(R.id.ok_bind_error_tv).getVisibility() == View.VISIBLE);
        return dialog;
    }

    @Test
    public void bindWarnThenBindPhone() throws Exception {
        GameActivity first = startSignedInGame();
        GameSupport.setStatic(OkBindDialog.class, "sInstance", null);
        OkBindDialog.getInstance().showBindWarnLayout();
        click(latestDialog(), R.id.ok_bind_later_tv);
        assertFalse(latestDialog().isShowing());
        // The singleton is not cleared here, yet after the first activity finishes its next
        // warning dialog is built on the second activity, as the base context shows.
        first.finish();
        GameActivity second = Robolectric.buildActivity(GameActivity.class).setup().get();
        OkBindDialog.getInstance().showBindWarnLayout();
        assertSame(second, ((ContextWrapper) latestDialog().getContext()).getBaseContext());
        click(latestDialog(), R.id.ok_bind_later_tv);
        // A fresh phone binds, and the dialog closes.
        assertFalse(bind(newPhone()).isShowing());
    }

    @Test
    public void bindRefusesAPhoneOfAnotherAccount() throws Exception {
        String phone = newPhone();
        startSignedInGame();
        // The first account's token is dropped before a second account is registered and tries the
        // same phone.
        OkTokenUtils.clearToken(bind(phone).getContext());
        startSignedInGame();
        Dialog dialog = bind(phone);
        assertEquals("该手机号已绑定其他账号", text(dialog, R.id.ok_bind_error_tv));
        click(dialog, R.id.ok_bind_close_iv);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void giftShowsTheTitleAndCode() throws Exception {
        OkGiftDialog dialog = new OkGiftDialog(startSignedInGame());
        // The gift code loads from the server, so the test waits for it.
        waitFor(() -> !text(dialog, R.id.ok_gift_code_tv).isEmpty());
        assertEquals("新手礼包", text(dialog, R.id.ok_gift_title_tv));
        assertTrue(text(dialog, R.id.ok_gift_code_tv).startsWith("OKG"));
        click(dialog, R.id.ok_gift_close_iv);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void infoDialogsLoadingViewAndVideoView() throws Exception {
        GameActivity game = GameSupport.startGame();
        AtomicReference<String> result = new AtomicReference<>();
        OkInfoDialog info = new OkInfoDialog(game, "确定吗？", GameSupport.echo(result));
        info.show();
        assertEquals("确定吗？", text(info, R.id.textView2));
        click(info, R.id.dialog_cancel);
        // Cancel answers the echo with fail and dismisses the dialog.
        assertEquals("fail", result.get());
        assertFalse(info.isShowing());

        OkLoadingView loading = new OkLoadingView(game);
        loading.show();
        // Losing window focus dismisses the loading view.
        loading.onWindowFocusChanged(false);
        assertFalse(loading.isShowing());

        OkVideoView video = new OkVideoView(game);
        // The back key is consumed; with an exact width of 640 and an AT_MOST height of 360, the
        // view measures to exactly those bounds.
        assertTrue(video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        video.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.AT_MOST));
        assertEquals(640, video.getMeasuredWidth());
        assertEquals(360, video.getMeasuredHeight());
    }

    @Test
    public void longDialogHeightFollowsTheLines() throws Exception {
        GameActivity game = GameSupport.startGame();
        float density = game.getResources().getDisplayMetrics().density;
        OkInfoLongDialog shortText = new OkInfoLongDialog(game, "一\n" + "二".repeat(40), null);
        shortText.show();
        // The expected height is four lines of 20 dp plus 80 dp, with the 40 characters after the
        // break taking three lines. Adding 0.5 before the cast rounds to the nearest pixel, so at
        // density 1.5 this is 160 × 1.5 = 240.
        assertEquals((int) ((4 * 20 + 80) * density + 0.5f), shortText.findViewById(R.id.ok_dialog_back).getLayoutParams().height);
        OkInfoLongDialog longText = new OkInfoLongDialog(game, "行\n".repeat(12), null);
        longText.show();
        // Twelve lines give 12 × 20 + 80 = 320 dp, which is 480 px at density 1.5.
        assertEquals((int) (320 * density + 0.5f), longText.findViewById(R.id.ok_dialog_back).getLayoutParams().height);
        click(longText, R.id.dialog_ok);
        assertFalse(longText.isShowing());
    }
}
