package com.tapsdk.antiaddictionui.model;

import com.tapsdk.antiaddiction.reactor.Observable;
import com.tapsdk.antiaddictionui.entities.response.TapTapIdentifyInfoResult;
import com.tds.signin.TapSignIn;

import java.util.concurrent.Callable;

/**
 * Asks the TapTap sign-in service for the signed-in user's real-name data: null when nobody is
 * signed in to this game or the account has none.
 */
public class TapTapModel {

    public Observable<TapTapIdentifyInfoResult> fetchTapTapIdentifyInfo(final String clientId) {
        return Observable.fromCallable(new Callable<TapTapIdentifyInfoResult>() {
            @Override
            public TapTapIdentifyInfoResult call() {
                TapSignIn.Account account = TapSignIn.identifyInfo(clientId);
                if (account == null) return null;
                TapTapIdentifyInfoResult result = new TapTapIdentifyInfoResult();
                result.code = account.code;
                result.name = account.realName;
                result.idCard = account.idCard;
                return result;
            }
        });
    }
}
