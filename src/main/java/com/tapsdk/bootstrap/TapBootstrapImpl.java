/*
 * Keeps the activity and config that init receives and runs TapTap sign-in with the config's
 * client id, turning the sign-in listener's two outcomes into the caller's Callback. Sign-in needs
 * init first; before it, sign-in fails at once.
 */
package com.tapsdk.bootstrap;

import android.app.Activity;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.bootstrap.init.exceptions.UnInitializedError;
import com.tds.common.entities.TapConfig;
import com.tds.signin.TapSignIn;

class TapBootstrapImpl implements ITapBootstrap {
    private Activity activity;
    private TapConfig tapConfig;

    @Override
    public void init(Activity activity, TapConfig tapConfig) {
        this.activity = activity;
        this.tapConfig = tapConfig;
    }

    @Override
    public boolean isInitialized() {
        // Only the config decides this, so init with a null config still counts as not
        // initialised.
        return tapConfig != null;
    }

    @Override
    public void loginWithTapTap(Activity activity, final Callback<TDSUser> callback, String... permissions) {
        if (!isInitialized()) {
            callback.onFail(new UnInitializedError());
            return;
        }
        // Signs in on the activity passed to this call, not the one stored by init.
        TapSignIn.signIn(activity, tapConfig.getClientId(), permissions, new TapSignIn.Listener() {
            @Override
            public void onSignedIn(TapSignIn.Account account) {
                callback.onSuccess(new TDSUser(account.id, account.name, account.permissions));
            }

            @Override
            public void onRefused(String reason) {
                callback.onFail(new Exception(reason));
            }
        });
    }

    @Override
    public void setPreferLang(int lang) {
        TapSignIn.setLanguage(lang);
    }
}
