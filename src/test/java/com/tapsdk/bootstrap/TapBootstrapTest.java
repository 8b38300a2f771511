/*
 * Robolectric tests of TapBootstrap: initialization, sign-in through loginWithTapTap and the
 * preferred language. loginWithTapTap opens an AlertDialog whose fields are tagged name, realName
 * and idCard. signIn fills those fields and submits them, and AntiAddictionScreensTest reuses it.
 * result receives either the signed-in TDSUser or the failure's Throwable from the shared
 * callback.
 */
package com.tapsdk.bootstrap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.obdatix.android.GameSupport;
import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.bootstrap.init.exceptions.UnInitializedError;
import com.tds.common.entities.TapConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TapBootstrapTest {
    private Activity game;
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final Callback<TDSUser> callback = new Callback<TDSUser>() {
        @Override
        public void onSuccess(TDSUser user) {
            result.set(user);
        }

        @Override
        public void onFail(Throwable error) {
            result.set(error);
        }
    };

    @Before
    public void startGame() throws Exception {
        game = GameSupport.startGame();
        // Init with nulls and language 0 before each test; initKeepsTheConfig expects TapBootstrap
        // to be uninitialized after this.
        TapBootstrap.init(null, null);
        TapBootstrap.setPreferredLanguage(0);
    }

    /**
     * Signs in as a player would in the sign-in dialog; returns the dialog's title.
     */
    public static String signIn(String name, String realName, String idCard) {
        // Must be called right after loginWithTapTap, since it takes the latest dialog as the
        // sign-in dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.getWindow().getDecorView().findViewWithTag("name")).setText(name);
        ((TextView) dialog.getWindow().getDecorView().findViewWithTag("realName")).setText(realName);
        ((TextView) dialog.getWindow().getDecorView().findViewWithTag("idCard")).setText(idCard);
        // The positive button submits; idling runs the callback before the title is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The title reflects the preferred language, as preferredLanguageWordsTheNextSignIn
        // checks.
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void initKeepsTheConfig() {
        assertFalse(TapBootstrap.isInitialized());
        TapBootstrap.init(game, new TapConfig("client1"));
        assertTrue(TapBootstrap.isInitialized());
    }

    @Test
    public void loginSignsInAfterInitOnly() {
        // Before init, login fails through the callback with UnInitializedError and opens no
        // dialog.
        TapBootstrap.loginWithTapTap(game, callback, "public_profile");
        assertTrue(result.get() instanceof UnInitializedError);
        assertNull(ShadowDialog.getLatestDialog());

        TapBootstrap.init(game, new TapConfig("client1"));
        TapBootstrap.loginWithTapTap(game, callback, "public_profile", "user_friends");
        signIn("taptapper", "", "");
        TDSUser user = (TDSUser) result.get();
        assertEquals("taptapper", user.getName());
        assertTrue(user.getId().startsWith("tap"));
        // The permissions passed to login are kept on the user in the order given.
        assertArrayEquals(new String[]{"public_profile", "user_friends"}, user.getPermissions());

        // Re-init with an empty client id makes the next login fail with "invalid client id".
        TapBootstrap.init(game, new TapConfig(""));
        TapBootstrap.loginWithTapTap(game, callback);
        assertEquals("invalid client id", ((Throwable) result.get()).getMessage());
    }

    @Test
    public void preferredLanguageWordsTheNextSignIn() {
        TapBootstrap.init(game, new TapConfig("client1"));
        TapBootstrap.setPreferredLanguage(1);
        TapBootstrap.loginWithTapTap(game, callback);
        // Language 1 gives the English title "Sign in with TapTap".
        assertEquals("Sign in with TapTap", signIn("englishtapper", "", ""));
        assertEquals("englishtapper", ((TDSUser) result.get()).getName());
    }
}
