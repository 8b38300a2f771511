/*
 * Drives the OkGame SDK's ad calls and its attribution reports under Robolectric, and builds
 * minimal APK files so the channel that HumeSDK reads can be checked against each place it may
 * come from. Each test starts from an empty attribution event list, because that list is static
 * and shared by the process.
 */
package com.obdatix.android;

import static com.obdatix.android.GameSupport.latestDialog;
import static com.obdatix.android.GameSupport.startGame;
import static com.obdatix.android.GameSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.attribution.Attribution;
import com.bytedance.hume.readapk.HumeSDK;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAttributionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void forgetEvents() {
        // Clearing keeps contains and frequency checks limited to this test's own events.
        Attribution.events.clear();
    }

    @Test
    public void adIsReadyOnceLoadedAndShownOnce() throws Exception {
        GameActivity activity = startGame();
        OkCommonSdk sdk = OkCommonSdk.getInstance();
        AtomicReference<String> result = new AtomicReference<>();
        sdk.initAd(activity, GameSupport.echo(result));
        assertEquals("success", result.get());

        sdk.loadAd("reward_gold");
        // Loading completes on the main looper, so the ad is not ready until the looper is idled.
        assertFalse(sdk.isAdReady("reward_gold"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdk.isAdReady("reward_gold"));
        sdk.showAd(activity, "reward_gold", tagEcho(result));
        // Showing takes the loaded ad, so it stops being ready at once.
        assertFalse(sdk.isAdReady("reward_gold"));
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling delivers the close to the echo, which records the ad's tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("closed reward_gold", result.get());

        // The ad was not loaded again, so this second show fails.
        sdk.showAd(activity, "reward_gold", tagEcho(result));
        assertEquals("fail", result.get());
        sdk.logAd("banner_click");
        assertTrue(Attribution.events.contains("ad entry=banner_click"));
    }

    @Test
    public void attributionStartsWithTheApkChannelAndHearsNewAccountsOnly() throws Exception {
        useApk(apk("{\"hume_channel_id\":\"ch42\"}", ""));
        GameSupport.startSignedInGame();
        String uid = SdkProxy.shared.getLoginUid();
        assertTrue(Attribution.events.toString(), Attribution.events.containsAll(Arrays.asList(
                "start com.unity3d.player channel=ch42", "activate", "user " + uid, "register")));
        int signIns = UnityPlayer.messages.size();
        // A second login of the same account reports the user again but no second register, as the
        // counts below require.
        SdkProxy.shared.login(null);
        waitFor(() -> UnityPlayer.messages.size() > signIns);
        assertEquals(2, Collections.frequency(Attribution.events, "user " + uid));
        assertEquals(1, Collections.frequency(Attribution.events, "register"));
    }

    @Test
    public void channelComesFromTheSigningBlockElseTheZipCommentElseNothing() throws Exception {
        // With both sources present the block wins; without a block the comment is used; with
        // neither, the channel is an empty string.
        useApk(apk("{\"hume_channel_id\":\"block\"}", "{\"hume_channel_id\":\"comment\"}"));
        assertEquals("block", HumeSDK.getChannelOk(RuntimeEnvironment.getApplication()));
        useApk(apk(null, "{\"hume_channel_id\":\"comment\"}"));
        assertEquals("comment", HumeSDK.getChannelOk(RuntimeEnvironment.getApplication()));
        useApk(apk(null, ""));
        assertEquals("", HumeSDK.getChannelOk(RuntimeEnvironment.getApplication()));
    }

    private static OkCallBackEcho<String> tagEcho(AtomicReference<String> result) {
        return new OkCallBackEcho<String>() {
            @Override
            public void onSuccess(String tag) {
                result.set("closed " + tag);
            }

            @Override
            public void onFail() {
                result.set("fail");
            }
        };
    }

    /**
     * Installs the file as the game's APK, to be read afresh.
     */
    private static void useApk(File apk) throws Exception {
        // Points the application's source path at the file and clears HumeSDK's static state, so
        // the next channel read starts over instead of reusing the last APK's values.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        GameSupport.setStatic(HumeSDK.class, "loaded", false);
        GameSupport.setStatic(HumeSDK.class, "apkValues", new String[3]);
    }

    /**
     * A ZIP with no entries: some file data, an APK Signing Block holding the value under HumeSDK's
     * first id when one is given, an empty central directory, and the end record with the comment.
     */
    private File apk(String blockValue, String comment) throws Exception {
        byte[] data = "file data".getBytes(StandardCharsets.US_ASCII);
        byte[] value = blockValue == null ? new byte[0] : blockValue.getBytes(StandardCharsets.UTF_8);
        // The size counts everything after the leading size field: pair length (8), id (4), value,
        // trailing size (8) and the 16-byte magic. The 26-byte value {"hume_channel_id":"ch42"}
        // gives 62, and the buffer adds 8 for the leading field, making 70 bytes.
        long blockSize = 8 + 4 + value.length + 8 + 16;
        // Without a value the buffer has capacity 0, so nothing is written and the end record's
        // offset covers the file data alone.
        ByteBuffer block = ByteBuffer.allocate(blockValue == null ? 0 : (int) blockSize + 8).order(ByteOrder.LITTLE_ENDIAN);
        if (blockValue != null) {
            // The pair is its length (id plus value, 30 in the example), the id and then the
            // value. The size repeats before the closing magic, so a reader can locate the block
            // backwards from the central directory.
            block.putLong(blockSize).putLong(4 + value.length).putInt(-1721342362).put(value)
                    .putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        }
        byte[] text = comment.getBytes(StandardCharsets.UTF_8);
        ByteBuffer end = ByteBuffer.allocate(22 + text.length).order(ByteOrder.LITTLE_ENDIAN);
        // The ZIP end record holds the signature, four zero shorts for disk numbers and entry
        // counts, a directory size of 0, the directory offset and the comment length. The offset
        // is 9 + 70 = 79 in the example, which is exactly where the end record starts. The
        // directory is therefore empty, and the block sits just before it, as the signing-block
        // layout requires.
        end.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(data.length + block.capacity()).putShort((short) text.length).put(text);
        File apk = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(data);
            out.write(block.array());
            out.write(end.array());
        }
        return apk;
    }
}
