package com.obdatix.android;

import static com.obdatix.android.GameSupport.echo;
import static com.obdatix.android.GameSupport.latestDialog;
import static com.obdatix.android.GameSupport.startGame;
import static com.obdatix.android.GameSupport.startSignedInGame;
import static com.obdatix.android.GameSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.attribution.Attribution;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.dialog.OkInfoDialog;
import com.obmetro.sdk.dialog.OkInfoLongDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.utils.helper.PrefsHelper;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

    @Before
    public void forgetEvents() {
        Attribution.events.clear();
    }

    @Test
    public void paidOrderReachesTheGameAndIsReported() throws Exception {
        startSignedInGame();
        AtomicReference<OkPayOrderEntity> paid = new AtomicReference<>();
        SdkProxy.shared.pay(product(6), new OkCallBackEcho<OkPayOrderEntity>() {
            @Override
            public void onSuccess(OkPayOrderEntity order) {
                paid.set(order);
            }

            @Override
            public void onFail() {
            }
        });
        // The order is marked paid on the server before the cashier closes, so the success echo
        // receives the order with that same cno.
        String cno = closeCashier(true);
        waitFor(() -> paid.get() != null);
        assertEquals(cno, paid.get().getCno());
        // The purchase report is awaited on its own rather than assumed to arrive together with
        // the callback.
        waitFor(() -> Attribution.events.contains("purchase cno=" + cno + " price=6"));
        // A reported order no longer appears in the pending set stored in preferences.
        assertTrue(pendingOrders().isEmpty());
    }

    @Test
    public void unpaidOrderFailsAndIsReportedOnceWhenPaidAtTheNextLogin() throws Exception {
        startSignedInGame();
        AtomicReference<String> result = new AtomicReference<>();
        SdkProxy.shared.pay(product(6), echo(result));
        // Closing without the notification makes the payment fail, and no purchase is reported at
        // that point.
        String cno = closeCashier(false);
        waitFor(() -> result.get() != null);
        assertEquals("fail", result.get());
        assertFalse(Attribution.events.toString().contains("purchase"));

        // The provider's notification arrives late; the next login empties the pending set, and
        // the purchase is reported after that.
        post("https://payment-dept2.gamesdk.example/?ac=payNotify&cno=" + cno);
        SdkProxy.shared.login(null);
        waitFor(() -> pendingOrders().isEmpty());
        assertTrue(Attribution.events.contains("purchase cno=" + cno + " price=6"));
    }

    @Test
    public void paymentUnderTheManifestPriceIsNotReported() throws Exception {
        startSignedInGame();
        AtomicReference<String> result = new AtomicReference<>();
        // A price of 5 succeeds and clears its pending order like any other, yet adds no purchase
        // event, while a price of 6 is reported in the tests above.
        SdkProxy.shared.pay(product(5), echo(result));
        closeCashier(true);
        waitFor(() -> "success".equals(result.get()) && pendingOrders().isEmpty());
        assertFalse(Attribution.events.toString().contains("purchase"));
    }

    @Test
    public void payAndLogoutWithNobodySignedInFailThroughTheDeprecatedCallbacks() throws Exception {
        // Initialised, but nobody is signed in.
        GameActivity activity = GameSupport.startInitedGame();
        AtomicReference<OkError> error = new AtomicReference<>();
        OkCallback<Object> callback = new OkCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFail(OkError okError) {
                error.set(okError);
            }
        };
        OkCommonSdk.getInstance().pay(activity, product(6), callback);
        // With no signed-in user, the deprecated OkCallback receives an OkError with code 1
        // synchronously, with no waiting.
        assertEquals(1, error.get().getCode());
        error.set(null);
        // The raw cast lets the same Object callback serve logOut's parameter type.
        OkCommonSdk.getInstance().logOut(activity, (OkCallback) callback);
        assertEquals(1, error.get().getCode());
        // Logging out reports a null user as the latest attribution event.
        assertEquals("user null", Attribution.events.get(Attribution.events.size() - 1));
    }

    @Test
    public void roleReportsReachTheServerAndAttribution() throws Exception {
        GameActivity activity = startSignedInGame();
        OkRoleEntity role = new OkRoleEntity();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel(1);
        // Each report adds one attribution event carrying its type and the role's id, name and
        // level at the time of the call, so create shows level 1 and the other two show level 2.
        SdkProxy.shared.sendRoleCreateData(role);
        role.setRoleLevel(2);
        SdkProxy.shared.sendRoleLevelUpdateData(role);
        SdkProxy.shared.sendRoleLoginData(role);
        assertTrue(Attribution.events.contains("role type=CREATE roleid=r1 rolename=勇者 rolelevel=1"));
        assertTrue(Attribution.events.contains("role type=LEVER_UP roleid=r1 rolename=勇者 rolelevel=2"));
        assertTrue(Attribution.events.contains("role type=LOGIN roleid=r1 rolename=勇者 rolelevel=2"));

        // The user center is fetched from the server, so the test waits for the dialog. Its text
        // shows the account id and the last role report, which was the login at level 2.
        OkCommonSdk.getInstance().openUserCenter(activity);
        waitFor(() -> latestDialog() instanceof OkInfoLongDialog);
        String details = ((TextView) latestDialog().findViewById(R.id.tv_ct_long)).getText().toString();
        assertTrue(details, details.contains("账号ID：" + SdkProxy.shared.getLoginUid()));
        assertTrue(details, details.contains("角色：勇者（一区）Lv.2 LOGIN"));
    }

    @Test
    public void loginActivatesTheInstallOnlyOnce() throws Exception {
        GameActivity activity = startSignedInGame();
        // The activation flag fills in asynchronously after the first sign-in.
        waitFor(() -> !OkConstants.getActivateLoginFlag().isEmpty());
        String flag = OkConstants.getActivateLoginFlag();
        int signIns = UnityPlayer.messages.size();
        SdkProxy.shared.login(null);
        waitFor(() -> UnityPlayer.messages.size() > signIns);
        // Requests go one at a time, so an activation sent by that login is answered before this.
        OkCommonSdk.getInstance().openUserCenter(activity);
        waitFor(() -> latestDialog() instanceof OkInfoLongDialog);
        // An unchanged flag shows that the second login did not activate the install again.
        assertEquals(flag, OkConstants.getActivateLoginFlag());
    }

    @Test
    public void exitDialogFinishesOnlyOnOk() throws Exception {
        GameActivity activity = startGame();
        assertTrue(OkCommonSdk.getInstance().hasExitGameDialog(activity));
        // The dialog asks the player to confirm quitting; cancel leaves the activity running, and
        // only OK finishes it.
        SdkProxy.shared.showExitGameDialog();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof OkInfoDialog);
        assertEquals("确定要退出游戏吗？", ((TextView) dialog.findViewById(R.id.textView2)).getText().toString());
        GameSupport.click(dialog, R.id.dialog_cancel);
        assertFalse(activity.isFinishing());
        SdkProxy.shared.showExitGameDialog();
        GameSupport.click(latestDialog(), R.id.dialog_ok);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerServiceGameAddressAndUserCenterSignedOut() throws Exception {
        GameActivity activity = GameSupport.startInitedGame();
        // Customer service text appears at once in the long dialog, with no waiting.
        OkCommonSdk.getInstance().openCustomerService(activity);
        String text = ((TextView) latestDialog().findViewById(R.id.tv_ct_long)).getText().toString();
        assertTrue(text, text.contains("客服"));

        AtomicReference<String> address = new AtomicReference<>();
        OkCommonSdk.getInstance().getH5Url(activity, new OkCallBackEcho<String>() {
            @Override
            public void onSuccess(String url) {
                address.set(url);
            }

            @Override
            public void onFail() {
                address.set("fail");
            }
        });
        waitFor(() -> address.get() != null);
        assertEquals("https://sdk-dept2.gamesdk.example/game/okg1001.html", address.get());

        Dialog before = latestDialog();
        // When signed out, the user center only shows a toast asking the player to log in and
        // opens no dialog, so the latest dialog is still the earlier one.
        OkCommonSdk.getInstance().openUserCenter(activity);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(before == latestDialog());
    }

    @Test
    public void requestPermissionsAsksOnlyForMissingOnesAndAnswersOnce() throws Exception {
        // INTERNET is granted beforehand, so only CAMERA is missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
        GameActivity activity = startGame();
        int[] runs = {0};
        SdkProxy.shared.requestPermissions(new String[]{"android.permission.INTERNET", "android.permission.CAMERA"},
                () -> runs[0]++);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the missing permission is requested, and the callback waits for the answer.
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, request.requestedPermissions);
        assertEquals(0, runs[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A second result for the same request does not run the callback again: two denials give
        // exactly one run.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, runs[0]);

        // When nothing is missing, the callback runs at once and no request is made.
        SdkProxy.shared.requestPermissions(new String[]{"android.permission.INTERNET"}, () -> runs[0]++);
        assertEquals(2, runs[0]);
    }

    @Test
    public void lifecycleReachesTheSdkAndAttribution() throws Exception {
        startGame();
        // A second activity is set up after startGame, and Holder follows the newest one.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(Holder.getInstance().getActivity() == controller.get());
        assertTrue(Attribution.events.contains("start_app"));
        assertTrue(Attribution.events.contains("resume GameActivity"));
        controller.pause();
        // Pausing is forwarded to attribution with the activity's class name.
        assertEquals("pause GameActivity", Attribution.events.get(Attribution.events.size() - 1));
    }

    /**
     * Builds a product from its price: 6 gives the id gem6, the name "60 钻石" and the price 6.
     */
    private static OkPayEntity product(int price) {
        OkPayEntity entity = new OkPayEntity();
        entity.setProductId("gem" + price);
        entity.setProductName(price + "0 钻石");
        entity.setPrice(price);
        return entity;
    }

    /**
     * Closes the billing stand-in's cashier on the order that it shows, which the test, as the
     * payment provider, first notifies the server of as paid when asked.
     */
    private static String closeCashier(boolean paid) throws Exception {
        // Waits until the cashier dialog shows and an order is pending, then takes that order's
        // cno.
        waitFor(() -> latestDialog() instanceof AlertDialog && !pendingOrders().isEmpty());
        String cno = pendingOrders().iterator().next();
        // The notification is posted before the positive button is clicked, so the order is
        // already paid when the cashier closes.
        if (paid) post("https://payment-dept2.gamesdk.example/?ac=payNotify&cno=" + cno);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return cno;
    }

    private static Set<String> pendingOrders() {
        // Pending orders are the string set under ok_pending_orders in the SDK's preferences, or
        // an empty set when that key is absent.
        return PrefsHelper.getPrefs(RuntimeEnvironment.getApplication())
                .getStringSet("ok_pending_orders", new HashSet<String>());
    }

    private static void post(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // An empty body is written, and any status other than 200 fails the test.
            out.write(new byte[0]);
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
